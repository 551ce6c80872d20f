package fallback;

/**
 * Forces the media URL builders back to the MDN file service, whatever the app config says.
 */
public final class FallbackSwitch {
    private static boolean forced;
    /** Forces file downloads through the AFTS download task. */
    private static boolean aftsForced;

    private FallbackSwitch() {
    }

    public static boolean isForced() {
        return forced;
    }

    public static boolean isAftsForced() {
        return aftsForced;
    }
}
