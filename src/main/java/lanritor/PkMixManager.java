/*
 * Runs an anchor PK session. startPk logs into a room, publishes the local stream on success, and
 * prepares one mixer task for the given opponent stream IDs. Mixing starts only through an
 * explicit startMixerTask call, which uses either a caller-supplied layout scaled to the output
 * width or a fixed layout chosen by anchor count, applies per-stream volumes, and reports success
 * through the PkListener. Room stream adds and deletes are only forwarded to that listener as ID
 * arrays; they change neither pkStreams nor the mix. The started and paused flags gate both paths,
 * and stopPk tears the session down.
 */
package lanritor;

import android.graphics.Rect;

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
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

import player.PlayerEngine;
import config.AppConfig;
import config.RoomCallback;
import listener.PkListener;
import model.LayoutConfig;
import model.LayoutInfo;
import model.MixStreamConfig;
import util.Logger2;
import util.StreamIds;

/**
 * 主播Pk混流
 */
public class PkMixManager {
    private boolean started = false;
    private ZegoExpressEngine engine;
    private PlayerEngine roomService;
    /**
     * Opponent stream IDs given to startPk; the fixed layouts read them by index and expect at
     * least as many as the matching anchor-count case uses.
     */
    private CopyOnWriteArrayList<String> pkStreams = new CopyOnWriteArrayList<>();

    private String mixStreamId;
    private String localStreamId;
    private MixStreamConfig config;
    private ZegoMixerTask mixerTask;

    private String roomName;
    /**
     * Supplies baseWidth, the width in which customLayouts' coordinates are expressed.
     */
    private LayoutConfig layoutInfo;
    private PkListener pkListener;
    /**
     * When non-empty, startMixerTask takes the custom path and ignores the fixed layouts and
     * pkStreams.
     */
    private ArrayList<LayoutInfo> customLayouts;
    /**
     * Volume for any input that has no entry in streamVolumes; startPk resets this to 100 and
     * empties the map for each session.
     */
    private int defaultVolume = 100;
    private HashMap<String, Integer> streamVolumes = new HashMap<>();
    /**
     * Built once and kept across sessions, so layouts computed from the first config's size are
     * reused even if a later config differs.
     */
    private ArrayList<LayoutInfo> defaultLayouts = new ArrayList<>();

    public PkMixManager(ZegoExpressEngine engine, PlayerEngine roomService) {
        this.engine = engine;
        this.roomService = roomService;
    }

    private void initMixerTask() {
        if (defaultLayouts.size() == 0) {
            initDefaultLayouts();
        }

        mixerTask = new ZegoMixerTask(mixStreamId);
        ZegoMixerVideoConfig videoConfig = new ZegoMixerVideoConfig();
        videoConfig.width = config.getWidth();
        videoConfig.height = config.getHeight();
        // Custom-layout mode takes the preset fields instead of the getters; both rates are
        // divided by 1000, e.g. 1500000 becomes 1500.
        if (AppConfig.customLayout) {
            videoConfig.bitrate = config.presetBitrate / 1000;
            videoConfig.fps = config.presetFps;
        } else {
            videoConfig.bitrate = config.getBitrate() / 1000;
            videoConfig.fps = config.getFps();
        }
        mixerTask.setVideoConfig(videoConfig);

        ZegoMixerAudioConfig audioConfig = new ZegoMixerAudioConfig();
        audioConfig.bitrate = config.getAudioBitrate() / 1000;
        mixerTask.setAudioConfig(audioConfig);

        mixerTask.enableSoundLevel(false);
    }

    /**
     * In custom mode the list is replaced by the one from liveConfig, and it must hold at least
     * as many entries as the 2 or 3 anchor cases read.
     */
    private void initDefaultLayouts() {
        //如果是自定义画面布局，在startpk的时候从drawableIds中取即可。
        if (AppConfig.customLayout) {
            defaultLayouts = AppConfig.liveConfig.getLayouts();
            return;
        }
        //如果是默认布局，则三个画面分别是：左半屏（本地流），右上，右下。
        //宽带分别是config宽度的1/2，高度分别是全屏，1/2，1/2
        //左半屏
        LayoutInfo layoutLeft = new LayoutInfo();
        // For a 720 by 1280 output this gives left (0,0)-(360,1280), right top (360,0)-(720,640)
        // and right bottom (360,640)-(720,1280).
        layoutLeft.top = 0;
        layoutLeft.bottom = config.getHeight();
        layoutLeft.left = 0;
        layoutLeft.right = config.getWidth() / 2;
        defaultLayouts.add(layoutLeft);
        //右上
        LayoutInfo layoutRightTop = new LayoutInfo();
        layoutRightTop.top = 0;
        layoutRightTop.bottom = config.getHeight() / 2;
        layoutRightTop.left = config.getWidth() / 2;
        layoutRightTop.right = config.getWidth();
        defaultLayouts.add(layoutRightTop);
        //右下
        LayoutInfo layoutRightBottom = new LayoutInfo();
        layoutRightBottom.top = config.getHeight() / 2;
        layoutRightBottom.bottom = config.getHeight();
        layoutRightBottom.left = config.getWidth() / 2;
        layoutRightBottom.right = config.getWidth();
        defaultLayouts.add(layoutRightBottom);
    }

    private ZegoMixerInput applyVolume(ZegoMixerInput zegoMixerInput) {
        // A stored volume wins; otherwise defaultVolume is applied, so every input passed through
        // here gets an explicit volume. Inputs built without this call keep the volume that
        // ZegoMixerInput starts with.
        if (streamVolumes.size() > 0 && streamVolumes.containsKey(zegoMixerInput.streamID)) {
            zegoMixerInput.volume = streamVolumes.get(zegoMixerInput.streamID);
        } else {
            zegoMixerInput.volume = defaultVolume;
        }
        return zegoMixerInput;
    }

    /**
     * Only stops playback; stopPk clears the list afterwards.
     */
    private void stopPlayingPkStreams() {
        if (pkStreams == null || pkStreams.size() <= 0
                || engine == null) {
            return;
        }
        for (String item : pkStreams) {
            engine.stopPlayingStream(item);
        }
    }

    /*
     *pk开始合流
     */
    public void startMixerTask() {
        if (!started) {  //防止没有pk状态了，还开pk混流
            return;
        }
        // 暂停用户不进行混流
        if (AppConfig.liveConfig.isPaused()) {
            return;
        }

        int pkAnchorCount = pkStreams.size();
        ArrayList<ZegoMixerInput> inputList = new ArrayList<>();

        //自定义布局
        if (customLayouts != null && customLayouts.size() > 0) {
            //计算出布局和输出分辨率差异的放到系数
            float factor;
            //以宽度做为尺寸计算，中间如果零点几的整型会丢失精度，所以前面乘以一个浮点型1.0，把布局宽度转换成浮点再计算
            factor = (1.0f * config.getWidth()) / layoutInfo.baseWidth * 1.0f;
            // The logged count becomes the number of custom entries, since these entries name
            // every stream in the mix themselves.
            pkAnchorCount = customLayouts.size();
            for (int i = 0; i < customLayouts.size(); i++) {
                LayoutInfo info = customLayouts.get(i);
                // Each edge is scaled, then truncated: with width 720 and baseWidth 375 the factor
                // is 1.92, so left 100 becomes 192 and right 187 becomes 359. Heights use the same
                // width-based factor, so the layout's aspect ratio is assumed to match the
                // output's.
                int left = (int) (info.left * factor);
                int top = (int) (info.top * factor);
                int right = (int) (info.right * factor);
                int bottom = (int) (info.bottom * factor);
                Rect rect = new Rect(left, top, right, bottom);
                // Custom entries carry their own stream IDs and do not go through applyVolume.
                ZegoMixerInput input = new ZegoMixerInput(info.streamId, ZegoMixerInputContentType.VIDEO, rect);
                Logger2.debug("custom publish info.stream = " + input.streamID + ",left=" + left + ",top=" + top + ",right=" + right + ",bottom=" + bottom);
                inputList.add(input);
            }
            //默认布局
        } else {
            // The fixed layouts count the local anchor too, so one opponent gives case 2; counts
            // outside 1 to 4 match no case and leave inputList empty.
            pkAnchorCount = pkAnchorCount + 1;//默认布局时计算主播个数，要加上自己+1
            switch (pkAnchorCount) {
                case 4: //四个主播
                    // Four anchors use quadrants: local top left, then opponents 0, 1 and 2 at top
                    // right, bottom left and bottom right.
                    inputList.add(new ZegoMixerInput(localStreamId, ZegoMixerInputContentType.VIDEO,
                            new Rect(0, 0, config.getWidth() / 2, config.getHeight() / 2)));

                    inputList.add(applyVolume(new ZegoMixerInput(pkStreams.get(0), ZegoMixerInputContentType.VIDEO,
                            new Rect(config.getWidth() / 2, 0, config.getWidth(), config.getHeight() / 2))));

                    inputList.add(applyVolume(new ZegoMixerInput(pkStreams.get(1), ZegoMixerInputContentType.VIDEO,
                            new Rect(0, config.getHeight() / 2, config.getWidth() / 2, config.getHeight()))));

                    inputList.add(applyVolume(new ZegoMixerInput(pkStreams.get(2), ZegoMixerInputContentType.VIDEO,
                            new Rect(config.getWidth() / 2, config.getHeight() / 2, config.getWidth(), config.getHeight()))));
                    break;
                case 3: //3个主播
                    // In custom-layout mode, the three slots take stream IDs and rectangles
                    // unscaled from liveConfig's layouts, and localStreamId and pkStreams are
                    // ignored.
                    if (AppConfig.customLayout) {
                        LayoutInfo mainlayout = defaultLayouts.get(0);
                        inputList.add(applyVolume((new ZegoMixerInput(mainlayout.streamId, ZegoMixerInputContentType.VIDEO,
                                new Rect(mainlayout.left, mainlayout.top, mainlayout.right, mainlayout.bottom)))));

                        LayoutInfo rightTopLayout = defaultLayouts.get(1);
                        inputList.add(applyVolume(new ZegoMixerInput(rightTopLayout.streamId, ZegoMixerInputContentType.VIDEO,
                                new Rect(rightTopLayout.left, rightTopLayout.top, rightTopLayout.right, rightTopLayout.bottom))));

                        LayoutInfo rightBottomLayout = defaultLayouts.get(2);
                        inputList.add(applyVolume(new ZegoMixerInput(rightBottomLayout.streamId, ZegoMixerInputContentType.VIDEO,
                                new Rect(rightBottomLayout.left, rightBottomLayout.top, rightBottomLayout.right, rightBottomLayout.bottom))));
                    } else {

                        // Fixed mode puts the local stream in the left half and the two opponents
                        // in the right-hand halves built by initDefaultLayouts.
                        LayoutInfo mainlayout = defaultLayouts.get(0);
                        inputList.add(new ZegoMixerInput(localStreamId, ZegoMixerInputContentType.VIDEO,
                                new Rect(mainlayout.left, mainlayout.top, mainlayout.right, mainlayout.bottom)));

                        LayoutInfo rightTopLayout = defaultLayouts.get(1);
                        inputList.add(applyVolume(new ZegoMixerInput(pkStreams.get(0), ZegoMixerInputContentType.VIDEO,
                                new Rect(rightTopLayout.left, rightTopLayout.top, rightTopLayout.right, rightTopLayout.bottom))));

                        LayoutInfo rightBottomLayout = defaultLayouts.get(2);
                        inputList.add(applyVolume(new ZegoMixerInput(pkStreams.get(1), ZegoMixerInputContentType.VIDEO,
                                new Rect(rightBottomLayout.left, rightBottomLayout.top, rightBottomLayout.right, rightBottomLayout.bottom))));
                    }
                    break;
                case 2: //两个主播
                    if (AppConfig.customLayout) {
                        LayoutInfo mainlayout = defaultLayouts.get(0);
                        inputList.add(applyVolume((new ZegoMixerInput(mainlayout.streamId, ZegoMixerInputContentType.VIDEO,
                                new Rect(mainlayout.left, mainlayout.top, mainlayout.right, mainlayout.bottom)))));

                        LayoutInfo rightlayout = defaultLayouts.get(1);
                        // This second custom slot is added without applyVolume, unlike the first.
                        inputList.add(new ZegoMixerInput(rightlayout.streamId, ZegoMixerInputContentType.VIDEO,
                                new Rect(rightlayout.left, rightlayout.top, rightlayout.right, rightlayout.bottom)));

                    } else {
                        // Two anchors split the frame down the middle, with the local stream on
                        // the left.
                        inputList.add(new ZegoMixerInput(localStreamId, ZegoMixerInputContentType.VIDEO,
                                new Rect(0, 0, config.getWidth() / 2, config.getHeight())));

                        inputList.add(applyVolume(new ZegoMixerInput(pkStreams.get(0), ZegoMixerInputContentType.VIDEO,
                                new Rect(config.getWidth() / 2, 0, config.getWidth(), config.getHeight()))));
                    }
                    break;
                case 1: //只有本地主播
                    inputList.add(new ZegoMixerInput(localStreamId, ZegoMixerInputContentType.VIDEO,
                            new Rect(0, 0, config.getWidth(), config.getHeight())));
                    break;
            }
        }
        // The task keeps mixStreamId, so each call resends the same task with a new input list.
        mixerTask.setInputList(inputList);

        ArrayList<ZegoMixerOutput> outputList = new ArrayList<>();
        ZegoMixerOutput output = new ZegoMixerOutput(AppConfig.liveConfig.getPushUrl());
        outputList.add(output);
        mixerTask.setOutputList(outputList);

        // Start mixer task
        engine.startMixerTask(mixerTask, new IZegoMixerStartCallback() {
            @Override
            public void onMixerStartResult(int errorCode, JSONObject extendedData) {
                Logger2.info("pk混流结果errorCode=" + errorCode);
                // Every successful start, repeated calls included, reports onPkStarted again.
                if (errorCode == 0) {
                    if (pkListener != null) {
                        pkListener.onPkStarted();
                    }
                }
            }
        });
        //输入流数量信息
        Logger2.info("开始pk混流,mixStreamId=" + mixStreamId + ",混流条数 pkAnchorCount=" + pkAnchorCount);
    }

    /*
     *流更新时把变化的流通知给监听者
     */
    public void onStreamUpdate(ZegoUpdateType updateType, ArrayList<ZegoStream> streamList) {
        if (!started) {  //防止没有pk状态了，还开pk混流
            return;
        }
        // 暂停用户不进行混流
        if (AppConfig.liveConfig.isPaused()) {
            return;
        }

        // Only IDs are passed on, with code 0 for ADD and 1 for DELETE; other update types are
        // ignored.
        String[] streamArray = new String[streamList.size()];
        for (int i = 0; i < streamList.size(); i++) {
            streamArray[i] = streamList.get(i).streamID;
        }
        if (updateType == ZegoUpdateType.ADD) {
            //流新增，callback通知产品层
            if (pkListener != null) {
                pkListener.onStreamsUpdated(0, streamArray);
            }
        } else if (updateType == ZegoUpdateType.DELETE) {
            //流减少，callback通知产品层
            if (pkListener != null) {
                pkListener.onStreamsUpdated(1, streamArray);
            }
        }
    }

    public void startPk(String roomId, ArrayList<String> streamIdList, String mixStreamSeq, LayoutConfig layout, PkListener streamListener) {
        if (started) {
            return;
        }
        // localStreamId is captured once per session, so later liveConfig changes don't reach the
        // fixed layouts until the next startPk.
        localStreamId = AppConfig.liveConfig.getLocalStreamId();
        Logger2.info("开始主播pk，开始进房间，loginRoomName=" + roomId);
        started = true;
        defaultVolume = 100;
        streamVolumes.clear();
        this.pkListener = streamListener;
        this.layoutInfo = layout;
        if (layout != null) {
            customLayouts = layout.layouts;
        } else {
            customLayouts = null;
        }
        mixStreamId = StreamIds.getMixStreamId(mixStreamSeq);
        pkStreams.clear();
        // pkStreams is fixed for the session from the caller's list; onStreamUpdate does not alter
        // it.
        pkStreams.addAll(streamIdList);
        // initMixerTask needs config already set through setConfig and mixStreamId computed just
        // above.
        initMixerTask();
        roomName = roomId;
        roomService.loginRoom(roomId, StreamIds.getRoomId(), 0, new RoomCallback() {
            @Override
            public void onLoginResult(int error) {
                if (error == 0) {
                    Logger2.info("主播pk，进房间成功，开始推流,streamID=" + StreamIds.getStreamId());
                    engine.startPublishingStream(StreamIds.getStreamId());
                } else {
                    Logger2.info("主播pk，进房间失败，errorCode=" + error);
                    // Only a failed login clears started; the mixer task built above remains until
                    // stopPk.
                    started = false;
                }
            }
        });
    }

    /**
     * 关闭合流，再关闭单主播推流，关闭拉流
     */
    public void stopPk() {
        // Cleared first so that startMixerTask and onStreamUpdate return early during teardown.
        started = false;
        stopPlayingPkStreams();
        pkStreams.clear();

        // The stop result is only logged; mixerTask is dropped without waiting for it.
        engine.stopMixerTask(mixerTask, new IZegoMixerStopCallback() {
            @Override
            public void onMixerStopResult(int errorCode) {
                Logger2.info("停止pk混流结果errorCode=" + errorCode);
            }
        });
        mixerTask = null;
        // Publishing and logout go through the engine directly, and roomService is only told
        // afterwards that the session is over.
        engine.stopPublishingStream();
        engine.logoutRoom(roomName);
        roomService.setLanriTorActive(false);
        Logger2.info("停止pk");
    }

    public void setConfig(MixStreamConfig config) {
        this.config = config;
    }
}
