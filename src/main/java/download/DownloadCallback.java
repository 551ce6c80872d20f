package download;

/**
 * Progress and result of a file download (voice messages and other media). The static helpers
 * report to a listener that may be null.
 */
public interface DownloadCallback {

    void onProgress(long current, long total);

    /** The download finished; result is what the downloader hands back, or null. */
    void onSuccess(Object result);

    void onError(int code, String msg);

    static void onDownloadProgress(DownloadCallback listener, long current, long total) {
        if (listener != null) {
            listener.onProgress(current, total);
        }
    }

    static void onDownloadSuccess(DownloadCallback listener, Object result) {
        if (listener != null) {
            listener.onSuccess(result);
        }
    }

    static void onDownloadError(DownloadCallback listener, int code, String msg) {
        if (listener != null) {
            listener.onError(code, msg);
        }
    }
}
