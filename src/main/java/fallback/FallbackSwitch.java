package fallback;

/**
 * Forces the media URL builders back to the MDN file service, whatever the app config says.
 */
public final class FallbackSwitch {
    private static volatile boolean forced;

    private FallbackSwitch() {
    }

    public static boolean isForced() {
        return forced;
    }

    public static void setForced(boolean on) {
        forced = on;
    }
}
