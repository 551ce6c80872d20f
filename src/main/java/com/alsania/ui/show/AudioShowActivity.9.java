package com.alsania.ui.show;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import app.response.ApiClient;
import org.greenrobot.eventbus.Subscribe;
import chat.ChatView;
import com.drameren.ui.R;
import com.alsania.domain.FreeGiftInfo;
import com.alsania.domain.GetRedPacketEnterBean;
import com.alsania.domain.GetShowPosterParser;
import com.alsania.domain.GiftSeatBean;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.RoomGameType;
import com.alsania.domain.ViewerListInfo;
import com.alsania.domain.bean.ConversationParser;
import com.alsania.event.NewsHandleEvent;
import com.alsania.resource.DefaultResourceProvider;
import com.alsania.resource.ResourceManager;
import com.alsania.show.bean.AnchorBean;
import com.alsania.show.bean.BaseInfoInRoom;
import com.alsania.show.bean.GiftBean;
import com.alsania.show.bean.RoomInfo;
import com.alsania.show.bean.SendUserGiftParser;
import com.alsania.show.bean.box.BoxItemBean;
import com.alsania.show.fragment.JinshanPushFragment;
import com.alsania.show.fragment.YJLiveShowFragment;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.view.ChatMenuNewView;
import com.alsania.ui.view.SearchSongView;
import com.alsania.utils.Utils;
import com.alsania.view.RedPacketCountdownView;

import event.CodedEventB;
import app.torvenor.FaceUnityPropQueue;
import app.torvenor.HalfScreenWebManager;
import app.torvenor.HalfScreenWebViewManager;
import app.torvenor.RoomSwitchController;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import openfire.OpenfireConnector;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.greenrobot.eventbus.ThreadMode;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;
import org.json.JSONObject;

import app.common.AppPrefs;
import app.common.ChatConnectionManager;
import app.common.DeepLinkRouter;
import app.common.DialogManager;
import app.common.FileLogger;
import app.common.TopActivityChecker;
import app.pk2.VideoResolution;

public class AudioShowActivity extends Cocos2dxActivity {

    ViewerListInfo selectedViewer;
    public YJLiveShowFragment liveFragment;
    public RoomSwitchController roomSwitchController;
    public boolean isPause;
    public boolean isPaused;
    private int giftLimit;
    private FrameLayout frameContainer2;
    private com.alsania.view.DialogHelper dialogView;
    private com.alsania.view.RoomPanel.Callback panelCallback;
    public FreeGiftInfo freeGiftInfo;
    public com.alsania.view.DialogHelper mainDialog;
    private RelativeLayout redPacketLayout;
    public ChatConnectionManager cocosController;
    private com.alsania.view.RoomMenuPopup menuPopup;
    public ChatView activityResultHandler;
    private ArrayList<GetRedPacketEnterBean> pendingRedPackets;
    ChatMenuNewView chatMenuView;
    private ArrayList<GetRedPacketEnterBean> activeRedPackets;
    public int shareType;
    /**
     * The reconnect timer.
     */
    private Timer reconnectTimer;
    /**
     * The reconnect tasker.
     */
    private ReconnectTask reconnectTask;
    public int liveMode;
    private int lastTabIndex;
    public int screenHeight;
    private RelativeLayout topLayout;
    private String currentTag;
    /**
     * The message queue timer.
     */
    private Timer messageQueueTimer;
    public int mediaType;
    public boolean isAnchor;
    public String liveId;
    private com.alsania.view.DialogHelper gamePopup;
    private FaceUnityPropQueue arAnimationManager;
    private int gameLayerHeight;
    public boolean blockTemplates;
    public String sessionId;
    private int roomId;
    private String roomTitle;
    private int gameId;
    private boolean isAutoShow;
    public LoginResultInfo loginInfo;
    private HalfScreenWebManager dataProvider;
    private HalfScreenWebViewManager webViewManager;
    public BaseInfoInRoom roomBaseInfo;
    private JinshanPushFragment pushFragment;
    public AnchorBean anchorBean;
    public int roomType;
    private boolean enabledFlag;
    public RoomInfo roomInfo;
    public HashMap<String, ArrayList<GiftBean>> giftMap;
    private RelativeLayout chatListParent;
    public boolean fromFollowList;
    private boolean isFinishedFlag;
    public HashMap<String, ArrayList<GiftBean>> allGiftMap;
    private RelativeLayout chatListLayout;
    private FrameLayout contentLayout;
    private com.alsania.view.DialogHelper roomDialog;
    private LinearLayout bottomLayout2;
    public boolean isRefreshing;
    public int currentPageIndex = 0;
    public int micMode = 0;
    public boolean gameRunning = false;
    public int selectedIndex = -1;
    public boolean isFromCocos = false;
    private boolean hasMoved = false;
    public RoomGameType gameType = RoomGameType.NONE;
    private boolean isAppActive = true;
    /**
     * The delay in milliseconds before a reconnect is retried.
     */
    private int delayMillis = 3000;
    private VideoResolution videoQuality = VideoResolution.Video_720;
    /**
     * Synchronized because the UI thread adds to it while the Timer thread removes from it.
     */
    private List<JSONObject> pendingMessages = Collections.synchronizedList(new ArrayList<>());
    private OpenfireConnector chatClient = null;
    private List<GiftSeatBean> giftSeatList = new ArrayList<>();
    private List<RedPacketCountdownView> countdownViews = new ArrayList<>();
    public int giftColumns = 3;
    public int defaultTab = 1;
    private boolean isPollingEnabled = true;
    /**
     * The connect count of chat server.
     */
    private int connectCount = 0;
    /**
     * Every multiple of this count is treated as a failed round of retries.
     */
    private int maxReconnectCount = 5;
    private ArrayList<String> messageGroups = new ArrayList<>();
    private boolean isCocosRunning = false;
    private boolean liveStarted = false;
    public boolean gamePopShowed = false;
    public boolean hasPendingUi = false;

    // Loads the resource list in the background if it is missing, otherwise checks its version.
    public void loadResourceData() {
        DefaultResourceProvider drp = ResourceManager.getProvider();
        // A null data list means nothing is loaded yet, so a full refresh is run on a new thread;
        // otherwise only the version is checked.
        if (drp.getResourceMap().getDataLists() == null) {
            new Thread(() -> refreshResource(drp)).start();
        } else {
            requestRsVersion(drp.getResourceMap().getVersion());
        }
    }

    public void startPushCamera() {
        if (pushFragment != null) {
            pushFragment.startCamera();
        }
    }

    public void releaseRoomSwitch() {
        if (roomSwitchController != null) {
            roomSwitchController.release();
        }
    }

    public void checkReciprocity(int uid) {
        com.alsania.basehttp.RequestParams rp = new com.alsania.basehttp.RequestParams();
        SendUserGiftParser parser = new SendUserGiftParser();
        String url = ApiClient.getInstance().buildUrl(String.format("v2/yrooms/reciprocityCheck/%d", Integer.valueOf(uid)));
        new com.alsania.basehttp.BaseHttpRequest(url, rp, parser, this).execute((request, result) -> onReciprocityChecked(request, result));
    }

    /**
     * 展示公聊列表
     */
    public void showChatMenu() {
        // The chat list is shown in portrait, so landscape is switched back first.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        chatListParent.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bottom_enter));
        chatListParent.setVisibility(View.VISIBLE);

        // Old views are removed so repeated calls do not stack several menus.
        chatListLayout.removeAllViews();
        chatMenuView = new ChatMenuNewView(this, anchorBean);
        chatMenuView.setOnChatItemSelectedInterface(new ChatMenuNewView.OnChatItemSelectedListener() {
            @Override
            public void onChatItemSelected(ConversationParser conversationParser) {
                if (conversationParser.anchorBean != null) {
                    openPrivateChat(conversationParser.anchorBean.getAnchor_uid(),
                            conversationParser.anchorBean.getAnchor_nickname(),
                            conversationParser.anchorBean.getAnchor_avatar(),
                            conversationParser.isOfficial());
                } else {
                    // For a conversation without an anchor the user id is parsed as an int; a
                    // non-numeric id throws NumberFormatException.
                    openPrivateChat(Integer.parseInt(conversationParser.getConversation().getUserID()),
                            conversationParser.getConversation().getShowName(),
                            conversationParser.getConversation().getFaceUrl(),
                            conversationParser.isOfficial());
                }
            }
        });
        chatListLayout.addView(chatMenuView);
    }

    public void requestShowPoster() {
        com.alsania.basehttp.RequestParams rp = new com.alsania.basehttp.RequestParams();
        String baseUrl = com.alsania.basehttp.BaseHttpRequest.buildSignedUrl(app.response.ServerApi.SHOW_POSTER, 1);
        // withBanner is added with "?" or "&" depending on whether the signed URL already has a
        // query; roomid always follows with "&".
        String url = (baseUrl.contains("?") ? baseUrl + "&withBanner=true" : baseUrl + "?withBanner=true") + "&roomid=" + roomId;
        GetShowPosterParser parser = new GetShowPosterParser();
        new com.alsania.basehttp.BaseHttpRequest(url, rp, parser, this).start(new com.alsania.basehttp.OnRequestFinishListener() {
            @Override
            public void onRequestFinish(com.alsania.basehttp.BaseHttpRequest request, Object result) {
                HashMap map = (HashMap) result;
                onShowPosterLoaded(map);
            }
        });
    }

    // Moves up to five waiting red packets into the active list.
    public void fillRedPacketQueue() {
        if (pendingRedPackets != null && pendingRedPackets.size() > 0) {
            // With more than five waiting, exactly five are taken from the head in order, and the
            // rest stay for later calls. activeRedPackets must already exist in this branch.
            if (pendingRedPackets.size() > 5) {
                for (int i = 0; i < 5; i++) {
                    activeRedPackets.add(pendingRedPackets.get(0));
                    pendingRedPackets.remove(0);
                }
            } else {
                // With one to five waiting, the active list is replaced by the waiting list itself
                // and not merged, so any earlier active entries are dropped.
                activeRedPackets = pendingRedPackets;
                pendingRedPackets = new ArrayList<>();
            }
        }
    }

    public void reportShareResult() {
        int userId = AppPrefs.getLoginInfo(Cocos2dxActivity.getContext()).getUserId();
        // Without an anchor, the user's own id is sent as anchorUid.
        int anchorUid = anchorBean == null ? userId : anchorBean.getAnchor_uid();
        // dateline is in Unix seconds, for example 1700000000123 ms becomes 1700000000.
        long dateline = System.currentTimeMillis() / 1000L;
        com.alsania.basehttp.RequestParams rp = new com.alsania.basehttp.RequestParams();
        String url = com.alsania.basehttp.BaseHttpRequest.buildSignedUrl("v2/share/shareResult", 1);
        rp.putInt("uid", userId);
        rp.putInt("anchorUid", anchorUid);
        rp.putInt("type", shareType);
        rp.putString("shareSource", "");
        rp.putString("content", "");
        rp.putString("dateline", "" + dateline);
        com.alsania.basehttp.DefaultParser parser = new com.alsania.basehttp.DefaultParser(1);
        new com.alsania.basehttp.BaseHttpRequest(url, rp, parser, this).start(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(CodedEventB event) {
        String code = (String) event.args[0];
        BoxItemBean boxItem = findBoxItem(code);
        if (boxItem != null) {
            boolean downloadSuccess = (Boolean) event.args[2];
            // The game only opens when the download succeeded, no game popup is showing yet, and
            // the event's room (args[3]) is this room. args[1] is not read.
            if (downloadSuccess && !gamePopShowed && roomId == ((Integer) event.args[3]).intValue()) {
                try {
                    // Codes that are not numeric cannot open a game; the download state below is
                    // still updated.
                    openGame(Integer.parseInt(code));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // State 2 with progress 100 marks a finished download; a failure resets to state 0 and
            // progress 0 so the download can be tried again.
            boxItem.downloadState = downloadSuccess ? 2 : 0;
            boxItem.progress = downloadSuccess ? 100 : 0;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleNews(NewsHandleEvent newsHandleEvent) {
        if (newsHandleEvent == null) {
            return;
        }
        // The game dialog is restored only when this activity is in front.
        if (TopActivityChecker.isTopActivity(getClass().getCanonicalName())) {
            restoreGameDialog();
        }
    }

    private void onInfoDialogDismiss(DialogInterface dialog) {
        liveFragment.showBottomPanel();
    }

    private void forwardToSeat(int position) {
        cocosController.startCountdown(position);
    }

    private void handleStartupMessage() {}

    private void requestPcrsVersion(long lastVersion) {
        ResourceManager.getProvider().getPCRsVersion(version -> onPcrsVersionReceived(lastVersion, version));
    }

    private void requestRsVersion(long lastVersion) {
        ResourceManager.getProvider().getRsVersion(version -> onRsVersionReceived(lastVersion, version));
    }

    private void showReportThanksDialog() {
        DialogManager.getInstance().showDialog(this, "",
                "\u611f\u8c22\u60a8\u7684\u4e3e\u62a5\uff0c\u6211\u4eec\u4f1a\u5c3d\u5feb\u5904\u7406\uff0c\u5982\u679c\u60a8\u60f3\u5173\u5fc3\u4e8b\u4ef6\u8fdb\u5c55\uff0c\u8bf7\u8054\u7cfb\u5ba2\u670d",
                "\u5173\u95ed", 0, "\u8054\u7cfb\u5ba2\u670d", 0, true, new DialogManager.DialogCallback() {
            @Override
            public void onRightClick() {
                Intent intent = new Intent(AudioShowActivity.this, HtmlDisplayActivity.class);
                intent.putExtra("title", "\u4e3e\u62a5");
                intent.putExtra("url", ResourceManager.getWXUrl());
                startActivity(intent);
            }

            @Override
            public void onLeftClick() {}

            @Override
            public void dismiss() {}
        });
    }

    private BoxItemBean findBoxItem(String code) {
        return getBoxItem(code);
    }

    private void initGmHost(String host) {
        initSmallHostGm(host);
    }

    private void refreshPcrsVersion(long lastVersion) {
        requestPcrsVersion(lastVersion);
    }

    private void emptyAction() {}

    private void refreshRsVersion(long lastVersion) {
        requestRsVersion(lastVersion);
    }

    private void fragmentRequestCallBack(JSONObject res) {
        toSendRequestCallback(res.toString());
    }

    private void launchIntentIfEnabled(Intent intent, boolean enabled) {
        if (enabled) {
            DeepLinkRouter.launch(this, intent);
        }
    }

    private boolean onPushTouch(View view, MotionEvent event) {
        pushFragment.dispatchTouch(event);
        // Returning false leaves the touch for other listeners after the push fragment has seen
        // it.
        return false;
    }

    private void removeGameLayer() {
        removeGmLayer();
    }

    private static void onPcrsDataLoaded() {}

    private static native void nativeStartAnimation(String animation);

    // Loads the PC resource data when the server version differs from the local one.
    private static void onPcrsVersionReceived(long lastVersion, int version) {
        // -1 is taken as a failed version request, and nothing is loaded.
        if (version == -1) {
            return;
        }
        long serverVersion = version;
        if (serverVersion != lastVersion) {
            // When the local version is newer than the server's, the data is requested from
            // version 0, which is a full reload rather than a delta.
            long fromVersion = lastVersion > serverVersion ? 0L : lastVersion;
            ResourceManager.getProvider().getPCRsData(version, (int) fromVersion, () -> onPcrsDataLoaded());
        }
    }

    private static void ignoreResponse(com.alsania.basehttp.BaseHttpRequest request, Object result) {}

    private void onDialogDismiss(DialogInterface dialog) {
        showBottomPanel();
    }

    private void onConfirmResult(boolean confirmed) {
        if (confirmed) {
            handleConfirm();
        }
    }

    private void onDialogCancel(DialogInterface dialog) {
        showBottomPanel();
    }

    private void maximizePlaneGm() {
        showPlaneGmMaximize();
    }

    public Object getExtraData() {
        return null;
    }

    public FaceUnityPropQueue getGiftAnimator() {
        return arAnimationManager;
    }

    public boolean isLiveFragmentReady() {
        return liveFragment != null && liveFragment.isVoiceLinking();
    }

    public void onGiftGameSentOK() {}

    public void stopLiveMode() {
        liveFragment.hideBottomPanel(false);
    }

    public void onSongSelected(String songId, String songName, SearchSongView view) {
        onSongChange();
    }

    public void hideHostLayout() {
        frameContainer2.setVisibility(View.GONE);
    }

    public void hideRoomBanner() {
        bottomLayout2.setVisibility(View.GONE);
    }

    public void sendWebMessage(String message) {
        // The web view may only be touched on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webViewManager.sendMessage(message);
            }
        });
    }

    public boolean isDialogShowing() {
        return roomDialog != null && roomDialog.isShowing();
    }

    public boolean isEnabled() {
        return enabledFlag;
    }

    public native void appToCocoMaximize();

    public native void appToCocoXMPPState(int state, int msglen);

    public native void appToCocoXmppMessage(String xmppMsg);

    @Override
    protected void cocosAction() {
        nativeSetGiftGameAppType();
    }

    public String getRoomTitle() {
        return roomTitle;
    }

    public void performDefaultAction(int type) {
        performAction(type, 0, "");
    }

    public OpenfireConnector getConnectionManager() {
        return chatClient;
    }

    /**
     * 隐藏根布局
     */
    public native void hideRootWebView();

    public int getSeatIndex() {
        return giftLimit;
    }

    /**
     * 初始化游戏gm
     */
    public native void initSmallHostGm(String host);

    public void setPanelCallback(com.alsania.view.RoomPanel.Callback callback) {
        panelCallback = callback;
    }

    public void moneyInquiry() {}

    public void setSeatIndex(int index) {
        giftLimit = index;
    }

    public void exitRoom() {
        finish();
    }

    public native void nativeSetGiftGameAppType();

    @Override
    protected void onCocosInitDone() {}

    @Override
    public void onCocosToAppMinimize(int type, String msg) {}

    public VideoResolution getVideoQuality() {
        return videoQuality;
    }

    public native void playPlatFormAnimationFinish(String senderName);

    public int getGameLayerHeight() {
        return gameLayerHeight;
    }

    public void setVideoQuality(VideoResolution videoQuality) {
        this.videoQuality = videoQuality;
    }

    /**
     * 释放RootLayer
     */
    public native void releaseRootLayer();

    public native void removeAnimation(int playListId);

    /**
     * Remove gm layer.
     */
    public native void removeGmLayer();

    public void sendLiveMessage(String message) {
        dataProvider.showPoster(message, liveFragment.getLiveFlag());
    }

    /**
     * Show plane gm maximize.
     */
    public native void showPlaneGmMaximize();

    public int getRoomId() {
        return this.roomId;
    }

    public boolean isLiveStarted() {
        return liveStarted;
    }

    public native void toSendRequestCallback(String msg);

    public void notifyXmppState(final int status, final int msg) {
        // The native Cocos call has to run on the GL thread, not the caller's thread.
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                appToCocoXMPPState(status, msg);
            }
        });
    }

    public void onMicStateChanged(int micState) {}

    public void startChatWithUser(int uid, String uname, String avatar) {
        openPrivateChat(uid, uname, avatar, null);
    }

    /**
     * The Class ReconnectTask.
     */
    class ReconnectTask extends TimerTask {
        private void onAnchorConnectFailed() {
            FileLogger.writeLogToStorage("oflog.txt", "user is an anchor, stop run the connect of task count is " + AudioShowActivity.this.connectCount);
            AudioShowActivity.this.showRoomTypeErrorDialog(R.string.dialog_text_can_not_connect_serv);
        }

        @Override
        public void run() {
            // Once the activity is finishing, the timer is cancelled here so no more attempts are
            // made after teardown.
            if (isFinishing()) {
                if (reconnectTimer != null) {
                    reconnectTimer.cancel();
                    reconnectTimer = null;
                }
                return;
            }
            // The count is never reset here, so the modulo checks below fire on every fifth
            // attempt over the life of the activity.
            connectCount++;
            FileLogger.writeLogToStorage("oflog.txt", "run the connect of task count is " + connectCount);
            // For an anchor, every maxReconnectCount-th attempt (5, 10, ...) shows an error dialog
            // and stops the timer for good; no further attempts are made.
            if (isAnchor && connectCount % maxReconnectCount == 0) {
                runOnUiThread(() -> onAnchorConnectFailed());
                if (reconnectTimer != null) {
                    reconnectTimer.cancel();
                    reconnectTimer = null;
                }
                return;
            }

            // A viewer only gets a toast on every maxReconnectCount-th attempt and goes on
            // retrying.
            if (!isAnchor && connectCount % maxReconnectCount == 0) {
                runOnUiThread(() -> showRetryFailedToast());
            }

            // Retrying stops quietly while the app is in the background or no user is logged in
            // (user id 0).
            if (isAppActive && loginInfo.getUserId() != 0) {
                if (Utils.isNetworkConnected(getApplicationContext())) {
                    // A reconnect is started only when a client exists and is disconnected; if it
                    // is already connected this run does nothing more and schedules nothing.
                    if (chatClient != null && !chatClient.isConnected()) {
                        FileLogger.writeLogToStorage("oflog.txt", "start reconnect of count is " + connectCount);
                        connectChatServer();
                        FileLogger.logInfo("connectOpenfire", "开始重连");
                    }
                } else {
                    FileLogger.writeLogToStorage("oflog.txt", "continue start the  reconnect task because the network is bad" + "count is " + connectCount);
                    // Without a network the task schedules a fresh copy of itself after
                    // delayMillis, since a TimerTask cannot be scheduled twice. This relies on
                    // reconnectTimer still being set.
                    reconnectTask = new ReconnectTask();
                    reconnectTimer.schedule(reconnectTask, delayMillis);
                    FileLogger.logInfo("connectOpenfire", "重连重试");
                }
            } else {
                FileLogger.writeLogToStorage("oflog.txt", "reconnect task end because app groud  status is " + isAppActive + "user id is " + loginInfo.getUserId());
            }
        }

        private void showRetryFailedToast() {
            Utils.showToast(R.string.retry_connnect_openfire_fail_tex);
        }
    }

    /**
     * The Class KeepAliveTask.
     */
    private class KeepAliveTask extends TimerTask {
        @Override
        public void run() {
            if (isFinishing()) {
                stopHeartbeat();
                return;
            }

            // Presence is only sent for an anchor who is in the foreground and logged in; viewers
            // never send it from this task.
            if (isAnchor && isAppActive && loginInfo.getUserId() != 0) {
                try {
                    chatClient.sendPresence();
                } catch (Exception e) {
                    // A failed send only triggers a reconnect and stops the heartbeat when
                    // connectCount sits on a multiple of maxReconnectCount; other failures are
                    // ignored until the next tick.
                    if (connectCount % maxReconnectCount == 0) {
                        // disconnect from the service, stop reconnect and
                        // report to the user.
                        scheduleReconnect();
                        stopHeartbeat();
                    }
                }
            }
        }
    }

    private class ChatPacketListener implements PacketListener {
        @Override
        public void processPacket(Packet packet) {
            // Packets come in on the connection's own thread and are passed to the UI thread
            // before shared state is touched.
            runOnUiThread(new PacketHandler(packet));
        }
    }

    /**
     * The handler to do the next action.
     */
    static class ActivityHandler extends Handler {
        WeakReference<AudioShowActivity> activityRef;

        ActivityHandler(AudioShowActivity actvy) {
            activityRef = new WeakReference<>(actvy);
        }

        @Override
        public void handleMessage(Message msg) {
            AudioShowActivity theActivity = activityRef.get();
            // The activity is held weakly so that queued messages do not keep a destroyed activity
            // in memory; a cleared reference means the message is dropped.
            if (theActivity == null) {
                return;
            }
            // Only what 1007 is handled; other messages are ignored.
            if (msg.what == 1007) {
                theActivity.handleStartupMessage();
            }
        }
    }

    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The notice shows when the device is offline or off Wi-Fi, the room info is loaded,
            // and the screen is off.
            if ((!Utils.isNetworkConnected(context) || !Utils.isWifiConnected(context)) && roomBaseInfo != null && !Utils.isScreenOn()) {
                showNoticeDialog(R.string.dialog_text_net_wrong);
            }
        }
    }

    // Counts down a red packet entry and shows the next one when it finishes.
    class RedPacketCountdownTimer extends CountDownTimer {
        GetRedPacketEnterBean redPacket;
        RedPacketCountdownView countdownView;

        public RedPacketCountdownTimer(long millisInFuture, long countDownInterval, GetRedPacketEnterBean redPacket, RedPacketCountdownView countdownView) {
            super(millisInFuture, countDownInterval);
            this.redPacket = redPacket;
            this.countdownView = countdownView;
        }

        @Override
        public void onFinish() {
            onRedPacketCountdownFinished(redPacket);
            countdownViews.remove(countdownView);
            // Only the view shown at position 0 is swapped out; a finished timer whose view is
            // still waiting is just dropped from countdownViews, so the shown queue keeps its
            // order.
            if (redPacketLayout.getChildAt(0) != null && redPacketLayout.getChildAt(0) == countdownView) {
                redPacketLayout.removeView(countdownView);
                // The next waiting view is shown in the same slot; when none is left the whole
                // layout is hidden.
                if (countdownViews.size() > 0) {
                    redPacketLayout.addView((View) countdownViews.get(0));
                } else {
                    redPacketLayout.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // millisUntilFinished is turned into text and back to int, so a value above
            // Integer.MAX_VALUE (about 24.8 days) throws NumberFormatException instead of being
            // truncated.
            int seconds = Integer.parseInt(String.valueOf(millisUntilFinished)) / 1000;
            // At zero whole seconds the tick is skipped, so the view keeps showing the previous
            // text, usually "00:01", until onFinish runs.
            if (seconds == 0) {
                return;
            }
            StringBuffer buffer = new StringBuffer();
            // Minutes are not wrapped at 60, so 3725 seconds shows as "62:05" and not as hours.
            int minutes = seconds / 60;
            if (minutes >= 10) {
                buffer.append(minutes + ":");
            } else if (minutes < 10 && minutes > 0) {
                buffer.append("0" + minutes + ":");
            } else {
                buffer.append("00:");
            }
            // Seconds under ten are padded, so 65 seconds shows as "01:05" and 600 seconds as
            // "10:00".
            int restSeconds = seconds % 60;
            if (restSeconds >= 10) {
                buffer.append(restSeconds);
            } else if (restSeconds < 10 && restSeconds > 0) {
                buffer.append("0" + restSeconds);
            } else {
                buffer.append("00");
            }
            countdownView.setTimeData(buffer.toString());
            // The layout is made visible on the first tick that shows a time, not when the timer
            // is started.
            if (redPacketLayout.getVisibility() != View.VISIBLE) {
                redPacketLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private class IntervalHandler extends Handler {
        public IntervalHandler(Looper lpr) {
            super(lpr);
        }

        @Override
        public void handleMessage(Message msg) {}
    }

    private class MessageQueueTask extends TimerTask {
        int nSecond = -1;

        @Override
        public void run() {
            try {
                // nSecond counts runs starting from 0 and goes up even on the run where the
                // activity is finishing.
                nSecond += 1;

                if (isFinishing()) {
                    if (messageQueueTimer != null) {
                        messageQueueTimer.cancel();
                        messageQueueTimer = null;
                    }
                    return;
                }

                // isPollingEnabled becomes false once the first chat packet arrives, after which
                // openGame(1) is called on every run of this task.
                if (!isPollingEnabled) {
                    openGame(1);
                }

                if (pendingMessages != null && !pendingMessages.isEmpty()) {
                    // While blockTemplates is set, queued messages are thrown away rather than
                    // kept for later.
                    if (blockTemplates) {
                        pendingMessages.clear();
                    } else if (isCocosRunning && mGLSurfaceView != null && ShowSelfApp.getInstance().isReady) {
                        JSONObject msg = pendingMessages.remove(0);
                        handleTemplateMessage(msg);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class PacketHandler implements Runnable {
        /**
         * The packet.
         */
        private Packet packet;

        public PacketHandler(Packet pk) {
            packet = pk;
        }

        @Override
        public void run() {
            try {
                if (packet != null) {
                    String body = packet.toXML();
                    FileLogger.logInfo("connectOpenfire", "安卓收到消息如下：" + body);

                    // Polling is turned off by any packet, even one whose body then fails to parse
                    // as JSON below.
                    isPollingEnabled = false;
                    if (pendingMessages != null) {
                        // The packet's XML text is parsed as a JSON object; a body that is not
                        // JSON throws and is only printed, so that message is lost.
                        pendingMessages.add(new JSONObject(body));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
