package player;

import android.app.Application;
import android.view.TextureView;
import android.view.View;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import app.stream.StreamPlayerManager;
import belsato.ConnectorCallback;
import capture.VideoCaptureListener;
import config.PublishConfig;
import config.RoomCallback;
import danmu.DanmuConfig;
import layer.LayerConfig;
import layer.LayerSlot;
import listener.PkListener;
import livecallback.AudioRoomCallback;
import livecallback.AudioRoomOptions;
import livecallback.PublisherCallback;
import model.MixStreamConfig;
import playback.StreamProvider;
import settings.ChannelSettings;
import settings.VideoSettings;
import soundlevel.SoundLevelListener;

/**
 * The live room's stream engine: room login, publishing, pulling streams into views and the
 * PK / link mix. {@code beltaria.engine.BeltaRiaEngine} is the engine over the RTC SDK; this base
 * holds what every engine shares: the state that the room's managers set, and the names under
 * which they call the engine's operations (a PK manager's startMixStream is the engine's mixer
 * start, its stopPk the PK mix's stop, and so on).
 */
public abstract class PlayerEngine {
    private final Map<String, Boolean> streamEnabled = new HashMap<>();
    private final Map<PublishConfig, VideoCaptureListener> captureViews = new HashMap<>();
    private final Set<String> pulledStreams = new LinkedHashSet<>();
    private final MixStreamConfig publishConfig = new MixStreamConfig();
    private MixStreamConfig mixConfig;
    private PkListener pkListener;
    private String roomId;
    private String audioRoomName;
    private boolean enabled;
    private boolean active;
    private boolean lanriTorActive;
    private boolean inRoom;
    private boolean audioRoomMode;
    private boolean videoMode = true;
    private boolean muted;
    private int publishState = -1;
    private final Map<LayerSlot, LayerConfig> layerConfigs = new HashMap<>();
    private TextureView previewView;
    private boolean previewing;
    private StreamPlayerManager streamPlayerManager;

    // ---- the engine's operations (BeltaRiaEngine) ----

    public abstract void init(long appId, byte[] signKey, String appSign, String domainName);

    public abstract void setApplication(Application application);

    public abstract void joinRoom(String roomId, String userId, int expired, RoomCallback callback);

    public abstract void leaveRoom(String roomId);

    public abstract void startLanriTor(String roomId, String localUserId, String mixUserId);

    public abstract boolean startPlay(String streamId, String url, View view);

    public abstract void startLanriTorWithPreview(String roomId, String localUserId, String mixUserId, TextureView previewView);

    public abstract boolean stopPlay(String streamId);

    public abstract void stopStream(String streamId);

    public abstract void stopRemotePlay();

    public abstract void setPlayerCallback(PlayStateCallback callback);

    public abstract boolean setPlayVolume(int volume, String streamId);

    public abstract void setPlayBufferRange(String streamId, int min, int max);

    public abstract void setPlayState(int errorCode, String streamId);

    public abstract void onStreamFlag(String streamId, boolean flag);

    public abstract void startPublishSelf();

    public abstract void stopPublishSelf();

    public abstract void stopPublish();

    public abstract void enableCamera(boolean enable);

    public abstract void muteMicrophone(boolean microphoneDisabled);

    public abstract void setCaptureVolume(int volume);

    public abstract void setAudioBitrate(int bitRate);

    public abstract void setAudioMono(int mono);

    public abstract void setVideoKeyFrameInterval(int intervalInSecond);

    public abstract void stopCaptureChannel(int channel);

    public abstract void stopPkSession();

    public abstract byte[] getRawFrame();

    /** Makes the texture input of a publish channel. */
    public abstract VideoCaptureListener createRenderer(PublishConfig channel);

    public abstract StreamProvider getStreamProvider();

    public abstract void setControllerConfig(MixStreamConfig mixStreamConfig);

    public abstract void setVideoConfig(VideoSettings videoSettings, ChannelSettings channelSettings);

    public abstract void setPublisherCallback(PublisherCallback callback);

    /** Starts (enable) or stops a PK connection on the stream; the callback hears how it goes. */
    public abstract void setRemoteCapture(String streamId, boolean enable, ConnectorCallback callback);

    /** Starts publishing into an audio room; the callback hears who speaks. */
    public abstract void startPublish(String streamId, AudioRoomOptions options, AudioRoomCallback callback);

    /** Joins the PK pull of a session on a capture channel (1 left, else right). */
    public abstract void startCapture(DanmuConfig config, int channel, SoundLevelListener listener);

    /** Joins the PK room of a session and publishes into it; startPkMixer starts its mix. */
    public abstract void startPkSession(DanmuConfig config);

    public abstract void startRelay(String streamId, PkListener listener);

    public abstract void startLanriTorMixer();

    public abstract void stopRelay();

    public abstract void startPkMixer();

    public abstract void stopLanriTor();

    public abstract void updateCdnUrl(String targetUrl, String streamId, boolean enable);

    public abstract void setSpeakingState(boolean isSpeaking);

    public abstract void clearCallbacks();

    public abstract void resetState();

    public abstract void onViewChanged(View playerView);

    public abstract void onStop2();

    public abstract void onStart2();

    public abstract void onPause();

    public abstract void onResume();

    // ---- rooms ----

    public void loginRoom(String roomId, String userId, int expired, RoomCallback callback) {
        this.roomId = roomId;
        inRoom = true;
        joinRoom(roomId, userId, expired, callback);
    }

    public void logoutRoom(String roomId) {
        inRoom = false;
        leaveRoom(roomId);
    }

    /** Joins a relay (tuita) room; the listener hears the room's streams. */
    public void joinRoom(String roomId, PkListener listener) {
        this.roomId = roomId;
        this.pkListener = listener;
        startRelay(roomId, listener);
    }

    /** Leaves the relay room. */
    public void leaveRoom() {
        stopRelay();
        pkListener = null;
    }

    /** The room the engine pushes for; null when it is in none. */
    public void setRoomInfo(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }

    public PkListener getPkListener() {
        return pkListener;
    }

    public void setInRoom(boolean inRoom) {
        this.inRoom = inRoom;
    }

    public boolean isInRoom() {
        return inRoom;
    }

    // ---- playing ----

    public boolean startPlayingStream(String streamId, String url, TextureView view) {
        return startPlay(streamId, url, view);
    }

    public boolean stopPlayingStream(String streamId) {
        return stopPlay(streamId);
    }

    public boolean stopPlaying(String streamId) {
        pulledStreams.remove(streamId);
        return stopPlay(streamId);
    }

    /** The camera-link (mix) player's start by stream id alone. */
    public boolean startSimple(String streamId, String url, View view) {
        return startPlay(streamId, url, view);
    }

    /** The camera-link player's start with no preview view (the engine's LanriTor start). */
    public void startWithoutView(String streamId, String channelName, String roomId) {
        startLanriTor(streamId, channelName, roomId);
    }

    /** The camera-link player's start with its preview view. */
    public void startWithView(String streamId, String channelName, String roomId, TextureView view) {
        startLanriTorWithPreview(streamId, channelName, roomId, view);
    }

    /** The camera-link player reports that its stream started. */
    public void onStarted() {
        onStart2();
    }

    /** Pulls a stream of a PK / nine-grid session. */
    public boolean startPull(String streamId, String url, TextureView view) {
        pulledStreams.add(streamId);
        return startPlay(streamId, url, view);
    }

    /** Joins a nine-grid / PK session's pull on a capture channel. */
    public void startPkPull(DanmuConfig config, int channel, SoundLevelListener listener) {
        startCapture(config, channel, listener);
    }

    /** Leaves the session pulled on a capture channel and stops its streams. */
    public void stopPull(int channel) {
        stopCaptureChannel(channel);
        stopPulledStreams();
    }

    private void stopPulledStreams() {
        for (String id : pulledStreams.toArray(new String[0])) {
            stopPlay(id);
        }
        pulledStreams.clear();
    }

    // ---- publishing ----

    public void startPush() {
        startPublishSelf();
    }

    public void stopPush() {
        stopPublishSelf();
    }

    public void startPkPush() {
        startPublishSelf();
    }

    public void stopPublishingStream() {
        stopPublish();
    }

    public void stop() {
        stopPublish();
        stopPulledStreams();
    }

    public void pause() {
        onPause();
    }

    /** Drops the raw frame the engine holds, so the next read gets a fresh one. */
    public void flushBuffer() {
        getRawFrame();
    }

    /** The view the engine's own camera preview is drawn in. */
    public void setPreviewView(TextureView previewView) {
        this.previewView = previewView;
    }

    public TextureView getPreviewView() {
        return previewView;
    }

    /** Turns the camera on for the preview. */
    public void startPreview() {
        previewing = true;
        enableCamera(true);
    }

    public boolean isPreviewing() {
        return previewing;
    }

    /** How the picture of one layer (main or auxiliary) of the push is taken and sized. */
    public void setLayerConfig(LayerConfig config, LayerSlot slot) {
        layerConfigs.put(slot, config);
    }

    public LayerConfig getLayerConfig(LayerSlot slot) {
        return layerConfigs.get(slot);
    }

    /** The texture input of a publish channel, made on first use. */
    public VideoCaptureListener getView(PublishConfig channel) {
        VideoCaptureListener view = captureViews.get(channel);
        if (view == null) {
            view = createRenderer(channel);
            captureViews.put(channel, view);
        }
        return view;
    }

    public VideoCaptureListener createCaptureListener(PublishConfig channel) {
        return getView(channel);
    }

    public byte[] readFrame() {
        return getRawFrame();
    }

    public void setMute(boolean mute) {
        this.muted = mute;
        muteMicrophone(mute);
    }

    public boolean isMute() {
        return muted;
    }

    public void setStreamEnabled(String streamId, boolean enable) {
        streamEnabled.put(streamId, enable);
    }

    public boolean isStreamEnabled(String streamId) {
        Boolean on = streamEnabled.get(streamId);
        return on != null && on;
    }

    public void setBitrate(int bitrate) {
        publishConfig.setBitrate(bitrate);
    }

    public void setVideoWidth(int width) {
        publishConfig.setWidth(width);
    }

    public void setVideoHeight(int height) {
        publishConfig.setHeight(height);
    }

    public void setFrameRate(int frameRate) {
        publishConfig.setFrameRate(frameRate);
    }

    public MixStreamConfig getPublishConfig() {
        return publishConfig;
    }

    public void onPublishStateUpdate(int state, String streamId) {
        publishState = state;
    }

    public int getPublishState() {
        return publishState;
    }

    /** Adds (enabled) or removes the relay of a stream to another address (a tuita push). */
    public void setRelayPush(String url, String remoteUserId, boolean enabled) {
        updateCdnUrl(url, remoteUserId, enabled);
    }

    // ---- the mix ----

    public void setMixConfig(MixStreamConfig config) {
        this.mixConfig = config;
    }

    public void setMixStreamConfig(MixStreamConfig config) {
        setMixConfig(config);
    }

    public MixStreamConfig getMixConfig() {
        return mixConfig;
    }

    /** A PK's connection on its channel; the link's manager calls it startPk. */
    public void startPk(String pkId, boolean needStartEngine, ConnectorCallback callback) {
        setRemoteCapture(pkId, needStartEngine, callback);
    }

    /** Plays pulled streams into player views through this engine. */
    public StreamPlayerManager getStreamPlayerManager() {
        if (streamPlayerManager == null) {
            streamPlayerManager = new StreamPlayerManager(this);
        }
        return streamPlayerManager;
    }

    /** Starts the PK mixer task. */
    public void startMixStream() {
        startPkMixer();
    }

    /** Stops the PK mix. */
    public void stopPk() {
        stopPkSession();
    }

    public void joinPk(DanmuConfig config) {
        startPkSession(config);
    }

    public void leavePk() {
        stopPkSession();
    }

    public void startDanmuGame(DanmuConfig config) {
        startPkSession(config);
    }

    public void stopDanmuGame() {
        stopPkSession();
    }

    // ---- audio room ----

    public void setAudioRoomName(String name) {
        this.audioRoomName = name;
    }

    public String getAudioRoomName() {
        return audioRoomName;
    }

    public void startAudioRoom(String name, AudioRoomOptions options, AudioRoomCallback callback) {
        this.audioRoomName = name;
        startPublish(name, options, callback);
    }

    public void stopAudioRoom() {
        if (audioRoomName != null) {
            stopStream(audioRoomName);
        }
    }

    public void setAudioRoomMode(boolean audioRoomMode) {
        this.audioRoomMode = audioRoomMode;
    }

    public boolean isAudioRoomMode() {
        return audioRoomMode;
    }

    public void setVideoMode(boolean videoMode) {
        this.videoMode = videoMode;
    }

    public boolean isVideoMode() {
        return videoMode;
    }

    // ---- state flags ----

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    public void setLanriTorActive(boolean active) {
        this.lanriTorActive = active;
    }

    public boolean isLanriTorActive() {
        return lanriTorActive;
    }
}
