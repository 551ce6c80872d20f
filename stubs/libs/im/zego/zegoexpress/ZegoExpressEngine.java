// Stand-in for the ZEGO Express SDK (RTC engine, not rebuilt): a plain replacement whose calls succeed.
package im.zego.zegoexpress;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import im.zego.zegoexpress.callback.IZegoCustomVideoCaptureHandler;
import im.zego.zegoexpress.callback.IZegoEventHandler;
import im.zego.zegoexpress.callback.IZegoMixerStartCallback;
import im.zego.zegoexpress.callback.IZegoMixerStopCallback;
import im.zego.zegoexpress.callback.IZegoPublisherUpdateCdnUrlCallback;
import im.zego.zegoexpress.constants.ZegoAudioDeviceMode;
import im.zego.zegoexpress.constants.ZegoPlayerState;
import im.zego.zegoexpress.constants.ZegoPublishChannel;
import im.zego.zegoexpress.constants.ZegoPublisherState;
import im.zego.zegoexpress.constants.ZegoRoomState;
import im.zego.zegoexpress.entity.ZegoAudioConfig;
import im.zego.zegoexpress.entity.ZegoCDNConfig;
import im.zego.zegoexpress.entity.ZegoCanvas;
import im.zego.zegoexpress.entity.ZegoCustomAudioConfig;
import im.zego.zegoexpress.entity.ZegoCustomVideoCaptureConfig;
import im.zego.zegoexpress.entity.ZegoCustomVideoRenderConfig;
import im.zego.zegoexpress.entity.ZegoEngineConfig;
import im.zego.zegoexpress.entity.ZegoEngineProfile;
import im.zego.zegoexpress.entity.ZegoLogConfig;
import im.zego.zegoexpress.entity.ZegoMixerTask;
import im.zego.zegoexpress.entity.ZegoPlayerConfig;
import im.zego.zegoexpress.entity.ZegoUser;
import im.zego.zegoexpress.entity.ZegoVideoConfig;

/**
 * The RTC engine. Nothing is sent or received: every call succeeds, and the room, publish and play
 * states that a real engine reports on success are posted to the event handler on the main thread.
 * Sound levels are reported as zero.
 */
public class ZegoExpressEngine {
    private static ZegoExpressEngine engine;

    private final Handler main = new Handler(Looper.getMainLooper());
    private IZegoEventHandler handler;
    private IZegoCustomVideoCaptureHandler captureHandler;
    private final Set<String> rooms = new HashSet<>();
    private final Set<String> publishing = new HashSet<>();
    private final Set<String> playing = new HashSet<>();
    private final HashMap<String, ZegoCanvas> canvases = new HashMap<>();
    private ZegoAudioConfig audioConfig = new ZegoAudioConfig();
    private final HashMap<ZegoPublishChannel, ZegoVideoConfig> videoConfigs = new HashMap<>();
    private boolean micMuted;
    private boolean soundLevelMonitor;

    private ZegoExpressEngine(IZegoEventHandler handler) {
        this.handler = handler;
    }

    /**
     * The profile is ignored here, while the SDK sets its engine up from the profile's app ID and
     * scenario.
     */
    public static synchronized ZegoExpressEngine createEngine(ZegoEngineProfile profile, IZegoEventHandler handler) {
        if (engine == null) engine = new ZegoExpressEngine(handler);
        return engine;
    }

    public static void setEngineConfig(ZegoEngineConfig config) {
    }

    public static void setLogConfig(ZegoLogConfig config) {
    }

    public void setEventHandler(IZegoEventHandler handler) {
        this.handler = handler;
    }

    public void setCustomVideoCaptureHandler(IZegoCustomVideoCaptureHandler handler) {
        this.captureHandler = handler;
    }

    public void callExperimentalAPI(String params) {
    }

    private void post(Runnable event) {
        main.post(() -> {
            if (handler != null) event.run();
        });
    }

    // ---- room ----

    public void loginRoom(String roomID, ZegoUser user) {
        rooms.add(roomID);
        post(() -> handler.onRoomStateUpdate(roomID, ZegoRoomState.CONNECTING, 0, new JSONObject()));
        post(() -> handler.onRoomStateUpdate(roomID, ZegoRoomState.CONNECTED, 0, new JSONObject()));
    }

    public void logoutRoom(String roomID) {
        if (rooms.remove(roomID)) {
            post(() -> handler.onRoomStateUpdate(roomID, ZegoRoomState.DISCONNECTED, 0, new JSONObject()));
        }
    }

    public void logoutRoom() {
        for (String roomID : new HashSet<>(rooms)) logoutRoom(roomID);
    }

    // ---- publishing ----

    public void startPublishingStream(String streamID) {
        publishing.add(streamID);
        // The capture handler gets onStart whenever one is set, since enableCustomVideoCapture is
        // ignored; the SDK calls it only when custom capture was enabled for the channel.
        if (captureHandler != null) main.post(() -> captureHandler.onStart(ZegoPublishChannel.MAIN));
        post(() -> handler.onPublisherStateUpdate(streamID, ZegoPublisherState.PUBLISH_REQUESTING, 0, new JSONObject()));
        post(() -> handler.onPublisherStateUpdate(streamID, ZegoPublisherState.PUBLISHING, 0, new JSONObject()));
    }

    public void stopPublishingStream() {
        for (String streamID : new HashSet<>(publishing)) {
            post(() -> handler.onPublisherStateUpdate(streamID, ZegoPublisherState.NO_PUBLISH, 0, new JSONObject()));
        }
        if (!publishing.isEmpty() && captureHandler != null) main.post(() -> captureHandler.onStop(ZegoPublishChannel.MAIN));
        publishing.clear();
    }

    public void addPublishCdnUrl(String streamID, String targetURL, IZegoPublisherUpdateCdnUrlCallback callback) {
        if (callback != null) main.post(() -> callback.onPublisherUpdateCdnUrlResult(0));
    }

    public void removePublishCdnUrl(String streamID, String targetURL, IZegoPublisherUpdateCdnUrlCallback callback) {
        if (callback != null) main.post(() -> callback.onPublisherUpdateCdnUrlResult(0));
    }

    public void enablePublishDirectToCDN(boolean enable, ZegoCDNConfig config) {
    }

    public void enableCustomVideoCapture(boolean enable, ZegoCustomVideoCaptureConfig config, ZegoPublishChannel channel) {
    }

    /**
     * Frames handed in are dropped here, while the SDK encodes and publishes them on the channel.
     */
    public void sendCustomVideoCaptureTextureData(int textureID, int width, int height, long referenceTimeMillisecond,
                                                  ZegoPublishChannel channel) {
    }

    public void enableCustomVideoRender(boolean enable, ZegoCustomVideoRenderConfig config) {
    }

    public void enableCustomAudioIO(boolean enable, ZegoCustomAudioConfig config, ZegoPublishChannel channel) {
    }

    public void setVideoConfig(ZegoVideoConfig config, ZegoPublishChannel channel) {
        videoConfigs.put(channel, config);
    }

    public ZegoVideoConfig getVideoConfig() {
        ZegoVideoConfig config = videoConfigs.get(ZegoPublishChannel.MAIN);
        return config != null ? config : new ZegoVideoConfig();
    }

    public void setAudioConfig(ZegoAudioConfig config) {
        audioConfig = config;
    }

    public ZegoAudioConfig getAudioConfig() {
        return audioConfig;
    }

    public void setAudioDeviceMode(ZegoAudioDeviceMode mode) {
    }

    /**
     * Only stored; nothing here reads it, while the SDK stops sending microphone audio.
     */
    public void muteMicrophone(boolean mute) {
        micMuted = mute;
    }

    /**
     * Empty here, so no camera is ever opened or closed, unlike the SDK, which starts or stops
     * camera capture.
     */
    public void enableCamera(boolean enable) {
    }

    public void enableAEC(boolean enable) {
    }

    public void enableHeadphoneAEC(boolean enable) {
    }

    public void enableAGC(boolean enable) {
    }

    public void enableANS(boolean enable) {
    }

    public void setCaptureVolume(int volume) {
    }

    /**
     * Posts a single round of levels, covering only the streams playing when it runs; the SDK
     * keeps reporting at a regular interval until stopSoundLevelMonitor is called.
     */
    public void startSoundLevelMonitor() {
        soundLevelMonitor = true;
        post(() -> {
            if (!soundLevelMonitor) return;
            handler.onCapturedSoundLevelUpdate(0f);
            HashMap<String, Float> levels = new HashMap<>();
            for (String streamID : playing) levels.put(streamID, 0f);
            handler.onRemoteSoundLevelUpdate(levels);
        });
    }

    public void stopSoundLevelMonitor() {
        soundLevelMonitor = false;
    }

    // ---- playing ----

    public void startPlayingStream(String streamID) {
        startPlayingStream(streamID, null, null);
    }

    public void startPlayingStream(String streamID, ZegoCanvas canvas) {
        startPlayingStream(streamID, canvas, null);
    }

    public void startPlayingStream(String streamID, ZegoPlayerConfig config) {
        startPlayingStream(streamID, null, config);
    }

    public void startPlayingStream(String streamID, ZegoCanvas canvas, ZegoPlayerConfig config) {
        if (canvas != null) canvases.put(streamID, canvas);
        if (!playing.add(streamID)) return;
        post(() -> handler.onPlayerStateUpdate(streamID, ZegoPlayerState.PLAY_REQUESTING, 0, new JSONObject()));
        post(() -> handler.onPlayerStateUpdate(streamID, ZegoPlayerState.PLAYING, 0, new JSONObject()));
        post(() -> handler.onPlayerRecvAudioFirstFrame(streamID));
        post(() -> handler.onPlayerRecvVideoFirstFrame(streamID));
    }

    public void stopPlayingStream(String streamID) {
        canvases.remove(streamID);
        if (playing.remove(streamID)) {
            post(() -> handler.onPlayerStateUpdate(streamID, ZegoPlayerState.NO_PLAY, 0, new JSONObject()));
        }
    }

    /** Returns 0 when the stream is being played, as the callers check. */
    public int updatePlayingCanvas(String streamID, ZegoCanvas canvas) {
        if (!playing.contains(streamID)) return 1;
        canvases.put(streamID, canvas);
        return 0;
    }

    public void setPlayVolume(String streamID, int volume) {
    }

    public void setPlayStreamBufferIntervalRange(String streamID, int minBufferInterval, int maxBufferInterval) {
    }

    // ---- mixing ----

    public void startMixerTask(ZegoMixerTask task, IZegoMixerStartCallback callback) {
        if (callback != null) main.post(() -> callback.onMixerStartResult(0, new JSONObject()));
    }

    public void stopMixerTask(ZegoMixerTask task, IZegoMixerStopCallback callback) {
        if (callback != null) main.post(() -> callback.onMixerStopResult(0));
    }

    // ---- media player ----

    public ZegoMediaPlayer createMediaPlayer() {
        return new ZegoMediaPlayer();
    }

    public void destroyMediaPlayer(ZegoMediaPlayer player) {
        if (player != null) player.stop();
    }
}
