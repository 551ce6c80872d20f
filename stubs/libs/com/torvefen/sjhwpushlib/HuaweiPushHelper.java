// Stand-in for the Huawei (HMS) push helper library (vendor push service, not rebuilt): this host has no
// HMS push service, so registration never delivers a token and no notification arrives.
package com.torvefen.sjhwpushlib;

import android.content.Context;

import app.hwpush.HuaweiPushListener;

public class HuaweiPushHelper {
    private static final HuaweiPushHelper INSTANCE = new HuaweiPushHelper();

    private HuaweiPushListener listener;
    private boolean paused;

    public static HuaweiPushHelper getInstance() {
        return INSTANCE;
    }

    /** Keeps the listener; without an HMS service no token is ever handed to it. */
    public void register(Context context, HuaweiPushListener listener) {
        this.listener = listener;
    }

    public void unregister() {
        listener = null;
    }

    public void pausePush() {
        paused = true;
    }

    public void resumePush() {
        paused = false;
    }
}
