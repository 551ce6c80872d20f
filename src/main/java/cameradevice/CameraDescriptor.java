package cameradevice;

/** A camera of the device, by its id (as {@code Camera.open} takes it). */
public class CameraDescriptor {
    public final int cameraId;

    public CameraDescriptor(int cameraId) {
        this.cameraId = cameraId;
    }
}
