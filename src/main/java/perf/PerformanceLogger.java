package perf;

import netutil.AppLog;

/**
 * Records performance events; here they go to the log under the "Performance" tag.
 */
public final class PerformanceLogger {
    private PerformanceLogger() {
    }

    public static void log(PerformanceLog log) {
        AppLog.info("Performance", log.toString());
    }
}
