// Stand-in for the Sobot customer-service SDK (chat host, not rebuilt): settings are kept, no chat opens.
package com.sobot.chat.utils;

import android.util.Log;

public class LogUtils {
    public static void i(String msg) {
        Log.i("sobot", String.valueOf(msg));
    }
}
