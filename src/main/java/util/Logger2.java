package util;

import android.util.Log;

/**
 * The streaming and PK code's log: each level goes to logcat under the given tag, or under
 * "Logger2" when only a message is given. The short names (i, d, w, e, v, log) are the same
 * levels as the long ones.
 */
public class Logger2 {

    private static final String TAG = "Logger2";

    public static void verbose(Object msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    public static void debug(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(Object msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void info(String tag, Object msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(Object msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void warn(String tag, Object msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void log(Object msg) {
        info(msg);
    }

    public static void d(Object msg) {
        debug(msg);
    }

    public static void i(String tag, Object msg) {
        info(tag, msg);
    }

    public static void w(Object msg) {
        warn(msg);
    }
}
