package uploader;

/**
 * The outcome of a log upload, on the main thread.
 */
public interface DialogCallback {
    void onUploadSuccess(String fileResultPath);

    void onUploadFail(String message);
}
