// Stand-in for the Alipay identity verification SDK (not rebuilt): no identity is verified.
package com.alipay.mobile.android.verify.sdk.interfaces;

import java.util.Map;

public interface IService {
    void startService(Map params, ICallback callback);
}
