// Stand-in for the Alipay mPaaS multimedia SDK (multimedia/xmedia), written from the app's callers.
package com.alipay.xmedia.cache.api.disk.model;

public class FileCacheModel {
    public String key;
    public String path;
    public long fileSize;
    public long modifyTime;
}
