// Stand-in for the Xiaomi push SDK (vendor push service, not rebuilt): this host has no Xiaomi push service.
package com.xiaomi.mipush.sdk;

import android.content.Context;

/** Registration never completes here, so no register result is ever delivered. */
public class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static void unregisterPush(Context context) {
    }

    public static void pausePush(Context context, String category) {
    }

    public static void resumePush(Context context, String category) {
    }
}
