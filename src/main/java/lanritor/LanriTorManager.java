/*
 * Runs an anchor co-hosting session. startLanriTor logs into the given room and publishes the
 * local stream once login succeeds. From then on, each room stream add or delete updates the set
 * of pulled remote streams and rebuilds one mixer task, whose output goes to the live push URL.
 * The started flag gates both stream handling and mixing, and it is set before login finishes, so
 * updates that arrive during login are already processed. setConfig and setPreviewView must supply
 * their state before a session starts; stopLanriTor stops the pulls, the mixer, publishing and the
 * room login.
 */
package lanritor;

import android.graphics.Rect;
import android.view.TextureView;

import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.callback.IZegoMixerStartCallback;
import im.zego.zegoexpress.callback.IZegoMixerStopCallback;
import im.zego.zegoexpress.constants.ZegoMixerInputContentType;
import im.zego.zegoexpress.constants.ZegoUpdateType;
import im.zego.zegoexpress.entity.ZegoMixerAudioConfig;
import im.zego.zegoexpress.entity.ZegoMixerInput;
import im.zego.zegoexpress.entity.ZegoMixerOutput;
import im.zego.zegoexpress.entity.ZegoMixerTask;
import im.zego.zegoexpress.entity.ZegoMixerVideoConfig;
import im.zego.zegoexpress.entity.ZegoStream;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

import player.PlayerEngine;
import config.AppConfig;
import config.RoomCallback;
import model.MixStreamConfig;
import util.Logger2;
import util.StreamIds;

/**
 * 主播连麦处理
 */
public class LanriTorManager {
    private boolean started = false;
    private TextureView previewView;
    private ZegoExpressEngine engine;
    private PlayerEngine roomService;
    /**
     * Stream IDs currently being pulled, in arrival order; the mixer maps index 0 to the single
     * co-host slot. The copy-on-write list lets the loops below remove entries while iterating,
     * since each iterator walks a snapshot.
     */
    private CopyOnWriteArrayList<String> playingStreams = new CopyOnWriteArrayList<>();
    /**
     * Built once per session by initMixerTask and resent, with its inputs replaced, by every
     * startMixerTask call; set to null by stopLanriTor.
     */
    private ZegoMixerTask mixerTask;
    private MixStreamConfig config;
    private String mixStreamId;
    private String roomName;

    public LanriTorManager(ZegoExpressEngine engine, PlayerEngine roomService) {
        this.engine = engine;
        this.roomService = roomService;
    }

    private void addPlayingStreams(ArrayList<ZegoStream> streamList) {
        //拉取主播推流
        for (int i = 0; i < streamList.size(); i++) {
            // Duplicates are skipped both against streams already pulled and within the same list,
            // because an ID added here is seen by the inner loop for later entries.
            boolean isNewStream = true;
            for (String item : playingStreams) { //已经拉过流的不再拉
                if (item.equals(streamList.get(i).streamID)) {
                    isNewStream = false;
                    break;
                }
            }
            if (isNewStream) {
                playingStreams.add(streamList.get(i).streamID);
                // previewView is read at call time, so setPreviewView must run before co-host
                // streams arrive or playback starts with the field as it is then.
                roomService.startPlayingStream(streamList.get(i).streamID, null, this.previewView);
                Logger2.info("主播用户连麦，主播开始拉流，streamID=" + streamList.get(i).streamID);
            }
        }
    }

    private void stopRemovedStreams(ArrayList<ZegoStream> streamList) {
        //停止拉主播流
        for (ZegoStream removedStream : streamList) {
            for (String currStream : playingStreams) {
                if (removedStream.streamID.equals(currStream)) {
                    // Removing from the copy-on-write list does not disturb this iteration;
                    // stopping at the first match is enough because addPlayingStreams never stores
                    // an ID twice.
                    playingStreams.remove(currStream);
                    engine.stopPlayingStream(currStream);
                    Logger2.info("主播用户连麦，主播停止拉流，streamID=" + currStream);
                    break;
                }
            }
        }
    }

    /**
     * config must be set through setConfig before startLanriTor, or this throws; width and height
     * are overwritten here from the orientation constants, so values the caller set are lost.
     */
    private void initMixerTask() {
        //适配横竖屏
        if (AppConfig.landscape) {
            config.setWidth(MixStreamConfig.LANDSCAPE_WIDTH);
            config.setHeight(MixStreamConfig.LANDSCAPE_HEIGHT);
        } else {
            config.setWidth(MixStreamConfig.PORTRAIT_WIDTH);
            config.setHeight(MixStreamConfig.PORTRAIT_HEIGHT);
        }

        mixerTask = new ZegoMixerTask(mixStreamId);
        ZegoMixerVideoConfig videoConfig = new ZegoMixerVideoConfig();
        videoConfig.width = config.getWidth();
        videoConfig.height = config.getHeight();
        // Config rates are divided by 1000 before reaching the mixer, e.g. a bitrate of 1500000
        // becomes 1500; integer division drops any remainder.
        videoConfig.bitrate = config.getBitrate() / 1000;
        videoConfig.fps = config.getFps();

        mixerTask.setVideoConfig(videoConfig);

        ZegoMixerAudioConfig audioConfig = new ZegoMixerAudioConfig();
        audioConfig.bitrate = config.getAudioBitrate() / 1000;
        mixerTask.setAudioConfig(audioConfig);

        mixerTask.enableSoundLevel(false);
    }

    /**
     * Only stops playback; the caller clears playingStreams. It returns without doing anything
     * when nothing is pulled or there is no engine.
     */
    private void stopAllStreams() {
        if (playingStreams == null || playingStreams.size() <= 0
                || engine == null) {
            return;
        }
        for (String item : playingStreams) {
            engine.stopPlayingStream(item);
            Logger2.info("主播用户连麦，主播停止拉流，streamID=" + item);
        }
    }

    /**
     * 启动合流
     */
    public void startMixerTask() {
        if (!started) {  //防止没有连麦状态了，还开连麦混流
            return;
        }

        // The layout depends only on how many remote streams are pulled; in every case that adds
        // inputs, the local stream from liveConfig comes first.
        int anchorCount = playingStreams.size();
        ArrayList<ZegoMixerInput> inputList = new ArrayList<>();
        switch (anchorCount) {
            case 1: //一个主播
                Logger2.info("开始语音连麦混流，otherstreamID=" + playingStreams.get(0));
                // Landscape keeps the local video full-frame and mixes the co-host as audio only,
                // with an empty rectangle.
                if (AppConfig.landscape) {  //横屏一个连麦
                    inputList.add(new ZegoMixerInput(AppConfig.liveConfig.getLocalStreamId(), ZegoMixerInputContentType.VIDEO,
                            new Rect(0, 0, config.getWidth(), config.getHeight())));

                    inputList.add(new ZegoMixerInput(playingStreams.get(0), ZegoMixerInputContentType.AUDIO,
                            new Rect(0, 0, 0, 0)));
                } else {    //竖屏一个连麦
                    // Portrait splits the frame into halves: with a width of 720, the local stream
                    // covers x 0 to 360 and the co-host 360 to 720, both full height.
                    inputList.add(new ZegoMixerInput(AppConfig.liveConfig.getLocalStreamId(), ZegoMixerInputContentType.VIDEO,
                            new Rect(0, 0, config.getWidth() / 2, config.getHeight())));

                    inputList.add(new ZegoMixerInput(playingStreams.get(0), ZegoMixerInputContentType.VIDEO,
                            new Rect(config.getWidth() / 2, 0, config.getWidth(), config.getHeight())));
                }
                break;
            case 0: //只有本地流
                inputList.add(new ZegoMixerInput(AppConfig.liveConfig.getLocalStreamId(), ZegoMixerInputContentType.VIDEO,
                        new Rect(0, 0, config.getWidth(), config.getHeight())));
                break;
            // Two or more co-hosts: in landscape, all of them are mixed as audio under the
            // full-frame local video; in portrait, inputList stays empty and the task below is
            // still sent with no inputs.
            default:
                //竖屏不支持两组主播合流
                if (AppConfig.landscape) {
                    inputList.add(new ZegoMixerInput(AppConfig.liveConfig.getLocalStreamId(), ZegoMixerInputContentType.VIDEO,
                            new Rect(0, 0, config.getWidth(), config.getHeight())));

                    for (int i = 0; i < anchorCount; i++) {
                        inputList.add(new ZegoMixerInput(playingStreams.get(i), ZegoMixerInputContentType.AUDIO,
                                new Rect(0, 0, 0, 0)));
                    }
                }
        }
        // The same task object, and so the same mixStreamId, is resent on each update with a fresh
        // input list.
        mixerTask.setInputList(inputList);

        ArrayList<ZegoMixerOutput> outputList = new ArrayList<>();
        // A single output, the live push URL read at call time.
        ZegoMixerOutput output = new ZegoMixerOutput(AppConfig.liveConfig.getPushUrl());
        outputList.add(output);
        mixerTask.setOutputList(outputList);

        // Start mixer task
        engine.startMixerTask(mixerTask, new IZegoMixerStartCallback() {
            @Override
            public void onMixerStartResult(int errorCode, JSONObject extendedData) {
                // The result is only logged; a failure does not change started or trigger a retry.
                Logger2.info("连麦混流结果errorCode=" + errorCode);
            }
        });
    }

    /*
     *流更新直接调用合流
     */
    public void onStreamUpdate(ZegoUpdateType updateType, ArrayList<ZegoStream> streamList) {
        if (!started) {  //防止没有连麦状态了，还开连麦混流
            return;
        }
        // 暂停用户不进行混流
        if (AppConfig.liveConfig.isPaused()) {
            return;
        }
        // Only ADD and DELETE are handled, and each rebuilds the mixer from the full updated list
        // rather than from the delta.
        if (updateType == ZegoUpdateType.ADD) {
            addPlayingStreams(streamList);
            startMixerTask();
        } else if (updateType == ZegoUpdateType.DELETE) {
            stopRemovedStreams(streamList);
            startMixerTask();
        }
    }

    /**
     * A second call while started does nothing. Playback state is reset and the mixer task is
     * built before login; publishing starts only when login reports 0, and a failed login clears
     * started.
     */
    public void startLanriTor(String roomId, String localUserId, String mixUserId) {
        if (started) {
            return;
        }
        Logger2.info("开始主播用户连麦，开始进房间，loginRoomName=" + roomId);
        started = true;
        // mixStreamId must be set before initMixerTask, which uses it as the task ID.
        mixStreamId = StreamIds.getMixStreamId(mixUserId);
        playingStreams.clear();
        initMixerTask();
        roomName = roomId;
        roomService.loginRoom(roomId, StreamIds.getRoomId(), 0, new RoomCallback() {
            @Override
            public void onLoginResult(int error) {
                if (error == 0) {
                    Logger2.info("主播用户连麦，进房间成功，开始推流,streamID=" + StreamIds.getStreamId());
                    // Publishing goes straight through the engine with the ID from StreamIds,
                    // while login went through roomService.
                    engine.startPublishingStream(StreamIds.getStreamId());
                } else {
                    Logger2.info("主播用户连麦，进房间失败，errorCode=" + error);
                    // Only a failed login resets started; the mixerTask built above stays until
                    // stopLanriTor.
                    started = false;
                }
            }
        });
    }

    /**
     * 关闭合流，再关闭单主播推流，关闭拉流
     */
    public void stopLanriTor() {
        // Clearing started first makes any stream update or mixer restart that arrives during
        // teardown return early.
        started = false;
        stopAllStreams();
        playingStreams.clear();

        // The stop is requested asynchronously and only logged; mixerTask is dropped right away
        // without waiting for the result.
        engine.stopMixerTask(mixerTask, new IZegoMixerStopCallback() {
            @Override
            public void onMixerStopResult(int errorCode) {
                Logger2.info("停止连麦混流结果errorCode=" + errorCode);
            }
        });
        mixerTask = null;
        roomService.stopPublishingStream();
        roomService.logoutRoom(roomName);
        // roomService is told co-hosting is over only after publishing and the room login are torn
        // down.
        roomService.setLanriTorActive(false);
        Logger2.info("停止语音连麦，开始单主播推流");
    }

    public void setPreviewView(TextureView previewView) {
        this.previewView = previewView;
    }

    public void setConfig(MixStreamConfig config) {
        this.config = config;
    }
}
