/*
 * Runs the user side of a microphone link with a host over ZegoExpressEngine. startLive configures
 * capture and then publishes. In a voice room it publishes at once; otherwise it joins the room
 * through BeltaRiaEngine and publishes once login succeeds. While the session is started,
 * onStreamUpdate plays or stops the first stream in each update and tells the PlayerCallback.
 * stopLive clears the started flag first, so pending login callbacks and later stream updates
 * become no-ops, and then tears down playback, publishing and, outside voice rooms, the room
 * login. A static field holds the most recently constructed instance, which session() returns.
 */
package app.zego;

import android.view.TextureView;

import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.constants.ZegoAudioConfigPreset;
import im.zego.zegoexpress.constants.ZegoUpdateType;
import im.zego.zegoexpress.entity.ZegoAudioConfig;
import im.zego.zegoexpress.entity.ZegoStream;

import java.util.ArrayList;

import config.AppConfig;
import config.RoomCallback;
import app.connect.PlayerCallback;
import util.Logger2;
import util.StreamIds;
import player.PlayerEngine;
import playback.StreamProvider;
import beltaria.engine.BeltaRiaEngine;

public class BeltaRiaSession implements StreamProvider {
    /**
     * Each constructor call overwrites this field, so session() returns the last instance built,
     * not necessarily the first.
     */
    private static BeltaRiaSession session;

    private PlayerEngine roomManager;
    private ZegoExpressEngine engine;//即构引擎

    private boolean started = false;
    private String streamId;
    private String roomName;
    private TextureView previewView;
    private String remoteStreamId;

    private PlayerCallback listener;

    public BeltaRiaSession(PlayerEngine roomManager, ZegoExpressEngine engine) {
        this.roomManager = roomManager;
        this.engine = engine;
        session = this;
    }

    /** The audio link session last made, or one over BeltaRiaEngine if none was. */
    public static synchronized BeltaRiaSession session() {
        if (session == null) {
            new BeltaRiaSession(BeltaRiaEngine.getInstance(), BeltaRiaEngine.getInstance().getEngine());
        }
        return session;
    }

    public PlayerCallback getListener() {
        return listener;
    }

    /** Turns the linked user's microphone on while speaking is allowed, off otherwise. */
    public void setSpeaking(boolean speaking) {
        engine.muteMicrophone(!speaking);
    }

    /**
     * Standard-quality audio is set on the engine before every publish call.
     */
    private void startPublish(String streamID) {
        Logger2.log("用户端开始推流,streamID=" + streamID);
        boolean enableAudioMixer = AppConfig.audioMixerEnabled;
        ZegoAudioConfig config = new ZegoAudioConfig(ZegoAudioConfigPreset.STANDARD_QUALITY);
        engine.setAudioConfig(config);
        engine.startPublishingStream(streamID);
        log("doPublish");
    }

    /**
     * The remote stream renders into previewView. Its id is kept so stopLive can stop playing it.
     */
    private void pullRemoteStream(String otherStreamID) {
        log("用户端连麦拉流，otherStreamID=" + otherStreamID);
        roomManager.startPlayingStream(otherStreamID, "", previewView);
        this.remoteStreamId = otherStreamID;
    }

    /**
     * Updates are ignored before startLive, after stopLive, and while updates are blocked by
     * config. Only the first stream of a non-empty list is handled. Update types other than ADD
     * and DELETE are ignored.
     */
    public void onStreamUpdate(ZegoUpdateType updateType, ArrayList<ZegoStream> streamList) {
        if (!started) {
            return;
        }

        if (AppConfig.liveConfig.isStreamUpdateBlocked()) {
            return;
        }

        if (streamList.size() > 0) {
            //增加流
            if (updateType == ZegoUpdateType.ADD) {
                pullRemoteStream(streamList.get(0).streamID);
                if (listener != null) {
                    listener.onRemoteStreamAdded();
                }
            } else if (updateType == ZegoUpdateType.DELETE) {
                roomManager.stopPlayingStream(streamList.get(0).streamID);
                log("用户端连麦停止拉流，otherStreamID=" + streamList.get(0).streamID);
                if (listener != null) {
                    listener.onRemoteStreamRemoved();
                }
            }
        }
    }

    public void onRoomReady() {
        // Only connects the listener that startLive stored; before startLive this does nothing.
        if (this.listener != null) {
            this.listener.onConnected();
        }

    }

    /**
     * A second call while started returns at once. The camera is enabled only when audioOnly is
     * false. The microphone is unmuted at full capture volume, with gain control and noise
     * suppression on.
     */
    public void startLive(final String loginRoomName, TextureView view, final String streamID, final boolean audioOnly, PlayerCallback connectManager) {
        if (started) {
            return;
        }

        log("用户端，开始主播用户连麦，开始进房间，loginRoomName=" + loginRoomName);
        started = true;
        this.roomName = loginRoomName;
        this.streamId = streamID;
        engine.enableCamera(!audioOnly);
        engine.muteMicrophone(false);
        engine.setCaptureVolume(100);
        engine.enableAGC(true);//Automatic Gain Control
        engine.enableANS(true);//声波噪点处理


        this.previewView = view;
        this.listener = connectManager;
        // In a voice room, onConnected is called on connectManager right away without joining, so
        // connectManager must be non-null there.
        if (AppConfig.liveRoom.isVoiceRoom()) {
            // The stream id combines the given stream id with the current live room id.
            startPublish(StreamIds.buildStreamId(streamID + "", AppConfig.liveRoom.getRoomId()));
            listener.onConnected();
        } else {
            BeltaRiaEngine.getInstance().joinRoom(roomName, StreamIds.getRoomUser(), 0, new RoomCallback() {
                @Override
                public void onLoginResult(int errorCode) {
                    if (errorCode == 0) {
                        // The started check stops a login that finishes after stopLive from
                        // publishing anyway.
                        if (started) {
                            startPublish(StreamIds.buildStreamId(streamID + "", AppConfig.liveRoom.getRoomId()));
                        }
                    } else {
                        Logger2.log("用户端,主播用户连麦，进房间失败，errorCode=" + errorCode);
                    }
                }
            });
        }
    }

    public void stopLive() {
        // started is cleared before teardown so callbacks still in flight see the session as
        // stopped.
        started = false;
        roomManager.stopPlayingStream(remoteStreamId);
        engine.stopPublishingStream();
        // In a voice room, startLive never joined a room, so there is no room to log out of.
        if (AppConfig.liveRoom.isVoiceRoom()) {
            return;
        }
        roomManager.logoutRoom(roomName);
    }


    private void log(String msg) {
        Logger2.log(msg);
    }
}
