package download;

/**
 * A video save's state on screen: the loading state while it runs, then failed or succeeded.
 */
public interface VideoDownloadCallback {

    void showDownloading();

    void onDownloadFailed();

    void onDownloadSucceeded();
}
