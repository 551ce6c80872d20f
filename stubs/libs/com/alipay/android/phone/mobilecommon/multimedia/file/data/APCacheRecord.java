// Stand-in for the Alipay mPaaS multimedia SDK (multimedia/xmedia), written from the app's callers.
package com.alipay.android.phone.mobilecommon.multimedia.file.data;

/** One stored file: its key, where it lies and how big it is. */
public class APCacheRecord {
    public String key;
    public String path;
    public long fileSize;
    public long modifyTime;
}
