// Stand-in for the vivo push SDK (vendor push service, not rebuilt): this host has no vivo push service.
package com.vivo.push;

import android.content.Context;

import com.vivo.push.listener.IPushQueryActionListener;
import com.vivo.push.util.VivoPushException;

/** The push client. The device does not support vivo push: switching it on answers {@link #STATE_NOT_SUPPORTED}. */
public class PushClient {
    public static final int STATE_NOT_SUPPORTED = 101;

    private static PushClient instance;
    private final Context context;
    private PushConfig config;

    private PushClient(Context context) {
        this.context = context;
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) instance = new PushClient(context == null ? null : context.getApplicationContext());
        return instance;
    }

    public void initialize(PushConfig config) throws VivoPushException {
        this.config = config;
    }

    public boolean isSupport() {
        return false;
    }

    public void checkManifest() throws VivoPushException {
        throw new VivoPushException("vivo push is not available on this device");
    }

    public void turnOnPush(IPushActionListener listener) {
        if (listener != null) listener.onStateChanged(STATE_NOT_SUPPORTED);
    }

    public void turnOffPush(IPushActionListener listener) {
        if (listener != null) listener.onStateChanged(STATE_NOT_SUPPORTED);
    }

    public void getRegId(IPushQueryActionListener listener) {
        if (listener != null) listener.onFail(STATE_NOT_SUPPORTED);
    }
}
