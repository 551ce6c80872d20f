/*
 * On construction the cache schedules sync on the scheduled executor: the first run comes after
 * syncInterval ms, and each later run starts syncInterval ms after the previous one ends. sync
 * walks a copy of keySet(), reloads each key through loader and stores the value with update.
 */
package com.galvavik.core.api.cache;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * DataCache that also reloads every cached key through its loader each syncInterval milliseconds, so
 * cached values follow the source without waiting for expiry.
 */
public class AutoSyncDataCache<K, V> extends DataCache<K, V> {

    private static final Logger log = LoggerFactory.getLogger(AutoSyncDataCache.class);

    public AutoSyncDataCache(
            ExecutorService executorService,
            ScheduledExecutorService scheduledExecutorService,
            DataLoader<K, V> loader,
            Long expireTime,
            boolean autoClean,
            Integer syncInterval) {
        super(executorService, scheduledExecutorService, loader, expireTime, autoClean);
        // With a fixed delay, runs never overlap, however slow the loads; a null syncInterval
        // fails on unboxing here.
        scheduledExecutorService.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                sync();
            }
        }, syncInterval, syncInterval, TimeUnit.MILLISECONDS);
    }

    private void sync() {
        // The keys are copied, so keys added or removed during the loop do not disturb it.
        for (K key : new ArrayList<K>(keySet())) {
            try {
                update(key, loader.load(key));
            } catch (Exception e) {
                // A failing key is logged and the others still reload; an exception leaving run
                // would stop all later runs of this scheduled task.
                log.error("sync cache error", e);
            }
        }
    }
}
