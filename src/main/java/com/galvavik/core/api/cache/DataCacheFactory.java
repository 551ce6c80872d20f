/*
 * Builds DataCache and AutoSyncDataCache instances that all share the one worker ExecutorService
 * and one ScheduledExecutorService held by the factory. Instances are created only through
 * custom().build(), which fills in default named thread pools for any executor not supplied to the
 * Builder.
 */
package com.galvavik.core.api.cache;

import com.galvavik.core.util.ExecutorThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;

public class DataCacheFactory {

    private ExecutorService executorService;

    private ScheduledExecutorService scheduledExecutorService;

    /**
     * Defaults autoClean to true.
     */
    public <K, V> DataCache<K, V> create(DataCache.DataLoader<K, V> loader, Long expireTime) {
        return create(loader, expireTime, true);
    }

    /**
     * Defaults autoClean to true and passes 60000 as syncInterval.
     */
    public <K, V> DataCache<K, V> createAutoSyncCache(DataCache.DataLoader<K, V> loader, Long expireTime) {
        return createAutoSyncCache(loader, expireTime, true, 60000);
    }

    /**
     * Private, so the executor fields are always set by Builder.build before use.
     */
    private DataCacheFactory() {

    }


    public <K, V> DataCache<K, V> create(DataCache.DataLoader<K, V> loader, Long expireTime, boolean autoClean) {

        return new DataCache<K, V>(executorService, scheduledExecutorService, loader, expireTime, autoClean);
    }

    /**
     * Passes the factory's shared executors along with syncInterval to AutoSyncDataCache.
     */
    public <K, V> DataCache<K, V> createAutoSyncCache(DataCache.DataLoader<K, V> loader, Long expireTime, boolean autoClean,
                                                      Integer syncInterval) {

        return new AutoSyncDataCache<K, V>(executorService, scheduledExecutorService, loader, expireTime, autoClean, syncInterval);
    }

    /**
     * Caches from this overload fetch missing keys of a batch get through batchLoader in one call.
     */
    public <K, V> DataCache<K, V> create(DataCache.DataLoader<K, V> loader, DataCache.BatchDataLoader<K, V> batchLoader, Long expireTime, boolean autoClean) {

        return new DataCache<K, V>(executorService, scheduledExecutorService, loader, batchLoader, expireTime, autoClean);
    }

    public static Builder custom() {
        return new Builder();
    }

    public static class Builder {

        private ExecutorService executorService;

        private ScheduledExecutorService scheduledExecutorService;

        /**
         * Thread count for the default scheduler; ignored when a scheduler is supplied.
         */
        private int schedulerThreadCount = 1;

        public Builder() {
        }

        public DataCacheFactory build() {
            DataCacheFactory dataCacheFactory = new DataCacheFactory();
            // A supplied executor is used as given; the factory creates its own only when none was
            // set.
            if (this.executorService != null) {
                dataCacheFactory.executorService = this.executorService;
            } else {
                dataCacheFactory.executorService = com.galvavik.core.util.Executors.newCachedThreadPool(new ExecutorThreadFactory("DataCache"));
            }
            if (this.scheduledExecutorService != null) {
                dataCacheFactory.scheduledExecutorService = this.scheduledExecutorService;
            } else {
                // A count of 0 is raised to 1; the clean tasks of every cache from this factory
                // run on this scheduler.
                dataCacheFactory.scheduledExecutorService = com.galvavik.core.util.Executors.
                        newScheduledThreadPool(this.schedulerThreadCount == 0 ? 1 : this.schedulerThreadCount, new ExecutorThreadFactory("DataCacheHouseKeeping"));
            }
            return dataCacheFactory;

        }

        public ExecutorService getExecutorService() {
            return executorService;
        }

        public ScheduledExecutorService getScheduledExecutorService() {
            return scheduledExecutorService;
        }

        public int getSchedulerThreadCount() {
            return schedulerThreadCount;
        }

        /**
         * Setters return the builder so calls can be chained before build.
         */
        public Builder setExecutorService(ExecutorService executorService) {
            this.executorService = executorService;
            return this;
        }

        public Builder setScheduledExecutorService(ScheduledExecutorService scheduledExecutorService) {
            this.scheduledExecutorService = scheduledExecutorService;
            return this;
        }

        public Builder setSchedulerThreadCount(int schedulerThreadCount) {
            this.schedulerThreadCount = schedulerThreadCount;
            return this;
        }
    }
}
