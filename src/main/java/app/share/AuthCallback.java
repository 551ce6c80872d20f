/*
 * Adapts authorization results for a caller: every outcome dismisses the progress indicator on the
 * given activity and resets the share helper. Success is forwarded to the ResultCallback on the UI
 * thread, cancel is forwarded on the calling thread, and errors only show a failure toast, never
 * reaching the callback.
 */
package app.share;

import android.app.Activity;

import com.drameren.ui.R;
import com.alsania.utils.Utils;

import app.share2.ShareHelper;
import model.LogEntry;

public class AuthCallback implements AuthListener {
    private Activity activity;
    private ResultCallback callback;

    public AuthCallback(Activity activity, ResultCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onSuccess(LogEntry entry) {
        Utils.dismissProgress(activity);

        ShareHelper.reset();
        // With a null callback, success and cancel only do the cleanup above.
        if (callback != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The entry is captured from onSuccess and delivered unchanged.
                    callback.onSuccess(entry);
                }
            });
        }
    }

    @Override
    public void onCancel() {
        Utils.dismissProgress(activity);
        ShareHelper.reset();
        if (callback != null) {
            callback.onCancel();
        }
    }

    @Override
    public void onError(String errorMsg) {
        Utils.dismissProgress(activity);
        showToast(R.string.author_fail);
        ShareHelper.reset();
    }

    /**
     * Posts the toast to the UI thread, so it can be called from any thread.
     */
    public void showToast(final int strId) {
        activity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        Utils.showToast(strId);
                    }
                });
    }

    public interface ResultCallback {
        void onSuccess(LogEntry entry);

        void onCancel();
    }
}
