package settings;

import android.util.Log;

/**
 * The live (push and PK) log switch: the push screen turns it on when it opens; while it is on,
 * log lines of the streaming code go to logcat under the tag "LiveSettings".
 */
public final class LiveSettings {

    private static final String TAG = "LiveSettings";

    private static volatile boolean enabled;

    private LiveSettings() {
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static void log(String msg) {
        if (enabled) {
            Log.i(TAG, msg);
        }
    }
}
