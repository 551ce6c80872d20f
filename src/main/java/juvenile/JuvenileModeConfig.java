package juvenile;

import com.alsania.resource.ResourceManager;

/**
 * Whether youth mode is offered, and its limits: the daily minutes, the nightly rest hours and the
 * tag whose rooms the youth hall lists. The server's resource constants can set each; a missing or
 * unreadable value keeps the default.
 */
public class JuvenileModeConfig {

    private static final int DAILY_LIMIT_MINUTES = 40;
    private static final int REST_START_HOUR = 22;
    private static final int REST_END_HOUR = 6;
    private static final int TAG_ID = 0;

    /** On by default: only the exact string "false" turns it off, as with the other switches. */
    public static boolean isEnabled() {
        return !"false".equals(ResourceManager.getResourceString("constants", "key", "system.juvenile.mode.enable", "value"));
    }

    public static int getDailyLimitMinutes() {
        return constant("system.juvenile.mode.daily.minutes", DAILY_LIMIT_MINUTES);
    }

    /** The hour (0-23) the nightly rest begins. */
    public static int getRestStartHour() {
        return constant("system.juvenile.mode.rest.start", REST_START_HOUR);
    }

    /** The hour (0-23) the nightly rest ends. */
    public static int getRestEndHour() {
        return constant("system.juvenile.mode.rest.end", REST_END_HOUR);
    }

    /** The tag of the rooms shown in the youth hall. */
    public static int getTagId() {
        return constant("system.juvenile.mode.tag", TAG_ID);
    }

    private static int constant(String key, int fallback) {
        try {
            return Integer.parseInt(ResourceManager.getConstantsString(key).trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
