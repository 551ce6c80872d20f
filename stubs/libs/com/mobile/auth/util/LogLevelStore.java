// Stand-in for the Aliyun phone-number auth SDK (sign-in service, not rebuilt), written from the app's callers.
package com.mobile.auth.util;

import android.content.Context;

/** Keeps the log level in the SDK's preferences. */
public class LogLevelStore {
    private static final String PREFS = "mobile_auth_log";

    public static int getInt(Context context, String key, int defValue) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt("level" + key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt("level" + key, value).apply();
    }
}
