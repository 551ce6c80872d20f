/*
 * Keeps a concurrent map from keys to entries whose values a single-key loader produces on an
 * executor, with an optional batch loader for multi-key gets. An entry is expired once its
 * timestamp plus expireTime is at or before now, and both get methods reload such keys. Reads
 * block until the entry's loading Future completes. With autoClean, the constructor schedules a
 * CleanTask after expireTime milliseconds; each run removes expired entries, calls onRemove for
 * each, and schedules the next run.
 */
package com.galvavik.core.api.cache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataCache<K, V> {

    private static final Logger log = LoggerFactory.getLogger(DataCache.class);

    /**
     * Runs on an executorService thread; its result, null included, becomes the entry's data, and
     * an exception it throws is logged when the value is read, which then returns null.
     */
    public interface DataLoader<K, V> {

        public V load(K key);

    }

    /**
     * Gets every missing or expired key of one batch get in a single call; keys left out of its
     * returned map are neither returned nor cached.
     */
    public interface BatchDataLoader<K, V> {

        public Map<K, V> load(Collection<K> keys);

    }


    private Map<K, DataCacheEntry<K, V>> data = new ConcurrentHashMap<K, DataCacheEntry<K, V>>();
    protected ScheduledExecutorService scheduledExecutorService;

    protected DataLoader<K, V> loader = null;
    protected BatchDataLoader<K, V> batchLoader = null;
    private Long DEFAULT_EXPIRE_TIME = 30 * 1000l; // 30 seconds

    public class CleanTask extends Thread {

        @Override
        public void run() {
            try {
                log.debug("start clean task");
                long currentTimeMillis = System.currentTimeMillis();
                for (Object key : new ArrayList(data.keySet())) {
                    DataCacheEntry<K, V> dataCacheEntry = data.get(key);
                    if (dataCacheEntry != null) {
                        // With expireTime 30000 and an entry stamped at 1000 ms, any run at or
                        // after 31000 ms removes it.
                        if (dataCacheEntry.getTimestamp().getTime()
                                + expireTime <= currentTimeMillis) {
                            data.remove(key);
                            onRemove(dataCacheEntry);
                        }
                    }
                }
            } catch (Exception e) {
                log.error("clean cache error", e);
            }

            // Reached even after an exception, so a failed pass does not stop later cleaning.
            startCleanTask();
        }
    }

    private ExecutorService executorService;
    private Long expireTime;
    private boolean autoClean = true;

    public DataCache(DataLoader<K, V> loader) {
        this(loader, null);
    }

    public DataCache(DataLoader<K, V> loader, Long expireTime) {
        this(loader, expireTime, true);
    }

    /**
     * Each instance built this way creates its own worker pool and single-thread scheduler instead
     * of sharing one.
     */
    public DataCache(DataLoader<K, V> loader, Long expireTime, boolean autoClean) {
        this(
                com.galvavik.core.util.Executors.newCachedThreadPool(),
                com.galvavik.core.util.Executors.newScheduledThreadPool(1),
                loader,
                null,
                expireTime,
                autoClean);
    }

    public DataCache(DataLoader<K, V> loader, Long expireTime, BatchDataLoader<K, V> batchLoader, boolean autoClean) {
        this(
                com.galvavik.core.util.Executors.newCachedThreadPool(),
                com.galvavik.core.util.Executors.newScheduledThreadPool(1),
                loader,
                batchLoader,
                expireTime,
                autoClean);
    }

    public DataCache(
            ExecutorService executorService,
            ScheduledExecutorService scheduledExecutorService,
            DataLoader<K, V> loader,
            Long expireTime,
            boolean autoClean) {
        this(executorService, scheduledExecutorService, loader, null, expireTime, autoClean);
    }

    public DataCache(
            ExecutorService executorService,
            ScheduledExecutorService scheduledExecutorService,
            DataLoader<K, V> loader,
            BatchDataLoader<K, V> batchLoader,
            Long expireTime,
            boolean autoClean) {
        this.executorService = executorService;
        this.scheduledExecutorService = scheduledExecutorService;
        this.loader = loader;
        this.batchLoader = batchLoader;
        // null selects the 30-second default; values are milliseconds, used both for expiry checks
        // and for the clean schedule.
        if (expireTime != null) {
            this.expireTime = expireTime;
        } else {
            this.expireTime = DEFAULT_EXPIRE_TIME;
        }
        this.autoClean = autoClean;
        startCleanTask();
    }

    private void startCleanTask() {
        if (!autoClean) {
            log.info("the cache is set to not autoclean");
            return;
        }
        log.debug("scheduler clean task");
        // The delay is expireTime, so an expired entry can stay in the map for up to about one
        // more period, though get already reloads it.
        scheduledExecutorService.schedule(new CleanTask(), expireTime, TimeUnit.MILLISECONDS);
    }

    /**
     * onRemove gets null when the key was absent.
     */
    public void evict(K key) {
        DataCacheEntry<K, V> dataCacheEntry = data.remove(key);
        onRemove(dataCacheEntry);
    }

    public V get(final K key) {
        DataCacheEntry<K, V> entry = data.get(key);
        // Unsynchronized fast path; load repeats the same check under the lock.
        if (entry == null || entry.getTimestamp().getTime() + expireTime <= System.currentTimeMillis()) {
            entry = load(key);
        }
        try {
            return entry.getData();
        } catch (Exception e) {
            log.error("get data error", e);
            return null;
        }
    }

    /**
     * Synchronized so concurrent misses on one key submit one loader task, the later caller
     * finding the fresh entry. The lock covers only submission, so the returned entry may still be
     * loading.
     */
    protected synchronized DataCacheEntry<K, V> load(final K key) {
        DataCacheEntry<K, V> entry = data.get(key);
        if (entry == null || entry.getTimestamp().getTime() + expireTime <= System.currentTimeMillis()) {
            Callable<V> loadTask = new Callable<V>() {
                @Override
                public V call() throws Exception {
                    log.info("reload cache {} at {}", key, new Date().toString());
                    V data = loader.load(key);
                    return data != null ? data : null;
                }
            };
            Future<V> dataFuture = executorService.submit(loadTask);
            // Stamped at submission, so expiry counts from when loading starts, not when it ends.
            entry = new DataCacheEntry<K, V>(key, dataFuture);
            data.put(key, entry);
        }
        return entry;
    }

    /**
     * Hook run after evict or the cleaner removes an entry; empty here.
     */
    protected void onRemove(DataCacheEntry<K, V> dataCacheEntry) {

    }

    /**
     * Replaces an existing entry's value and restarts its expiry; a key without an entry is
     * ignored, so update never adds keys.
     */
    public void update(K key, V data) {
        DataCacheEntry<K, V> dataCacheEntry = this.data.get(key);
        if (dataCacheEntry != null) {
            dataCacheEntry.setData(data);
        }
    }

    public Map<K, V> get(Collection<K> keys) {
        Map<K, V> result = new HashMap<K, V>();
        List<K> keysToLoad = new ArrayList<K>();
        for (K key : keys) {
            DataCacheEntry<K, V> entry = data.get(key);
            if (entry == null || entry.getTimestamp().getTime() + expireTime <= System.currentTimeMillis()) {
                // Without a batch loader each missing key gets its own task here, so the loads run
                // concurrently and are awaited only in the loop below.
                if (batchLoader == null) {
                    entry = load(key);
                }
                keysToLoad.add(key);
            } else {
                result.put(key, entry.getData());
            }
        }

        if (batchLoader == null) {
            for (K key : keysToLoad) {
                result.put(key, data.get(key).getData());
            }
        } else if (!keysToLoad.isEmpty()) {
            // A single batch call, made only when at least one key is missing.
            result.putAll(load(keysToLoad));
        }

        return result;
    }

    /**
     * Unlike load(K), this holds the lock until the batch loader finishes, so other loads on this
     * cache wait. A failure or null result returns an empty map and leaves the cache unchanged.
     */
    protected synchronized Map<K, V> load(final Collection<K> keys) {
        Map<K, V> result = new HashMap<K, V>();
        Callable<Map<K, V>> loadTask = new Callable<Map<K, V>>() {
            @Override
            public Map<K, V> call() throws Exception {
                log.info("reload cache {} at {}", keys, new Date().toString());
                Map<K, V> data = batchLoader.load(keys);
                return data != null ? data : null;
            }
        };
        Future<Map<K, V>> dataFuture = executorService.submit(loadTask);
        Map<K, V> loaded = null;
        try {
            loaded = dataFuture.get();
        } catch (Exception e) {
            log.error("get data error", e);
        }

        if (loaded != null) {
            for (K key : loaded.keySet()) {
                // The entry has no Future: setData stores the value and stamps the time, so expiry
                // counts from when the batch returned.
                DataCacheEntry<K, V> entry = new DataCacheEntry<K, V>(key, null);
                V value = loaded.get(key);
                entry.setData(value);
                result.put(key, value);
                data.put(key, entry);
            }
        }

        return result;
    }

    /**
     * Live view of the map's keys, not a copy.
     */
    public Set<K> keySet() {
        return data.keySet();
    }

}
