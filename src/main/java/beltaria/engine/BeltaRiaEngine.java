/*
 * Wraps one shared ZegoExpressEngine for live streaming and playback. init stores the credentials
 * and builds the engine. It also turns on custom video render and custom audio capture on the AUX
 * channel, registers one event handler, and creates the feature controllers, each given the engine
 * and this object. SDK callbacks then fan out to listeners installed through setters. When
 * AppConfig.useRoomMode is set they also reach the controllers; otherwise they go to
 * BeltaRiaSession or the audio mixer. With custom rendering on, each played stream gets a
 * RenderEngine in renderers, and that renderer's output Surface is handed back to the SDK as the
 * stream's playing canvas. setApplication must run before init, and init before the
 * controller-backed calls.
 */
package beltaria.engine;

import android.app.Application;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.callback.IZegoCustomVideoCaptureHandler;
import im.zego.zegoexpress.callback.IZegoEventHandler;
import im.zego.zegoexpress.callback.IZegoPublisherUpdateCdnUrlCallback;
import im.zego.zegoexpress.constants.ZegoAudioChannel;
import im.zego.zegoexpress.constants.ZegoAudioCodecID;
import im.zego.zegoexpress.constants.ZegoAudioDeviceMode;
import im.zego.zegoexpress.constants.ZegoAudioSourceType;
import im.zego.zegoexpress.constants.ZegoPlayerMediaEvent;
import im.zego.zegoexpress.constants.ZegoPlayerState;
import im.zego.zegoexpress.constants.ZegoPublishChannel;
import im.zego.zegoexpress.constants.ZegoPublisherState;
import im.zego.zegoexpress.constants.ZegoRoomState;
import im.zego.zegoexpress.constants.ZegoScenario;
import im.zego.zegoexpress.constants.ZegoStreamResourceMode;
import im.zego.zegoexpress.constants.ZegoUpdateType;
import im.zego.zegoexpress.constants.ZegoVideoBufferType;
import im.zego.zegoexpress.constants.ZegoVideoFrameFormatSeries;
import im.zego.zegoexpress.constants.ZegoViewMode;
import im.zego.zegoexpress.entity.ZegoAudioConfig;
import im.zego.zegoexpress.entity.ZegoCDNConfig;
import im.zego.zegoexpress.entity.ZegoCanvas;
import im.zego.zegoexpress.entity.ZegoCustomAudioConfig;
import im.zego.zegoexpress.entity.ZegoCustomVideoRenderConfig;
import im.zego.zegoexpress.entity.ZegoEngineConfig;
import im.zego.zegoexpress.entity.ZegoEngineProfile;
import im.zego.zegoexpress.entity.ZegoLogConfig;
import im.zego.zegoexpress.entity.ZegoPlayerConfig;
import im.zego.zegoexpress.entity.ZegoStream;
import im.zego.zegoexpress.entity.ZegoTrafficControlInfo;
import im.zego.zegoexpress.entity.ZegoUser;
import im.zego.zegoexpress.entity.ZegoVideoConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

import app.stream.TextureStreamPublisher;
import voiceroom.AudioRoomMixer;
import app.zego.BeltaRiaSession;
import app.zego.ZegoPublisher;
import belsato.ConnectorCallback;
import lanritor.LanriTorManager;
import lanritor.MixController;
import lanritor.PkMixManager;
import lanritor.PublishController;
import lanritor.RelayPushManager;
import lanritor.RenderController;
import player.PlayerEngine;
import capture.VideoCaptureListener;
import config.AppConfig;
import config.PublishConfig;
import config.RoomCallback;
import settings.ChannelSettings;
import danmu.DanmuConfig;
import settings.VideoSettings;
import render.RenderEngine;
import render.StreamPrefs;
import soundlevel.SoundLevelListener;
import player.PlayStateCallback;
import playback.PlayerMediaListener;
import playback.StreamProvider;
import mediaevent.MediaEventMapper;
import livecallback.AudioRoomCallback;
import livecallback.AudioRoomOptions;
import listener.PkListener;
import livecallback.PublisherCallback;
import model.MixStreamConfig;
import model.SpeakingState;
import model.StreamItem;
import util.HeadsetUtil;
import util.Logger2;
import util.StreamIds;

/**
 * Singleton engine adapter over ZegoExpressEngine. It routes Zego SDK callbacks to per-feature
 * controllers or to BeltaRiaSession depending on AppConfig.useRoomMode. It also owns the
 * custom-render pipeline that maps stream IDs to RenderEngine instances.
 */
public class BeltaRiaEngine extends PlayerEngine {
    /**
     * Log tag shared with TextureListener, which reads it through the package-visible field.
     */
    static final String TAG = "e";
    /** The most the SDK's log file may grow to: 5 MB. */
    private static final long LOG_SIZE = 5L * 1024 * 1024;

    /**
     * Created lazily by getInstance; the constructor is private, so this is the only instance.
     */
    private static BeltaRiaEngine instance;
    /**
     * The controllers below are null until initEngine runs. Any method that delegates to them
     * throws NullPointerException if called before init.
     */
    private RelayPushManager videoController;
    private MixController mixController;
    private PublishController publishController;
    private LanriTorManager roomController;
    private RenderController renderController;
    private PkMixManager streamController;
    /**
     * Set by startPublish and cleared by clearCallbacks. In room mode, speaking events reach the
     * app only through this callback.
     */
    private AudioRoomCallback speakingCallback;
    /**
     * Local speaking flag, flipped only when the captured level crosses
     * AppConfig.speakingThreshold. Events are therefore sent on transitions, not on every level
     * update.
     */
    private boolean speaking = false;
    /**
     * Last speaking flag for each remote sound-level key. A missing key counts as silent, and the
     * map is emptied by startPublish.
     */
    private HashMap<String, Boolean> speakingStates = new HashMap<>();

    private AudioRoomMixer audioMixer;
    private IZegoEventHandler eventHandler;
    private PublisherCallback publisherCallback;
    private PlayStateCallback playerCallback;
    private PlayerMediaListener mediaListener;
    private Application application;
    private RoomCallback roomCallback;
    private StreamReadyCallback readyCallback;
    /**
     * Selects the custom-render path in startPlay, stopPlay and onPlayerVideoSizeChanged; it
     * starts as false.
     */
    private boolean customRenderEnabled = false;
    private SoundLevelListener soundLevelListener;
    private long appId;
    private String appSign;
    private String domainName;
    /**
     * Passed to every RenderEngine as process flag 1 when true and 0 when false.
     */
    boolean lowLatency = false;
    /**
     * Created lazily by getEngine. It is package-visible so TextureListener can call
     * updatePlayingCanvas on it.
     */
    ZegoExpressEngine engine;
    /**
     * The last view passed to startPlay in custom-render mode. Resize tasks for every stream read
     * their target size from this one view.
     */
    TextureView textureView;
    /**
     * RenderEngine per stream ID. Entries are added by onPlayerVideoSizeChanged or
     * TextureListener, and removed by stopPlay or by bindTextureView before a rebind.
     */
    final HashMap<String, RenderEngine> renderers = new HashMap<>();
    /**
     * Holds a renderer's source Surface while its canvas is built; reset to null once the canvas
     * has been applied.
     */
    final AtomicReference<Surface> pendingSurface = new AtomicReference<>();
    /**
     * Becomes true only when addPublishCdnUrl reports result 0. stopPublishSelf removes the CDN
     * URL only while it is true.
     */
    private boolean cdnPublished = false;
    /**
     * Capture publisher for channel 1; rightCapture serves every other channel value.
     */
    private ZegoPublisher leftCapture;
    private ZegoPublisher rightCapture;
    /**
     * Canvas from the last SDK-render startPlay. bindTextureView reuses it when the TextureView is
     * GONE.
     */
    private ZegoCanvas canvas;

    /**
     * Single-slot hook fired from onPlayerRecvVideoFirstFrame with the stream ID. A later
     * setReadyCallback replaces the earlier one.
     */
    interface StreamReadyCallback {
        void onStreamReady(String streamId);
    }

    private BeltaRiaEngine() {
    }

    /**
     * Returns at once if the engine already exists, even when an earlier getEngine call created
     * it. In that case no handlers or controllers are set up, so init must come before any other
     * engine access.
     */
    private void initEngine() {
        if (engine != null) {
            return;
        }
        ZegoEngineConfig config = new ZegoEngineConfig();
        // Engine config is set here, before getEngine below creates the engine, so that creation
        // picks it up.
        config.advancedConfig.put("play_clear_last_frame", "true");
        ZegoExpressEngine.setEngineConfig(config);
        // Frames are delivered to the app as raw RGB buffers while the SDK keeps rendering too,
        // because enableEngineRender is true.
        ZegoCustomVideoRenderConfig videoRenderConfig = new ZegoCustomVideoRenderConfig();
        videoRenderConfig.enableEngineRender = true;
        videoRenderConfig.frameFormatSeries = ZegoVideoFrameFormatSeries.RGB;
        videoRenderConfig.bufferType = ZegoVideoBufferType.RAW_DATA;
        getEngine().enableCustomVideoRender(true, videoRenderConfig);
        Logger2.debug("start enableCustomVideoRender");
        // Audio for the AUX publish channel comes from a custom source instead of the microphone.
        ZegoCustomAudioConfig audioIOConfig = new ZegoCustomAudioConfig();
        audioIOConfig.sourceType = ZegoAudioSourceType.CUSTOM;
        getEngine().enableCustomAudioIO(true, audioIOConfig, ZegoPublishChannel.AUX);

        ZegoLogConfig logC = new ZegoLogConfig();
        // SDK logs go under the app's external files dir in logFile/zegofile and are capped at
        // LOG_SIZE.
        String logDir = application.getExternalFilesDir(null).getAbsolutePath() + File.separator + "logFile" + File.separator + "zegofile";
        logC.logPath = logDir;
        logC.logSize = LOG_SIZE;
        ZegoExpressEngine.setLogConfig(logC);
        getEngine().setAudioDeviceMode(ZegoAudioDeviceMode.GENERAL);
        // Handlers are registered before the controllers below exist, so callbacks that reach a
        // controller assume init has finished.
        setupEventHandlers();
        // Each controller receives the same engine and this adapter.
        roomController = new LanriTorManager(getEngine(), this);
        streamController = new PkMixManager(getEngine(), this);
        publishController = new PublishController(getEngine(), this);
        renderController = new RenderController(getEngine(), this);
        videoController = new RelayPushManager(getEngine(), this);
        mixController = new MixController(getEngine(), this);
        leftCapture = new ZegoPublisher(getEngine(), this);
        rightCapture = new ZegoPublisher(getEngine(), this);
    }

    /**
     * The event handler is built and registered only once, guarded by the null check. The custom
     * video capture handler, however, is set again on every call.
     */
    private void setupEventHandlers() {
        if (eventHandler == null) {
            eventHandler = new IZegoEventHandler() {
                @Override
                public void onCapturedSoundLevelUpdate(float soundLevel) {
                    if (soundLevelListener != null) {
                        HashMap<String, Float> soundLevels = new HashMap<>();
                        String key = AppConfig.liveConfig.getUserId() + "_" + AppConfig.liveConfig.getStreamId();
                        soundLevels.put(key, soundLevel);
                        soundLevelListener.onSoundLevels(soundLevels);
                    }
                    if (renderController != null && renderController.isCapturing() && AppConfig.useRoomMode) {
                        renderController.updateLevel(soundLevel);
                    } else if (speakingCallback != null || !AppConfig.useRoomMode) {
                        StreamItem item = new StreamItem();
                        item.level = soundLevel;
                        if (soundLevel > AppConfig.speakingThreshold && !speaking) {
                            item.state = SpeakingState.SPEAKING;
                            speaking = true;
                        } else if (soundLevel < AppConfig.speakingThreshold && speaking) {
                            item.state = SpeakingState.SILENCE;
                            speaking = false;
                        }
                        // state stays null unless a transition happened, so unchanged levels
                        // produce no event.
                        if (item.state != null) {
                            item.streamId = AppConfig.localUserId;
                            if(!AppConfig.useRoomMode){
                                if (BeltaRiaSession.session().getListener() != null) {
                                    BeltaRiaSession.session().getListener().onSpeaking(item);
                                }
                            }else{
                                // The true argument marks this item as the local user's; the
                                // remote handler passes false.
                                speakingCallback.onSpeakingUpdate(item, true);
                            }
                        }
                    }
                }

                @Override
                public void onRemoteSoundLevelUpdate(HashMap<String, Float> soundLevels) {
                    if (soundLevelListener != null) {
                        soundLevelListener.onSoundLevels(soundLevels);
                    }
                    // In room mode without a speaking callback, only the raw levels are delivered.
                    if (speakingCallback == null && AppConfig.useRoomMode) {
                        return;
                    }
                    for (Map.Entry<String, Float> entry : soundLevels.entrySet()) {
                        String key = entry.getKey();
                        Float value = entry.getValue(); // 获取values
                        StreamItem item = new StreamItem();
                        item.level = value;
                        item.streamId = key;
                        boolean isSpeaking = speakingStates.containsKey(key) ? speakingStates.get(key) : false;
                        if (value > AppConfig.speakingThreshold && !isSpeaking) {
                            isSpeaking = true;
                            item.state = SpeakingState.SPEAKING;
                        } else if (value < AppConfig.speakingThreshold && isSpeaking) {
                            isSpeaking = false;
                            item.state = SpeakingState.SILENCE;
                        }
                        // Written on every update, so the map keeps every key ever seen until
                        // startPublish clears it.
                        speakingStates.put(key, isSpeaking);
                        if (item.state != null) {
                            if(!AppConfig.useRoomMode){
                                if (BeltaRiaSession.session().getListener() != null) {
                                    BeltaRiaSession.session().getListener().onSpeaking(item);
                                }
                            }else{
                                speakingCallback.onSpeakingUpdate(item, false);
                            }
                        }
                    }
                }


                @Override
                public void onPublisherStateUpdate(String streamID, ZegoPublisherState state, int errorCode, JSONObject extendedData) {
                    super.onPublisherStateUpdate(streamID, state, errorCode, extendedData);
                    Logger2.debug("-zgexpree--onPublisherStateUpdate---state-->>" + state + ",streamID=" + streamID + ",errorCode=" + errorCode);
                    if (null != publisherCallback) {
                        if (errorCode != 0) {
                            publisherCallback.onPublishState(errorCode, streamID);
                        } else {
                            if (state != null && state.name().equals(ZegoPublisherState.PUBLISHING.name())) {
                                publisherCallback.onPublishState(errorCode, streamID);
                                if (AppConfig.isLiveRoom() && AppConfig.useRoomMode) {
                                    publishController.onPublished();
                                }
                            }
                        }
                    }
                }

                @Override
                public void onPlayerMediaEvent(String streamID, ZegoPlayerMediaEvent event) {
                    super.onPlayerMediaEvent(streamID, event);
                    try {
                        PlayerMediaListener playerMediaListener =  mediaListener;
                        if (playerMediaListener != null) {
                            int mappedEvent = MediaEventMapper.map(event.value());
                            playerMediaListener.onMediaEvent(streamID, mappedEvent);
                        }
                    } catch (Exception e) {
                        Logger2.debug("onPlayerMediaEvent error,e="+e.getMessage());
                    }
                }

                @Override
                public void onPlayerRecvAudioFirstFrame(String streamID) {
                    if (playerCallback != null) {
                        playerCallback.onAudioFirstFrame(streamID);
                    }
                }


                @Override
                public void onPlayerRecvVideoFirstFrame(String streamID) {
                    Logger2.debug("--zgexpree--onPlayerRecvVideoFirstFrame------>>"+streamID);
                    if (playerCallback != null) {
                        playerCallback.onVideoFirstFrame(streamID);
                    }
                    if (readyCallback != null) {
                        readyCallback.onStreamReady(streamID);
                    }
                }

                /**
                 * 拉流成功与否回调
                 */
                @Override
                public void onPlayerStateUpdate(String streamID, ZegoPlayerState state, int errorCode, JSONObject extendedData) {
                    // Failures are reported in any state. Success is reported only for PLAYING,
                    // and the render controller hears of it only while capturing.
                    Logger2.debug(streamID+"-engine-zgexpree--onPlayerStateUpdate------>>"+"state="+state.name()+",error="+errorCode);
                    if (errorCode!=0){
                        //拉流失败
                        if (playerCallback != null) {
                            playerCallback.onPlayerState(errorCode,streamID);
                        }
                    }else{
                        if (state.name().equals(ZegoPlayerState.PLAYING.name())) {
                            //拉流成功
                            if (playerCallback != null) {
                                playerCallback.onPlayerState(errorCode,streamID);
                            }
                            if (renderController != null && renderController.isCapturing()) {
                                renderController.onPlaying(errorCode, streamID);
                            }
                        }
                    }
                }

                @Override
                public void onPlayerVideoSizeChanged(String streamID, int width, int height) {
                    Logger2.info(TAG, "onPlayerVideoSizeChanged--" + streamID);
                    ZegoVideoConfig videoConfig = getEngine().getVideoConfig();
                    Logger2.info(TAG, "videoConfig.captureHeight=" + videoConfig.captureHeight + ", videoConfig.captureWidth=" + videoConfig.captureWidth + ", videoConfig.encodeHeight=" + videoConfig.encodeHeight + ", videoConfig.encodeWidth=" + videoConfig.encodeWidth + ", videoConfig.fps=" + videoConfig.fps + ", videoConfig.bitrate=" + videoConfig.bitrate);
                    if (playerCallback != null) {
                        playerCallback.onVideoSizeChanged(streamID, width, height);
                    }
                    if (customRenderEnabled) {
                        RenderEngine engine = renderers.get(streamID);
                        if (engine == null) {
                            Logger2.info(TAG, "onPlayerVideoSizeChanged 0");
                            engine = new RenderEngine(streamID);
                            renderers.put(streamID, engine);
                        }
                        Logger2.info(TAG, "onPlayerVideoSizeChanged 1");
                        engine.start();
                        engine.setSourceSize(width, height);
                        engine.setLinearFiltering(true);
                        engine.setProcessFlag(lowLatency ? 1 : 0);
                        // RenderEngine hands its source Surface to this callback, and applySurface
                        // makes it the SDK's canvas for the stream.
                        engine.setSource((src) -> {
                            applySurface(streamID, src);
                        });
                        textureView.post(() -> {
                            resizeTarget(streamID, width, height);
                        });
                    }
                }

                // The target is sized to the view, not to Width and Height, which appear only in
                // the log.
                private void resizeTarget(String streamID, int Width, int Height) {
                    RenderEngine engine = renderers.get(streamID);
                    if (engine != null) {
                        Logger2.info(TAG, "onPlayerVideoSizeChanged onTargetSizeChanged--" + streamID);
                        engine.setTargetSize(textureView.getWidth(), textureView.getHeight());
                    }
                    Logger2.warn(TAG, "onPlayerVideoSizeChanged onTargetSizeChanged--textureViewWidth:" + textureView.getWidth() + "---textureViewHeight:" + textureView.getHeight() + "---Width:" + Width + "---Height:" + Height + "---streamId:" + streamID);

                }

                // Unlike TextureListener, this applies the canvas immediately instead of waiting
                // for the first frame. Inside this method, engine is the outer ZegoExpressEngine
                // field, not a RenderEngine.
                private void applySurface(String streamId, Surface src) {
                    if (src == null || !src.isValid()) {
                        Logger2.warn("BHRenderEngine-", "onPlayerVideoSizeChanged Async Surface is invalid in setSource, aborting");
                        return;
                    }
                    pendingSurface.set(src);
                    Logger2.info("BHRenderEngine-", "onPlayerVideoSizeChanged setSurface");
                    Surface capturedSurface = pendingSurface.get();
                    if (capturedSurface == null || !capturedSurface.isValid()) {
                        return;
                    }
                    ZegoCanvas canvas = new ZegoCanvas(capturedSurface);
                    canvas.alphaBlend = true;
                    canvas.viewMode = ZegoViewMode.ASPECT_FILL;
                    Logger2.info(TAG, "onPlayerVideoSizeChanged updatePlayingCanvas");
                    int flag = engine.updatePlayingCanvas(streamId, canvas);
                    Logger2.info(TAG, "onPlayerVideoSizeChanged updatePlayingCanvas flag:" + flag);
                    pendingSurface.set(null);
                }

                @Override
                public void onRoomStateUpdate(String roomID, ZegoRoomState state, int errorCode, JSONObject extendedData) {
                        Logger2.debug("-zgexpree--onRoomStateUpdate----->>state="+state.name()+",errorCode="+errorCode+",roomID="+roomID);
                        if (roomCallback!=null) {
                            if (errorCode!=0){
                                //登录房间失败
                                roomCallback.onRoomState(errorCode);
                            }else{
                                if (state.name().equals(ZegoRoomState.CONNECTED.name())){
                                    //登录房间成功
                                    roomCallback.onRoomState(errorCode);
                                }
                            }
                        }
                }

                @Override
                public void onRoomStreamUpdate(String roomID, ZegoUpdateType updateType, ArrayList<ZegoStream> streamList, JSONObject extendedData) {
                    super.onRoomStreamUpdate(roomID, updateType, streamList, extendedData);
                    Logger2.debug("-zgexpree--onRoomStreamUpdate---roomID-->>"+roomID+",updateType="+updateType.name()+",streamList="+streamList.get(0).streamID);
                    if (AppConfig.useRoomMode) {
                        roomController.onStreamUpdate(updateType, streamList);
                        streamController.onStreamUpdate(updateType, streamList);
                        publishController.onStreamUpdate(updateType, streamList);
                        renderController.onStreamUpdate(updateType, streamList);
                        videoController.onStreamUpdate(updateType, streamList);
                        mixController.onStreamUpdate(updateType, streamList);
                    } else if (!AppConfig.isMultiRoom && !AppConfig.isLiveRoom()) {
                        if (audioMixer != null) {
                            audioMixer.onStreamUpdate(updateType, streamList);
                        }
                    } else {
                        BeltaRiaSession.session().onStreamUpdate(updateType, streamList);
                    }
                }
            };
            // Registered only when the handler is first created.
            getEngine().setEventHandler(eventHandler);
        }
        Logger2.debug("start setCustomVideoCaptureHandler");
        // The capture handler only logs start, stop and traffic-control events for each channel.
        getEngine().setCustomVideoCaptureHandler(new IZegoCustomVideoCaptureHandler() {
            @Override
            public void onEncodedDataTrafficControl(ZegoTrafficControlInfo trafficControlInfo, ZegoPublishChannel channel) {
                super.onEncodedDataTrafficControl(trafficControlInfo, channel);
                Logger2.debug("setCustomVideoCaptureHandler===>onEncodedDataTrafficControl,channel=" + channel.name());
            }

            @Override
            public void onStart(ZegoPublishChannel channel) {
                super.onStart(channel);
                Logger2.debug("setCustomVideoCaptureHandler===>onStart,channel=" + channel.name());
            }

            @Override
            public void onStop(ZegoPublishChannel channel) {
                super.onStop(channel);
                Logger2.debug("setCustomVideoCaptureHandler===>onStop,channel=" + channel.name());
            }
        });
    }

    /**
     * Creation is synchronized on the class, so concurrent first calls still yield one instance.
     */
    public static BeltaRiaEngine getInstance() {
        synchronized (BeltaRiaEngine.class) {
            if (instance == null) {
                instance = new BeltaRiaEngine();
            }
        }
        return instance;
    }

    @Override
    public void setControllerConfig(MixStreamConfig mixStreamConfig) {
        roomController.setConfig(mixStreamConfig);
        streamController.setConfig(mixStreamConfig);
        publishController.setConfig(mixStreamConfig);
    }

    public void logoutRoom() {
        if (engine != null) {
            engine.logoutRoom();
        }
    }

    @Override
    public void setVideoKeyFrameInterval(int intervalInSecond) {
        JSONObject param = new JSONObject();
        try {
            param.put("method", "express.video.set_video_key_frame_interval");
            JSONObject paramParams = new JSONObject();
            paramParams.put("interval_in_second", intervalInSecond);
            param.put("params", paramParams);
            getEngine().callExperimentalAPI(param.toString());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void startPublish(String streamId, AudioRoomOptions options, AudioRoomCallback callback) {
        this.speakingCallback = callback;
        speakingStates.clear();
        speaking = false;
        publishController.startPublish(streamId, options);
    }

    /**
     * Builds a fresh ZegoAudioConfig, so every field except the codec takes its default.
     * setAudioBitrate instead edits the current config.
     */
    public void setAudioCodec(int index) {
        if (engine != null) {
            ZegoAudioConfig config = new ZegoAudioConfig();
            config.codecID = ZegoAudioCodecID.getZegoAudioCodecID(index);
            engine.setAudioConfig(config);
        }
    }

    @Override
    public void startCapture(DanmuConfig config, int channel, SoundLevelListener listener) {
        this.soundLevelListener = listener;
        Objects.requireNonNull(leftCapture);
        if (channel == 1) {
            leftCapture.joinRoom(config);
        } else {
            rightCapture.joinRoom(config);
        }
    }

    @Override
    public boolean startPlay(String streamID, String pushUrl, View videoPlayView) {
        if (engine != null) {
            if (customRenderEnabled) {
                ZegoCDNConfig cdnConfig = new ZegoCDNConfig();
                cdnConfig.url = pushUrl;
                ZegoPlayerConfig zegoPlayerConfig = new ZegoPlayerConfig();
                zegoPlayerConfig.cdnConfig = cdnConfig;
                // Only the ONLY_L3 resource mode is requested, and only when low-resource playback
                // is configured outside room mode.
                if (AppConfig.resourceConfig.isLowResourceOnly() && !AppConfig.useRoomMode) {//低分辨率流
                    zegoPlayerConfig.resourceMode = ZegoStreamResourceMode.ONLY_L3;
                } else {//标清流
                    zegoPlayerConfig.resourceMode = ZegoStreamResourceMode.DEFAULT;
                }
                if (!TextUtils.isEmpty(pushUrl)) {
                    engine.startPlayingStream(streamID, zegoPlayerConfig);
                } else {
                    engine.startPlayingStream(streamID);
                }
                if (videoPlayView != null) {
                    // In this mode, videoPlayView must be a TextureView, otherwise the cast throws
                    // ClassCastException.
                    textureView = (TextureView) videoPlayView;
                    bindTextureView(streamID, pushUrl, textureView);
                    StreamPrefs.saveStreamId(application.getApplicationContext(), 3);
                }
            } else {
                //直播间SDK渲染模式
                canvas = new ZegoCanvas(videoPlayView);
                // The canvas is kept in the field so that bindTextureView can later reuse it.
                canvas.viewMode = ZegoViewMode.ASPECT_FILL;
                ZegoCDNConfig cdnConfig = new ZegoCDNConfig();
                cdnConfig.url = pushUrl;
                ZegoPlayerConfig zegoPlayerConfig = new ZegoPlayerConfig();
                zegoPlayerConfig.cdnConfig = cdnConfig;
                if (AppConfig.resourceConfig.isLowResourceOnly() && !AppConfig.useRoomMode) {//低分辨率流
                    zegoPlayerConfig.resourceMode = ZegoStreamResourceMode.ONLY_L3;
                } else {//标清流
                    zegoPlayerConfig.resourceMode = ZegoStreamResourceMode.DEFAULT;
                }
                if (!TextUtils.isEmpty(pushUrl)) {
                    engine.startPlayingStream(streamID, canvas, zegoPlayerConfig);
                } else {
                    engine.startPlayingStream(streamID, canvas);
                }
            }
        }
        return false;
    }

    @Override
    public void startPublishSelf() {
        if (engine != null) {
            Logger2.debug("推流startPublishSelf");
            if (HeadsetUtil.isHeadsetConnected(application)) {
                enableHeadphoneAec(true);
                enableAec(true);
            } else {
                enableHeadphoneAec(false);
            }
            setAudioCodec(2);
            enableCamera(true);
            // joinRoom replaces roomCallback, so earlier room listeners stop getting state
            // updates; this one only logs.
            joinRoom(StreamIds.getRoomId(), StreamIds.getUserId(), 0, new RoomCallback() {
                @Override
                public void onRoomState(int errorCode) {
                    Logger2.debug("单主播推流进房间，errorCode=" + errorCode);
                }
            });
            if (AppConfig.liveConfig.isRtcPush()) {
                // RTC mode publishes first and then adds the push URL as a CDN relay.
                engine.startPublishingStream(StreamIds.getStreamId());
                //ZEGO集成了rtc流转推CDN功能
                engine.addPublishCdnUrl(StreamIds.getStreamId(), AppConfig.liveConfig.getPushUrl(), new IZegoPublisherUpdateCdnUrlCallback() {
                    @Override
                    public void onPublisherUpdateCdnUrlResult(int i) {
                        Logger2.debug("单主播rtc推流返回值：" + i + ",pushurl=" + AppConfig.liveConfig.getPushUrl());
                        if (i == 0) {
                            cdnPublished = true;
                        }
                    }
                });
            } else {
                //通过cdnConfig启动CDN直推
                ZegoCDNConfig cdnConfig = new ZegoCDNConfig();
                cdnConfig.url = AppConfig.liveConfig.getPushUrl();
                // Direct-to-CDN is enabled before the publish call so the stream goes straight to
                // the push URL.
                engine.enablePublishDirectToCDN(true, cdnConfig);
                engine.startPublishingStream(StreamIds.getStreamId());
                Logger2.debug("单主播推流直推cdn模式,pushurl=" + AppConfig.liveConfig.getPushUrl());
            }

        }
    }

    @Override
    public void startLanriTor(String roomId, String localUserId, String mixUserId) {
        roomController.startLanriTor(roomId, localUserId, mixUserId);
    }

    @Override
    public void startLanriTorWithPreview(String streamId, String pushUrl, String mStreamId, TextureView view) {
        TextureView textureView = view;
        roomController.setPreviewView(textureView);
        roomController.startLanriTor(streamId, pushUrl, mStreamId);
    }

    @Override
    public void clearCallbacks() {
        speakingCallback = null;
        publishController.reset();
    }

    @Override
    public void stopCaptureChannel(int channel) {
        Objects.requireNonNull(leftCapture);
        if (channel == 1) {
            leftCapture.leaveRoom();
        } else {
            rightCapture.leaveRoom();
        }
    }

    @Override
    public boolean stopPlay(String pullingStreamId) {
        if (customRenderEnabled) {
            RenderEngine engine = renderers.get(pullingStreamId);
            if (engine != null) {
                engine.stop();
                renderers.remove(pullingStreamId);
            }
        }
        if (engine != null) {
            engine.stopPlayingStream(pullingStreamId);
        }
        return false;
    }

    @Override
    public void stopPublishSelf() {
        Logger2.debug("停止单主播推流");
        if (engine != null) {
            if (AppConfig.liveConfig.isRtcPush()) {
                if (cdnPublished) {
                    engine.removePublishCdnUrl(StreamIds.getStreamId(), AppConfig.liveConfig.getPushUrl(), new IZegoPublisherUpdateCdnUrlCallback() {
                        @Override
                        public void onPublisherUpdateCdnUrlResult(int i) {
                            Logger2.debug("移除推流转推cdn返回值：" + i);
                            cdnPublished = false;
                        }
                    });
                }


            } else {
                ZegoCDNConfig cdnConfig = new ZegoCDNConfig();
                cdnConfig.url = AppConfig.liveConfig.getPushUrl();
                engine.enablePublishDirectToCDN(false, cdnConfig);
            }
            stopPublish();
            logoutRoom();
        }
    }

    @Override
    public void stopPublish() {
        if (engine != null)
            engine.stopPublishingStream();

    }

    @Override
    public void enableCamera(boolean enable) {
        if (engine != null)
            engine.enableCamera(enable);
    }

    @Override
    public void init(long accessKeyID, byte[] signKey, String appSign, String domainName) {
        appId = accessKeyID;
        this.appSign = appSign;
        this.domainName = domainName;
        initEngine();
    }

    @Override
    public void joinRoom(String roomId, String userId, int expired, RoomCallback callback) {
        this.roomCallback = callback;
        ZegoUser user = new ZegoUser(userId);
        engine.logoutRoom();
        engine.loginRoom(roomId, user);
    }

    @Override
    public void leaveRoom(String roomId) {
        if (engine != null) {
            engine.logoutRoom(roomId);
        }
    }

    @Override
    public void muteMicrophone(boolean microphoneDisabled) {
        if (engine != null) {
            engine.muteMicrophone(microphoneDisabled);
        }
    }

    @Override
    public void setVideoConfig(VideoSettings videoSettings, ChannelSettings channelSettings) {
        ZegoVideoConfig config = new ZegoVideoConfig();
        config.captureHeight = videoSettings.getCaptureHeight();
        config.captureWidth = videoSettings.getCaptureWidth();
        config.encodeHeight = videoSettings.getEncodeHeight();
        config.encodeWidth = videoSettings.getEncodeWidth();
        config.fps = videoSettings.getFps();
        config.bitrate = videoSettings.getBitrate() / 1000;
        getEngine().setVideoConfig(config, ZegoPublishChannel.getZegoPublishChannel(channelSettings.getChannel()));
    }

    @Override
    public void setAudioBitrate(int bitRate) {
        // Starts from the current audio config so the codec and channel survive. Bitrate is
        // divided by 1000, for example 64000 becomes 64.
        ZegoAudioConfig config = getEngine().getAudioConfig();
        config.bitrate = bitRate / 1000;
        getEngine().setAudioConfig(config);
    }

    @Override
    public void setAudioMono(int mono) {
        // Starts from the current audio config, so only the channel layout changes.
        ZegoAudioConfig config = getEngine().getAudioConfig();
        config.channel = ZegoAudioChannel.MONO;
        getEngine().setAudioConfig(config);
    }

    @Override
    public void setCaptureVolume(int volume) {
        if (engine != null) {
            engine.setCaptureVolume(volume);
        }
    }

    @Override
    public void setPlayBufferRange(String streamID, int i, int maxIndex) {
        if (engine != null) {
            engine.setPlayStreamBufferIntervalRange(streamID, i, maxIndex);
        }
    }

    @Override
    public boolean setPlayVolume(int volume, String streamID) {
        if (engine != null) {
            engine.setPlayVolume(streamID, volume);
        }
        return false;
    }

    public void enableAec(boolean enable) {
        if (engine != null) {
            engine.enableAEC(enable);
        }
    }

    public void enableHeadphoneAec(boolean enable) {
        if (engine != null) {
            engine.enableHeadphoneAEC(enable);
        }
    }

    /**
     * Creates the engine on first call with the BROADCAST scenario and no event handler;
     * setupEventHandlers attaches one afterward. The isolation domain config is applied before
     * creation, and only when domainName is non-empty. appId, appSign and application must already
     * be set.
     */
    public ZegoExpressEngine getEngine() {
        if (engine == null) {
            if (!TextUtils.isEmpty(domainName)) {
                ZegoEngineConfig engineConfig = new ZegoEngineConfig();
                engineConfig.advancedConfig.put("init_domain_name", domainName);
                ZegoExpressEngine.setEngineConfig(engineConfig);
                Logger2.verbose("设置隔离域名" + ",DOMAIN_NAME_KEY=init_domain_name" + ",domainName=" + domainName + ",appID=" + appId);
            }
            ZegoEngineProfile profile = new ZegoEngineProfile();
            profile.appID = appId;

            Logger2.debug("initLiveRoom,zgexpree=appSignStr==" + "***" + "--id--" + (appId + 1234));
            profile.appSign = appSign;
            profile.scenario = ZegoScenario.BROADCAST;
            profile.application = application;
            engine = ZegoExpressEngine.createEngine(profile, null);
        }
        return engine;
    }

    /**
     * Installs a TextureListener for the stream. If the surface already exists, the old renderer
     * is dropped and onSurfaceTextureAvailable is called directly, because TextureView does not
     * fire it for a surface that is already available. If the view is GONE, playback falls back to
     * the SDK canvas stored by an earlier startPlay.
     */
    void bindTextureView(String streamID, String pushUrl, TextureView textureView) {
        Logger2.info(TAG, "initChaoFen streamID=" + streamID);

        textureView.setSurfaceTextureListener(new TextureListener(this, streamID));
        if (this.textureView.isAvailable()) {
            RenderEngine engine = renderers.get(streamID);
            Logger2.info(TAG, "startPlay: mBHRenderEngineID=" + streamID);
            if (engine != null) {
                engine.stop();
                renderers.remove(streamID);
            }
            Logger2.info(TAG, "TextureView isAvailable");
            this.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(this.textureView.getSurfaceTexture(), this.textureView.getWidth(), this.textureView.getHeight());
        } else {
            if (this.textureView.getVisibility() == View.GONE) {
                Logger2.info(TAG, "textureView View.GONE");
                ZegoCDNConfig cdnConfig = new ZegoCDNConfig();
                cdnConfig.url = pushUrl;
                ZegoPlayerConfig zegoPlayerConfig = new ZegoPlayerConfig();
                zegoPlayerConfig.cdnConfig = cdnConfig;
                if (AppConfig.resourceConfig.isLowResourceOnly() && !AppConfig.useRoomMode) {//低分辨率流
                    zegoPlayerConfig.resourceMode = ZegoStreamResourceMode.ONLY_L3;
                } else {//标清流
                    zegoPlayerConfig.resourceMode = ZegoStreamResourceMode.DEFAULT;
                }
                // Here engine is the ZegoExpressEngine field; the RenderEngine local above belongs
                // only to the other branch.
                engine.startPlayingStream(streamID, canvas, zegoPlayerConfig);
            }
        }
    }

    /**
     * Called by TextureListener; each call replaces the previous hook.
     */
    final void setReadyCallback(StreamReadyCallback cb) {
        this.readyCallback = cb;
    }

    @Override
    public void setPublisherCallback(PublisherCallback callback) {
        this.publisherCallback = callback;
    }

    @Override
    public void setRemoteCapture(String streamId, boolean enable, ConnectorCallback callback) {
        renderController.startRemote(streamId, enable, callback);
    }

    @Override
    public void startPkSession(DanmuConfig config) {
        streamController.startPk(config.roomId,
                config.roomIds,
                config.channelId,
                config.layoutConfig,
                config.listener
        );
    }

    @Override
    public void startPkMixer() {
        streamController.startMixerTask();
    }


    @Override
    public void resetState() {

    }

    @Override
    public void startRelay(String streamId, PkListener listener) {
        // Relays are handled by RelayPushManager, held in videoController.
        videoController.startRelay(streamId, listener);
    }

    @Override
    public void startLanriTorMixer() {
        roomController.startMixerTask();
    }

    @Override
    public void stopRemotePlay() {
        renderController.stopRemote();
    }

    @Override
    public void stopPkSession() {
        streamController.stopPk();
    }

    @Override
    public void stopRelay() {
        videoController.stopRelay();
    }

    @Override
    public void stopLanriTor() {
        roomController.stopLanriTor();
    }

    @Override
    public void updateCdnUrl(String targetUrl, String streamId, boolean enable) {
        // CDN URL updates also go through the relay manager.
        videoController.updateCdnUrl(targetUrl, streamId, enable);
    }

    @Override
    public void stopStream(String streamId) {
        publishController.stop();
    }

    @Override
    public byte[] getRawFrame() {
        return renderController.getRawFrame();
    }

    @Override
    public StreamProvider getStreamProvider() {
        return BeltaRiaSession.session();
    }

    @Override
    public VideoCaptureListener createRenderer(PublishConfig mPublishConfig) {
        return new TextureStreamPublisher(mPublishConfig);
    }

    @Override
    public void onStop2() {

    }

    @Override
    public void onStart2() {

    }

    @Override
    public void setPlayState(int errorCode, String drawableId) {
        renderController.applyPlayState(errorCode, drawableId);
    }

    @Override
    public void onStreamFlag(String streamID, boolean b) {

    }

    @Override
    public void setSpeakingState(boolean isSpeaking) {
        BeltaRiaSession.session().setSpeaking(isSpeaking);
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onViewChanged(View playerView) {

    }

    @Override
    public void setApplication(Application application) {
        this.application = application;
    }

    @Override
    public void setPlayerCallback(PlayStateCallback playerCallback) {
        this.playerCallback = playerCallback;
    }
}
