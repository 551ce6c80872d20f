package engine;

/** Told by the preview renderer when its push reports an error and when the composed streams change. */
public interface StreamListener {
    void onStreamError(int code);

    void onStreamChanged();
}
