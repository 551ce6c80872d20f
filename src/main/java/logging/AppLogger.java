package logging;

import org.slf4j.Logger;

/**
 * A named logger of the app's API clients; it writes through slf4j.
 */
public class AppLogger {

    private final Logger logger;

    AppLogger(Logger logger) {
        this.logger = logger;
    }
}
