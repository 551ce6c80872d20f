// Stand-in for the Aliyun phone-number auth SDK (sign-in service, not rebuilt), written from the app's callers.
package com.mobile.auth.report;

import android.content.Context;

/** Keeps the pending (encrypted) log batch in the SDK's preferences. */
public class LogStorage {
    private static final String PREFS = "mobile_auth_log";

    public static void save(Context context, String data) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("pending", data).apply();
    }

    public static String load(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("pending", "");
    }
}
