// Stand-in for the Alipay mPaaS multimedia SDK (multimedia/xmedia), written from the app's callers.
package com.alipay.xmedia.common.biz.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.HashMap;
import java.util.Map;

/** The application context and the registry of the multimedia services. */
public class AppUtils {
    private static Context applicationContext;
    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();

    public static void setApplicationContext(Context context) {
        applicationContext = context == null ? null : context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static boolean isDebug(Context context) {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** Nothing to set up: the stand-in checks no default services. */
    public static void addDefaultIgnoreCheckDefaultServiceSet() {
    }

    public static synchronized <T> void registerMediaService(Class<T> protocol, T service) {
        SERVICES.put(protocol, service);
    }

    public static synchronized <T> T getMediaService(Class<T> protocol) {
        return protocol.cast(SERVICES.get(protocol));
    }

    public static void loadLibrary(String libName) {
        System.loadLibrary(libName);
    }
}
