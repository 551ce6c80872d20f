// Stand-in for the OPPO (HeyTap) push SDK (vendor push service, not rebuilt): this host has no OPPO push service.
package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

/** The device does not support OPPO push: registering reports an error. */
public class HeytapPushManager {
    public static final int ERROR_NOT_SUPPORTED = -1;

    private static ICallBackResultService callback;

    public static boolean isSupportPush(Context context) {
        return false;
    }

    public static void init(Context context, boolean debug) {
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService service) {
        callback = service;
        if (service != null) {
            service.onError(ERROR_NOT_SUPPORTED, "OPPO push is not available on this device", context == null ? null : context.getPackageName(), null);
        }
    }

    public static void unRegister() {
        callback = null;
    }

    public static void pausePush() {
    }

    public static void resumePush() {
    }

    public static void requestNotificationPermission() {
    }
}
