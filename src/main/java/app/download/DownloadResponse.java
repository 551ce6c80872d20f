package app.download;

/**
 * The outcome of a download: its result code (0 when the file was written).
 */
public class DownloadResponse {
    private int resultCode;

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
}
