/*
 * Callbacks a played stream reports to its listener: play state, first frame, video size, end.
 */
package player;

/** Listens to one played stream. */
public interface PlayerEventListener {
    void onPlayState(String streamId, int errorCode);

    void onFirstFrame(String streamId);

    void onVideoSizeChanged(String streamId, int width, int height);

    void onStreamEnded(String streamId);
}
