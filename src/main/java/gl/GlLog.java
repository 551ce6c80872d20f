package gl;

import android.util.Log;

/** Debug log of the beauty and GL code. */
public final class GlLog {

    private GlLog() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
