package cacheconfig;

/**
 * When the multimedia cache is cleaned after the app goes to the background.
 */
public class CacheCleanConfig {
    /** 1: clean the cache once the app has been in the background for cleanDelaySeconds. */
    public int autoCleanSwitch = 1;
    public int cleanDelaySeconds = 30;
}
