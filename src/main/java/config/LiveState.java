package config;

/** The broadcaster's live state across the app's foreground/background switches. */
public class LiveState {
    /** Whether going to the background pauses the push and coming back resumes it. */
    public static boolean lifecycleEnabled = true;
    /** Set when the push stopped (background, first start); the next successful push reports a restart. */
    public static boolean restartPending;
}
