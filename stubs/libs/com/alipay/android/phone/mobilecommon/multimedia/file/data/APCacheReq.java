// Stand-in for the Alipay mPaaS multimedia SDK (multimedia/xmedia), written from the app's callers.
package com.alipay.android.phone.mobilecommon.multimedia.file.data;

/** A file (or bytes) to put in the cache under a cloud id. */
public class APCacheReq {
    public String cloudId;
    public String path;
    public byte[] data;
    public String businessId;
}
