// Stand-in for the Alipay identity verification SDK (not rebuilt): no identity is verified.
package com.alipay.mobile.android.verify.sdk;

import android.content.Context;

public class MPVerifyService {
    private static Context context;
    private static boolean privacyAgreed;

    public static void setup(Context ctx) {
        context = ctx;
    }

    public static void markUserAgreedPrivacyPolicy(Context ctx) {
        privacyAgreed = true;
    }
}
