/*
 * Runs a multi-host PK session. prepare sorts and filters the participant stream ids, then posts
 * startPk onto the player container. startPk sizes the mix canvas and builds one player view per
 * remote stream, then either joins the PK through the engine or, under external push, plays the
 * streams itself. Stream-update callbacks move ids in and out of stoppedStreams and restart
 * playback, while push and mix results drive the layout event and the view geometry through
 * updateLayout. setLayoutConfig and setLayoutMode must be called before the posted start runs,
 * because buildLayoutRegions reads both, and stopPk undoes the geometry, views and engine state.
 */
package app.pk2;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.example.player.view.SJPlayerView;

import app.gl2.PlayerHost;
import app.util2.ScreenUtils;
import player.PlayerEngine;
import push.control.PushController;
import config.AppConfig;
import danmu.DanmuConfig;
import listener.PkListener;
import model.LayoutConfig;
import model.LayoutInfo;
import model.MixStreamConfig;
import util.Logger2;
import beauty.BeautyEvent;
import settings.LiveSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.greenrobot.eventbus.EventBus;

public class PkManager2 {
    /**
     * Blocks a second start, and makes onPushResult and onMixStreamResult ignore results that
     * arrive before startPk or after stopPk.
     */
    private boolean started = false;
    /**
     * Canvas supplied through setLayoutConfig. buildLayoutRegions overwrites its output size and
     * hands it to the engine, and updateLayout divides by its output width.
     */
    private MixStreamConfig mixConfig;//CDN推流混流布局
    private final PushController.StartCallback pkCallback;
    /**
     * Custom layout from prepare. When it has entries, updateLayout places each view from its
     * coordinates, and prepare keeps the self stream in the stream lists.
     */
    private LayoutConfig pkInfo;
    private FrameLayout mainContainer, playerContainer;
    private HashMap<String, View> viewMap = new HashMap<>();//画面添加到的容器
    /**
     * The same list object passed to prepare, sorted and possibly filtered there.
     * buildLayoutRegions only checks whether it is empty, and the engine receives it as the PK
     * room list.
     */
    private ArrayList<String> otherRoomIds;//合流列表，包括自己和连麦者
    /**
     * Copy of the sorted participant ids in layout order. In the default layout it excludes the
     * self stream, so its size is the number of remote hosts that updateLayout switches on.
     */
    private final CopyOnWriteArrayList<String> pkStreamIds = new CopyOnWriteArrayList();
    private String channelId;
    private PlayerEngine rtcClient;
    /**
     * 1 selects the vertical PK canvas, 2 the horizontal one, and 0 or any other value the
     * full-screen canvas. Read only when buildLayoutRegions runs.
     */
    private int layoutMode = 0;
    /**
     * Canvas rectangles built by buildLayoutRegions: index 0 is the left half, 1 the top right and
     * 2 the bottom right. Only stopPk clears it.
     */
    private ArrayList<LayoutInfo> regions = new ArrayList<>();
    /**
     * Remote ids whose stream is not currently live. Each remote id starts here when its view is
     * created and leaves when an add update (type 0) arrives.
     */
    private List<String> stoppedStreams = new ArrayList<>();
    /**
     * Maps each remote stream id to its player view. The same views are the children of
     * playerContainer, added in sorted id order.
     */
    private HashMap<String, SJPlayerView> playerViews = new HashMap<>();
    private final PlayerHost streamController;

    public PkManager2(PlayerHost streamController, PlayerEngine rtcClient, PushController.StartCallback pkCallback) {
        this.streamController = streamController;
        this.rtcClient = rtcClient;
        this.pkCallback = pkCallback;
    }

    /**
     * Marks the given ids as live by dropping them from stoppedStreams; ids not present are
     * ignored.
     */
    private void removeStreams(String[] streamList) {
        for (String streamID : streamList) {
            if (stoppedStreams.size() > 0 && stoppedStreams.contains(streamID)) {
                stoppedStreams.remove(streamID);
            }
        }
    }

    /**
     * Height of the PK video band: eight ninths of the screen width, so a 1080 px wide screen
     * gives 960. When the live config asks for it, half the aspect height is used instead.
     */
    private int getPkVideoHeight() {
        int height = (int) (ScreenUtils.getScreenWidth() * 1f * 8 / 9);
        if (AppConfig.liveConfig.useHalfScreenHeight()) {
            height = ScreenUtils.getAspectHeight() / 2;
        }
        return height;
    }

    /**
     * Sizes the output canvas from the participant count and layoutMode and pushes it to the
     * engine. It then appends three regions: the left half for the local camera and the two
     * right-hand quarters for remote hosts.
     */
    private void buildLayoutRegions() {
        //输出画布的大小
        if (otherRoomIds.size() == 0) {
            // With no other participants the canvas stays full screen whatever layoutMode is.
            mixConfig.setOutputWidth(MixStreamConfig.FULL_SCREEN_WIDTH);
            mixConfig.setOutputHeight(MixStreamConfig.FULL_SCREEN_HEIGHT);
        } else {
            if (layoutMode == 1) {
                mixConfig.setOutputWidth(MixStreamConfig.VERTICAL_PK_WIDTH);
                mixConfig.setOutputHeight(MixStreamConfig.VERTICAL_PK_HEIGHT);
            } else if (layoutMode == 2) {
                mixConfig.setOutputWidth(MixStreamConfig.HORIZONTAL_PK_WIDTH);
                mixConfig.setOutputHeight(MixStreamConfig.HORIZONTAL_PK_HEIGHT);
            } else {//默认全屏模式
                mixConfig.setOutputWidth(MixStreamConfig.FULL_SCREEN_WIDTH);
                mixConfig.setOutputHeight(MixStreamConfig.FULL_SCREEN_HEIGHT);
            }
        }
        // The engine receives only the canvas here. The regions computed below are read back by
        // updateLayout for the three-host case.
        rtcClient.setMixConfig(mixConfig);

        LayoutInfo layoutInfo0 = new LayoutInfo();
        // In the PK canvases the left region spans the full height. In full-screen mode all three
        // regions sit in a band that starts at outputHeight * ScreenUtils.scale and is three
        // quarters of the output width tall; multiplying before the integer division means a
        // 720-wide canvas gives exactly 540.
        if (layoutMode == 1 || layoutMode == 2) {
            layoutInfo0.top = 0;
            layoutInfo0.bottom = mixConfig.getOutputHeight();
        } else {
            layoutInfo0.top = (int) (mixConfig.getOutputHeight() * ScreenUtils.scale);
            layoutInfo0.bottom = (int) (mixConfig.getOutputHeight() * ScreenUtils.scale + mixConfig.getOutputWidth() * 3 / 4);
        }
        layoutInfo0.left = 0;
        layoutInfo0.right = mixConfig.getOutputWidth() / 2;
        regions.add(layoutInfo0);

        LayoutInfo layoutInfo1 = new LayoutInfo();
        // Region 1 is the top half of the right column and region 2 the bottom half, so a
        // 1280-high PK canvas splits at 640.
        if (layoutMode == 1 || layoutMode == 2) {
            layoutInfo1.top = 0;
            layoutInfo1.bottom = mixConfig.getOutputHeight() / 2;
        } else {
            layoutInfo1.top = (int) (mixConfig.getOutputHeight() * ScreenUtils.scale);
            layoutInfo1.bottom = (int) (mixConfig.getOutputHeight() * ScreenUtils.scale + mixConfig.getOutputWidth() * 3 / 8);
        }
        layoutInfo1.left = mixConfig.getOutputWidth() / 2;
        layoutInfo1.right = mixConfig.getOutputWidth();
        regions.add(layoutInfo1);

        LayoutInfo layoutInfo2 = new LayoutInfo();
        if (layoutMode == 1 || layoutMode == 2) {
            layoutInfo2.top = mixConfig.getOutputHeight() / 2;
            layoutInfo2.bottom = mixConfig.getOutputHeight();
        } else {
            // In full-screen mode the right column splits three eighths of the width below the
            // band top, for example 270 on a 720-wide canvas, halfway down its 540 band.
            layoutInfo2.top = (int) (mixConfig.getOutputHeight() * ScreenUtils.scale + mixConfig.getOutputWidth() * 3 / 8);
            layoutInfo2.bottom = (int) (mixConfig.getOutputHeight() * ScreenUtils.scale + mixConfig.getOutputWidth() * 3 / 4);
        }
        layoutInfo2.left = mixConfig.getOutputWidth() / 2;
        layoutInfo2.right = mixConfig.getOutputWidth();
        regions.add(layoutInfo2);
    }

    /**
     * Handles the engine's mix-start notice. When there are participant streams it switches the
     * beauty layout to multi-PK, otherwise back to full screen. The listener built in startPk is
     * the only caller and passes 0, so the else branch only logs.
     */
    private void onMixStreamResult(int errorCode) {
        if (!started) return;
        if (errorCode == 0) {
            if (pkStreamIds.size() > 0) {
                EventBus.getDefault().post(new BeautyEvent(BeautyEvent.EventType.CHANGE_LAYOUT_TO_MULTI_PK_MODE));
            } else {
                EventBus.getDefault().post(new BeautyEvent(BeautyEvent.EventType.CHANGE_LAYOUT_TO_FULL_SCREEN));
            }
        } else {
            LiveSettings.log("SJPKManager pk setMixStreamExCallback is failed,errorCode=" + errorCode);
        }
    }

    /**
     * Applies the on-screen geometry. A non-zero code restores the main container to full screen
     * and hides the remote players. Zero shows the player container and then uses either the
     * custom pkInfo layouts or a fixed arrangement chosen by the number of PK streams.
     * playerContainer must already have been set by startPk.
     */
    private void updateLayout(int errorCode) {
        if (errorCode != 0) {
            if (mainContainer != null) {
                RelativeLayout.LayoutParams llMainParams = (RelativeLayout.LayoutParams) mainContainer.getLayoutParams();
                llMainParams.topMargin = 0;
                llMainParams.width = ScreenUtils.getScreenWidth();
                llMainParams.height = ScreenUtils.getAspectHeight();
                mainContainer.setLayoutParams(llMainParams);
            }
            playerContainer.setVisibility(View.GONE);
        } else {
            playerContainer.setVisibility(View.VISIBLE);
            if (pkInfo != null && pkInfo.layouts != null && pkInfo.layouts.size() > 0) {//自定义布局
                for (int i = 0; i < pkInfo.layouts.size(); i++) {
                    LayoutInfo item = pkInfo.layouts.get(i);
                    // Custom coordinates are relative to the video band, so the main container is
                    // shifted down by the scaled header height plus the status bar. Remote views
                    // use the raw coordinates inside playerContainer.
                    if (isSelfStream(item.streamId)) {//本地摄像头，布局到主区域
                        if (mainContainer != null) {
                            RelativeLayout.LayoutParams llParams = (RelativeLayout.LayoutParams) mainContainer.getLayoutParams();
                            llParams.topMargin = ScreenUtils.getScaledHeight() + ScreenUtils.getStatusBarHeight() + item.top;
                            llParams.leftMargin = item.left;
                            // If the horizontal range is inverted, the previous width is kept
                            // instead of setting a negative one.
                            if (item.right >= item.left) {
                                llParams.width = item.right - item.left;
                            }
                            llParams.height = item.bottom - item.top;
                            mainContainer.setLayoutParams(llParams);
                        }
                    } else {//远端播放窗口
                        // Layout entries whose id has no player view are skipped.
                        SJPlayerView playerView = playerViews.get(item.streamId);
                        if (playerView != null) {
                            playerView.setVisibility(View.VISIBLE);
                            FrameLayout.LayoutParams llParams = (FrameLayout.LayoutParams) playerView.getLayoutParams();
                            llParams.topMargin = item.top;
                            llParams.leftMargin = item.left;
                            llParams.width = item.right - item.left;
                            llParams.height = item.bottom - item.top;
                            playerView.setLayoutParams(llParams);
                        }
                    }
                }
            } else {
                // Without a custom layout, pkStreamIds excludes the self stream, so this counts
                // remote hosts, and child i of playerContainer is the view for the i-th sorted
                // remote id.
                switch (pkStreamIds.size()) {
                    case 0:
                        if (mainContainer != null) {
                            RelativeLayout.LayoutParams llMainParams = (RelativeLayout.LayoutParams) mainContainer.getLayoutParams();
                            llMainParams.topMargin = 0;
                            llMainParams.width = ScreenUtils.getScreenWidth();
                            llMainParams.height = ScreenUtils.getAspectHeight();
                            mainContainer.setLayoutParams(llMainParams);
                            playerContainer.setVisibility(View.GONE);
                        }
                        break;
                    // Two hosts: the camera takes the left half and the single remote view the
                    // right half, both getPkVideoHeight tall. On a 1080 px screen each is 540
                    // wide.
                    case 1:
                        if (mainContainer != null) {
                            RelativeLayout.LayoutParams llMainParams = (RelativeLayout.LayoutParams) mainContainer.getLayoutParams();
                            llMainParams.topMargin = ScreenUtils.getScaledHeight() + ScreenUtils.getStatusBarHeight();
                            llMainParams.width = ScreenUtils.getScreenWidth() / 2;
                            llMainParams.height = getPkVideoHeight() ;
                            mainContainer.setLayoutParams(llMainParams);
                        }
                        View player = playerContainer.getChildAt(0);
                        player.setVisibility(View.VISIBLE);
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) player.getLayoutParams();
                        params.topMargin = 0;
                        params.leftMargin = ScreenUtils.getScreenWidth() / 2;
                        params.width = ScreenUtils.getScreenWidth() / 2;
                        params.height = getPkVideoHeight();
                        player.setLayoutParams(params);
                        break;
                    // Three hosts: widths are scaled from the canvas regions, so a 360-wide region
                    // on a 720 canvas and a 1080 screen gives 540. The two remote views stack in
                    // the right column, each half the band height, starting at the camera's width.
                    case 2:
                        int width = 0;
                        if (mainContainer != null) {
                            LayoutInfo item = regions.get(0);
                            RelativeLayout.LayoutParams llParams = (RelativeLayout.LayoutParams) mainContainer.getLayoutParams();
                            llParams.topMargin = ScreenUtils.getScaledHeight() + ScreenUtils.getStatusBarHeight() + 0;
                            width = ScreenUtils.getScreenWidth() * (item.right - item.left) / mixConfig.getOutputWidth();
                            llParams.width = width;
                            llParams.height = getPkVideoHeight();
                            mainContainer.setLayoutParams(llParams);
                        }
                        View playerView1 = playerContainer.getChildAt(0);
                        playerView1.setVisibility(View.VISIBLE);
                        FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) playerView1.getLayoutParams();
                        params1.topMargin = 0;
                        LayoutInfo item1 = regions.get(1);
                        params1.width = ScreenUtils.getScreenWidth() * (item1.right - item1.left) / mixConfig.getOutputWidth();
                        params1.height = (int) (getPkVideoHeight() / 2.0);
                        // width stays 0 when mainContainer is null, which places the remote views
                        // at the left edge.
                        params1.leftMargin = width;
                        playerView1.setLayoutParams(params1);

                        LayoutInfo item2 = regions.get(2);
                        View playerView2 = playerContainer.getChildAt(1);
                        playerView2.setVisibility(View.VISIBLE);
                        FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) playerView2.getLayoutParams();
                        params2.topMargin = (int) (getPkVideoHeight() / 2.0);
                        params2.width = ScreenUtils.getScreenWidth() * (item2.right - item2.left) / mixConfig.getOutputWidth();
                        params2.height = (int) (getPkVideoHeight() / 2.0);
                        params2.leftMargin = width;
                        playerView2.setLayoutParams(params2);
                        break;
                    // Four hosts: a two-by-two grid with the camera at top left and the remote
                    // views filling top right, bottom left and bottom right in sorted order.
                    case 3:
                        if (mainContainer != null) {
                            RelativeLayout.LayoutParams llMainParams = (RelativeLayout.LayoutParams) mainContainer.getLayoutParams();
                            llMainParams.topMargin = ScreenUtils.getScaledHeight() + ScreenUtils.getStatusBarHeight();
                            llMainParams.width = (int) (ScreenUtils.getScreenWidth() / 2.0);
                            llMainParams.height = (int) (getPkVideoHeight() / 2.0);
                            mainContainer.setLayoutParams(llMainParams);
                        }
                        View playerOne = playerContainer.getChildAt(0);
                        playerOne.setVisibility(View.VISIBLE);
                        FrameLayout.LayoutParams paramsOne = (FrameLayout.LayoutParams) playerOne.getLayoutParams();
                        paramsOne.topMargin = 0;
                        paramsOne.width = (int) (ScreenUtils.getScreenWidth() / 2.0);
                        paramsOne.height = (int) (getPkVideoHeight() / 2.0);
                        paramsOne.leftMargin = (int) (ScreenUtils.getScreenWidth() / 2.0);
                        playerOne.setLayoutParams(paramsOne);

                        View playerTwo = playerContainer.getChildAt(1);
                        playerTwo.setVisibility(View.VISIBLE);
                        FrameLayout.LayoutParams paramsTwo = (FrameLayout.LayoutParams) playerTwo.getLayoutParams();
                        paramsTwo.topMargin = (int) (getPkVideoHeight() / 2.0);
                        paramsTwo.width = (int) (ScreenUtils.getScreenWidth() / 2.0);
                        paramsTwo.height = (int) (getPkVideoHeight() / 2.0);
                        paramsTwo.leftMargin = 0;
                        playerTwo.setLayoutParams(paramsTwo);

                        View playerThree = playerContainer.getChildAt(2);
                        playerThree.setVisibility(View.VISIBLE);
                        FrameLayout.LayoutParams paramsThree = (FrameLayout.LayoutParams) playerThree.getLayoutParams();
                        paramsThree.topMargin = (int) (getPkVideoHeight() / 2.0);
                        paramsThree.width = (int) (ScreenUtils.getScreenWidth() / 2.0);
                        paramsThree.height = (int) (getPkVideoHeight() / 2.0);
                        paramsThree.leftMargin = (int) (ScreenUtils.getScreenWidth() / 2.0);
                        playerThree.setLayoutParams(paramsThree);
                        break;
                    // More than three remote hosts without a custom layout leave the views
                    // unchanged and are only logged.
                    default:
                        Logger2.info("超过四人pk，没有设置自定义布局，出现问题");
                        break;
                }
            }
        }
    }


    /**
     * Runs on the player container's message queue after prepare, and only the first call between
     * stops does anything. Null or empty arguments keep the values stored before, but
     * otherRoomIdsArg itself must be non-null because its size is read.
     */
    private void startPk(String channelID, String roomID, FrameLayout mainContainerArg, FrameLayout playerContainerArg, ArrayList<String> otherRoomIdsArg) {
        if (started) return;
        started = true;

        if (!TextUtils.isEmpty(channelID)) {
            this.channelId = channelID;
        }
        if (mainContainerArg != null) {
            this.mainContainer = mainContainerArg;
        }
        if (playerContainerArg != null) {
            this.playerContainer = playerContainerArg;
        }
        if (otherRoomIdsArg != null) {
            this.otherRoomIds = otherRoomIdsArg;
        }

        // Needs mixConfig and otherRoomIds to be set, so setLayoutConfig must be called before the
        // posted start runs.
        buildLayoutRegions();
        if (otherRoomIdsArg.size() > 0) {
            // Old views and the id-to-view map are discarded before rebuilding, so the child order
            // matches the sorted ids used by updateLayout's getChildAt calls.
            playerContainer.removeAllViews();
            if (playerViews != null) {
                playerViews.clear();
            }
            for (int i = 0; i < otherRoomIdsArg.size(); i++) {
                String playRoomID = otherRoomIdsArg.get(i);
                //不添加本地摄像头占用的区域
                if (!isSelfStream(playRoomID)) {//播放拉流画面
                    FrameLayout.LayoutParams rlParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    SJPlayerView playerView = new SJPlayerView(mainContainerArg.getContext());
                    // Each view starts hidden and its id starts in stoppedStreams, so nothing
                    // plays until a stream update arrives or the external-push path starts it.
                    playerView.setVisibility(View.GONE);
                    playerContainer.addView(playerView, rlParams);
                    playerViews.put(playRoomID, playerView);
                    stoppedStreams.add(playRoomID);
                }
            }
        }
        // External push: no PK is joined through the engine. Success is reported at once, and each
        // remote stream in pkStreamIds is played locally.
        if (AppConfig.liveConfig.isExternalPush()) {//内部只管所有流播放，及本地摄像头展示
            pkCallback.onResult(0);
            streamController.setMode(1);
            EventBus.getDefault().post(new BeautyEvent(BeautyEvent.EventType.CHANGE_LAYOUT_TO_MULTI_PK_MODE));
            playerContainer.setVisibility(View.VISIBLE);
            refreshPlayerViews();
            return;
        }

        // Engine callbacks are routed back into this manager: stream updates change which remote
        // streams play, and the mix-start notice chooses the beauty layout.
        PkListener pkListener = new PkListener() {
            @Override
            public void onStreamUpdate(int type, String[] streamIDs) {
                updateStreamState(type, streamIDs);
            }

            @Override
            public void onMixStreamStarted() {
                onMixStreamResult(0);
            }
        };

        // The engine receives the channel, the full sorted room list, this host's room, the
        // listener and any custom layout.
        DanmuConfig config = new DanmuConfig();
        Logger2.debug("start pk,channelID=" + channelId + ",otherRoomIds.size=" + otherRoomIdsArg.size());
        config.channelId = channelId;
        config.roomIds = otherRoomIds;
        config.roomId = roomID;
        config.listener = pkListener;
        config.layoutConfig = pkInfo;
        rtcClient.joinPk(config);
    }

    /**
     * Lays out the views and plays each remote stream into its own player view. The self stream
     * has no player view and is skipped.
     */
    private void refreshPlayerViews() {
        updateLayout(0);
        for (int i = 0; i < pkStreamIds.size(); i++) {
            String streamID = pkStreamIds.get(i);
            if (isSelfStream(streamID)) {
                continue;
            }
            // Each non-self id in pkStreamIds has a view, because startPk built one for each
            // non-self id in the same list.
            final View playerView = playerViews.get(streamID);
            SJPlayerView renderView = ((SJPlayerView) playerView);
            renderView.setHolderVisibility(View.GONE);
            rtcClient.startPlayingStream(streamID, null, ((SJPlayerView) playerView).getTexture_player());
        }
    }

    /**
     * Resyncs playback with stoppedStreams. Each remote stream is first stopped, then either shows
     * its holder if it is marked stopped or is started again into its texture. Every live stream
     * restarts on each update, not only the ones that changed.
     */
    private void refreshStreamStates() {
        for (int i = 0; i < pkStreamIds.size(); i++) {
            String streamID = pkStreamIds.get(i);
            if (!isSelfStream(streamID)) {
                rtcClient.stopPlayingStream(streamID);
                SJPlayerView playerView = playerViews.get(streamID);
                if (stoppedStreams.contains(streamID)) {
                    playerView.setHolderVisibility(View.VISIBLE);
                    Logger2.debug("stopPlayingStream,streamID=" + streamID);
                } else {
                    playerView.setHolderVisibility(View.GONE);
                    rtcClient.startPlayingStream(streamID, null, playerView.getTexture_player());
                    Logger2.debug("startPlayingStream,streamID=" + streamID);
                }
            }
        }
    }

    /**
     * Sorts the room ids numerically in place, so every id must parse as an int or parseInt
     * throws. Without a custom layout the self stream is removed, since the main container shows
     * it. The list is then copied into pkStreamIds, and startPk is posted with the same sorted
     * list.
     */
    public void prepare(final String channelID, ArrayList<String> originRoomIds, LayoutConfig originPkInfo, final String roomID, final FrameLayout llMain, final FrameLayout playerContainer) {
        if (originRoomIds != null) {
            Collections.sort(originRoomIds, new Comparator<String>() {
                @Override
                public int compare(String s1, String s2) {
                    // For ids 3 and 12 this returns -9, so 3 sorts before 12 even though it would
                    // follow it as text.
                    return Integer.parseInt(s1) - Integer.parseInt(s2);
                }
            });

            // pkInfo is replaced only when a room list is given.
            this.pkInfo = originPkInfo;
            if (pkInfo == null || pkInfo.layouts == null || pkInfo.layouts.size() == 0) {
                originRoomIds.remove(AppConfig.liveConfig.getSelfStreamId());//移除主视图显示的自己
            }
            pkStreamIds.clear();
            pkStreamIds.addAll(originRoomIds);
        }
        if (playerContainer != null && originRoomIds != null) {
            // Posting defers startPk until the container has been attached and laid out. Nothing
            // starts when playerContainer or originRoomIds is null.
            playerContainer.post(new Runnable() {
                @Override
                public void run() {
                    startPk(channelID, roomID, llMain, playerContainer, originRoomIds);
                }
            });
        }
    }

    /**
     * Tears down whatever state is reached. It puts the host in mode 0, forgets all stream ids and
     * regions, restores the main container to full screen and removes the remote views. Remote
     * playback is stopped here only under external push, where no PK was joined; otherwise leavePk
     * ends the session.
     */
    public void stopPk() {
        if (started) {
            started = false;
        }
        streamController.setMode(0);
        pkStreamIds.clear();
        stoppedStreams.clear();
        regions.clear();
        if (mainContainer != null) {
            RelativeLayout.LayoutParams llMainParams = (RelativeLayout.LayoutParams) mainContainer.getLayoutParams();
            llMainParams.topMargin = 0;
            llMainParams.width = ScreenUtils.getScreenWidth();
            llMainParams.height = ScreenUtils.getAspectHeight();
            mainContainer.setLayoutParams(llMainParams);
        }
        if (playerContainer != null) {
            playerContainer.removeAllViews();
            playerContainer.setVisibility(View.GONE);
        }
        viewMap.clear();
        if (playerViews != null) {
            if (AppConfig.liveConfig.isExternalPush()) {
                // Runs before playerViews is cleared, because its keys are the only record left of
                // which streams were played.
                for (String streamID : playerViews.keySet()) {
                    rtcClient.stopPlayingStream(streamID);
                }
            }
            playerViews.clear();
        }
        if (AppConfig.liveConfig.isExternalPush()) {
            EventBus.getDefault().post(new BeautyEvent(BeautyEvent.EventType.CHANGE_LAYOUT_TO_FULL_SCREEN));
            return;
        }
        rtcClient.leavePk();
        streamController.setCallback(null);
    }

    /**
     * Push outcome for a started PK: the callback receives 0, or -105 for any failure. Only
     * success lays out the views, puts the host in mode 1 and starts the PK push; a failure leaves
     * the geometry unchanged.
     */
    public void onPushResult(int errorCode) {
        if (!started) return;
        pkCallback.onResult(errorCode == 0 ? 0 : -105);
        if (errorCode == 0) {
            updateLayout(errorCode);
            streamController.setMode(1);
            rtcClient.startPkPush();
        }
    }

    /**
     * Type 0 marks the listed streams live and type 1 marks them stopped without adding
     * duplicates; both then resync playback. Any other type is only logged.
     */
    public void updateStreamState(int type, String[] streamList) {
        Logger2.info("updateStreamState,type=" + type + ",length=" + streamList.length);
        if (type == 0) {
            removeStreams(streamList);
            refreshStreamStates();
        } else if (type == 1) {
            for (String streamID : streamList) {
                if (!stoppedStreams.contains(streamID)) {
                    stoppedStreams.add(streamID);
                }
            }
            refreshStreamStates();
        }
    }

    /**
     * Compares with the configured self id, so a null argument gives false.
     */
    private boolean isSelfStream(String streamID) {
        return AppConfig.liveConfig.getSelfStreamId().equals(streamID);
    }

    /**
     * Takes effect only at the next start, because buildLayoutRegions is its only reader.
     */
    public void setLayoutMode(int mode) {
        this.layoutMode = mode;
    }

    /**
     * Must be set before the posted start runs, because buildLayoutRegions writes its output size.
     */
    public void setLayoutConfig(MixStreamConfig config) {
        this.mixConfig = config;
    }
}
