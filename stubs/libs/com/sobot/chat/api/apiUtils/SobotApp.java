// Stand-in for the Sobot customer-service SDK (chat host, not rebuilt): settings are kept, no chat opens.
package com.sobot.chat.api.apiUtils;

import android.content.Context;

public class SobotApp {
    private static Context context;

    public static Context getApplicationContext() {
        return context;
    }

    public static void setApplicationContext(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }
}
