/*
 * Reports progress as one long total, or failure with its exception.
 */
package app.callback;

public interface ValueCallback2 {
    void onProgress(long total);
    void onFailure(Exception exception);
}
