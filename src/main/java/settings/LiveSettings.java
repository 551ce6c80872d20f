package settings;

import util.Logger2;

/** The push engine's log switch: the live screen turns it on, the PK managers log through it. */
public final class LiveSettings {
    private static volatile boolean enabled;

    private LiveSettings() {
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static void log(String msg) {
        if (enabled) {
            Logger2.info("LiveSettings", msg);
        }
    }
}
