/*
 * Receives the SmAntiFraud server-ID result and posts the upload to the activity's UI thread:
 * SuccessTask with the ID, or ErrorTask with an empty token. Both read activity and timestamp from
 * here.
 */
package app.common;

import android.app.Activity;

import com.ishumei.smantifraud.SmAntiFraud;

class ServerIdCallback implements SmAntiFraud.IServerSmidCallback {

    final Activity activity;
    final long timestamp;

    ServerIdCallback(Activity activity, long ts) {
        this.activity = activity;
        this.timestamp = ts;
    }

    @Override
    public void onError(int i) {
        activity.runOnUiThread(new ErrorTask(this));
    }

    @Override
    public void onSuccess(String s) {
        activity.runOnUiThread(new SuccessTask(this, s));
    }
}
