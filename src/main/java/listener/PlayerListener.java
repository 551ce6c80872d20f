package listener;

import model.StreamItem;
import push.PushStreamType;

/** Follows one pulled stream of a room's player: started, stopped, failed, its video size, its name prefix and updates. */
public interface PlayerListener {
    void onStreamStarted(String streamId);

    void onStreamStopped(String streamId);

    void onStreamError(String streamId, int errorCode);

    void onVideoSizeChanged(String streamId, int width, int height);

    /** The prefix of the stream names of this push type, or null for none. */
    String getStreamPrefix(PushStreamType pushStreamType);

    void onStreamUpdated(StreamItem streamItem);
}
