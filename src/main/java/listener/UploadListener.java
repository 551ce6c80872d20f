package listener;

/**
 * Told the path of the zip a log writer has packed for upload.
 */
public interface UploadListener {
    void onLogUploaded(String path);
}
