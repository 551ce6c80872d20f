// Stand-in for the SenseAR beauty SDK's GL logger: writes to the Android log.
package app.gl;

import android.util.Log;

public class GlLogger {
    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
