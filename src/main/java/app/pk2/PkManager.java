/*
 * Runs a multi-stream PK session on screen. start() marks the session started and posts startGame
 * to the remote container's queue. startGame stores the parents and IDs, puts the anchor stream
 * first, configures the mixer, creates one hidden player view per stream and starts the danmu game
 * with a listener that routes stream updates back here. A successful onPublished lays out views
 * from the mixer layouts, sets host mode 1, restarts playback and starts the mix. onStreamUpdate
 * grows or shrinks the visible set, and stop() resets both containers to full screen and clears
 * the state. setConfig must come before startGame, because configureMixer writes straight into
 * config.
 */
package app.pk2;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.gl2.PlayerHost;
import app.util2.ScreenUtils;
import listener.PkListener;
import com.example.player.view.SJPlayerView;
import config.AppConfig;
import danmu.DanmuConfig;
import util.Logger2;
import model.LayoutInfo;
import model.MixStreamConfig;
import push.control.PushController;
import player.PlayerEngine;
import settings.LiveSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PkManager {

    /**
     * The host is set to mode 1 after a successful publish and back to 0 on stop, and its listener
     * is cleared on stop.
     */
    private final PlayerHost engine;
    private final PushController.StartCallback listener;

    private PlayerEngine controller;

    /**
     * Blocks a second start until stop, and turns onPublished and onSetMixStreamResult into no-ops
     * while false.
     */
    private boolean started = false;
    private String appId;
    private String pkId;
    private MixStreamConfig config;

    /**
     * Keeps the last non-empty anchor ID given to start. Its stream is moved to the front of the
     * list, so its view is child 0 of remoteParent.
     */
    private String anchorId;
    /**
     * Maps stream ID to player view. The map is rebuilt on each startGame and stays null until the
     * first one runs.
     */
    private HashMap<String, SJPlayerView> playerViews;
    private ArrayList<String> streamList;
    private FrameLayout localContainer;
    private FrameLayout remoteParent;
    /**
     * Copy of the ordered stream list. updateViews stops every entry here, whether or not it is
     * still visible.
     */
    private final CopyOnWriteArrayList<String> activeStreams = new CopyOnWriteArrayList<>();
    /**
     * Replaced by the app's multi-stream layouts in configureMixer. Each rectangle is applied as
     * margins plus size in updateLayout.
     */
    private ArrayList<LayoutInfo> layouts = new ArrayList<>();
    private HashMap<String, ImageView> imageViews = new HashMap<>();
    /**
     * Streams whose views should play. startGame adds every stream, removeStreams drops some and
     * pkState 1 adds new ones.
     */
    private List<String> visibleStreams = new ArrayList<>();

    public PkManager(PlayerHost engine, PlayerEngine controller,
                     PushController.StartCallback listener) {
        this.engine = engine;
        this.controller = controller;
        this.listener = listener;
    }

    /**
     * Drops the first match of each ID from visibleStreams; IDs not present are ignored.
     * activeStreams keeps them, so updateViews still stops their playback.
     */
    private void removeStreams(String[] streamIds) {
        for (String streamId : streamIds) {
            // 找到并移除退出的连麦
            if (visibleStreams.size() > 0 && visibleStreams.contains(streamId)) {
                visibleStreams.remove(streamId);
            }
        }

    }

    /**
     * Output size is fixed to MixStreamConfig's constants before the config goes to the
     * controller. The layouts it loads drive updateLayout afterwards.
     */
    private void configureMixer() {
        // 设置宽高
        config.setOutputWidth(MixStreamConfig.OUTPUT_WIDTH);
        config.setOutputHeight(MixStreamConfig.OUTPUT_HEIGHT);
        // 配置合流参数
        controller.setMixStreamConfig(config);
        // 获得多人连麦布局
        layouts = AppConfig.getInstance().getMultiLayouts();
    }

    /**
     * Only logs the result. The danmu listener calls it with 0 when the mix updates.
     */
    private void onSetMixStreamResult(int errorCode) {
        if (!started) {
            return;
        }

        if (errorCode == 0) {
            LiveSettings.log("SJPKManager  setMixStreamExCallback is success");
        } else
            LiveSettings.log("SJPKManager  setMixStreamExCallback is failed," + "errorCode=" + errorCode);
    }

    /**
     * On failure the local container returns to full width and aspect height and the remote
     * container is hidden. On success each layout rectangle is applied to the matching view.
     */
    private void updateLayout(int errorCode) {
        if (errorCode != 0) {
            // 失败时本地画面恢复全屏，并隐藏远端画面
            if (localContainer != null) {
                RelativeLayout.LayoutParams layoutParams =
                        (RelativeLayout.LayoutParams) localContainer.getLayoutParams();
                layoutParams.topMargin = 0;
                layoutParams.width = ScreenUtils.getScreenWidth();
                layoutParams.height = ScreenUtils.getAspectHeight();
                localContainer.setLayoutParams(layoutParams);
            }
            remoteParent.setVisibility(View.GONE);
        } else {
            if (remoteParent != null) {
                remoteParent.setVisibility(View.VISIBLE);
                for (LayoutInfo info : layouts) {
                    // The local user's rectangle moves localContainer, the anchor's moves child 0
                    // and every other stream moves its own view.
                    if (!TextUtils.isEmpty(info.streamId) &&
                            info.streamId.equals(AppConfig.currentUser.getUserId() + "")) {
                        // set main screen layout
                        if (localContainer != null) {
                            RelativeLayout.LayoutParams layoutParams =
                                    (RelativeLayout.LayoutParams) localContainer.getLayoutParams();
                            layoutParams.leftMargin = info.left;
                            layoutParams.topMargin = info.top;
                            // Width and height come from the right and bottom edges minus the
                            // margins: left 360, top 100, right 720, bottom 740 gives width 360
                            // and height 640.
                            layoutParams.width = info.right - layoutParams.leftMargin;
                            layoutParams.height = info.bottom - layoutParams.topMargin;
                            localContainer.setLayoutParams(layoutParams);
                        }
                    } else {
                        if (!TextUtils.isEmpty(info.streamId) && info.streamId.equals(anchorId)) {
                            // The anchor's view is child 0 because startGame adds views in list
                            // order with the anchor first.
                            View mainView = remoteParent.getChildAt(0);
                            mainView.setVisibility(View.VISIBLE);
                            FrameLayout.LayoutParams layoutParams =
                                    (FrameLayout.LayoutParams) mainView.getLayoutParams();
                            layoutParams.leftMargin = info.left;
                            layoutParams.topMargin = info.top;
                            layoutParams.width = info.right - layoutParams.leftMargin;
                            layoutParams.height = info.bottom - layoutParams.topMargin;
                            mainView.setLayoutParams(layoutParams);
                        } else {
                            // Each non-anchor stream is placed on the view created for it.
                            View subView = playerViews.get(info.streamId);
                            // Layout entries with no view created for them are skipped.
                            if (subView == null) continue;
                            subView.setVisibility(View.VISIBLE);
                            FrameLayout.LayoutParams layoutParams =
                                    (FrameLayout.LayoutParams) subView.getLayoutParams();
                            layoutParams.leftMargin = info.left;
                            layoutParams.topMargin = info.top;
                            layoutParams.width = info.right - layoutParams.leftMargin;
                            layoutParams.height = info.bottom - layoutParams.topMargin;
                            subView.setLayoutParams(layoutParams);
                        }
                    }
                }
            }
        }
    }

    /**
     * An empty appId or pkId and null parents keep the values stored before, so a repeated call
     * can pass only what changed.
     */
    private void startGame(String appId, String pkId, FrameLayout localParent,
                           FrameLayout remoteParent, ArrayList<String> streamList) {
        if (!TextUtils.isEmpty(appId)) {
            this.appId = appId;
        }
        if (!TextUtils.isEmpty(pkId)) {
            this.pkId = pkId;
        }

        if (localParent != null) {
            this.localContainer = localParent;
        }

        // 设置全图位置
        if (remoteParent != null) {
            this.remoteParent = remoteParent;
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) remoteParent.getLayoutParams();
            layoutParams.topMargin = 0;
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
            layoutParams.bottomMargin = 0;
            layoutParams.width = ScreenUtils.getScreenWidth();
            layoutParams.height = ScreenUtils.getAspectHeight();
            remoteParent.setLayoutParams(layoutParams);
        }

        // The caller's list is changed in place. [b, a, c] with anchor a becomes [b, c], then [a,
        // b, c]. If the anchor is absent the list grows by one.
        if (streamList != null) {
            // 需要去除主主播id, 防止重复
            streamList.remove(anchorId);
            // 需要将第一路流设置为主播流
            streamList.add(0, anchorId);

            this.streamList = streamList;

            activeStreams.clear();
            activeStreams.addAll(streamList);
        }

        // 初始化合流
        configureMixer();

        // A fresh map each run, so views from an earlier run are no longer reachable here.
        playerViews = new HashMap<>();

        if (streamList != null && streamList.size() > 0) {
            // Clearing first keeps child order equal to stream order, which updateLayout relies on
            // for child 0.
            this.remoteParent.removeAllViews();

            for (int i = 0; i < streamList.size(); i++) {
                String streamId = streamList.get(i);
                // Views are created from localParent's context, so localParent must be non-null
                // whenever streams are given.
                SJPlayerView view = new SJPlayerView(localParent.getContext());
                FrameLayout.LayoutParams layoutParams =
                        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                // Views start hidden, and updateLayout shows the ones that get a rectangle.
                view.setVisibility(View.GONE);
                this.remoteParent.addView(view, layoutParams);
                playerViews.put(streamId, view);
                visibleStreams.add(streamId);
            }
        }

        // Forwards stream updates to onStreamUpdate and treats every mix update as success.
        PkListener danmuListener = new PkListener() {
            @Override
            public void onStreamUpdate(int pkState, String[] strings) {
                PkManager.this.onStreamUpdate(pkState, strings);
            }

            @Override
            public void onMixStreamUpdated() {
                onSetMixStreamResult(0);
            }
        };

        DanmuConfig danmuConfig = new DanmuConfig();
        danmuConfig.appId = this.appId;
        danmuConfig.roomIds = this.streamList;
        // The room ID joins app and PK IDs with an underscore, for example "a1" and "p9" give
        // "a1_p9".
        danmuConfig.roomId = this.appId + "_" + this.pkId;
        danmuConfig.listener = danmuListener;

        Logger2.debug("start danmu game,pkid=" + pkId);
        // Only logged; the game still starts.
        if (this.remoteParent == null) {
            Logger2.debug("this.flRemoteParent is null");
        }
        controller.startDanmuGame(danmuConfig);
    }

    private void updateViews() {
        // Every active stream is stopped first, and playback restarts only for streams that are
        // listed in visibleStreams.
        for (int i = 0; i < activeStreams.size(); i++) {
            String streamId = activeStreams.get(i);
            // Stopping before the visibility check means a visible stream is restarted on every
            // call.
            controller.stopPlayingStream(streamId);
            SJPlayerView view = playerViews.get(streamId);
            if (view != null) {
                // 对应的View是要展示的
                if (visibleStreams.contains(streamId)) {
                    view.setHolderVisibility(View.VISIBLE);
                    // Playback is drawn into the view's own player texture.
                    controller.startPlayingStream(streamId, null, view.getTexture_player());
                } else {
                    view.setHolderVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Calls while started return at once. started is set even when remoteParent is null, and then
     * startGame never runs until stop.
     */
    public void start(String appId, String anchorId, ArrayList<String> streams, String pkId,
                      FrameLayout localParent, FrameLayout remoteParent) {
        if (started) {
            return;
        }

        started = true;

        if (!TextUtils.isEmpty(anchorId)) {
            this.anchorId = anchorId;
        }

        if (remoteParent != null) {
            // Posting runs startGame later on the container's thread with the captured arguments.
            remoteParent.post(new Runnable() {
                @Override
                public void run() {
                    startGame(appId, pkId, localParent, remoteParent, streams);
                }
            });
        }
    }

    /**
     * Runs its reset even if start was never called, and clearing started allows a later start.
     */
    public void stop() {
        if (started) {
            started = false;
        }

        engine.setMode(0);

        activeStreams.clear();
        visibleStreams.clear();
        imageViews.clear();
        layouts.clear();
        if (localContainer != null) {
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) localContainer.getLayoutParams();
            layoutParams.topMargin = 0;
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
            layoutParams.bottomMargin = 0;
            layoutParams.width = ScreenUtils.getScreenWidth();
            layoutParams.height = ScreenUtils.getAspectHeight();
            localContainer.setLayoutParams(layoutParams);
        }

        if (remoteParent != null) {
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) remoteParent.getLayoutParams();
            layoutParams.topMargin = 0;
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
            layoutParams.bottomMargin = 0;
            layoutParams.width = ScreenUtils.getScreenWidth();
            layoutParams.height = ScreenUtils.getAspectHeight();
            remoteParent.setLayoutParams(layoutParams);
            // Removing every child drops all player views, so the next startGame builds them
            // again.
            remoteParent.removeAllViews();
            remoteParent.setVisibility(View.GONE);
        }
        controller.stopDanmuGame();
        engine.setListener(null);
    }

    /**
     * While started, the listener gets 0 or -105 on every call; for example, error 7 reports -105
     * and leaves the layout untouched.
     */
    public void onPublished(int errorCode) {
        if (!started) {
            return;
        }

        listener.onResult(errorCode == 0 ? 0 : -105);

        if (errorCode == 0) {
            // On success the layout is applied first, then the host mode is set, playback restarts
            // and the mix starts.
            updateLayout(errorCode);
            engine.setMode(1);
            updateViews();

            controller.startMixStream();
        }
    }

    /**
     * pkState 0 removes streams, pkState 1 adds them without duplicates and any other value is
     * ignored. The started flag is not checked here.
     */
    public void onStreamUpdate(int pkState, String[] strings) {
        if (pkState == 0) {
            removeStreams(strings);
            updateViews();
        } else if (pkState == 1) {
            for (String streamId : strings) {
                if (!visibleStreams.contains(streamId)) {
                    visibleStreams.add(streamId);
                }
            }
            updateViews();
        }
    }

    /**
     * Needed before startGame runs, since configureMixer writes into this object without a null
     * check.
     */
    public void setConfig(MixStreamConfig config) {
        this.config = config;
    }

}
