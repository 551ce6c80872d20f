package cacheservice;

import image.cache.CacheMonitor;

/**
 * Hands out the multimedia cache's cleaner and its monitor, one of each.
 */
public final class CacheServiceFactory {
    private static final CacheCleaner CLEANER = new CacheCleaner();
    private static final CacheMonitor CACHE_SERVICE = new CacheService();

    private CacheServiceFactory() {
    }

    public static CacheCleaner getCleaner() {
        return CLEANER;
    }

    public static CacheMonitor getCacheService() {
        return CACHE_SERVICE;
    }
}
