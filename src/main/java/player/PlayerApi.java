package player;

/**
 * A Player that plays a URL by itself (media.player.MediaPlayerWrapper): it hears the stream's
 * first frame from its own player, and takes the engine's size and end reports under its names.
 */
public interface PlayerApi extends Player {
    void setStreamId(String streamId);

    void onVideoSize(String streamId, int width, int height);

    void onStreamError(String streamId);

    @Override
    default void onFirstFrame(String streamId) {
    }

    @Override
    default void onVideoSizeChanged(String streamId, int width, int height) {
        onVideoSize(streamId, width, height);
    }

    @Override
    default void onStreamEnded(String streamId) {
        onStreamError(streamId);
    }
}
