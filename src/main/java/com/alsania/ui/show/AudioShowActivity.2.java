package com.alsania.ui.show;

import ag.CocosActivityBase;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;
import app.torvenor.FaceUnityPropQueue;
import app.torvenor.HalfScreenWebManager;
import app.torvenor.RoomSwitchController;
import app.cache.GameDownloadManager;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.FreeGiftInfo;
import com.alsania.domain.GetRedPacketEnterBean;
import com.alsania.domain.GiftSeatBean;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.RoomGameType;
import com.alsania.domain.ShowPosterInfo;
import com.alsania.domain.ViewerListInfo;
import com.alsania.game.STCocosCreatorView;
import com.alsania.resource.ResourceManager;
import com.alsania.show.bean.BaseInfoInRoom;
import com.alsania.show.bean.GiftBean;
import com.alsania.show.bean.GiftTpls;
import com.alsania.show.bean.RoomInfo;
import com.alsania.show.bean.UserGiftInfo;
import com.alsania.show.bean.box.BoxItemBean;
import com.alsania.show.fragment.LiveStopAudienceFragment;
import com.alsania.show.fragment.YJLiveShowFragment;
import com.alsania.show.fragment.YJLiveShowLeftView;
import com.alsania.ui.StorActivity;
import com.alsania.utils.Utils;
import com.alsania.view.CustomViewPager;
import com.alsania.view.DialogHelper;
import com.alsania.view.FullScreenRelativeLayout;
import com.alsania.view.ViewerCardDialog;

import openfire.IqCallback;
import openfire.OpenfireConnector;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.pk.PkDialogController;
import app.response.ProtocolKeys;
import org.greenrobot.eventbus.EventBus;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;
import ph.JuvenileModeConfig;
import app.request.TaskParams;
import app.show.adapter.TwoPageAdapter;
import event.ChatEvent;
import app.common.AppPrefs;
import app.common.ConfirmCallback;
import app.common.DeepLinkRouter;
import app.common.DensityUtils;
import app.common.FileLogger;

public class AudioShowActivity extends Cocos2dxActivity {
    private TextView promoteText;
    private ImageView closeIcon;
    public YJLiveShowFragment liveFragment;
    private YJLiveShowLeftView leftView;
    public String distance;
    public RoomSwitchController audioController;
    private CustomViewPager viewPager;
    public boolean isPaused;
    private FrameLayout frameContainer2;
    public UserGiftInfo userGiftInfo;
    public boolean freeGiftEnabled;
    private DialogHelper gamePopup;
    public FreeGiftInfo freeGiftInfo;
    private DialogHelper gameInProgressDialog;
    public int noResponseWaitingTime;
    private String audioUrl;
    private int quickReplyLevel;
    private ArrayList<GetRedPacketEnterBean> pendingRedPackets;
    private String quickReplyLow;
    private String quickReplyHigh;
    public String giftInstructionUrl;
    private FullScreenRelativeLayout fullScreenLayout;
    public int giftStep;
    private Timer reconnectTimer;
    public PkDialogController messageSender;
    private Timer heartbeatTimer;
    private ReconnectTask reconnectTask;
    private RelativeLayout playHelpLayout;
    private KeepAliveTask heartbeatTask;
    private RelativeLayout playHelpAlphaLayout;
    private NetworkChangeReceiver networkReceiver;
    private RelativeLayout followMeClickLayout;
    public int screenWidth;
    private RelativeLayout likeMeShareLayout;
    public int screenHeight;
    private RelativeLayout chestBoxClickLayout;
    private String pendingJumpUrl;
    private Timer keepAliveTimer;
    private RelativeLayout sendGiftHintLayout;
    protected STCocosCreatorView cocosView;
    protected CocosActivityBase cocosCreator;
    public boolean isAnchor;
    private FragmentManager fragmentManager;
    private FaceUnityPropQueue arAnimationManager;
    private int lastTabIndex;
    public String currentShowId;
    public boolean isLeftPage;
    private int roomId;
    private boolean enabledFlag;
    private RelativeLayout pageOverlayLayout;
    public LoginResultInfo loginInfo;
    private ChatPacketListener packetListener;
    private HalfScreenWebManager dataProvider;
    public BaseInfoInRoom roomBaseInfo;
    private boolean todayTaskShown;
    public RoomInfo roomInfo;
    public float scaleFactor;
    public long dailyWealth;
    public HashMap<String, ArrayList<GiftBean>> allGiftMap;
    private DialogHelper dialogView;
    private LinearLayout bottomLayout2;
    public int currentPageIndex = 0;
    public int currentRoomIndex = -1;
    public ArrayList<GiftTpls> giftTemplates2 = new ArrayList<>();
    private boolean isForeground = false;
    public int currentGameCode = -1;
    public RoomGameType gameType = RoomGameType.NONE;
    private int delayMillis = 3000;
    private OpenfireConnector chatClient = null;
    public int helpMessageWhat = 1;
    public int giftColumns = 3;
    private int connectCount = 0;
    private ArrayList<String> cachedMessages = new ArrayList<>();
    public ArrayList<String> receivedMessages = new ArrayList<>();
    public int freeGiftShownLevel = -1;
    public boolean isAutoPlayEnabled = true;
    private boolean isCocosRunning = false;
    private String liveFragmentTag = "live_sotp_fragment";
    private boolean refreshFlag = false;
    public boolean gameRunning = false;
    public boolean isLocked = false;
    public int layoutMode = 1;

    // Anchor heartbeat; on failure a reconnect is scheduled
    private class KeepAliveTask extends TimerTask {
        @Override
        public void run() {
            // The timer thread can outlive the activity; once it is finishing, the heartbeat
            // cancels itself instead of touching the connection.
            if (AudioShowActivity.this.isFinishing()) {
                AudioShowActivity.this.stopHeartbeat();
                return;
            }
            AudioShowActivity activity = AudioShowActivity.this;
            // Presence is sent only by the anchor, only while the app is active, and only with a
            // non-zero user id.
            if (activity.isAnchor && activity.isAppActive && AudioShowActivity.this.loginInfo.getUserId() != 0) {
                try {
                    AudioShowActivity.this.chatClient.sendPresence();
                } catch (Exception e) {
                    // Only every maxReconnectCount-th failure (by connectCount) schedules a
                    // reconnect and stops the heartbeat; other failures leave the timer running so
                    // the next tick retries the presence.
                    if (AudioShowActivity.this.connectCount % AudioShowActivity.this.maxReconnectCount == 0) {
                        AudioShowActivity.this.scheduleReconnect();
                        AudioShowActivity.this.stopHeartbeat();
                    }
                }
            }
        }
    }

    private void updatePushStatus(boolean pushStatus) {
        // Only the anchor reports push status; the response is ignored.
        if (!isAnchor) {
            return;
        }
        RequestParams params = new RequestParams();
        ResponseParser parser = new ResponseParser(2);
        String url = BaseHttpRequest.buildSignedUrl("v2/rooms/" + roomId + "/pushStatus?pushStatus=" + pushStatus, 1);
        new BaseHttpRequest(url, params, parser, this).postText(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {}
        });
    }

    private void onBoxItemClick(BoxItemBean item) {
        // A game that is not installed is passed to notifyGiftSent instead of being downloaded or
        // launched.
        if (!isGameInstalled(item.gameCode)) {
            notifyGiftSent(item.gameCode);
            return;
        }
        int downloadState = item.downloadState;
        // Download state 0 starts a download and marks it 1; state 2 means ready to play; state 1
        // (downloading) and any other value are ignored.
        if (downloadState != 0) {
            if (downloadState == 2) {
                if (gameType != RoomGameType.NONE) {
                    // While a game is running, tapping the same game resumes its minimized view; a
                    // different game only shows a prompt.
                    if (currentGameCode == item.gameCode) {
                        EventBus.getDefault().post(new ChatEvent(ChatEvent.ChatEventType.RESUME_MINIMIZED_GAME));
                    } else {
                        Utils.showConfirmDialog(this, Utils.getResString(com.drameren.ui.R.string.prompt),
                                "\u60a8\u8fd8\u6709\u6e38\u620f\u672a\u7ed3\u675f\uff01", "",
                                Utils.getResString(com.dravanex.R.string.positive),
                                getResources().getColor(com.drameren.ui.R.color.custom_dialog_positive_btn), null, true);
                    }
                } else {
                    launchGame(item.gameCode);
                }
            }
        } else {
            item.downloadState = 1;
            GameDownloadManager.getInstance().startDownload(item, getRoomId());
        }
    }

    private void stopSecondTimer() {
        Timer timer = keepAliveTimer;
        if (timer != null) {
            timer.cancel();
            keepAliveTimer = null;
        }
    }

    private static void handleRoomStatusResponse(BaseHttpRequest request, Object result) {
        // A zero statuscode marks the stored location info as no longer deleted.
        if (((JSONObject) result).optInt("statuscode") == 0) {
            AppPrefs.setLocationInfoDeleted(false);
        }
    }

    private void startSecondTimer() {
        // Any old timer is cancelled first so that two queue tasks never run at once.
        Timer timer = keepAliveTimer;
        if (timer != null) {
            timer.cancel();
            keepAliveTimer = null;
        }
        BaseInfoInRoom baseInfo = roomBaseInfo;
        // The message queue timer is not restarted for a kicked user (kick == 1) or before room
        // info is loaded; an existing timer is still cancelled.
        if (baseInfo != null && baseInfo.getKick() != 1) {
            (keepAliveTimer = new Timer()).schedule(new MessageQueueTask(), 1000L, 1000L);
        }
    }

    private void showStopAudienceFragment(int roomLevel, int roomStatus, int roomId, String arg3, String liveName,
            int status, int victoryNum, String loseNum, String loseName, long selWinNum, String title,
            String artistName) {
        LiveStopAudienceFragment mStopAudienceFragment =
                (LiveStopAudienceFragment) fragmentManager.findFragmentByTag(liveFragmentTag);
        if (mStopAudienceFragment == null) {
            mStopAudienceFragment = LiveStopAudienceFragment.newInstance(roomLevel, roomStatus, roomId, arg3, liveName,
                    status, victoryNum, loseNum, loseName, selWinNum, title, artistName);
        } else {
            mStopAudienceFragment.updateData(roomLevel, roomStatus, roomId, arg3, liveName, status, victoryNum,
                    loseNum, loseName, selWinNum, title, artistName);
        }
        // An already attached fragment only needs its container shown again; adding it twice under
        // the same tag would fail.
        if (mStopAudienceFragment.isAdded()) {
            frameContainer2.setVisibility(0);
            return;
        }
        fragmentManager.beginTransaction()
                .replace(com.drameren.ui.R.id.fl_stop_content2, mStopAudienceFragment, liveFragmentTag).commitAllowingStateLoss();
        // The game popup is dismissed so it does not sit on top of the stop screen.
        DialogHelper popup = gamePopup;
        if (popup != null && popup.isShowing()) {
            gamePopup.dismiss();
        }
        frameContainer2.setVisibility(0);
    }

    private void stopHeartbeat() {
        Timer timer = heartbeatTimer;
        if (timer != null) {
            timer.cancel();
            heartbeatTimer = null;
        }
        TimerTask task = heartbeatTask;
        if (task != null) {
            task.cancel();
            heartbeatTask = null;
        }
    }

    /**
     * The intent is parsed and room data loaded off the UI thread; synchronized guards only the
     * thread start, not the work inside it.
     */
    private synchronized void handleIntentAsync(Intent intent) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                AudioShowActivity.this.handleIntent(intent);
                AudioShowActivity.this.loadRoomData();
            }
        }).start();
    }

    private void showLevelLimitDialog(String level) {
        Utils.showDialog(this, null, level + "\u53ca\u4ee5\u4e0a\u73a9\u5bb6\u624d\u80fd\u8fdb\u5165\u5466\uff01", null, 0,
                "\u786e\u5b9a", getResources().getColor(com.dravanex.R.color.custom_dialog_positive), new ConfirmCallback() {
            @Override
            public void userAction(boolean confirmed) {}
        }, true);
    }

    /**
     * An empty new list counts as the same, so an empty update never replaces the current seats;
     * an empty old list with a non-empty new one counts as different.
     */
    private boolean isSameSeatList(List<GiftSeatBean> oldList, List<GiftSeatBean> newList) {
        if (newList.size() == 0) {
            return true;
        }
        // Seats are compared in order, so the same seats in a different order count as changed.
        if (oldList.size() != 0 && oldList.size() == newList.size()) {
            for (int i = 0; i < oldList.size(); i++) {
                if (!oldList.get(i).isSameData(newList.get(i))) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    private void loadResourceConfig() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // These fields are written on a background thread with no synchronization, so
                // readers on the UI thread may briefly see the defaults.
                AudioShowActivity.this.todayTaskShown = ResourceManager.isTodayTaskShown();
                AudioShowActivity.this.scaleFactor = ResourceManager.getConstantsFloat("fly.message.super.ratio");
                AudioShowActivity.this.quickReplyLevel = ResourceManager.getQuickReplyLevel();
                AudioShowActivity.this.quickReplyLow = ResourceManager.getQuickReplyLow();
                AudioShowActivity.this.quickReplyHigh = ResourceManager.getQuickReplyHigh();
                AudioShowActivity.this.giftInstructionUrl = ResourceManager.getGiftInstructionUrl();
                AudioShowActivity activity = AudioShowActivity.this;
                // Free-gift settings and the no-response wait time are loaded only for viewers.
                if (!activity.isAnchor) {
                    activity.freeGiftEnabled = ResourceManager.getFreeGiftEnable();
                    AudioShowActivity.this.freeGiftShownLevel = ResourceManager.getFreeGiftShownLevel();
                    AudioShowActivity.this.noResponseWaitingTime = ResourceManager.getNoResponseWaitingTime();
                }
            }
        }).start();
    }

    private void showNoticeDialog(int messageRes) {
        if (isFinishing()) {
            return;
        }
        Utils.showDialog(this, getString(com.drameren.ui.R.string.dialog_title_notice), getString(messageRes), null, 0,
                getString(com.dravanex.R.string.positive),
                getResources().getColor(com.dravanex.R.color.custom_dialog_positive), null, false);
    }

    /**
     * A successful join resets the failure counter used by the heartbeat to decide when to
     * reconnect.
     */
    private void onRoomJoined() {
        connectCount = 0;
        Timer timer = keepAliveTimer;
        if (timer != null) {
            try {
                timer.cancel();
                keepAliveTimer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        (keepAliveTimer = new Timer()).schedule(new MessageQueueTask(), 1000L, 1000L);
        // The join callback may run off the UI thread; view and fragment work is posted to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                YJLiveShowFragment fragment = AudioShowActivity.this.liveFragment;
                if (fragment != null) {
                    fragment.getRedPacketList();
                }
                AudioShowActivity.this.loadDailyWealth();
                AudioShowActivity.this.refreshRoomData();
                AudioShowActivity.this.showPlayHelpGuide();
                AudioShowActivity activity = AudioShowActivity.this;
                if (activity.isAnchor) {
                    activity.updatePushStatus(true);
                    AudioShowActivity.this.updateLiveState(true);
                    AudioShowActivity anchorActivity = AudioShowActivity.this;
                    // This repeats the outer anchor check; the heartbeat starts one second after
                    // joining and then runs every 60 seconds.
                    if (anchorActivity.isAnchor) {
                        anchorActivity.heartbeatTimer = new Timer();
                        AudioShowActivity.this.heartbeatTask = new KeepAliveTask();
                        AudioShowActivity.this.heartbeatTimer.schedule(AudioShowActivity.this.heartbeatTask, 1000L, 60000L);
                    }
                } else if (!TextUtils.isEmpty(activity.pendingJumpUrl)) {
                    // Open the link that was passed in when entering the room
                    Intent intent = DeepLinkRouter.parseIntent(AudioShowActivity.this.pendingJumpUrl, AudioShowActivity.this);
                    // The pending link is cleared before use so a later rejoin does not open it a
                    // second time.
                    AudioShowActivity.this.pendingJumpUrl = null;
                    if (intent != null) {
                        DeepLinkRouter.startIntent(AudioShowActivity.this, intent);
                    }
                }
            }
        });
    }

    private void handlePosterResult(HashMap<Object, Object> map) {
        // enabledFlag is cleared on every result, so sendGreetingTask can send again after this
        // point.
        enabledFlag = false;
        // The status code is unboxed without a null check, so a map without STATUS_CODE throws
        // here instead of being ignored.
        if (map != null && ((Integer) map.get(ProtocolKeys.STATUS_CODE)).intValue() == 0) {
            ArrayList<ShowPosterInfo> topPosters = new ArrayList<>();
            ArrayList<ShowPosterInfo> posters = new ArrayList<>();
            if (map.containsKey("take_turn_time") && map.containsKey("posters")) {
                // take_turn_time is in seconds and setTime takes milliseconds, e.g. 5 becomes
                // 5000.
                int turnTime = (Integer) map.get("take_turn_time");
                ArrayList posterList = (ArrayList) map.get("posters");
                YJLiveShowFragment fragment = liveFragment;
                if (fragment != null && posterList != null) {
                    fragment.setTime(turnTime * 1000);
                    for (int i = 0; i < posterList.size(); i++) {
                        ShowPosterInfo info = (ShowPosterInfo) posterList.get(i);
                        // Only posters with has_banner == 1 are kept, split into top and normal
                        // lists.
                        if (info.getHas_banner() == 1) {
                            if (info.isTopPoster()) {
                                topPosters.add(info);
                            } else {
                                posters.add(info);
                            }
                        }
                    }
                }
            }
            // Both lists are set even when the keys are missing or no fragment exists, which
            // clears any posters shown before.
            setTopPosterList(topPosters);
            setPosterList(posters);
        }
    }

    private void applyLayoutMode() {
        // The Cocos animation is reset on the GL thread, since native calls must run there.
        if (isCocosRunning) {
            AudioShowActivity activity = this;
            runOnGLThread(() -> activity.resetCocosAnimation());
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomLayout2.getLayoutParams();
        // Mode 2 is the compact layout with a wider left margin (75 dp) and a smaller bottom
        // margin (7 dp); every other value uses the normal layout (8 dp, 44 dp).
        if (layoutMode == 2) {
            enterCompactMode();
            liveFragment.showCompactLayout();
            layoutParams.setMargins(DensityUtils.dip2px(this, 75.0F), 0, 0, DensityUtils.dip2px(this, 7.0F));
            bottomLayout2.setLayoutParams(layoutParams);
            updateCompactViews();
        } else {
            exitCompactMode();
            liveFragment.showNormalLayout();
            layoutParams.setMargins(DensityUtils.dip2px(this, 8.0F), 0, 0, DensityUtils.dip2px(this, 44.0F));
            bottomLayout2.setLayoutParams(layoutParams);
            updateNormalViews();
        }
    }

    private void connectOpenfire() {
        if (!isFinishing()) {
            BaseInfoInRoom baseInfo = roomBaseInfo;
            if (baseInfo != null) {
                OpenfireConnector client = chatClient;
                if (client != null) {
                    client.setServerIp(baseInfo.getShall_serv_ip());
                    chatClient.setServerPort(roomBaseInfo.getShall_serv_port());
                    try {
                        chatClient.setUserId(loginInfo.getUserId());
                        chatClient.addPacketListener(packetListener);
                        FileLogger.logInfo("connectOpenfire", "after connect");
                        // In direct-join mode no join IQ is sent and the room counts as joined at
                        // once.
                        if (Utils.isDirectJoin()) {
                            onRoomJoined();
                        } else {
                            // Join the room with IQ type 104
                            JSONObject object = new JSONObject();
                            object.put("type", 104);
                            object.put("uid", loginInfo.getUserId());
                            object.put("roomid", roomId);
                            object.put("avatar", loginInfo.getAvatar());
                            object.put("nickname", loginInfo.getUserName());
                            IqCallback joinRequest = new IqCallback(object.toString()) {
                                @Override
                                public void onResult(JSONObject response) {
                                    // A null response or a non-zero status code both lead to a
                                    // delayed reconnect rather than an error shown to the user.
                                    if (response != null) {
                                        JSONObject status = response.optJSONObject("status");
                                        if (status != null && status.optInt("statuscode") == 0) {
                                            AudioShowActivity.this.onRoomJoined();
                                            AudioShowActivity activity = AudioShowActivity.this;
                                            // Only viewers get the join-success callback; the
                                            // anchor's extra setup happens in onRoomJoined.
                                            if (!activity.isAnchor) {
                                                activity.runOnUiThread(() -> notifyJoinSuccess());
                                            }
                                        } else {
                                            AudioShowActivity.this.scheduleReconnect();
                                        }
                                    } else {
                                        AudioShowActivity.this.scheduleReconnect();
                                    }
                                }

                                private void notifyJoinSuccess() {
                                    AudioShowActivity.this.onJoinRoomSuccess();
                                }
                            };
                            FileLogger.logInfo("connectOpenfire", "sendIQ 104");
                            chatClient.sendIQ(joinRequest);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void showGameInProgressDialog() {
        Utils.showDialog(this, null, "\u5f53\u524d\u6709\u6e38\u620f\u6b63\u5728\u8fdb\u884c\u4e2d...", null, 0, "\u786e\u5b9a",
                getResources().getColor(com.dravanex.R.color.custom_dialog_positive), new ConfirmCallback() {
            @Override
            public void userAction(boolean confirmed) {}
        }, true);
    }

    private void playRoomAnimation(JSONObject object) {
        // Animations for other rooms are dropped, and nothing plays unless Cocos is running and
        // its GL view exists.
        if (object.optInt("roomid") != roomId) {
            return;
        }
        if (isCocosRunning && mGLSurfaceView != null) {
            nativeStartAnimation(object.toString());
        }
    }

    private void resetRoom() {
        clearRoomState();
        liveFragment.resetViews();
        DialogHelper popup = gamePopup;
        if (popup != null && popup.isShowing()) {
            gamePopup.dismiss();
        }
    }

    private void showPlayHelpGuide() {
        if (!isAnchor) {
            // In juvenile mode with spvswitch 1 the guide is never shown.
            if (JuvenileModeConfig.isEnabled() && loginInfo.getSpvswitch() == 1) {
                return;
            }
            // Shown once to users registered less than 72 hours ago
            if (AppPrefs.isPlayHelpEnabled() && loginInfo.getCr_hours() < 72L) {
                playHelpLayout = (RelativeLayout) findViewById(com.drameren.ui.R.id.rl_room_play_help);
                playHelpAlphaLayout = (RelativeLayout) findViewById(com.drameren.ui.R.id.rl_room_play_help_alpha);
                followMeClickLayout = (RelativeLayout) findViewById(com.drameren.ui.R.id.rl_follow_me_click);
                likeMeShareLayout = (RelativeLayout) findViewById(com.drameren.ui.R.id.rl_like_me_share);
                chestBoxClickLayout = (RelativeLayout) findViewById(com.drameren.ui.R.id.rl_chest_box_click);
                sendGiftHintLayout = (RelativeLayout) findViewById(com.drameren.ui.R.id.rl_click_here_send_gift);
                playHelpLayout.setVisibility(0);
                playHelpAlphaLayout.setVisibility(0);
                sendGiftHintLayout.setVisibility(0);
                // The preference is cleared as soon as the guide is shown, so it appears at most
                // once.
                AppPrefs.setPlayHelpEnabled(false);
                playHelpLayout.setOnClickListener(clickListener);
                Handler handler = this.messageHandler;
                if (handler != null) {
                    handler.sendEmptyMessage(helpMessageWhat);
                }
            }
        }
    }

    private void releaseCocosView() {
        // The creator is released before the view is destroyed; the view field is nulled so a
        // second call does nothing.
        CocosActivityBase creator = this.cocosCreator;
        if (creator != null) {
            creator.release();
        }
        FrameLayout view = this.cocosView;
        if (view != null) {
            view.removeAllViews();
            this.cocosView.destroy();
            this.cocosView = null;
        }
    }

    private void rejoinRoom() {
        if (roomBaseInfo != null) {
            OpenfireConnector client = chatClient;
            // A rejoin needs a server address from an earlier connect; without an ip and a
            // non-zero port it does nothing.
            if (client != null && !TextUtils.isEmpty(client.getServerIp()) && chatClient.getServerPort() != 0) {
                chatClient.setUserId(AppPrefs.getLoginInfo(getApplicationContext()).getUserId());
                if (!Utils.isDirectJoin()) {
                    try {
                        JSONObject object = new JSONObject();
                        object.put("type", 104);
                        object.put("uid", loginInfo.getUserId());
                        object.put("roomid", roomId);
                        object.put("avatar", loginInfo.getAvatar());
                        object.put("nickname", loginInfo.getUserName());
                        // The rejoin IQ has no result handling, so a failed rejoin does not
                        // schedule a reconnect.
                        IqCallback joinRequest = new IqCallback(object.toString());
                        chatClient.sendIQ(joinRequest);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void scheduleReconnect() {
        // A single timer is reused for all reconnects; any pending reconnect task is cancelled
        // first, so at most one is queued and it runs delayMillis (3000 by default) from the
        // latest call.
        if (reconnectTimer == null) {
            reconnectTimer = new Timer();
        }
        TimerTask task = reconnectTask;
        if (task != null) {
            task.cancel();
            reconnectTask = null;
        }
        // A cancelled TimerTask cannot be scheduled again, so a fresh task is created each time.
        ReconnectTask newTask = reconnectTask = new ReconnectTask();
        reconnectTimer.schedule(newTask, delayMillis);
    }

    private void showViewerCard(int type, ViewerListInfo info) {
        DialogHelper dialog = new DialogHelper();
        dialog.show(this, new ViewerCardDialog(this, dialog, type, info, getRoomId()).getContentView(), 1.0F, 17,
                DensityUtils.dp2px(290.0F), DensityUtils.dp2px(304.0F), 0);
    }

    private void openVipStore() {
        Intent intent = new Intent(this, StorActivity.class);
        intent.putExtra("enter_vip", true);
        startActivity(intent);
    }

    private void addRedPacket(GetRedPacketEnterBean bean) {
        // Red packets are queued and shown one after another rather than all at once.
        pendingRedPackets.add(bean);
        showNextRedPacket();
    }

    private void initRootLayout() {
        (fullScreenLayout = (FullScreenRelativeLayout) findViewById(com.drameren.ui.R.id.audio_show_root))
                .setFitsSystemWindows(true);
    }

    private void loadDailyWealth() {
        RequestParams params = new RequestParams();
        ResponseParser parser = new ResponseParser(1);
        String url = BaseHttpRequest.buildSignedUrl(String.format("v2/yrooms/%d/daywb", Integer.valueOf(roomId)), 1);
        new BaseHttpRequest(url, params, parser, this).request(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                if (result instanceof JSONObject) {
                    JSONObject object = (JSONObject) result;
                    int statusCode = object.optInt("statuscode");
                    JSONObject data = object.optJSONObject("data");
                    if (statusCode == 0 && data != null) {
                        try {
                            // The value arrives as a string; a non-numeric value throws and is
                            // caught, leaving the previous dailyWealth unchanged.
                            AudioShowActivity.this.dailyWealth = Long.parseLong(data.optString("str"));
                            AudioShowActivity activity = AudioShowActivity.this;
                            activity.liveFragment.setDailyWealthText(Utils.formatNumber(activity.dailyWealth));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    private void initViewPager() {
        viewPager.setAdapter(new TwoPageAdapter(leftView, liveFragment));
        viewPager.setTouchListener(liveFragment.getOnTouchListener());
        viewPager.setFadingEdgeLength(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Page 0 is the left page: it resets the tab state and hides the overlay, which is
                // shown on any other page.
                if (position == 0) {
                    AudioShowActivity activity = AudioShowActivity.this;
                    activity.isLeftPage = true;
                    activity.updateTabState(0);
                } else {
                    AudioShowActivity.this.isLeftPage = false;
                }
                AudioShowActivity.this.audioController.onPageSelected();
                if (position == 0) {
                    AudioShowActivity.this.pageOverlayLayout.setVisibility(8);
                } else {
                    AudioShowActivity.this.pageOverlayLayout.setVisibility(0);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
        });
        audioController.initialize();
    }

    private void sendGreetingTask() {
        // No greeting task is queued while enabledFlag is set.
        if (!enabledFlag) {
            HashMap<Object, Object> params = new HashMap<>();
            params.put("roomid", roomId);
            params.put("greetings", audioUrl);
            params.put("replay_id", lastTabIndex);
            addTask(new TaskParams(20001, params), this);
        }
    }
}
