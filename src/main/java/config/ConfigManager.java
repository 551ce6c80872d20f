package config;

import android.app.ActivityThread;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.io.InputStream;
import java.util.Properties;

/**
 * The multimedia service's config center: each config is a string under a key (JSON for the typed
 * ones), taken from the app's settings file (assets/settings.properties); a key that is not there
 * gives the caller's default, and a typed config its field defaults.
 */
public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    private Properties settings;
    private final cacheconfig.CacheCleanConfig cacheCleanConfig = new cacheconfig.CacheCleanConfig();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public String getConfig(String key, String defaultValue) {
        String value = settings().getProperty(key);
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    public CommonConfig getCommonConfig() {
        return parse("APM_COMMON", CommonConfig.class, new CommonConfig());
    }

    public ImageConfig getImageConfig() {
        return parse("APM_IMAGE", ImageConfig.class, new ImageConfig());
    }

    public AdjusterConfig getAdjusterConfig() {
        return parse("APM_ADJUSTER", AdjusterConfig.class, new AdjusterConfig());
    }

    /** When the multimedia cache is cleaned after the app goes to the background. */
    public cacheconfig.CacheCleanConfig getCacheCleanConfig() {
        return cacheCleanConfig;
    }

    /** The host that the image config maps this host to, or null when it maps none. */
    public String getMappedHost(String host) {
        return host == null ? null : getImageConfig().hostMap.get(host);
    }

    private <T> T parse(String key, Class<T> type, T defaults) {
        String conf = getConfig(key, "");
        if (TextUtils.isEmpty(conf)) {
            return defaults;
        }
        try {
            return JSON.parseObject(conf, type);
        } catch (Exception e) {
            return defaults;
        }
    }

    private synchronized Properties settings() {
        if (settings == null) {
            settings = new Properties();
            try (InputStream in = ActivityThread.currentApplication().getAssets().open("settings.properties")) {
                settings.load(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return settings;
    }
}
