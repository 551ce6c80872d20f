// Stand-in for the shuzilm device-id SDK (not rebuilt): no device fingerprint is made.
package cn.shuzilm.core;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** Answers every query with an empty id: there is no fingerprint service here. */
public class Main {
    private static final Map<String, String> CONFIG = new HashMap<>();

    public static void init(Context context, String apiKey) {
    }

    public static void setConfig(String key, String value) {
        CONFIG.put(key, value);
    }

    public static void getQueryID(Context context, String channel, String message, int type, Listener listener) {
        if (listener != null) listener.handler("");
    }
}
