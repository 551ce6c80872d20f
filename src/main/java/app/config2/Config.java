/*
 * Abstract handle on a configuration whose static methods all delegate to Platform: init passes a
 * Context along, index builds an instance from a ConfigProvider, and top returns the current
 * instance.
 */
package app.config2;

import android.content.Context;

import platform.Platform;

public abstract class Config {
    public abstract Context getContext();
    public abstract ConfigProvider getConfig();
    public static void init(Context ctx) {
        Platform.initialize(ctx);
    }
    public static Config index(ConfigProvider configProvider) {
        return Platform.buildInstance(configProvider);
    }
    public static Config top() {
        return Platform.getInstance();
    }
}
