package listener;

import app.stream.StreamObserver;
import app.stream.StreamPlayerManager;
import model.StreamItem;
import push.PushStreamType;

/** Follows one pulled stream of a room's player: started, stopped, failed, its video size, its name prefix and updates. */
public interface PlayerListener extends StreamObserver {
    void onStreamStarted(String streamId);

    void onStreamStopped(String streamId);

    void onStreamError(String streamId, int errorCode);

    void onVideoSizeChanged(String streamId, int width, int height);

    /** The prefix of the stream names of this push type, or null for none. */
    String getStreamPrefix(PushStreamType pushStreamType);

    void onStreamUpdated(StreamItem streamItem);

    // Handed to the stream player as a StreamObserver: its calls reach the ones above under their names.
    default void onStreamStart(String streamName) {
        onStreamStarted(streamName);
    }

    default void onStreamStop(String streamName) {
        onStreamStopped(streamName);
    }

    /** A room's player does not follow the play time. */
    default void onStreamProgress(String streamName, int time) {
    }

    default void onStreamStateChanged(String streamName, int state, int error) {
        if (state == StreamPlayerManager.STATE_FAILED || error != 0) {
            onStreamError(streamName, error);
        }
    }

    default void onStreamItemUpdated(StreamItem streamItem) {
        onStreamUpdated(streamItem);
    }

    default String getStreamNamePrefix(PushStreamType pushStreamType) {
        return getStreamPrefix(pushStreamType);
    }
}
