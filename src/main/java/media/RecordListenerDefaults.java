package media;

/**
 * Default bodies of {@link RecordCallbacks.RecordListener} for listeners that take no part in them.
 */
public final class RecordListenerDefaults {

    private RecordListenerDefaults() {
    }

    /**
     * A listener that shows no level meter ignores the level.
     */
    public static void onLevel(RecordCallbacks.RecordListener listener, double level) {
    }
}
