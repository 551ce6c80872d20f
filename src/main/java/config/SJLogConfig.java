package config;

/**
 * The settings of the log library's network diagnosis screen (SJLogNetWorkDiagnosisActivity): the
 * address that lists what to diagnose (none: the default targets), the user's show id for the log,
 * the broadcast action that asks the screen to offer a URL for copying, and whether the select box
 * is ticked.
 */
public final class SJLogConfig {
    private SJLogConfig() {
    }

    public static String diagnosisUrl;
    public static String userShowId;
    public static String broadcastAction = "com.torvefen.sjlog.net.ACTION_COPY_URL";
    public static boolean selectEnabled;
}
