package app.stream;

import android.view.TextureView;

import com.example.view.SJMediaPlayerView;

import java.util.HashMap;
import java.util.Map;

import app.stream.config.StreamConfig;
import listener.PlayerCallback;
import player.PlayerEngine;

/**
 * Plays pulled streams into player views through the stream engine, one view per stream id, and
 * tells the observer when each starts, stops or fails.
 */
public class StreamPlayerManager {
    /** Player state reported when the engine refuses to start a stream. */
    public static final int STATE_FAILED = -1;

    private final PlayerEngine engine;
    private final Map<String, SJMediaPlayerView> views = new HashMap<>();
    private StreamConfig config;
    private StreamObserver observer;

    public StreamPlayerManager(PlayerEngine engine) {
        this.engine = engine;
    }

    public void setConfig(StreamConfig config) {
        this.config = config;
    }

    public StreamConfig getConfig() {
        return config;
    }

    public void setObserver(StreamObserver observer) {
        this.observer = observer;
    }

    /** Starts pulling streamId from url into the view. */
    public void startPlay(String url, String streamId, SJMediaPlayerView view) {
        views.put(streamId, view);
        TextureView texture = view == null ? null : view.getTexture_view();
        boolean started = engine.startPlayingStream(streamId, url, texture);
        if (observer != null) {
            if (started) {
                observer.onStreamStart(streamId);
            } else {
                observer.onStreamStateChanged(streamId, STATE_FAILED, engine.getPublishState());
            }
        }
    }

    /**
     * Plays a linked user's stream of room roomId by its id alone (no URL: the engine pulls it over
     * RTC), into the view when withView, else sound only. The callback hears connecting, then
     * connected or failed.
     */
    public void startPlay(String streamId, SJMediaPlayerView view, String roomId, boolean withView, PlayerCallback callback) {
        views.put(streamId, view);
        if (callback != null) {
            callback.onConnecting();
        }
        TextureView texture = withView && view != null ? view.getTexture_view() : null;
        boolean started = engine.startPlayingStream(streamId, null, texture);
        if (observer != null) {
            if (started) {
                observer.onStreamStart(streamId);
            } else {
                observer.onStreamStateChanged(streamId, STATE_FAILED, engine.getPublishState());
            }
        }
        if (callback != null) {
            if (started) {
                callback.onConnected();
            } else {
                callback.onFailed();
            }
        }
    }

    /** Mirrors the stream's picture horizontally when mode is 100; 0 shows it as it comes. */
    public void setPlayerMirror(int mode, String streamId) {
        SJMediaPlayerView view = views.get(streamId);
        if (view != null) {
            view.getTexture_view().setScaleX(mode == 100 ? -1f : 1f);
        }
    }

    public void setVolume(int volume, String streamId) {
        engine.setPlayVolume(volume, streamId);
    }

    /** Stops pulling the stream but keeps its view, so it can be played again. */
    public void pauseStream(String streamId) {
        if (streamId != null && engine.stopPlayingStream(streamId) && observer != null) {
            observer.onStreamStop(streamId);
        }
    }

    public void stopPlay(String streamId) {
        if (streamId == null) {
            return;
        }
        views.remove(streamId);
        engine.stopPlayingStream(streamId);
        if (observer != null) {
            observer.onStreamStop(streamId);
        }
    }

    /** Stops every stream played here. */
    public void release() {
        for (String streamId : views.keySet().toArray(new String[0])) {
            stopPlay(streamId);
        }
    }
}
