package logging;

import org.slf4j.LoggerFactory;

/**
 * Hands out an AppLogger named after the class that logs.
 */
public class AppLoggerFactory {

    public static AppLogger getLogger(Class<?> cls) {
        return new AppLogger(LoggerFactory.getLogger(cls));
    }
}
