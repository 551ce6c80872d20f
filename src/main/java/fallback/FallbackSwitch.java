package fallback;

/**
 * Forces the media URL builders back to the MDN file service, whatever the app config says.
 */
public final class FallbackSwitch {
    private static boolean forced;

    private FallbackSwitch() {
    }

    public static boolean isForced() {
        return forced;
    }
}
