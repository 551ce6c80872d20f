/*
 * Holds one private DefaultStore, made when the class loads, and declares a no-argument Callback.
 */
package app.config2;

import platform.DefaultStore;

public abstract class ConfigHolder {
    private static final ConfigHolder DEFAULT = new DefaultStore();

    public interface Callback {
        void run();
    }
}
