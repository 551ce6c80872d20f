// Stand-in for the Aliyun phone-number auth SDK (sign-in service, not rebuilt), written from the app's callers.
package com.mobile.auth.report;

import android.content.Context;

/** The carrier report endpoint is not reached from this build: nothing is sent, no answer comes back. */
public class HttpRequester {
    public static String request(Context context, String url, String data) {
        return null;
    }
}
