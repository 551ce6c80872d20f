/*
 * Adapts a Zego Express media player to the PlayerApi interface. The constructor asks the
 * BeltaRiaEngine's engine for a player and attaches a PlayerEventHandler. startPlay records the
 * stream id and listener, loads the URL into the given view and starts playback once loading
 * succeeds. The inner handler turns player events into listener calls tagged with that stream id.
 * stopPlay destroys the player and clears the field, so after it every call on this instance only
 * logs or does nothing.
 */
package media.player;

import android.view.View;

import im.zego.zegoexpress.ZegoMediaPlayer;
import im.zego.zegoexpress.callback.IZegoMediaPlayerEventHandler;
import im.zego.zegoexpress.callback.IZegoMediaPlayerLoadResourceCallback;
import im.zego.zegoexpress.constants.ZegoMediaPlayerFirstFrameEvent;
import im.zego.zegoexpress.constants.ZegoMediaPlayerNetworkEvent;
import im.zego.zegoexpress.constants.ZegoMediaPlayerState;
import im.zego.zegoexpress.entity.ZegoCanvas;

import player.PlayerApi;
import player.PlayerEventListener;

import util.Logger2;

import beltaria.engine.BeltaRiaEngine;

public class MediaPlayerWrapper implements PlayerApi{
    /**
     * Null when creation failed or after stopPlay; each method checks it before use.
     */
    private ZegoMediaPlayer player ;
    private PlayerEventListener listener;
    private String streamId;

    public MediaPlayerWrapper() {
        player = BeltaRiaEngine.getInstance().getEngine().createMediaPlayer();
        if (player != null) {
            player.setEventHandler(new PlayerEventHandler());
        }else {
            logMessage("createMediaPlayer error");
        }
    }

    /**
     * The volume applies to the whole player, the streamId argument is not used, and the result is
     * true even when there is no player.
     */
    @Override
    public boolean setPlayVolume(int volume, String streamId) {
        logMessage("setPlayVolume");
        if(player != null) {
            player.setPlayVolume(volume);
        }
        return true;
    }
    @Override
    public void setStreamId(String streamId) {

    }

    @Override
    public void onPlayState(int result, String RawData) {

    }

    @Override
    public void onVideoSize(String streamId, int width, int height) {

    }

    @Override
    public void onStreamError(String streamId) {

    }

    /**
     * Stops any current playback before switching canvas and source. Playback starts only when
     * loading reports code 0; any other code is only logged, and the listener is not told.
     */
    @Override
    public void startPlay(String streamId, String url, View videoView, PlayerEventListener listener) {
        if (player != null) {
            logMessage("startPlay,url="+url);
            this.streamId = streamId;
            this.listener = listener;
            player.stop();
            player.setPlayerCanvas(new ZegoCanvas(videoView));
            player.loadResource(url, new IZegoMediaPlayerLoadResourceCallback() {
                @Override
                public void onLoadResourceCallback(int errorCode) {
                    logMessage("startPlay,onLoadResourceCallback,errorCode="+errorCode);
                    if(errorCode == 0) {
                        player.start();
                    }
                }
            });
        }else{
            logMessage("player is null");
        }
    }

    /**
     * Also hands the player back to the engine, so this wrapper cannot play again; a new instance
     * is needed.
     */
    @Override
    public void stopPlay() {
        logMessage("stopPlay");
        if (player != null) {
            player.stop();
            BeltaRiaEngine.getInstance().getEngine().destroyMediaPlayer(player);
            player = null;
        }
    }

    private void logMessage(String message) {
        Logger2.log(message);
    }

    /**
     * An inner class, so it reads the listener and streamId that the latest startPlay stored on
     * the outer wrapper.
     */
    public class PlayerEventHandler extends IZegoMediaPlayerEventHandler {
        @Override
        public void onMediaPlayerFirstFrameEvent(ZegoMediaPlayer zegoExpressMediaplayer, ZegoMediaPlayerFirstFrameEvent zegoMediaPlayerFirstFrameEvent) {
            if(listener != null) {
                logMessage("onRenderRemoteVideoFirstFrame");
                listener.onFirstFrame(streamId);
            }
        }

        @Override
        public void onMediaPlayerStateUpdate(ZegoMediaPlayer zegoExpressMediaplayer, ZegoMediaPlayerState state, int errorCode) {
            logMessage("onMediaPlayerStateUpdate: state = " + state.value() + ", errorCode = " + errorCode + ", zegoExpressMediaplayer = " + zegoExpressMediaplayer);
            // Every non-zero error code goes to the listener, but a zero code is only reported
            // when the state is PLAYING. The listener therefore sees code 0 only when playback
            // actually starts.
            if(errorCode != 0) {
                logMessage("onPlayError");
                if(listener != null) {
                    listener.onPlayState(streamId, errorCode);
                }
            }else {
                if(state.value() == ZegoMediaPlayerState.PLAYING.value()) {
                    if(listener != null) {
                        listener.onPlayState(streamId, errorCode);
                    }
                }
            }

        }

        @Override
        public void onMediaPlayerVideoSizeChanged(ZegoMediaPlayer zegoExpressMediaplayer, int width, int height) {
            if (listener != null) {
                logMessage("onPlayVideoData,width="+width+",height="+height);
                // This callback passes an empty string as the stream id, not the stored streamId.
                listener.onVideoSizeChanged("", width,height);
            }
        }

        @Override
        public void onMediaPlayerNetworkEvent(ZegoMediaPlayer zegoExpressMediaplayer, ZegoMediaPlayerNetworkEvent networkEvent) {
            logMessage("onMediaPlayerNetworkEvent: networkEvent = " + networkEvent.value() + ", zegoExpressMediaplayer = " + zegoExpressMediaplayer);
        }
    }
}
