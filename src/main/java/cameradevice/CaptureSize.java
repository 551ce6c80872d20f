package cameradevice;

/** Hears the camera preview: it started, or it failed with a code (1 state, 2 retry, 3 set-up, 4 device). */
public interface CaptureSize {
    void onError(int type);

    void onPreviewStarted();
}
