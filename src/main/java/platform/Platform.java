package platform;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import app.config2.Config;
import app.config2.ConfigBuilder;
import app.config2.ConfigProvider;

/**
 * Holds the Config instances: the default one made by initialize from the application context,
 * and one per provider name made by buildInstance.
 */
public final class Platform extends Config {
    private static final Map<String, Platform> instances = new HashMap<>();
    private static Platform top;
    private final ConfigProvider provider;

    private Platform(ConfigProvider provider) {
        this.provider = provider;
    }

    public static synchronized void initialize(Context ctx) {
        if (top == null) {
            Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
            top = new Platform(new ConfigBuilder().build(app));
        }
    }

    public static synchronized Config buildInstance(ConfigProvider provider) {
        String name = String.valueOf(provider.getName());
        Platform p = instances.get(name);
        if (p == null) {
            p = new Platform(provider);
            instances.put(name, p);
        }
        return p;
    }

    /** The default instance; null before initialize. */
    public static synchronized Config getInstance() {
        return top;
    }

    @Override
    public Context getContext() {
        return provider.getContext();
    }

    @Override
    public ConfigProvider getConfig() {
        return provider;
    }
}
