// Stand-in for the Alipay mPaaS multimedia SDK (multimedia/xmedia), written from the app's callers.
package com.alipay.multimedia.adjuster.api;

import android.content.Context;

public class APMSandboxProcessor {
    private static Context context;

    public static void setApplicationContext(Context applicationContext) {
        context = applicationContext;
    }
}
