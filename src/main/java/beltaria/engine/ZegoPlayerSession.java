/*
 * Plays one stream at a time through a shared PlayerEngine and relays the engine's events to the
 * listener given in startPlay. streamId tracks the stream this session currently owns. startPlay
 * stops any previous stream before starting, a failed state clears it, and stopPlay stops it and
 * clears it.
 */
package beltaria.engine;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import config.AppConfig;
import player.PlayerEngine;
import player.Player;
import player.PlayerEventListener;

/**
 * 基于 {@link PlayerEngine} 的单路拉流播放器
 */
public class ZegoPlayerSession implements Player {
    private String streamId;
    private PlayerEventListener listener;
    private PlayerEngine engine;
    private int retryCount = 0;
    private Handler handler;
    ///流播放器正在播放中
    private boolean playing;
    /// 为 false 时播放出错会回调监听器
    private boolean retryEnabled = true;

    public ZegoPlayerSession(PlayerEngine engine) {
        // new Handler() binds to the Looper of the constructing thread, so the session must be
        // created on a thread that has one.
        this.handler = new Handler();
        this.playing = false;
        this.engine = engine;
    }

    @Override
    public void onFirstFrame(String id) {
        if (listener != null) {
            listener.onFirstFrame(id);
        }
    }

    @Override
    public void onPlayState(int err, String id) {
        if (err == 0) {
            this.streamId = id;
            this.retryCount = 0;
            if (listener != null) {
                listener.onPlayState(id, err);
            }
            playing = true;
        } else {
            // 播放出错时清空 streamId
            this.streamId = null;
            // startPlay always sets retryEnabled to false, so after any startPlay, errors reach
            // the listener too; successful states reach it in every case.
            if (!retryEnabled) {
                if (listener != null) {
                    listener.onPlayState(id, err);
                }
            }
            playing = false;
        }
    }

    @Override
    public void onVideoSizeChanged(String id, int width, int height){
        if (listener != null) {
            listener.onVideoSizeChanged(id, width, height);
        }
    }

    @Override
    public void onStreamEnded(String streamId) {
        if (listener != null) {
            listener.onStreamEnded(streamId);
        }
    }

    @Override
    public boolean setPlayVolume(int volume, String id) {
        if (engine != null) {
            engine.setPlayVolume(volume, id);
        }
        // Always returns false, even after forwarding the volume.
        return false;
    }

    @Override
    public void startPlay(String id, String url, View view, PlayerEventListener listener) {
        this.retryEnabled = false;
        this.playing = false;
        // Switching to a different id stops the old stream first, so the engine does not keep
        // playing it.
        if (!TextUtils.isEmpty(streamId) && !streamId.equals(id)) {
            engine.stopPlay(streamId);
        }
        streamId = id;
        if (AppConfig.INSTANCE.isDebugMode()) {
            streamId = id;
        }
        // 播放前先停止该流原有的播放
        if (!TextUtils.isEmpty(streamId)) {
            // The new id is also stopped before playing, so restarting the same stream begins a
            // fresh play.
            engine.stopPlay(streamId);
        }
        this.listener = listener;
        engine.setPlayBufferRange(streamId, 1000, 4000);
        engine.startPlay(streamId, url, view);
    }

    @Override
    public void stopPlay() {
        if (handler != null) {
            // Passing null removes every pending callback and message held by the handler.
            handler.removeCallbacksAndMessages(null);
        }
        if (engine != null && !TextUtils.isEmpty(streamId)) {
            engine.stopPlay(streamId);
        }
        streamId = null;
    }
}
