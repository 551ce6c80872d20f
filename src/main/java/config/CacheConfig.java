package config;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Settings of the image cache.
 */
public final class CacheConfig {
    private CacheConfig() {
    }

    /** The default side of a cached image: the screen's shorter side, in pixels. */
    public static int getDefaultSize() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return Math.min(dm.widthPixels, dm.heightPixels);
    }
}
