// Stand-in for the ZEGO Express SDK (RTC engine, not rebuilt): a plain replacement whose calls succeed.
package im.zego.zegoexpress;

import android.os.Handler;
import android.os.Looper;

import im.zego.zegoexpress.callback.IZegoMediaPlayerEventHandler;
import im.zego.zegoexpress.callback.IZegoMediaPlayerLoadResourceCallback;
import im.zego.zegoexpress.constants.ZegoMediaPlayerState;
import im.zego.zegoexpress.entity.ZegoCanvas;

/** A media player that plays nothing: loading succeeds and start/stop report their states. */
public class ZegoMediaPlayer {
    private final Handler main = new Handler(Looper.getMainLooper());
    private IZegoMediaPlayerEventHandler handler;
    private ZegoCanvas canvas;
    private String resource;
    private int volume = 60;
    private ZegoMediaPlayerState state = ZegoMediaPlayerState.NO_PLAY;

    ZegoMediaPlayer() {
    }

    public void setEventHandler(IZegoMediaPlayerEventHandler handler) {
        this.handler = handler;
    }

    public void setPlayerCanvas(ZegoCanvas canvas) {
        this.canvas = canvas;
    }

    public void setPlayVolume(int volume) {
        this.volume = volume;
    }

    /**
     * Unlike the SDK, which opens the media, this only records the path and reports 0 for any
     * non-empty path, -1 otherwise; nothing ever plays.
     */
    public void loadResource(String path, IZegoMediaPlayerLoadResourceCallback callback) {
        resource = path;
        main.post(() -> {
            if (callback != null) callback.onLoadResourceCallback(path == null || path.isEmpty() ? -1 : 0);
        });
    }

    public void start() {
        setState(resource == null ? ZegoMediaPlayerState.NO_PLAY : ZegoMediaPlayerState.PLAYING);
    }

    public void stop() {
        setState(ZegoMediaPlayerState.NO_PLAY);
    }

    ZegoMediaPlayerState getState() {
        return state;
    }

    private void setState(ZegoMediaPlayerState next) {
        if (state == next) return;
        state = next;
        main.post(() -> {
            if (handler != null) handler.onMediaPlayerStateUpdate(this, next, 0);
        });
    }
}
