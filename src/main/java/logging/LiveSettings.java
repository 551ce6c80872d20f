package logging;

import android.util.Log;

/** Debug log of the live (camera and publishing) views. */
public final class LiveSettings {

    private LiveSettings() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
