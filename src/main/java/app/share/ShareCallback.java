/*
 * Turns share results into user feedback: each outcome dismisses the progress indicator, shows a
 * cancel, failure or success toast and resets the share helper. On success the optional
 * SuccessAction is posted to the UI thread before the success toast is posted. The one-argument
 * constructor leaves that action null, so success then only shows the toast.
 */
package app.share;

import android.app.Activity;

import com.drameren.ui.R;
import com.alsania.utils.Utils;

import app.share2.ShareHelper;

public class ShareCallback implements ShareListener {
    private Activity activity;
    private SuccessAction callback;
    public ShareCallback(Activity activity){
        this.activity = activity;
    }
    @Override
    public void onCancel() {
        Utils.dismissProgress(activity);
        showToast(R.string.share_cancel);
        ShareHelper.reset();

    }

    @Override
    public void onError() {
        Utils.dismissProgress(activity);
        // Unlike the other outcomes, this toast is shown on the calling thread instead of being
        // posted to the UI thread.
        Utils.showToast(R.string.share_fail);
        ShareHelper.reset();

    }

    @Override
    public void onSuccess() {
        Utils.dismissProgress(activity);
        if (callback != null) {
            activity.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess();
                        }
                    });
        }
        showToast(R.string.share_success);
        ShareHelper.reset();
    }

    /**
     * Supplies the action run on success; it may be null.
     */
    public ShareCallback(Activity activity, SuccessAction callback){
        this.activity = activity;
        this.callback = callback;
    }

    private void showToast(final int strId) {
        activity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        Utils.showToast(strId);
                    }
                });
    }

    public interface SuccessAction {
        void onSuccess();
    }
}
