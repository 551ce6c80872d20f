/*
 * Keeps the one camera the app previews from, as a single shared instance. getCameras lists the
 * device cameras with the front-facing ones moved ahead. setParameters stores the wanted preview
 * size and frame rate. openCamera opens whichever descriptor stands first and applies the nearest
 * supported size and the first fps range that holds the rate. The preview texture or callback and
 * startPreview take effect only after openCamera, since each does nothing while no camera is open.
 * State moves from INIT to OPENED to PREVIEW and back, and openCamera and the preview methods are
 * synchronized on the instance.
 */
package cameradevice;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import errors.StateException;
import errors.WrappedException;

/**
 * The device camera the preview runs on: the cameras in the order to open them (the first is opened), the size and
 * frame rate asked for, and its state.
 */
public final class EffectManager {

    /**
     * getState reports these values, and stopPreview acts only in PREVIEW.
     */
    public enum EffectMode {
        /** No camera is open. */
        INIT,
        /** A camera is open, not showing. */
        OPENED,
        /** The camera shows its preview. */
        PREVIEW
    }

    /**
     * Created when the class loads; the private constructor makes this the object every
     * getInstance call returns.
     */
    private static final EffectManager INSTANCE = new EffectManager();

    /**
     * Filled on the first getCameras call that finds it empty and handed out as the live list, so
     * a caller's reordering changes which camera openCamera opens.
     */
    private final List<CameraDescriptor> cameras = new ArrayList<>();
    /**
     * volatile because getState reads it without the lock that the writers hold.
     */
    private volatile EffectMode state = EffectMode.INIT;
    /**
     * Null while no camera is open, and the preview methods skip their work then.
     */
    private Camera camera;
    /**
     * Set only after Camera.open returns a camera.
     */
    private CameraDescriptor current;
    /**
     * Read only by openCamera, so setParameters must run before it for the values to apply.
     */
    private int width;
    private int height;
    private int frameRate;

    private EffectManager() {
    }

    public static EffectManager getInstance() {
        return INSTANCE;
    }

    public EffectMode getState() {
        return state;
    }

    public void setParameters(int width, int height, int frameRate) {
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
    }

    /** The device's cameras, front first; callers may reorder the list to choose the one opened next. */
    public synchronized List<CameraDescriptor> getCameras() {
        // Only a call that finds the list empty queries the hardware; later calls return the same
        // list in whatever order callers left it.
        if (cameras.isEmpty()) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                CameraDescriptor d = new CameraDescriptor(i);
                // Front cameras go in at index 0, so back id 0 and front id 1 give the order [1,
                // 0].
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    cameras.add(0, d);
                } else {
                    cameras.add(d);
                }
            }
        }
        return cameras;
    }

    /** Opens the first camera of the list (a camera open before is closed) with the size and frame rate set. */
    public synchronized void openCamera() throws StateException, WrappedException {
        List<CameraDescriptor> list = getCameras();
        if (list.isEmpty()) {
            throw new StateException();
        }
        // Releases any earlier camera (its preview stopped first) and drops the state to INIT
        // before the new open.
        closeCamera();
        CameraDescriptor d = list.get(0);
        try {
            camera = Camera.open(d.cameraId);
        } catch (RuntimeException e) {
            throw new WrappedException(e);
        }
        if (camera == null) {
            throw new StateException();
        }
        current = d;
        Camera.Parameters params = camera.getParameters();
        Camera.Size best = null;
        // Picks the supported size whose pixel area is nearest width*height. For example, a
        // request for 1280x720 (921600) against 640x480 (307200) and 1920x1080 (2073600) gives
        // 640x480, with a gap of 614400 against 1152000. On a tie the earlier size stays because
        // the test is strict.
        for (Camera.Size s : params.getSupportedPreviewSizes()) {
            if (best == null || Math.abs(s.width * s.height - width * height)
                    < Math.abs(best.width * best.height - width * height)) {
                best = s;
            }
        }
        if (best != null) {
            params.setPreviewSize(best.width, best.height);
        }
        // Ranges are frames per second times 1000, so frameRate 30 takes the first range with low
        // ≤ 30000 ≤ high; if none holds it, the camera keeps its own range.
        for (int[] range : params.getSupportedPreviewFpsRange()) {
            if (range[0] <= frameRate * 1000 && frameRate * 1000 <= range[1]) {
                params.setPreviewFpsRange(range[0], range[1]);
                break;
            }
        }
        camera.setParameters(params);
        state = EffectMode.OPENED;
    }

    public synchronized void setPreviewCallback(Camera.PreviewCallback callback) {
        if (camera != null) {
            camera.setPreviewCallback(callback);
        }
    }

    public synchronized void setPreviewTexture(SurfaceTexture texture) throws IOException {
        if (camera != null) {
            camera.setPreviewTexture(texture);
        }
    }

    public synchronized void startPreview() {
        if (camera != null) {
            camera.startPreview();
            // The state is set after startPreview returns, so a throw leaves it unchanged.
            state = EffectMode.PREVIEW;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && state == EffectMode.PREVIEW) {
            // Clearing the callback first stops frames from reaching it during the stop.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            state = EffectMode.OPENED;
        }
    }

    public CameraDescriptor getCurrentCamera() {
        return current;
    }

    public Camera getCamera() {
        return camera;
    }

    private void closeCamera() {
        if (camera != null) {
            // stopPreview acts only in PREVIEW, so an OPENED camera is released directly.
            stopPreview();
            camera.release();
            camera = null;
            state = EffectMode.INIT;
        }
    }
}
