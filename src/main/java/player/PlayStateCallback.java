package player;

/**
 * What the stream engine tells about the streams it plays. The engine reports under the SDK's
 * names (player state, audio/video first frame); a player that listens overrides the ones it needs.
 */
public abstract class PlayStateCallback {
    /** A stream's play state changed; 0 is playing, anything else an error code. */
    public void onStateUpdate(int state, String streamId) {
    }

    public void onFirstFrame(String streamId) {
    }

    public void onVideoSizeChanged(String streamId, int width, int height) {
    }

    public void onStreamEnded(String streamId) {
    }

    public void onPlayerState(int state, String streamId) {
        onStateUpdate(state, streamId);
    }

    public void onVideoFirstFrame(String streamId) {
        onFirstFrame(streamId);
    }

    public void onAudioFirstFrame(String streamId) {
    }
}
