package effect;

/**
 * Hears a living view's capture: it started, or its state changed.
 */
public interface CaptureSize {
    void onStateChanged(int state);

    void onStarted();
}
