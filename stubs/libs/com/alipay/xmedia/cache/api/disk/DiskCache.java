// Stand-in for the Alipay mPaaS multimedia SDK (multimedia/xmedia), written from the app's callers.
package com.alipay.xmedia.cache.api.disk;

/** A store of files by key. */
public interface DiskCache {
    /** Picks which stored entries a lookup may answer with. */
    interface QueryFilter {
        boolean match(com.alipay.xmedia.cache.api.disk.model.FileCacheModel model);
    }
}
