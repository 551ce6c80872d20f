/*
 * Coordinates one shared player engine across mutually exclusive push modes: a base single
 * publisher, anchor and user links, a game session, a camera push, an audio relay, a screen push,
 * a live push and a nine-grid link. The int pushType chooses which manager gets the engine's
 * publish-state callbacks and which stop routine runs on a switch or release. A switch goes
 * through resetPublish, which stops the old mode, applies layer and aspect settings from
 * streamConfig, and only then records the new type. setStreamConfig must run before any start that
 * reaches applyPushConfig, because that method reads streamConfig without a null check.
 */
package push.control;

import android.os.Handler;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.media.laifeng.ui.CameraLivingView;

import java.util.ArrayList;

import org.json.JSONObject;

import app.face.LayoutItem;
import app.gl2.PlayerHost;
import app.pk2.AudioRoomPresenter;
import app.pk2.NineGridManager;
import app.pk2.PkManager;
import app.pk2.PkManager2;
import app.pk2.PublishStateHandler;
import app.pk2.SinglePushManager;
import app.pk2.StreamTracker;
import app.pk2.TuitaManager;
import app.pk2.VideoResolution;
import app.util2.AppConstants;
import app.util2.NetworkUtils;
import app.video2.VideoPlayer;
import beauty.BeautyEvent;
import player.PlayerEngine;
import core.AppContext;
import capture.VideoCaptureListener;
import config.AppConfig;
import config.AspectRatio;
import config.BuildFlags;
import config.PublishConfig;
import layer.LayerConfig;
import layer.LayerSlot;
import model.PkInfo;
import grid.GridCallback;
import livecallback.AudioRoomCallback;
import livecallback.AudioRoomOptions;
import livecallback.PublisherCallback;
import callback.PushStatusListener;
import streamer.StreamerCallback;
import model.LayoutConfig;
import model.MixStreamConfig;
import org.greenrobot.eventbus.EventBus;
import util.Logger2;

public class PushController {

    /**
     * All these managers are built in the constructor over the same engine and streamer, and most
     * share startCallback, so only one of them should be driving the streamer at a time.
     */
    private final VideoPlayer mixer;
    private final PlayerHost engine;
    private final SinglePushManager publisher;
    private final AudioRoomPresenter hostController;
    private final PublishStateHandler sender;
    private final PkManager2 gameController;
    private final PkManager screenController;
    private final StreamTracker audioController;
    private final TuitaManager tuitaManager;
    private final NineGridManager nineGridManager;

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds this controller; release uses it to remove any pending connectionChecker.
     */
    private final Handler handler = new Handler();
    private final ConnectionChecker connectionChecker = new ConnectionChecker();
    private final StartCallback startCallback;


    /**
     * Mode codes compared against pushType; no mode uses the value 1, and -1 (the initial value,
     * also set by stopAll) means no mode is selected.
     */
    private final int pushTypeIdle = 0;
    private final int pushTypeGame = 2;
    private final int pushTypeAnchorLink = 3;
    private final int pushTypeUserLink = 4;
    private final int pushTypeTuita = 5;
    private final int pushTypeRelay = 6;
    private final int pushTypeScreen = 7;
    private final int pushTypeLive = 8;
    private final int pushTypeNineGrid = 9;
    private boolean paused = false;
    private PlayerEngine streamer;
    private PushStatusListener statusListener;
    private StreamerCallback eventListener;



    private MixStreamConfig streamConfig;
    private boolean pendingReset = true;

    private int statusCode = 0;

    /**
     * Both views are fetched lazily from the streamer and cached for the controller's lifetime by
     * getAuxView and getMainView.
     */
    private VideoCaptureListener auxView;
    private VideoCaptureListener mainView;

    private int pushType = -1;

    private boolean gameOnly = false;

    /**
     * Puts the shared streamer into a known state (unmuted, enabled, bitrate index 100, no room
     * info) before the managers are built around it.
     */
    public PushController(PlayerHost engine, StartCallback startCallback) {
        this.engine = engine;
        this.startCallback = startCallback;
        streamer = AppContext.getInstance().getPlayerEngine();

        muteStream(false);
        streamer.setEnabled(true);
        streamer.setBitrate(100);
        streamer.setRoomInfo(null);

        publisher = new SinglePushManager(engine, streamer, startCallback);
        gameController = new PkManager2(engine, streamer, startCallback);
        screenController = new PkManager(engine, streamer, startCallback);

        sender = new PublishStateHandler(engine, streamer, startCallback);
        mixer = new VideoPlayer(engine, streamer, startCallback);
        hostController = new AudioRoomPresenter(streamer, startCallback);
        audioController = new StreamTracker(engine, streamer);
        tuitaManager = new TuitaManager(engine, streamer, startCallback);
        nineGridManager = new NineGridManager(engine, streamer, startCallback);


        // Each publish result goes to the manager that owns the current pushType; a result that
        // arrives while pushType is -1 is only logged.
        streamer.setPublisherCallback(new PublisherCallback() {
            @Override
            public void onPublishState(int code, String streamId) {
                Logger2.log("publishCallback,streamId=" + streamId + ",errorCode=" + code);
                if (pushType == pushTypeIdle) {
                    publisher.onPushResult(code);
                } else if (pushType == pushTypeUserLink) {
                    mixer.onPlayResult(code);
                } else if (pushType == pushTypeAnchorLink) {
                    gameController.onPushResult(code);
                } else if (pushType == pushTypeGame) {
                    sender.onPublishState(code, streamId);
                } else if (pushType == pushTypeRelay) {
                    hostController.reportResult(code, streamId);
                } else if (pushType == pushTypeTuita) {
                    tuitaManager.onPushResult(code);
                } else if (pushType == pushTypeScreen) {
                    screenController.onPublished(code);
                } else if (pushType == pushTypeLive) {
                    // Live mode has no manager, so any non-zero engine code is reported to
                    // startCallback as -105 and zero passes through as 0.
                    startCallback.onResult(code == 0 ? 0 : -105);
                } else if (pushType == pushTypeNineGrid) {
                    nineGridManager.onStatusChanged(code);
                }
            }
        });
        // Installs the same orientation routing as applyPushConfig, so rotations are handled even
        // before any mode is configured; the first applyPushConfig call replaces this listener.
        if (BuildFlags.debugEnabled){
            engine.setResultListener(new PlayerHost.Listener() {
                @Override
                public void onPrimary(int orentation) {
                    if (pushType == pushTypeGame) {
                        if (getMainView() != null) {
                            getMainView().setOrientation(orentation);
                        }
                    } else {
                        if (getAuxView() != null) {
                            getAuxView().setOrientation(orentation);
                        }
                    }
                }

                @Override
                public void onSecondary(int orentation) {
                    if (pushType == pushTypeGame) {
                        if (getAuxView() != null) {
                            getAuxView().setOrientation(orentation);
                        }
                    } else {
                        if (getMainView() != null) {
                            getMainView().setOrientation(orentation);
                        }
                    }
                }
            });
        }
    }

    /**
     * Moves publishing to a new stream target by stopping and restarting the current mode with
     * resetPush false. Each stop with release false passes through stopPublish, which sets
     * pushType to idle, so the matching start's guard against restarting the same mode does not
     * block it.
     */
    private void restartPublish(String selectedStreamId){
        String currentId = getStreamId();

        // The target is saved on the session before the branch, so an active session only needs
        // its stream re-enabled and no mode is torn down.
        AppConfig.session.setStreamId(selectedStreamId);

        if (AppConfig.session.isActive() ) {
            streamer.setStreamEnabled(getStreamId(),true);
            return;
        }
        if (pushType == pushTypeIdle) {
            // In idle mode the publisher is stopped first, and stopPublish(false) then reapplies
            // the idle config and starts it again on the new target.
            stopPublisher();
            stopPublish(false);
        } else if (pushType == pushTypeAnchorLink) {
            stopGamePush(false);
            startGamePush(null, null, null, null, null, null, false);
        } else if (pushType == pushTypeGame) {
            new StringBuilder().append("----game-restartPublish-target>>").append(selectedStreamId);
            stopGameSession(false);
            handlePublishResponse(null, null, false);
        } else if (pushType == pushTypeUserLink) {
            stopMixPush(false);
            startMixPush("", "", "", false);
        }
        else if (pushType == pushTypeTuita){
            stopCameraPush(false);
            startCameraPublish(null,null,selectedStreamId,null,false);
        }
        else if (pushType == pushTypeRelay){
            // The relay is not restarted; only the audio room name is changed to the new target.
            hostController.setAudioRoomName(selectedStreamId);
        }else if (pushType == pushTypeScreen){
            stopScreenPush(false);
            startScreenPush(null,null,null,null,null,null,false);
        }else if (pushType == pushTypeNineGrid){
            stopRecordPush(false);
            startRecordPush(null,null,null,null,null,null,null,false,1,null);
        }
    }

    // Starts the base publisher first when needed; the callback then runs the requested push.
    private boolean tryDeferStart(StartCallback callback) {
        // A true result means the callback will perform the requested start once the base
        // publisher reports back, so the caller must not also start inline; false means the caller
        // starts right away.
        if (AppConstants.enabled&&!publisher.isPushing()) {
            publisher.startPush(callback);
            return true;
        }
        return false;
    }

    /**
     * Switches the streamer to a new mode: it optionally stops the current one, then applies the
     * layer layout for the new one.
     */
    private void resetPublish(int newPushType, boolean ifStopBefore) {
        Logger2.log("resetPublish,pushType=" + pushType + ".newPushType=" + newPushType + ",ifStopBefore=" + ifStopBefore);

        // Relay and live leave the streamer's enabled flag as it is; every other mode turns it on.
        if (newPushType != pushTypeRelay && newPushType != pushTypeLive) {
            streamer.setEnabled(true);
        }
        // With ifStopBefore false nothing is stopped, which callers use when they have already
        // stopped the old mode. Relay and live have no branch, so they are never stopped here.
        if (pushType == pushTypeIdle && ifStopBefore) {
            stopPublisher();
        } else if (pushType == pushTypeAnchorLink && ifStopBefore) {
            stopGamePush(false);
        } else if (pushType == pushTypeGame && ifStopBefore) {
            new StringBuilder().append("----game-resetPublish-newPushType>>").append(newPushType);
            stopGameSession(false);
        } else if (pushType == pushTypeUserLink && ifStopBefore) {
            stopMixPush(false);
        } else if (pushType == pushTypeTuita && ifStopBefore) {
            stopCameraPush(false);
        } else if (pushType == pushTypeScreen && ifStopBefore) {
            stopScreenPush(false);
        } else if (pushType == pushTypeNineGrid && ifStopBefore) {
            stopRecordPush(false);
        }

        applyPushConfig(newPushType);
    }

    /**
     * Derives canvas size, frame rate, view aspect ratios and both layer configs from streamConfig
     * for the given mode, pushes them to the streamer, and then commits pushType. It needs a
     * non-null streamConfig, and getMainView or getAuxView must not return null for the branches
     * that use them.
     */
    private void applyPushConfig(int newPushType) {
        streamer.setVideoWidth(streamConfig.getCanvasWidth());
        streamer.setVideoHeight(streamConfig.getCanvasHeight());
        streamer.setFrameRate(streamConfig.getFrameRate());

        // layerConfig2 always describes the main source; layerConfig1 is chosen per mode below,
        // and the two are assigned to slots after the switch.
        LayerConfig layerConfig2 = new LayerConfig(streamConfig.getMainKind());
        layerConfig2.setIndex(streamConfig.getMainIndex());
        layerConfig2.setFormat(streamConfig.getMainFormat());
        LayerConfig layerConfig1;
        // The stream type resets to default on every call; only the default branch with resolution
        // index 4 or 5 raises it.
        streamConfig.setStreamType(MixStreamConfig.TYPE_DEFAULT);

        switch (newPushType) {
            case pushTypeAnchorLink:
            case pushTypeUserLink:
            case pushTypeTuita:
            case pushTypeLive:
            case pushTypeNineGrid:
                getMainView().setAspectRatio(AspectRatio.PUSH_9_16);
                layerConfig1 = new LayerConfig(streamConfig.getPreviewKind());
                layerConfig1.setFormat(streamConfig.getPreviewFormat());
                break;
            case pushTypeScreen:
                getMainView().setAspectRatio(AspectRatio.PUSH_9_16);
                layerConfig1 = new LayerConfig(streamConfig.getPreviewKind());
                layerConfig1.setFormat(streamConfig.sourceFormat);
                layerConfig1.setInputSize(MixStreamConfig.PREVIEW_WIDTH, MixStreamConfig.PREVIEW_HEIGHT);
                layerConfig1.setOutputSize(MixStreamConfig.PREVIEW_WIDTH, MixStreamConfig.PREVIEW_HEIGHT);
                break;
            // Game mode sets aspect ratios by engine orientation. Orientation 1 sets aux to 4:3
            // and main to 2:3, orientation 0 sets only aux to 9:16, and any other value sets the
            // two remaining game constants.
            case pushTypeGame:
                if (engine.getOrientation() == 1) {
                    getAuxView().setAspectRatio(AspectRatio.PUSH_4_3);
                    getMainView().setAspectRatio(AspectRatio.PUSH_2_3);
                } else {
                    if (engine.getOrientation() == 0) {
                        getAuxView().setAspectRatio(AspectRatio.PUSH_9_16);
                    } else {
                        getAuxView().setAspectRatio(AspectRatio.PUSH_9_8);
                        getMainView().setAspectRatio(AspectRatio.PUSH_4_5_8);
                    }
                }
                // When orientation is not 0, both layers get explicit sizes: layer 1 uses the
                // input size, and layer 2 uses the output width with a landscape or portrait
                // height taken from isLandscape.
                if (engine.getOrientation() != 0) {
                    layerConfig1 = new LayerConfig(streamConfig.getMainKind());
                    layerConfig1.setFormat(streamConfig.getMainFormat());
                    layerConfig1.setInputSize(streamConfig.getInputWidth(), streamConfig.getInputHeight());
                    layerConfig1.setOutputSize(streamConfig.getInputWidth(), streamConfig.getInputHeight());
                    layerConfig2.setInputSize(streamConfig.getOutputWidth(), engine.isLandscape() ? streamConfig.getLandscapeHeight() : streamConfig.getPortraitHeight());
                    layerConfig2.setOutputSize(streamConfig.getOutputWidth(), engine.isLandscape() ? streamConfig.getLandscapeHeight() : streamConfig.getPortraitHeight());
                } else {
                    layerConfig1 = new LayerConfig(streamConfig.getResolutionIndex());
                    layerConfig1.setFormat(streamConfig.getAuxFormat());
                }
                break;
            // This branch covers idle, a pushType of -1, relay and any other code. Resolution
            // index 4 gives 720x1280 in HD with TYPE_720, index 5 gives 1080x1920 in FHD with
            // TYPE_1080, and any other index keeps 540x960 in SD.
            default:
                getMainView().setAspectRatio(AspectRatio.PUSH_9_16);
                layerConfig1 = new LayerConfig(streamConfig.getResolutionIndex());
                int frameWidth = 540;
                int frameHeight = 960;
                int fmt = MixStreamConfig.FORMAT_SD;
                int resolutionIndex = streamConfig.getResolutionIndex();
                if (resolutionIndex == 4) {
                    frameWidth = 720;
                    frameHeight = 1280;
                    fmt = MixStreamConfig.FORMAT_HD;
                    streamConfig.setStreamType(MixStreamConfig.TYPE_720);
                } else if (resolutionIndex == 5) {
                    frameWidth = 1080;
                    frameHeight = 1920;
                    fmt = MixStreamConfig.FORMAT_FHD;
                    streamConfig.setStreamType(MixStreamConfig.TYPE_1080);
                }
                layerConfig1.setFormat(fmt);
                layerConfig1.setInputSize(frameWidth, frameHeight);
                layerConfig1.setOutputSize(frameWidth, frameHeight);
                // These static fields are written for every MixStreamConfig user, not only for
                // this instance.
                MixStreamConfig.CANVAS_WIDTH = frameWidth;
                MixStreamConfig.CANVAS_HEIGHT = frameHeight;
                break;
        }
        layerConfig1.setIndex(streamConfig.getMainIndex());
        // Game mode swaps the slots, so the per-mode layer goes to AUX and the main source to
        // MAIN; every other mode does the reverse.
        if (newPushType == pushTypeGame) {
            streamer.setLayerConfig(layerConfig1, LayerSlot.AUX);
            streamer.setLayerConfig(layerConfig2, LayerSlot.MAIN);
        } else {
            streamer.setLayerConfig(layerConfig1, LayerSlot.MAIN);
            streamer.setLayerConfig(layerConfig2, LayerSlot.AUX);
        }
        // The listener reads pushType when a rotation arrives. In game mode the primary
        // orientation drives the main view and the secondary drives the aux view; in all other
        // modes this is swapped.
        engine.setResultListener(new PlayerHost.Listener() {

            @Override
            public void onPrimary(int orientation) {
                if (pushType == pushTypeGame) {
                    if (getMainView() != null) {
                        getMainView().setOrientation(orientation);
                    }
                } else {
                    if (getAuxView() != null) {
                        getAuxView().setOrientation(orientation);
                    }
                }
            }

            @Override
            public void onSecondary(int orientation) {
                if (pushType == pushTypeGame) {
                    if (getAuxView() != null) {
                        getAuxView().setOrientation(orientation);
                    }
                } else {
                    if (getMainView() != null) {
                        getMainView().setOrientation(orientation);
                    }
                }
            }

        });
        // pushType is committed last, so the stop calls made earlier in resetPublish still see the
        // old mode.
        pushType = newPushType;
    }

    public void setGameState(int value) {
        if (gameController != null) {
            gameController.setLayoutMode(value);
        }
    }

    /**
     * Shares the same config object with the streamer and three managers, so later changes through
     * setResolutionIndex or setStreamType affect all of them.
     */
    public void setStreamConfig(MixStreamConfig config) {
        this.streamConfig = config;
        streamer.setMixConfig(config);
        gameController.setLayoutConfig(config);
        screenController.setConfig(config);
        nineGridManager.setListener(config);
    }

    /**
     * Maps the resolution value to an index by adding 2: a value of 2 gives index 4, which the
     * default branch turns into 720x1280. It only reapplies the current mode's config when the
     * index actually changes and a config exists.
     */
    public void updateResolutionIndex(VideoResolution resolution) {
        if (resolution == null) {
            return;
        }
        int resolutionIndex = resolution.getValue() + 2;
        if (streamConfig != null && streamConfig.getResolutionIndex() != resolutionIndex) {
            streamConfig.setResolutionIndex(resolutionIndex);
            applyPushConfig(pushType);
        }
    }

    /**
     * Sets pushType directly without resetPublish, so the previous mode is not stopped and no
     * layer config is applied for the relay.
     */
    public void startRelay(String roomId, AudioRoomOptions  options, AudioRoomCallback callback) {
        pushType = pushTypeRelay;
        pendingReset = false;
        hostController.startAudioRoom(roomId, options, callback);
    }

    public void startScreenPush(String roomId, String xuniId, ArrayList<String> feeds, String streamId,
            FrameLayout screenView, FrameLayout videoView, boolean resetPush) {
        // A repeated call while screen push is active is ignored, so the views and feeds of the
        // running session stay in place.
        if (pushType == pushTypeScreen) {
            return;
        }
        AppConfig.screenMode = true;
        pendingReset = false;
        resetPublish(pushTypeScreen, resetPush);
        screenController.start(roomId, xuniId, feeds, streamId, screenView, videoView);
    }

    /**
     * Starts or restarts the game session from a server payload. When "onlyYouxi" is 1 the overlay
     * is hidden and no channel is used. Otherwise a "code" present together with resetPush is
     * reported with the parsed layouts and marks an error, and the channel comes from "channel".
     */
    public void handlePublishResponse(JSONObject payload, String channelName, boolean resetPush) {
        int errorCode = 0;
        pendingReset = false;
        String wsRoomId = AppConfig.session.getRoomId();
        if (payload != null) {
            int yuanxi = payload.optInt("onlyYouxi");
            if (yuanxi == 1) {
                engine.hideOverlay();
                errorCode = 0;
                channelName = null;
            } else {
                gameOnly = false;
                int wsCode = payload.optInt("code", -1);
                if (resetPush&&wsCode != -1) {
                    engine.reportError(wsCode, LayoutItem.parseLayouts(payload, wsRoomId));
                    errorCode = 1;
                }
                channelName = payload.optString("channel");
            }
            engine.setGameOnly(gameOnly);
        } else {
            channelName = null;
        }
        // On an error while already in game mode, resetPush is cleared so the running session is
        // reconfigured in place. For example, code 3 with channel "c" reports 3, then calls
        // resetPublish(game, false) and startPk("c"). Without an error, any earlier error state is
        // cleared with code 0.
        if (errorCode != 0) {
            if (pushType == pushTypeGame) {
                resetPush = false;
            }
        } else {
            engine.reportError(0, null);
        }
        if (!gameOnly) {
            resetPublish(pushTypeGame, resetPush);
            sender.startPk(channelName, gameOnly);
        }
    }

    /**
     * Ignored while anchor link is already active. Otherwise it either starts now or, if the base
     * publisher must come up first, runs the same reset-and-prepare sequence from the deferred
     * callback.
     */
    public void startGamePush(String uid, ArrayList<String> feeds, LayoutConfig layoutConfig, String trackUid,
            FrameLayout fullScreen, FrameLayout pipLayout, boolean resetPush) {
        if (pushType == pushTypeAnchorLink) {
            return;
        }
        AppConfig.screenMode = false;
        if (!tryDeferStart(new StartCallback() {
            @Override
            public void onResult(int result) {
                pendingReset = false;
                resetPublish(pushTypeAnchorLink, resetPush);
                gameController.prepare(uid, feeds, layoutConfig, trackUid, fullScreen, pipLayout);
            }
        })) {
            pendingReset = false;
            resetPublish(pushTypeAnchorLink, resetPush);
            gameController.prepare(uid, feeds, layoutConfig, trackUid, fullScreen, pipLayout);
        }
    }

    /**
     * Defaults to 1. stopPublish returns nine-grid to idle only when splitMode is 1; with any
     * other value the nine-grid type stays set.
     */
    private int splitMode = 1;

    /**
     * Follows the same guard-and-defer pattern as startGamePush. The split mode is stored before
     * the start so that a later stopPublish sees it.
     */
    public void startRecordPush(String uid, PkInfo source, LayoutConfig layoutConfig, String trackUid,
            FrameLayout fullScreen, FrameLayout pipLayout, RelativeLayout videoView, boolean resetPush,
            int splitMode, GridCallback listener) {
        if (pushType == pushTypeNineGrid) {
            return;
        }
        AppConfig.screenMode = false;
        this.splitMode = splitMode;
        if (!tryDeferStart(new StartCallback() {
            @Override
            public void onResult(int result) {
                pendingReset = false;
                resetPublish(pushTypeNineGrid, resetPush);
                nineGridManager.joinLink(uid, source, layoutConfig, trackUid, fullScreen, pipLayout, videoView, splitMode, listener);
            }
        })) {
            pendingReset = false;
            resetPublish(pushTypeNineGrid, resetPush);
            nineGridManager.joinLink(uid, source, layoutConfig, trackUid, fullScreen, pipLayout, videoView, splitMode, listener);
        }
    }

    /**
     * Returning to idle reapplies the default layer config, re-enables the current session stream,
     * and starts the base publisher with no callback.
     */
    public void stopPublish(boolean ifStopBefore) {
        pendingReset = false;
        if (pushType == pushTypeNineGrid) {
            if (splitMode == 1) {
                resetPublish(pushTypeIdle, ifStopBefore);
                streamer.setStreamEnabled(getStreamId(), true);
                publisher.startPush(null);
            }
        } else {
            resetPublish(pushTypeIdle, ifStopBefore);
            streamer.setStreamEnabled(getStreamId(), true);
            publisher.startPush(null);
        }
    }

    /**
     * Unlike the other link starts, this one has no guard against a repeated call and never defers
     * to the base publisher.
     */
    public void startCameraPublish(CameraLivingView videoView, String streamId, String channelName,
            String roomId,boolean resetPush) {
        pendingReset = false;
        resetPublish(pushTypeTuita, resetPush);
        tuitaManager.startRtc(videoView, streamId, channelName, roomId);
    }

    /**
     * Ignored while user link is already active; otherwise it starts now or after the base
     * publisher comes up, as in startGamePush.
     */
    public void startMixPush(String streamId, String channelName, String roomId, boolean resetPush) {
        if (pushType == pushTypeUserLink) {
            return;
        }
        if (!tryDeferStart(new StartCallback() {
            @Override
            public void onResult(int result) {
                pendingReset = false;
                resetPublish(pushTypeUserLink, resetPush);
                mixer.startPlayback(streamId, channelName, roomId);
            }
        })) {
            pendingReset = false;
            resetPublish(pushTypeUserLink, resetPush);
            mixer.startPlayback(streamId, channelName, roomId);
        }
    }

    /**
     * Stops only the link, relay, screen and nine-grid modes. Idle, game and camera push are left
     * running.
     */
    public void stopActivePush() {
        if (pushType == pushTypeUserLink) {
            stopMixPush(false);
        } else if (pushType == pushTypeAnchorLink) {
            stopGamePush(false);
        } else if (pushType == pushTypeRelay) {
            hostController.stopAudioRoom();
        } else if (pushType == pushTypeScreen) {
            stopScreenPush(false);
        } else if (pushType == pushTypeNineGrid) {
            stopRecordPush(false);
        }
    }

    /**
     * With release true only the screen session is torn down; with false the controller also falls
     * back to the idle publisher through stopPublish. The other stop*Push methods follow the same
     * rule.
     */
    public void stopScreenPush(boolean release) {
        screenController.stop();
        AppConfig.screenMode = false;
        if (!release) {
            stopPublish(false);
        }
    }

    public void stopGamePush(boolean release) {
        gameController.stopPk();
        if (!release) {
            stopPublish(false);
        }
    }

    public void stopRecordPush(boolean release) {
        nineGridManager.quitLink();
        if (!release) {
            stopPublish(false);
        }
    }

    /**
     * Tears down the current mode without falling back to the publisher, except nine-grid, which
     * goes through stopPublish. pushType ends as -1 in every case, even after stopPublish has set
     * it to idle.
     */
    public void stopAll() {
        if (pushType == pushTypeIdle) {
            stopPublisher();
        } else if (pushType == pushTypeAnchorLink) {
            stopGamePush(true);
        } else if (pushType == pushTypeGame) {
            engine.setGameOnly(false);
            sender.release();
        } else if (pushType == pushTypeUserLink) {
            stopMixPush(true);
        } else if (pushType == pushTypeTuita) {
            stopCameraPush(true);
        } else if (pushType == pushTypeScreen) {
            stopScreenPush(true);
        } else if (pushType == pushTypeRelay) {
            hostController.stopAudioRoom();
        } else if (pushType == pushTypeNineGrid) {
            nineGridManager.quitLink();
            stopPublish(false);
        }
        pushType = -1;
    }

    /**
     * In a full game session the sender is released, and with release false the controller returns
     * to idle and posts a full-screen layout event. In game-only state the game layout is cleared
     * instead, and the base publisher is stopped only on release.
     */
    public void stopGameSession(boolean release) {
        if (!gameOnly) {
            sender.release();
            new StringBuilder().append("----game-stopPublishGame->>").append(release);
            if (!release) {
                stopPublish(false);
                EventBus.getDefault().post(new BeautyEvent(BeautyEvent.EventType.CHANGE_LAYOUT_TO_FULL_SCREEN));

            }
        } else {
            gameOnly = false;
            engine.clearGameLayout();
            if (release) {
                stopPublisher();
            }
        }
    }

    public void stopCameraPush(boolean release) {
        tuitaManager.stopRtc();
        if (!release) {
            stopPublish(false);
        }
    }

    public void stopMixPush(boolean release) {
        mixer.stopPlayback();
        if (!release) {
            stopPublish(false);
        }
    }

    /**
     * streamId must not be null. A target equal to the current session stream is ignored, so no
     * restart happens.
     */
    public void switchTarget(String streamId) {
        pendingReset = false;
        if (!streamId.equals(getStreamId())) {
            restartPublish(streamId);
        }
    }

    /**
     * The first call fixes the cached view; later calls return it even if the streamer would now
     * give a different one.
     */
    public VideoCaptureListener getAuxView() {
        if (auxView == null) {
            auxView = streamer.getView(PublishConfig.AUX);
        }
        return auxView;
    }

    public VideoCaptureListener getMainView() {
        if (mainView == null) {
            mainView = streamer.getView(PublishConfig.MAIN);
        }
        return mainView;
    }

    public void muteStream(boolean mute) {
        Logger2.log("muteStream,muteLocal=" + mute);
        streamer.setMute(mute);
    }

    /**
     * Disables the current stream before the mode-specific teardown, then stops the streamer and
     * removes any pending connection check.
     */
    public void release() {
        streamer.setStreamEnabled(getStreamId(),false);
        if (pushType == pushTypeIdle) {
            stopPublisher();
        } else if (pushType == pushTypeAnchorLink) {
            stopGamePush(true);
        } else if (pushType == pushTypeUserLink) {
            stopMixPush(true);
        } else if (pushType == pushTypeTuita) {
            stopCameraPush(true);
        } else if (pushType == pushTypeRelay) {
            hostController.stopAudioRoom();
        } else if (pushType == pushTypeScreen) {
            stopScreenPush(true);
        } else if (pushType == pushTypeGame) {
            stopGameSession(true);
        } else if (pushType == pushTypeNineGrid) {
            stopRecordPush(false);
        }
        streamer.stop();
        handler.removeCallbacks(connectionChecker);
    }

    /**
     * Reads the session's current stream id on each call, so it reflects any target change made
     * through the session.
     */
    private String getStreamId() {
        return AppConfig.session.getCurrentStreamId();
    }

    public void pauseEngine() {
        streamer.pause();
    }

    public void setBitrate(int index) {
        streamer.setBitrate(index);
    }

    public void setStatusListener(PushStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    public void setEventListener(StreamerCallback eventListener) {
        this.eventListener = eventListener;
    }

    public void stopPublisher() {
        publisher.stopPush();
    }

    public void setPreviewLayout(FrameLayout screenView, FrameLayout videoView) {
        mixer.setupViews(screenView, videoView);
    }

    public byte[] getFrameData() {
        return streamer.readFrame();
    }

    public int getPushType() {
        return pushType;
    }

    public boolean isPublishing() {
        return paused;
    }

    /**
     * Reports -107 through startCallback when no network is available, and does nothing when the
     * network is up.
     */
    private class ConnectionChecker implements Runnable {

        @Override
        public void run() {
            boolean connected = NetworkUtils.isNetworkAvailable(AppContext.getInstance().getContext());
            if (!connected) {
                startCallback.onResult(-107);
            }
        }
    }


    /** Shows the stream's cover on the preview. */
    public void showCover() {
        engine.showOverlay();
    }

    public void flush() {
        streamer.flushBuffer();
    }

    /**
     * Receives start and publish results: 0 for success, while live mode reports -105 and the
     * connection check reports -107.
     */
    public interface StartCallback {
        void onResult(int code);
    }

}
