/*
 * Holds one cached value that is either set directly or fetched from a Future on first read, plus
 * the time the entry was created or last set, which DataCache compares against its expiry period.
 */
package com.galvavik.core.api.cache;

import java.util.Date;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataCacheEntry<K, V> {

    private static final Logger log = LoggerFactory.getLogger(DataCacheEntry.class);

    private K key;
    private Future<V> dataFuture;
    private V data;
    private Date timestamp;

    public DataCacheEntry(K key, Future<V> dataFuture) {
        this.key = key;
        this.dataFuture = dataFuture;
        this.data = null;
        this.timestamp = new Date();
    }

    /**
     * A successful result is kept after the first read, but a null result or a failed get leaves
     * data null, so later calls ask the Future again; a failure is logged and null is returned.
     */
    public V getData() {
        if (this.data == null) {
            Future<V> dataFuture = this.dataFuture;
            if (dataFuture != null) {
                try {
                    this.data = dataFuture.get();
                } catch (Exception e) {
                    log.error("get data error", e);
                }
            } else {
                return null;
            }
        }
        return this.data;
    }

    public void setData(V data) {
        this.timestamp = new Date();
        this.data = data;
    }

    public K getKey() {
        return key;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setKey(K key) {
        this.key = key;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }
}
