package configcenter;

import cacheconfig.CacheCleanConfig;

/**
 * The multimedia module's settings, one object per area.
 */
public final class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    private final CacheCleanConfig cacheCleanConfig = new CacheCleanConfig();

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public CacheCleanConfig getCacheCleanConfig() {
        return cacheCleanConfig;
    }
}
