package config;

/**
 * What the log zip takes: every file of the log folder when uploadAll is set, else those whose
 * name does not contain excludeKeyword.
 */
public final class LogConfig {
    private LogConfig() {
    }

    public static boolean uploadAll = true;
    public static String excludeKeyword = "networkLog";
}
