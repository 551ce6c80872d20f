// Stand-in for the Alipay identity verification SDK (not rebuilt): no identity is verified.
package com.alipay.mobile.android.verify.sdk;

import android.content.Context;

import com.alipay.mobile.android.verify.sdk.interfaces.ICallback;
import com.alipay.mobile.android.verify.sdk.interfaces.IService;

import java.util.HashMap;
import java.util.Map;

/** Builds the verify service. Its answer is always "not verified" (status 6001, cancelled). */
public class ServiceFactory {
    public static final String STATUS_NOT_VERIFIED = "6001";

    private final Context context;

    private ServiceFactory(Context context) {
        this.context = context;
    }

    public static ServiceFactory create(Context context) {
        return new ServiceFactory(context);
    }

    public IService build() {
        return new IService() {
            @Override
            public void startService(Map params, ICallback callback) {
                Map<String, String> response = new HashMap<>();
                response.put("resultStatus", STATUS_NOT_VERIFIED);
                response.put("memo", "identity verification is not available");
                if (callback != null) callback.onResponse(response);
            }
        };
    }
}
