package player;

import android.view.View;

/** One pulled stream: started into a view, told of the engine's events for its stream. */
public interface Player {
    void startPlay(String streamId, String url, View view, PlayerEventListener listener);

    void stopPlay();

    boolean setPlayVolume(int volume, String streamId);

    void onPlayState(int errorCode, String streamId);

    void onFirstFrame(String streamId);

    void onVideoSizeChanged(String streamId, int width, int height);

    void onStreamEnded(String streamId);
}
