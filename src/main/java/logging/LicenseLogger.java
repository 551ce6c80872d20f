package logging;

import android.util.Log;

/** Log of the SenseAR licence and activation steps. */
public final class LicenseLogger {

    private LicenseLogger() {
    }

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }
}
