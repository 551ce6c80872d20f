/*
 * Runs a nine-cell video grid for a multi-party session. joinLink loads the stream list and picks
 * the layout type (3x3, or one large cell plus eight small ones), then posts startPk to the grid
 * view's message queue. startPk records the views, sizes the grid, creates one child per stream,
 * starts the pull through pkApi, and reports speaking cells from volume callbacks. onStatusChanged
 * with status 0 positions the children and restarts each remote pull. quitLink puts the main video
 * view back in its parent, stops every pull and resets the shared state (started, streamList,
 * allStreamIds) so a later joinLink starts from scratch.
 */
package app.pk2;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.gl2.PlayerHost;
import app.util2.ScreenUtils;
import beauty.BeautyEvent;
import com.example.player.view.SJPlayerViewAddFrame;
import com.google.gson.Gson;
import com.dravanex.R;
import config.AppConfig;
import danmu.DanmuConfig;
import org.greenrobot.eventbus.EventBus;
import grid.GridCallback;
import model.LayoutConfig;
import model.MixStreamConfig;
import listener.PkListener;
import model.PkInfo;
import model.StreamInfo;
import soundlevel.SoundLevelListener;
import player.PlayerEngine;
import push.control.PushController.StartCallback;
import app.common.DensityUtils;
import util.Logger2;
import util.StreamIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NineGridManager {

    /**
     * Receives setLayoutMode and setCallback calls; quitLink sets layout mode 0, and
     * onStatusChanged sets layout mode 1 once the status is 0.
     */
    private final PlayerHost roomController;
    /**
     * Receives the result of onStatusChanged: 0 for status 0, -105 for any other status.
     */
    private final StartCallback eventHandler;
    private PlayerEngine pkApi;
    private FrameLayout gridLayout;
    /**
     * Stream ids in streamList order, handed to the pull as roomIds. Null means they have not been
     * extracted yet; startPk fills it, and quitLink nulls it so the next start extracts them
     * again.
     */
    private ArrayList<String> allStreamIds;

    /**
     * The main video view. addItemView moves it into the grid for the local user's cell, and
     * quitLink moves it back into parentLayout.
     */
    private FrameLayout frameView;
    /**
     * Guards startPk so that it runs once per session. Also gates onStatusChanged. Only quitLink
     * sets it back to false.
     */
    private boolean started = false;
    private MixStreamConfig listener;
    /**
     * One entry per grid cell. The index of an entry is the index of its child in gridLayout, and
     * the volume callback reports speaking cells by this index.
     */
    private final CopyOnWriteArrayList<StreamInfo> streamList = new CopyOnWriteArrayList<>();
    private String channelId;
    private RelativeLayout parentLayout;
    private int pendingMode = 2;
    /**
     * Pull type passed to startPk. The value 1 makes startPk post the multi-PK layout event, and
     * it makes quitLink restore the full-screen view. quitLink also passes this value to stopPull.
     */
    private int pkMode = 1;
    private LayoutConfig layoutConfig;
    /**
     * 1 means a 3x3 grid of equal cells; 2 means one half-width cell plus eight quarter-width
     * cells. joinLink sets it from pkInfo.mode.
     */
    private int layoutType = 1;
    /**
     * Stream id of the last entry with role 1. It is the prefix for the ids built from uids and
     * for the volume map keys.
     */
    private String currentStreamId = "";
    private GridCallback gridCallback;

    public NineGridManager(PlayerHost roomController, PlayerEngine pkApi, StartCallback eventHandler) {
        this.roomController = roomController;
        this.pkApi = pkApi;
        this.eventHandler = eventHandler;
    }


    /**
     * 添加画面
     */
    private void addItemView(StreamInfo streamInfo,int i,String streamId,FrameLayout.LayoutParams lp,FrameLayout frameView,GridCallback callback) {
        // Picks the view for cell i. The local user's cell reuses frameView, another drawable
        // stream gets a new player view, and any other entry goes to the callback as JSON.
        // Example: a remote entry with streamId "0" and isLocal false fails every test on the next
        // line, so bindItem gets it. A remote entry with streamId "abc" gets a new
        // SJPlayerViewAddFrame.
        Logger2.i("SJNineGridManager", "addView-------" + i + "--" +streamInfo.uid +"--"+allStreamIds.size());
        // Draws the cell here when streamId is not empty and the entry is local, has a real id
        // (not "0"), or has the local uid. Otherwise the callback binds it.
        if ((streamInfo.isLocal || !"0".equals(streamInfo.streamId) || String.valueOf(streamInfo.uid).equals(AppConfig.instance.getLocalUid())) &&! TextUtils.isEmpty(streamInfo.streamId)){
            if (String.valueOf(streamInfo.uid).equals(AppConfig.instance.getLocalUid())) {
                // The local uid with id "0" and isLocal false has no video of its own. In that
                // case frameView is hidden and the callback draws the cell instead.
                if (streamInfo.isLocal || !streamInfo.streamId.equals("0")) {
                    frameView.setBackgroundResource(R.drawable.ninegrid_frame_black);
                    // A 0.5dp padding around the black background gives the local cell a thin
                    // border. applyLayout(non-zero) and quitLink clear this padding again.
                    frameView.setPadding(DensityUtils.dpToPx(0.5f), DensityUtils.dpToPx(0.5f), DensityUtils.dpToPx(0.5f), DensityUtils.dpToPx(0.5f));

                    frameView.setVisibility(View.VISIBLE);
                    // A view can have only one parent, so frameView is first detached from
                    // wherever it sits before it is added to the grid at index i.
                    ViewGroup vg = (ViewGroup) frameView.getParent();
                    if (vg != null) {
                        vg.removeView(frameView);
                    }
                    gridLayout.addView(frameView, i, lp);
                }else{
                    frameView.setVisibility(View.GONE);
                    callback.bindHiddenItem(gridLayout,lp,i,new Gson().toJson(streamInfo));
                }
            } else {
                // Remote cells get a fresh player view with no stream yet. startPullStreams later
                // finds it by child index and starts the pull on its texture.
                SJPlayerViewAddFrame texturePlayerView = new SJPlayerViewAddFrame(frameView.getContext());
                texturePlayerView.setVisibility(View.VISIBLE);
                gridLayout.addView(texturePlayerView, i, lp);
            }
        }else{
            callback.bindItem(gridLayout,lp,i,new Gson().toJson(streamInfo));
        }
    }

    /**
     * 提取所有流ID
     */
    private ArrayList<String> extractStreamIds(CopyOnWriteArrayList<StreamInfo> liveList) {
        // Keeps every id in order, empty ones and duplicates included. The role-1 check overwrites
        // currentStreamId, so the last role-1 entry wins. If no entry has role 1, currentStreamId
        // keeps its earlier value.
        ArrayList<String> allStreamIds = new ArrayList<>();
        for (int i=0;i < liveList.size();i++){
            if (liveList.get(i).role == 1) {
                currentStreamId = liveList.get(i).streamId;
            }
            allStreamIds.add(liveList.get(i).streamId);
        }
        return allStreamIds;
    }

    /**
     * 计算布局高度
     */
    private int getGridHeight() {
        // Landscape uses half the aspect height. Portrait uses 8/9 of the screen width; for
        // example, width 1080 gives 1080 * 8 / 9 = 960.
        if (AppConfig.instance.isLandscape()) {
            return ScreenUtils.getAspectHeight() / 2;
        } else {
            return (int) (ScreenUtils.getScreenWidth() * 1.0f * 8f / 9f);
        }
    }

    /**
     * 初始化布局
     */
    private void initGridViews() {
        Logger2.i("SJNineGridManager", "initView-------" + allStreamIds.size());
        if(!allStreamIds.isEmpty()){
            Logger2.i("SJNineGridManager", "initView-------");
            gridLayout.removeAllViews();
            for (int i = 0; i < streamList.size(); i++) {
                StreamInfo streamInfo = streamList.get(i);
                addItemView(streamInfo,i,streamInfo.streamId,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT),frameView,gridCallback);
            }
        }
    }


    /**
     * 布局
     */
    private void applyLayout(int type) {
        // Any non-zero type leaves grid mode. It removes the local border, resizes frameView to
        // full width and aspect height, and hides the grid. For type 0, layoutType must have a
        // matching number of children: the index lookups expect nine, and getChildAt returns null
        // past the end.
        if (type != 0) {
            if (frameView != null) {
                frameView.setBackgroundResource(0);
                frameView.setPadding(0, 0, 0, 0);
                FrameLayout.LayoutParams videoMcuParams = (FrameLayout.LayoutParams) frameView.getLayoutParams();
                videoMcuParams.topMargin = 0;
                videoMcuParams.width = ScreenUtils.getScreenWidth();
                videoMcuParams.height = ScreenUtils.getAspectHeight();
                frameView.setLayoutParams(videoMcuParams);
            }

            gridLayout.setVisibility(View.GONE);
            return;
        }

        gridLayout.setVisibility(View.VISIBLE);
        // Cells are placed by absolute margins inside the FrameLayout. Child 0 in both cases keeps
        // the left margin it was added with, which is zero for the fresh params that initGridViews
        // creates.
        switch (layoutType) {
            // 3x3 layout with row-major children. With width 1080 and grid height 960, each cell
            // is 360x320. Child 4 sits at left 360, top 320, and child 8 at left 720, top 640.
            case 1:
                View child = gridLayout.getChildAt(0);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) child.getLayoutParams();
                layoutParams.topMargin = 0;
                layoutParams.width = (int) (ScreenUtils.getScreenWidth() / 3.0);
                layoutParams.height = (int) (getGridHeight() / 3.0);
                child.setLayoutParams(layoutParams);

                child = gridLayout.getChildAt(1);
                layoutParams = (FrameLayout.LayoutParams) child.getLayoutParams();
                layoutParams.topMargin = 0;
                layoutParams.width = (int) (ScreenUtils.getScreenWidth() / 3.0);
                layoutParams.height = (int) (getGridHeight() / 3.0);
                layoutParams.leftMargin = (int) (ScreenUtils.getScreenWidth() / 3.0);
                child.setLayoutParams(layoutParams);

                child = gridLayout.getChildAt(2);
                layoutParams = (FrameLayout.LayoutParams) child.getLayoutParams();
                layoutParams.topMargin = 0;
                layoutParams.width = (int) (ScreenUtils.getScreenWidth() / 3.0);
                layoutParams.height = (int) (getGridHeight() / 3.0);
                layoutParams.leftMargin = (int) (ScreenUtils.getScreenWidth() / 3.0 * 2);
                child.setLayoutParams(layoutParams);

                child = gridLayout.getChildAt(3);
                layoutParams = (FrameLayout.LayoutParams) child.getLayoutParams();
                layoutParams.topMargin = (int) (getGridHeight() / 3.0);
                layoutParams.width = (int) (ScreenUtils.getScreenWidth() / 3.0);
                layoutParams.height = (int) (getGridHeight() / 3.0);
                layoutParams.leftMargin = 0;
                child.setLayoutParams(layoutParams);

                child = gridLayout.getChildAt(4);
                layoutParams = (FrameLayout.LayoutParams) child.getLayoutParams();
                layoutParams.topMargin = (int) (getGridHeight() / 3.0);
                layoutParams.width = (int) (ScreenUtils.getScreenWidth() / 3.0);
                layoutParams.height = (int) (getGridHeight() / 3.0);
                layoutParams.leftMargin = (int) (ScreenUtils.getScreenWidth() / 3.0);
                child.setLayoutParams(layoutParams);

                child = gridLayout.getChildAt(5);
                layoutParams = (FrameLayout.LayoutParams) child.getLayoutParams();
                layoutParams.topMargin = (int) (getGridHeight() / 3.0);
                layoutParams.width = (int) (ScreenUtils.getScreenWidth() / 3.0);
                layoutParams.height = (int) (getGridHeight() / 3.0);
                layoutParams.leftMargin = (int) (ScreenUtils.getScreenWidth() / 3.0 * 2);
                child.setLayoutParams(layoutParams);

                child = gridLayout.getChildAt(6);
                layoutParams = (FrameLayout.LayoutParams) child.getLayoutParams();
                layoutParams.topMargin = (int) (getGridHeight() / 3.0 * 2);
                layoutParams.width = (int) (ScreenUtils.getScreenWidth() / 3.0);
                layoutParams.height = (int) (getGridHeight() / 3.0);
                layoutParams.leftMargin = 0;
                child.setLayoutParams(layoutParams);

                child = gridLayout.getChildAt(7);
                layoutParams = (FrameLayout.LayoutParams) child.getLayoutParams();
                layoutParams.topMargin = (int) (getGridHeight() / 3.0 * 2);
                layoutParams.width = (int) (ScreenUtils.getScreenWidth() / 3.0);
                layoutParams.height = (int) (getGridHeight() / 3.0);
                layoutParams.leftMargin = (int) (ScreenUtils.getScreenWidth() / 3.0);
                child.setLayoutParams(layoutParams);

                child = gridLayout.getChildAt(8);
                layoutParams = (FrameLayout.LayoutParams) child.getLayoutParams();
                layoutParams.topMargin = (int) (getGridHeight() / 3.0 * 2);
                layoutParams.width = (int) (ScreenUtils.getScreenWidth() / 3.0);
                layoutParams.height = (int) (getGridHeight() / 3.0);
                layoutParams.leftMargin = (int) (ScreenUtils.getScreenWidth() / 3.0 * 2);
                child.setLayoutParams(layoutParams);
                break;

            // Child 0 takes the left half at full grid height. Children 1 to 8 fill the right half
            // as two columns by four rows of quarter cells. With 1080x960, child 0 is 540x960, the
            // others are 270x240, and child 5 sits at left 540, top 480.
            case 2:
                child = gridLayout.getChildAt(0);
                layoutParams = (FrameLayout.LayoutParams) child.getLayoutParams();
                layoutParams.topMargin = 0;
                layoutParams.width = (int) (ScreenUtils.getScreenWidth() / 2.0);
                layoutParams.height = getGridHeight();
                child.setLayoutParams(layoutParams);

                child = gridLayout.getChildAt(1);
                layoutParams = (FrameLayout.LayoutParams) child.getLayoutParams();
                layoutParams.topMargin = 0;
                layoutParams.width = ScreenUtils.getScreenWidth() / 4;
                layoutParams.height = (int) (getGridHeight() / 4.0);
                layoutParams.leftMargin = (int) (ScreenUtils.getScreenWidth() / 2.0);
                child.setLayoutParams(layoutParams);

                child = gridLayout.getChildAt(2);
                layoutParams = (FrameLayout.LayoutParams) child.getLayoutParams();
                layoutParams.topMargin = 0;
                layoutParams.width = (int) (ScreenUtils.getScreenWidth() / 4.0);
                layoutParams.height = (int) (getGridHeight() / 4.0);
                layoutParams.leftMargin = (int) (ScreenUtils.getScreenWidth() / 4.0 * 3);
                child.setLayoutParams(layoutParams);

                child = gridLayout.getChildAt(3);
                layoutParams = (FrameLayout.LayoutParams) child.getLayoutParams();
                layoutParams.topMargin = (int) (getGridHeight() / 4.0);
                layoutParams.width = (int) (ScreenUtils.getScreenWidth() / 4.0);
                layoutParams.height = (int) (getGridHeight() / 4.0);
                layoutParams.leftMargin = (int) (ScreenUtils.getScreenWidth() / 2.0);
                child.setLayoutParams(layoutParams);

                child = gridLayout.getChildAt(4);
                layoutParams = (FrameLayout.LayoutParams) child.getLayoutParams();
                layoutParams.topMargin = (int) (getGridHeight() / 4.0);
                layoutParams.width = (int) (ScreenUtils.getScreenWidth() / 4.0);
                layoutParams.height = (int) (getGridHeight() / 4.0);
                layoutParams.leftMargin = (int) (ScreenUtils.getScreenWidth() / 4.0 * 3);
                child.setLayoutParams(layoutParams);

                child = gridLayout.getChildAt(5);
                layoutParams = (FrameLayout.LayoutParams) child.getLayoutParams();
                layoutParams.topMargin = (int) (getGridHeight() / 4.0 * 2);
                layoutParams.width = (int) (ScreenUtils.getScreenWidth() / 4.0);
                layoutParams.height = (int) (getGridHeight() / 4.0);
                layoutParams.leftMargin = (int) (ScreenUtils.getScreenWidth() / 4.0 * 2);
                child.setLayoutParams(layoutParams);

                child = gridLayout.getChildAt(6);
                layoutParams = (FrameLayout.LayoutParams) child.getLayoutParams();
                layoutParams.topMargin = (int) (getGridHeight() / 4.0 * 2);
                layoutParams.width = (int) (ScreenUtils.getScreenWidth() / 4.0);
                layoutParams.height = (int) (getGridHeight() / 4.0);
                layoutParams.leftMargin = (int) (ScreenUtils.getScreenWidth() / 4.0 * 3);
                child.setLayoutParams(layoutParams);

                child = gridLayout.getChildAt(7);
                layoutParams = (FrameLayout.LayoutParams) child.getLayoutParams();
                layoutParams.topMargin = (int) (getGridHeight() / 4.0 * 3);
                layoutParams.width = (int) (ScreenUtils.getScreenWidth() / 4.0);
                layoutParams.height = (int) (getGridHeight() / 4.0);
                layoutParams.leftMargin = (int) (ScreenUtils.getScreenWidth() / 4.0 * 2);
                child.setLayoutParams(layoutParams);

                child = gridLayout.getChildAt(8);
                layoutParams = (FrameLayout.LayoutParams) child.getLayoutParams();
                layoutParams.topMargin = (int) (getGridHeight() / 4.0 * 3);
                layoutParams.width = (int) (ScreenUtils.getScreenWidth() / 4.0);
                layoutParams.height = (int) (getGridHeight() / 4.0);
                layoutParams.leftMargin = (int) (ScreenUtils.getScreenWidth() / 4.0 * 3);
                child.setLayoutParams(layoutParams);
                break;

            // An unknown layoutType only logs, and the children keep whatever params they had.
            default:
                Logger2.w("");
        }
    }

    /**
     * pk开始
     */
    private void startPk(String channelId, String roomId, FrameLayout frameView, FrameLayout gridLayout, RelativeLayout parentLayout, int type, GridCallback callback) {
        // A second call before quitLink returns here, so views and pulls are not set up twice.
        if (started) {
            return;
        }
        pkMode = type;
        started = true;
        gridCallback = callback;
        // Empty or null arguments keep the values from an earlier call. layoutGrid runs only when
        // a new grid view is given.
        if (!TextUtils.isEmpty(channelId)) {
            this.channelId = channelId;
        }
        if (parentLayout != null)
            this.parentLayout = parentLayout;

        if (frameView != null)
            this.frameView = frameView;
        if (gridLayout != null) {
            this.gridLayout = gridLayout;
            layoutGrid();
        }
        // Extraction also sets currentStreamId. When allStreamIds is already set, neither is
        // refreshed from the current streamList.
        if (allStreamIds == null) {
            allStreamIds = extractStreamIds(streamList);
        }
        // Child views are created before the pull starts, so the volume callback's indices point
        // at existing cells.
        initGridViews();
        if (type == 1) {
            // The matching full-screen event is posted by quitLink, and only when pkMode is 1.
            EventBus.getDefault().post(new BeautyEvent(BeautyEvent.EventType.CHANGE_LAYOUT_TO_MULTI_PK_MODE));
        }

        PkListener pkListener = new PkListener() {
            @Override
            public void onEvent(int errCode, String[] strings) {

            }

            @Override
            public void onFinish() {

            }
        };

        DanmuConfig danmuConfig = new DanmuConfig();
        Logger2.d("start pk,channelID=" + this.channelId+",otherRoomIds.size="+allStreamIds.size());
        danmuConfig.channelId = this.channelId;
        danmuConfig.roomIds=allStreamIds;
        danmuConfig.anchorId=roomId;
        danmuConfig.listener=pkListener;
        danmuConfig.layoutConfig=this.layoutConfig;

        // The pull gets the stream ids, channel, anchor room and layoutConfig. Its volume callback
        // keeps reading streamList, currentStreamId and the callback passed to this call.
        pkApi.startPkPull(danmuConfig, type, new SoundLevelListener() {

            @Override
            public void onVolumeChanged(HashMap<String, Float> volumeMap) {
                // Collects the indices of non-local entries with a non-zero uid whose volume is
                // above 1.0. The map key is currentStreamId + "_" + uid, and a missing key counts
                // as 0. Example: currentStreamId "s1" and uid 7 at index 2 with volume 3.2 gives
                // [2].
                List<Integer> speakingPositions = new ArrayList<>();
                for (int i = 0; i < streamList.size(); i++) {
                    StreamInfo item = streamList.get(i);
                    if (!item.isLocal && item.uid != 0) {
                        Float vol = volumeMap.get(currentStreamId+"_" + item.uid);
                        if (vol == null) vol = 0f;
                        if (vol > 1.0f) {
                            speakingPositions.add(i);
                        }
                    }
                }
                // gridLayout here is this method's parameter, not the field.
                callback.onSpeakingChanged(speakingPositions, gridLayout);
            }
        });



    }

    /**
     * 启动所有画面
     */
    private void startPullStreams() {
        // Positions the grid children first, so each player view already has its cell when its
        // pull starts.
        applyLayout(0);
        for (int i = 0; i < streamList.size(); i++) {
            View child = gridLayout.getChildAt(i);
            SJPlayerViewAddFrame texturePlayerView;
            StreamInfo streamInfo = streamList.get(i);
            // Entries with an empty id or the local uid are skipped, because the local cell shows
            // frameView and pulls nothing.
            if (!TextUtils.isEmpty(streamInfo.streamId) && !String.valueOf(streamInfo.uid).equals(AppConfig.instance.getLocalUid())) {
                if (streamInfo.streamId.equals("0")) {
                    if (child instanceof SJPlayerViewAddFrame) {
                        texturePlayerView = (SJPlayerViewAddFrame) child;
                        texturePlayerView.setHolderVisibility(View.GONE);
                    } else {
                        texturePlayerView = new SJPlayerViewAddFrame(gridLayout.getContext());
                        texturePlayerView.setHolderVisibility(View.GONE);
                    }
                    // Replaces the "0" placeholder with the id built from currentStreamId and the
                    // uid. Later passes then treat it as a real id, and stopPullStreams stops the
                    // same id.
                    streamInfo.streamId = StreamIds.buildStreamId(currentStreamId, "" + streamInfo.uid);
                } else {
                    if (child instanceof SJPlayerViewAddFrame) {
                        texturePlayerView = (SJPlayerViewAddFrame) child;
                        texturePlayerView.setHolderVisibility(View.GONE);
                    } else {
                        // A real id whose cell is not a player view (for example a cell the
                        // callback bound) gets no pull.
                        texturePlayerView = null;
                    }
                }

                if (texturePlayerView != null) {
                    Logger2.i("startPlayingStream", "startRTCTypePullStream---------" + streamInfo.streamId);
                    pkApi.startPull(streamInfo.streamId, null, texturePlayerView.getTexture_player());
                }
            }
        }
    }

    /**
     * 停止所有画面
     */
    private void stopPullStreams() {

        // Stops each non-empty id. A "0" entry is rebuilt the same way startPullStreams builds it.
        // Unlike startPullStreams, this loop does not skip the local user's entry.
        if (streamList != null && streamList.size() > 0) {
            for (int i = 0; i < streamList.size(); i++) {
                StreamInfo streamInfo = streamList.get(i);
                if (!TextUtils.isEmpty(streamInfo.streamId)) {
                    if (streamInfo.streamId.equals("0")) {
                        String streamId = StreamIds.buildStreamId(currentStreamId, String.valueOf(streamInfo.uid));
                        pkApi.stopPlaying(streamId);
                    } else {
                        pkApi.stopPlaying(streamInfo.streamId);
                    }
                }
            }
        }
    }

    /**
     * 布局
     */
    private void layoutGrid() {
        // The cast requires the grid's parent to be a RelativeLayout. The grid is placed below the
        // scaled height plus the status bar, at full width and getGridHeight() tall. ALIGN_TOP is
        // dropped so the top margin alone decides the position.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gridLayout.getLayoutParams();
        layoutParams.topMargin = ScreenUtils.getScaledHeight() + ScreenUtils.getStatusBarHeight();
        layoutParams.width = ScreenUtils.getScreenWidth();
        layoutParams.height = getGridHeight();
        layoutParams.removeRule(RelativeLayout.ALIGN_TOP);
        gridLayout.setLayoutParams(layoutParams);
    }


    /**
     * The views and pkInfo may be null. A null pkInfo keeps the earlier streams, layoutConfig and
     * layoutType. A null videoGrid starts nothing.
     */
    public void joinLink(String channelId, PkInfo pkInfo, final LayoutConfig layoutConfig, final String roomId,
                         final FrameLayout frameVideo, final FrameLayout videoGrid,
                         final RelativeLayout liveRoom, final int _pk, final GridCallback gridCallback) {
        if (pkInfo != null) {
            this.layoutConfig = layoutConfig;
            streamList.clear();
            if (pkInfo.mode != 0) {
                // Any non-zero mode picks the one-large-plus-eight layout (type 2), and mode 0
                // picks the 3x3 layout (type 1).
                layoutType = 2;
            } else {
                layoutType = 1;
            }
            streamList.addAll(pkInfo.streams);
        }
        if (videoGrid != null) {
            // startPk runs later from the grid view's message queue, not within this call. Its
            // started guard still drops a second start.
            videoGrid.post(new Runnable() {
                @Override
                public void run() {
                    startPk(channelId, roomId, frameVideo, videoGrid, liveRoom, _pk, gridCallback);
                }
            });
        }
    }
    /**
     * 结束pk模式
     */
    public void quitLink() {
        if (started) {
            started = false;
        }

        // Grid mode is left only for pkMode 1. parentLayout must have been set by an earlier
        // startPk here.
        if (pkMode == 1) {
            roomController.setLayoutMode(0);
            if (frameView != null) {
                frameView.setBackgroundResource(0);
                frameView.setPadding(0, 0, 0, 0);
                ViewGroup vg = (ViewGroup) frameView.getParent();
                if (vg != null)
                    vg.removeView(frameView);
                // addView turns the FrameLayout params frameView carried in the grid into
                // RelativeLayout params, which the cast below relies on.
                parentLayout.addView(frameView);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) frameView.getLayoutParams();
                layoutParams.topMargin = 0;
                layoutParams.leftMargin = 0;
                layoutParams.width = ScreenUtils.getScreenWidth();
                layoutParams.height = ScreenUtils.getAspectHeight();
                frameView.setLayoutParams(layoutParams);
            }

            EventBus.getDefault().post(new BeautyEvent(BeautyEvent.EventType.CHANGE_LAYOUT_TO_FULL_SCREEN));
        }

        if (gridLayout != null) {
            gridLayout.removeAllViews();
            gridLayout.setVisibility(View.GONE);
        }
        // Must run before streamList is cleared, because it needs the stream entries and
        // currentStreamId to know which ids to stop.
        stopPullStreams();
        streamList.clear();
        // Nulling allStreamIds makes the next startPk extract the ids, and currentStreamId, again.
        allStreamIds = null;
        pkApi.stopPull(pkMode);
        roomController.setCallback(null);
    }

    public void onStatusChanged(int status) {
        if (!started)
            return;

        // Reports every status to eventHandler while started. Only status 0 goes on to switch the
        // layout mode and restart the pulls.
        eventHandler.onResult(status==0?0:-105);
        if (status==0) {
            roomController.setLayoutMode(1);
            // Stopping first means each stream is stopped before it is started again. Ids
            // rewritten by an earlier start are stopped under their built form.
            stopPullStreams();
            startPullStreams();
        }
    }

    public void setListener(MixStreamConfig _listener) {
        listener = _listener;
    }
}
