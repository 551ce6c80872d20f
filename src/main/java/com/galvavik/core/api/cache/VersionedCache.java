/*
 * Caches values that are refreshed by asking a loader for changes since the cached version and
 * merging them in with a combiner. Each getCacheEntry call invokes the loader with the stored
 * version, or null when nothing is stored, combines the returned delta with the stored entry and
 * stores the outcome.
 */
package com.galvavik.core.api.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VersionedCache<K, V> {

    public static class VersionedCacheEntry<K, V> {

        private K key;

        private V value;

        private long version;

        public K getKey() {
            return key;
        }

        public V getValue() {
            return value;
        }

        public long getVersion() {
            return version;
        }

        public void setKey(K key) {
            this.key = key;
        }

        public void setValue(V value) {
            this.value = value;
        }

        public void setVersion(long version) {
            this.version = version;
        }
    }

    public interface CacheLoader<K, V> {

        /**
         * Receives null as version when the key has no cached entry; a null return keeps the
         * cached entry unchanged.
         */
        VersionedCacheEntry<K, V> load(K key, Long version);

    }

    public interface CacheCombiner<K, V> {

        V combine(V v1, V v2);

    }

    private Map<K, VersionedCacheEntry<K, V>> data;

    private CacheLoader<K, V> cacheLoader;

    private CacheCombiner<K, V> cacheCombiner;

    public VersionedCache(CacheLoader<K, V> cacheLoader, CacheCombiner<K, V> cacheCombiner) {
        this.cacheLoader = cacheLoader;
        this.cacheCombiner = cacheCombiner;
    }

    /**
     * When both exist, the stored entry is changed in place: with a stored version 3 and a delta
     * at version 5, it takes version 5 and the combiner's merge of the two values.
     */
    private VersionedCacheEntry<K, V> combine(VersionedCacheEntry<K, V> original, VersionedCacheEntry<K, V> delta) {
        if (original == null && delta == null) {
            return null;
        } else if (original != null && delta == null) {
            return original;
        } else if (original == null && delta != null) {
            return delta;
        } else {
            original.version = delta.version;
            original.setValue(cacheCombiner.combine(original.getValue(), delta.getValue()));
            return original;
        }
    }

    /**
     * Before the first getCacheEntry the map does not exist yet, so this does nothing.
     */
    public void evictCacheEntry(K key) {
        if (data != null) {
            data.remove(key);
        }
    }

    public V getCacheEntry(K key) {
        // The map is created on the first read.
        if (data == null) {
            data = new ConcurrentHashMap<K, VersionedCacheEntry<K, V>>();
        }
        VersionedCacheEntry<K, V> current = data.get(key);
        Long version = null;
        if (current != null) {
            version = current.getVersion();
        }

        VersionedCacheEntry<K, V> delta = cacheLoader.load(key, version);
        VersionedCacheEntry<K, V> result = combine(current, delta);

        if (result != null) {
            data.put(key, result);
        }

        return result != null ? result.getValue() : null;
    }

    public static <K1, V1> VersionedCache<K1, V1> create(CacheLoader<K1, V1> cacheLoader, CacheCombiner<K1, V1> cacheCombiner) {
        return new VersionedCache<K1, V1>(cacheLoader, cacheCombiner);
    }
}
