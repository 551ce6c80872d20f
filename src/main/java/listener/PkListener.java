package listener;

/**
 * Listens to a PK / link session: the streams in the room change (type 0 added, 1 removed), the
 * mixed stream starts or is updated, and the session reports an event or finishes. The engine
 * reports streams as {@link #onStreamsUpdated} and the start as {@link #onPkStarted}.
 */
public interface PkListener {
    default void onStreamsUpdated(int type, String[] streamIds) {
        onStreamUpdate(type, streamIds);
    }

    default void onPkStarted() {
        onMixStreamStarted();
    }

    default void onStreamUpdate(int type, String[] streamIds) {
    }

    default void onMixStreamStarted() {
    }

    default void onMixStreamUpdated() {
    }

    default void onEvent(int errorCode, String[] args) {
    }

    default void onFinish() {
    }
}
