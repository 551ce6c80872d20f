package config;

/** Build switches: debugEnabled turns on the push controller's early orientation listener. */
public class BuildFlags {
    public static boolean debugEnabled = false;
}
