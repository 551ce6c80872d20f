package app.stream;

import model.StreamItem;
import push.PushStreamType;

/** Told what happens to the streams a StreamPlayerManager plays, and asked the stream-name prefixes. */
public interface StreamObserver {
    void onStreamStart(String streamName);

    void onStreamStop(String streamName);

    void onStreamProgress(String streamName, int time);

    void onStreamStateChanged(String streamName, int state, int error);

    void onStreamItemUpdated(StreamItem streamItem);

    String getStreamNamePrefix(PushStreamType pushStreamType);
}
