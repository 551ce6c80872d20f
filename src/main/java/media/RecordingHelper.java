/*
 * Accepts a level for a callback but does nothing with it.
 */
package media;

public final class RecordingHelper {

    public static void notifyLevel(final RecordCallbacks.LevelCallback callback, final double level) {
        // 空实现
    }
}
