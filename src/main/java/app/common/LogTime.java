package app.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The time stamp written before each log line, and the room's interactive ("hudong") mode flag
 * that the PK panels read to choose their type badge.
 */
public class LogTime {

    /** Set by the room when it runs in interactive mode; false otherwise. */
    public static volatile boolean interactiveMode;

    /** The current local time as "yyyy-MM-dd HH:mm:ss.SSS". */
    public static String currentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
    }

    public static boolean isInteractiveMode() {
        return interactiveMode;
    }

    public static boolean isHudong() {
        return interactiveMode;
    }
}
