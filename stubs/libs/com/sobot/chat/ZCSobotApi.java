// Stand-in for the Sobot customer-service SDK (chat host, not rebuilt): settings are kept, no chat opens.
package com.sobot.chat;

import android.content.Context;
import android.util.Log;

import com.sobot.chat.api.apiUtils.SobotApp;
import com.sobot.chat.api.model.Information;
import com.sobot.chat.listener.SobotFunctionClickListener;

public class ZCSobotApi {
    private static String appKey;
    private static String partnerId;
    private static boolean showDebug;
    private static SobotFunctionClickListener functionClickListener;
    private static Information lastInformation;

    public static void initSobotSDK(Context context, String key, String partner) {
        SobotApp.setApplicationContext(context);
        appKey = key;
        partnerId = partner;
    }

    public static void setSwitchMarkStatus(int mark, boolean on) {
    }

    public static void checkIMConnected(Context context, String partner) {
    }

    public static void setFunctionClickListener(SobotFunctionClickListener listener) {
        functionClickListener = listener;
    }

    public static void setShowDebug(boolean debug) {
        showDebug = debug;
    }

    /** Signs the current user out of the chat service. */
    public static void outCurrentUserZCLibInfo(Context context, String reason) {
        lastInformation = null;
    }

    /** The chat screen is not part of the stand-in: the request is only kept. */
    public static void openZCChat(Context context, Information information) {
        lastInformation = information;
        Log.i("ZCSobotApi", "customer-service chat is not available in this build");
    }
}
