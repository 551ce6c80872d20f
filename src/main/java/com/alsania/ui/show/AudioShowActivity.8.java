package com.alsania.ui.show;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import app.response.ServerApi;
import app.torvenor.FlyMessageManager;
import app.torvenor.HalfScreenWebManager;
import app.torvenor.HalfScreenWebViewManager;
import controller.PanelController;
import app.torvenor.RoomSwitchController;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.CatchData;
import com.alsania.domain.FreeGiftInfo;
import com.alsania.domain.GetRedPacketEnterBean;
import com.alsania.domain.GiftSeatBean;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.RoomGameType;
import com.alsania.domain.RoomMemberInfo;
import com.alsania.domain.ShowPosterInfo;
import com.alsania.domain.ViewerListInfo;
import com.alsania.event.NewsRefreshEvent;
import com.alsania.game.STCocosCreatorView;
import com.alsania.resource.ResourceGiftCategoryInfo;
import com.alsania.show.bean.AnchorBean;
import com.alsania.show.bean.BaseInfoInRoom;
import com.alsania.show.bean.GiftBean;
import com.alsania.show.bean.GiftTpls;
import com.alsania.show.bean.RoomInfo;
import com.alsania.show.bean.UserGiftInfo;
import com.alsania.show.fragment.InputFragment;
import com.alsania.show.fragment.JinshanPushFragment;
import com.alsania.show.fragment.YJLiveShowFragment;
import com.alsania.utils.Utils;
import com.alsania.view.ChatMenu;
import com.alsania.view.RedPacketDialog;
import com.alsania.view.RoomPanelView;

import manager.RoomManager;
import openfire.OpenfireConnector;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import event.SvgaAnimationEvent;
import event.UiCommand;
import event.VapAnimationEvent;
import app.log.LogWriter;
import app.request.TaskParams;
import app.common.LoginPrefs;
import app.common.ChatConnectionManager;
import app.common.AppPrefs;
import app.common.FileLogger;

/**
 * Activity for an audio live room; it runs inside a Cocos2dx host, so game views and native room
 * UI share one lifecycle, and server replies arrive through refresh(taskId, result map).
 */
public class AudioShowActivity extends Cocos2dxActivity {
    private TextView promoteText;
    ViewerListInfo selectedViewer;
    private ImageView closeIcon;
    public YJLiveShowFragment liveFragment;
    private FrameLayout frameContainer;
    public String levelUrl;
    public RoomSwitchController roomSwitchController;
    private ActivityHandler activityHandler;
    public UserGiftInfo userGiftInfo;
    public FreeGiftInfo freeGiftInfo;
    private File cacheFile;
    public ChatConnectionManager cocosController;
    private ChatMenu chatMenu;
    private ArrayList<GetRedPacketEnterBean> pendingRedPackets;
    private ArrayList<GetRedPacketEnterBean> shownRedPackets;
    private ArrayList<GetRedPacketEnterBean> deferredRedPackets;
    private NetworkChangeReceiver networkReceiver;
    private RelativeLayout followMeLayout;
    public int currentPage;
    private IntervalHandler intervalHandler;
    private int resourceVersion;
    public int colIndex;
    private String lastMessage;
    protected STCocosCreatorView cocosView;
    public boolean isAnchor;
    private FragmentManager fragmentManager;
    private PanelController panelController;
    private int lastTabIndex;
    public InputFragment inputFragment;
    public RoomPanelView popupPanel;
    public boolean isRecording;
    public int topIndex;
    private int roomId;
    private String savedText;
    private boolean enabledFlag;
    public LoginResultInfo loginInfo;
    private FlyMessageManager flyingScreenController;
    private HalfScreenWebViewManager chatController;
    private ChatPacketListener packetListener;
    private HalfScreenWebManager dataProvider;
    public BaseInfoInRoom roomBaseInfo;
    private JinshanPushFragment pushFragment;
    public AnchorBean anchorBean;
    public int wandCount;
    public int liveMode;
    public List<ResourceGiftCategoryInfo> giftCategories;
    public int grade;
    public RoomInfo roomInfo;
    public int vipLevel;
    public float scaleFactor;
    private RoomManager roomManager;
    private boolean isFinishedFlag;
    public HashMap<String, ArrayList<GiftBean>> allGiftMap;
    private FrameLayout contentLayout;
    public ArrayList<GiftTpls> giftTemplates;
    private LinearLayout bottomLayout;
    public boolean blockTemplates;
    public int eventCount = 0;
    public boolean isMuted = false;
    private boolean isFrozen = false;
    public RoomGameType gameType = RoomGameType.NONE;
    private boolean isGamePublishing = false;
    private boolean isAppActive = true;
    public int subscribedState = 0;
    private OpenfireConnector chatClient = null;
    public ArrayList<Integer> giftIds = new ArrayList<>();
    private List<GiftSeatBean> giftSeatList = new ArrayList<>();
    private List<RedPacketDialog> activeGiftWindows = new ArrayList<>();
    public int helpMessageWhat = 1;
    public int giftColumns = 3;
    private ArrayList<Integer> boxCodes = new ArrayList<>();
    private boolean isBusy = false;
    private boolean isCocosRunning = false;
    private ArrayList<ShowPosterInfo> posterList = new ArrayList<>();
    private String liveFragmentTag = "live_sotp_fragment";
    private boolean shouldExit = false;
    private boolean isRequestingGuide = false;
    public int giftStep = 1;
    private int retryCount = 0;

    // Keeps the chat connection alive; a failed ping is retried and the connection is reset periodically
    private class KeepAliveTask extends TimerTask {
        @Override
        public void run() {
            // The timer can still fire after the activity starts finishing; the timer is cancelled
            // here so no ping runs against a torn-down connection.
            if (AudioShowActivity.this.isFinishing()) {
                AudioShowActivity.this.stopKeepAlive();
                return;
            }
            AudioShowActivity activity = AudioShowActivity.this;
            // Pings go out only for the anchor while the app is in the foreground and a user id is
            // known; a user id of 0 means no login, so no ping is sent.
            if (activity.isAnchor && activity.isAppActive && AudioShowActivity.this.loginInfo.getUserId() != 0) {
                try {
                    AudioShowActivity.this.chatClient.sendPing();
                } catch (Exception e) {
                    // A failed ping does not reset the connection on every tick. It resets only
                    // when the tick count is a multiple of reconnectInterval, so with an interval
                    // of 5 only ticks 0, 5, 10 and so on reset, and the failures between them are
                    // ignored.
                    if (AudioShowActivity.this.keepAliveTicks % AudioShowActivity.this.reconnectInterval == 0) {
                        AudioShowActivity.this.handleConnectionLost();
                        AudioShowActivity.this.stopKeepAlive();
                    }
                }
            }
        }
    }

    /**
     * 刷新房间主event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomUIMainEvent(UiCommand event) throws JSONException {
        switch (event.getCommand()) {
            case ACTION_ENTER_BACKGROUND:
                // Background and foreground commands are ignored unless the room exists and
                // live_status is 1, so a room that is not live does not pause or resume playback.
                if (roomInfo == null) return;
                if (roomInfo.getLive_status() != 1) return;
                if (liveFragment != null) {
                    liveFragment.onEnterBackground();
                }
                if (cocosView != null) {
                    cocosView.sendBackground();
                }
                break;
            case ACTION_ENTER_FOREROUND:
                if (roomInfo == null) return;
                if (roomInfo.getLive_status() != 1) return;
                if (liveFragment != null) {
                    liveFragment.onEnterForeground();
                    // Only the anchor restarts the live-duration timer on return to the
                    // foreground, and it restarts from the current live status.
                    if (isAnchor) {
                        liveFragment.startLiveTimeTimer(roomInfo.getLive_status());
                    }
                }
                if (cocosView != null) {
                    cocosView.sendForeground();
                }
                break;
            case UPDATE_PK_ICON:
                if (liveFragment != null) {
                    liveFragment.setPkButtonLight((Boolean) event.getArgs()[0]);
                }
                break;
            case SHOW_RED_PACKET_DIALOG:
                if (liveFragment != null) {
                    liveFragment.showRedPacketDialog();
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void onStart() {
        FileLogger.logInfo(this.getClass().getName(), "onStart start");
        super.onStart();
        // The second timer runs only while the activity is visible. isFinishedFlag is cleared here
        // and set in onStop, so other code can tell a stopped activity from a visible one.
        startSecondTimer();
        isFinishedFlag = false;
        FileLogger.logInfo(this.getClass().getName(), "onStart end");
    }

    @Override
    protected void onStop() {
        FileLogger.logInfo(this.getClass().getName(), "onStop start");
        // The flag is set before the timer stops, so a tick that is already running sees the
        // activity as finished.
        isFinishedFlag = true;
        stopSecondTimer();

        super.onStop();

        FileLogger.logInfo(this.getClass().getName(), "onStop end");
    }

    @Override
    public void onToAppPlayPlatFormAnimation(JSONObject animationJson) {
        // While isBusy is set, platform animations are dropped, not queued.
        if (isBusy) return;
        // svga takes priority. A JSON object holding both keys posts only the SVGA event, and one
        // holding neither posts nothing.
        if (!TextUtils.isEmpty(animationJson.optString("svga"))) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new SvgaAnimationEvent(0, animationJson));
        } else {
            if (!TextUtils.isEmpty(animationJson.optString("vap"))) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new VapAnimationEvent(0, animationJson));
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // At gift step 2, every focus change schedules message 1007 200 ms later, so the handler
        // runs after the window has settled.
        if (giftStep == 2) {
            activityHandler.sendEmptyMessageDelayed(1007, 200L);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    public void showInputMessage(String message) {
        // Any pending action is cleared before the input opens, so it does not fire with the
        // @-message showing.
        clearPendingAction();
        inputFragment.showAtInput(message);
        liveFragment.hideBottomPanel(false);
        liveFragment.hideTopBar();
    }


    public void updateGiftRank(JSONObject data) {
        JSONArray giftRank = data.optJSONArray("giftRank");
        List<GiftSeatBean> tempGiftSeatList = new ArrayList<>();
        // Entries that fail to parse are skipped one at a time, so one bad item does not drop the
        // whole rank.
        if (giftRank != null && giftRank.length() > 0) {
            for (int i = 0; i < giftRank.length(); i++) {
                GiftSeatBean seatBean = new GiftSeatBean();
                try {
                    JSONObject jsonUserSeat = giftRank.optJSONObject(i);
                    seatBean.setGift_url(jsonUserSeat.optString("giftUrl"));
                    seatBean.setUid(jsonUserSeat.optInt("uid"));
                    seatBean.setNickname(jsonUserSeat.optString("nickname"));
                    seatBean.setRealnum(jsonUserSeat.optInt("giftNum"));
                    tempGiftSeatList.add(seatBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // An empty rank leaves the displayed seats as they are, but giftSeatList is still
        // replaced, so the next comparison is made against an empty list.
        if (tempGiftSeatList.size() > 0) {
            liveFragment.updateGiftSeats(tempGiftSeatList);
        }
        // The seat animation restarts only when the rank changes. Message 2 runs at once and
        // message 1 after 5 s, and any pending copies are removed first so the timers do not pile
        // up.
        if (!isSeatListSame(giftSeatList, tempGiftSeatList)) {
            giftSeatHandler.removeMessages(1);
            giftSeatHandler.removeMessages(2);
            giftSeatHandler.sendEmptyMessage(2);
            giftSeatHandler.sendEmptyMessageDelayed(1, 5000L);
        }
        giftSeatList = tempGiftSeatList;

    }

    public void setVicePosterList(ArrayList<ShowPosterInfo> posterList) {
        // The incoming list is copied into the field, so later changes to the caller's list do not
        // reach the banner.
        this.posterList.clear();
        this.posterList.addAll(posterList);
        if (liveFragment != null) {
            liveFragment.setVicePosterAdapterBanner(this.posterList);
        }
    }


    public void updateAudienceList(JSONObject data) {
        JSONArray userList = data.optJSONArray("users");
        int count = data.optInt("totalCount");
        // The total count is applied even when the users array is missing.
        liveFragment.setAudiencesNum(count);
        if (userList != null) {
            ArrayList<RoomMemberInfo> userInfoList = new ArrayList<>();
            for (int i = 0; i < userList.length(); i++) {
                JSONObject userItem = userList.optJSONObject(i);
                RoomMemberInfo userInfo = new RoomMemberInfo();
                userInfo.uid = userItem.optInt("uid");
                userInfo.headUrl = userItem.optString("avatar");
                userInfo.nickName = userItem.optString("nickname");
                userInfo.showValue = userItem.optString("userShowValue");
                userInfo.tagUrl = userItem.optString("verifiedUrl");
                userInfo.guardian = userItem.optInt("guardianState");
                userInfoList.add(userInfo);
            }
            // Subtype 1 replaces the whole member list. Subtype 2 applies only the first user as
            // an update. Any other subtype parses the users and then drops them.
            if (data.optInt("subtype") == 1) {
                liveFragment.setRoomMemberInfos(userInfoList);
            } else if (data.optInt("subtype") == 2 && userInfoList.size() > 0) {
                liveFragment.updateRoomMembers(userInfoList.get(0));
            }
        }
    }

    @Override
    public void refresh(Object... params) {
        // Any server reply releases the game-request lock set in sendGameRequest, even a reply to
        // an unrelated task.
        enabledFlag = false;
        AnchorBean emptyAnchor = null;
        hideProgress(null);

        int taskId = (Integer) params[0];
        // Replies that arrive after an exit has been requested are logged and ignored.
        if (shouldExit) {
            FileLogger.logWarn("AudioShowActivity", "refresh->mShouldExitActivity=true taskid is " + taskId);
            return;
        }
        int resourceRole = 1;
        HashMap<String, Object> hashMapResult = (HashMap<String, Object>) params[1];

        // A null result map is dropped without a message; the later unboxing of the status code
        // would throw on it.
        if (hashMapResult == null)
            return;
        int code = (Integer) hashMapResult.get(ServerApi.statusCodeKey);
        String msg = (String) hashMapResult.get(ServerApi.messageKey);
        switch (taskId) {
            // 进入房间
            case 20001:
                if (ServerApi.defaultCodeA == code) {
                    int enterRoomId = (Integer) hashMapResult.get("roomid");
                    // This is a reply for a room other than the current one, probably from a room
                    // switch made while the request was in flight, so it is dropped.
                    if (enterRoomId != getRoomId()) {
                        return;
                    }
                    // A login type of -1 means the session is invalid. A broadcast sends the user
                    // back to login, and this room is closed.
                    if (LoginPrefs.getInstance().getLoginType() == -1) {
                        LogWriter.log(code, "get login type failed",
                                String.format("serv_enterroom_shall.php", "" + enterRoomId), "ROOM_PAGE");
                        Intent intent = new Intent();
                        intent.setAction("SHOWSELF_SESSION_EXPIRED_ACTION");
                        intent.setPackage(Utils.getAppPackageName());
                        intent.putExtra("message", "\u8bf7\u91cd\u65b0\u767b\u5f55");
                        intent.putExtra("skip_to_page", 1);
                        sendBroadcast(intent);
                        finish();
                        return;
                    }
                    isRequestingGuide = false;
                    wandCount = (Integer) hashMapResult.get("wand");
                    vipLevel = (Integer) hashMapResult.get("vip");
                    grade = (Integer) hashMapResult.get("grade");
                    giftIds = (ArrayList<Integer>) hashMapResult.get("shall_chests");
                    BaseInfoInRoom room = (BaseInfoInRoom) hashMapResult.get("roominfo");
                    roomBaseInfo = room;
                    if (room != null) {
                        // A kicked user sees the dialog, and room setup stops before any state is
                        // reset.
                        if (room.getKick() == 1) {
                            showKickDialog(roomBaseInfo.getMsg());
                            return;
                        }
                        resetRoomState();
                        subscribedState = (Integer) hashMapResult.get("has_subscribed");
                        // Only the first anchor in the list is used. With no anchor list,
                        // anchorBean becomes null, and later code that reads
                        // anchorBean.getAnchor_uid() would then throw.
                        anchorBean = roomBaseInfo.getAnchors() != null ? (AnchorBean) roomBaseInfo.getAnchors().get(0) : emptyAnchor;
                        if (isAnchor) {
                            bottomLayout.setVisibility(8);
                        } else {
                            bottomLayout.setVisibility(8);
                            roomSwitchController.onAudienceEnter();
                            resourceRole = 2;
                        }
                        // The chat resource encodes the room and the role, where 1 is anchor and 2
                        // is audience, plus the resource version. For example, room 123 as
                        // audience with version 4 gives prefix_123_2_UR-4.
                        String resource = OpenfireConnector.resourcePrefix + "_" + enterRoomId + "_" + resourceRole;
                        String fullResource = resource + "_UR-" + resourceVersion;
                        OpenfireConnector connector = chatClient;
                        if (connector != null) {
                            connector.setResource(fullResource);
                        }
                        initRoomViews();
                        inputFragment.onRoomEntered();
                        levelUrl = roomBaseInfo.getLevelUrl();
                        Handler handler = intervalHandler;
                        if (handler != null) {
                            // Loading the room after entry waits 500 ms, and it is skipped if an
                            // exit was requested in the meantime.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AudioShowActivity activity = AudioShowActivity.this;
                                    if (activity != null && !activity.shouldExit) {
                                        try {
                                            AudioShowActivity.this.loadRoomAfterEnter();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        FileLogger.logInfo("AudioShowActivity",
                                                "TASK_SHOW_ENTER->sub thread->mShouldExitActivity=true");
                                    }
                                }
                            }, 500L);
                        }
                    } else {
                        showRoomTypeErrorDialog(com.drameren.ui.R.string.dialog_text_get_baseinfo_failed);
                    }
                    // The Cocos side joins the room even when roominfo is missing and the error
                    // dialog is shown.
                    ChatConnectionManager connectionManager = cocosController;
                    if (connectionManager != null) {
                        connectionManager.joinRoom();
                    }
                    if (!isAnchor) {
                        roomSwitchController.onEnterFinished();
                    }
                } else if (code == -4004) {
                    showPayOrLeaveDialog(msg);
                } else if (code != ServerApi.roomClosedCode && code != ServerApi.roomBlockedCode) {
                    if (code == -4007) {
                        LogWriter.log(code, msg, String.format("serv_enterroom_shall.php", "" + roomId), "ROOM_PAGE");
                    }
                    showRoomTypeErrorDialog(com.drameren.ui.R.string.dialog_text_can_not_connect_serv);
                } else {
                    finish();
                }
                break;
            // 房间图片上传
            case 1014:
                if (ServerApi.defaultCodeA == code) {
                    if (cacheFile != null) {
                        uploadRoomImage(cacheFile);
                    }
                } else {
                    Utils.showToast(msg);
                }
                break;
            // 观众列表
            case 200036:
                if (code == 0) {
                    ArrayList<RoomMemberInfo> memberList = (ArrayList<RoomMemberInfo>) hashMapResult.get("memberList");
                    int count = (Integer) hashMapResult.get("count");
                    if (liveFragment != null) {
                        liveFragment.setRoomMemberInfos(memberList);
                        liveFragment.setAudiencesNum(count);
                    }
                }
                break;
            // 房间管理
            case 20004:
                // Action 22 is an online check. A failed request, or an online value other than 2,
                // triggers a chat reconnect.
                int action = (Integer) hashMapResult.get("action");
                if (action == 3) {
                    onManageActionDone();
                } else if (action == 22) {
                    if (code == 0) {
                        if (((Integer) hashMapResult.get("online")).intValue() != 2) {
                            reconnectChat();
                        }
                    } else {
                        reconnectChat();
                    }
                } else if (action == 32) {
                    // no feedback for this action
                } else if (action == 5 || action == 6) {
                    Utils.showToast(msg);
                } else if (action == 7) {
                    // Action 7 is a promotion, so role 1 is set and the button changes to its
                    // cancel label. Action 8 reverses this with role 0. Both read selectedViewer,
                    // which must be set before the request.
                    if (code == 0) {
                        promoteText.setText("\u53d6\u6d88\u7ba1\u7406\u5458");
                        closeIcon.setImageDrawable(getResources()
                                .getDrawable(com.drameren.ui.R.drawable.promote_manager));
                        selectedViewer.role = 1;
                    }
                    Utils.showToast(msg);
                } else if (action == 8) {
                    if (code == 0) {
                        promoteText.setText("\u5347\u4e3a\u7ba1\u7406\u5458");
                        closeIcon.setImageDrawable(getResources()
                                .getDrawable(com.drameren.ui.R.drawable.cancel_promote_manager));
                        selectedViewer.role = 0;
                    }
                    Utils.showToast(msg);
                } else {
                    Utils.showToast(msg);
                }
                break;
            // 关注 / 取消关注
            case 10052:
                // -770 is handled the same as success. Type 1 sets relation 2, type 2 sets
                // relation 0, and the room header changes only when fuid is the anchor.
                if (code == ServerApi.defaultCodeA || code == -770) {
                    Integer type = (Integer) hashMapResult.get("type");
                    int fuid = (Integer) hashMapResult.get("fuid");
                    if (type.intValue() == 1) {
                        // 已关注
                        if (fuid == anchorBean.getAnchor_uid()) {
                            roomBaseInfo.setRelation(2);
                            liveFragment.setRelation(2);
                        }
                        if (chatMenu != null) {
                            chatMenu.updateRelation(2);
                        }
                    } else if (type.intValue() == 2) {
                        // 取消关注
                        if (fuid == anchorBean.getAnchor_uid()) {
                            roomBaseInfo.setRelation(0);
                            liveFragment.setRelation(0);
                        }
                        if (chatMenu != null) {
                            chatMenu.updateRelation(0);
                        }
                    }
                    Utils.showToast(msg);
                } else {
                    Utils.showToast(msg);
                }
                break;
            // 头像
            case 10133:
                int status = (Integer) hashMapResult.get(ServerApi.statusCodeKey);
                if (status == 0) {
                    String pic = (String) hashMapResult.get("big_avatar");
                    // An empty avatar URL is not sent to the room.
                    if (TextUtils.isEmpty(pic)) {
                        return;
                    }
                    sendRoomMessage(pic);
                }
                break;
            default:
                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshNews(NewsRefreshEvent newsRefreshEvent) {
        JSONObject jobj = newsRefreshEvent.getJobj();
        if (null != jobj) {
            try {
                String url = jobj.optString("h5url");
                String extraInfo = jobj.optString("extraInfo");
                if (chatController != null) {
                    chatController.refreshPage(url, extraInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void sendCocosXmppMsg(String message) {
        // Forward XMPP Cocos message to controller
        if (cocosController != null) {
            cocosController.sendPacket(message);
        }
    }

    @Override
    public void sendGameRequest(String gameRequestType, String gameRequestUrl) {
        // Only one game request may be in flight at a time; refresh() clears the flag. A JSON
        // parse failure returns with the flag still set, which blocks every later request.
        if (enabledFlag) {
            return;
        }
        enabledFlag = true;
        RequestParams params = new RequestParams();
        JSONObject strJson = null;
        int type;
        String httpType;
        try {
            strJson = new JSONObject(gameRequestType);
            strJson.put("roomid", getRoomId());
            int isHUD = strJson.optInt("isHUD");
            // isHUD 2 suppresses the progress spinner.
            if (isHUD != 2) {
                Utils.showProgress(this, false, false);
            }
            type = strJson.optInt("serviceType");
            httpType = strJson.optString("httpType");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        params.setJson(strJson.toString());
        String url;
        // serviceType 2 signs the URL with mode 1; any other value uses mode 0.
        if (type == 2) {
            url = BaseHttpRequest.buildSignedUrl(gameRequestUrl, 1);
        } else {
            url = BaseHttpRequest.buildSignedUrl(gameRequestUrl, 0);
        }

        BaseHttpRequest request = new BaseHttpRequest(url, params,
                new ResponseParser(1), this);
        // Every method string except exact "GET" is sent as a POST.
        if (httpType.equals("GET")) {
            request.getRequest((sourceRequest, result) -> onGameGetResult(sourceRequest, result));
        } else {
            request.postText((sourceRequest, result) -> onGamePostResult(sourceRequest, result));
        }

    }

    @Override
    protected void startPublishGame(String gameInfo) {
        if (pushFragment == null) {
            return;
        }
        try {
            JSONObject gameJson = new JSONObject(gameInfo);
            gameJson.optString("channel");
            int duration = gameJson.optInt("duration");
            // isChangeGameType defaults to true, so the room becomes an anchor game unless the
            // flag is false.
            boolean isChangeGameType = gameJson.optBoolean("isChangeGameType", true);
            if (isChangeGameType) {
                gameType = RoomGameType.ANCHOR_GAME;
            }
            isGamePublishing = true;
            // The game info may arrive off the main thread, so the seat update is posted to the UI
            // thread.
            runOnUiThread(() -> forwardToSeat(duration));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void stopPublishGame() {
        // stopPublishGame expects cocosController to be set; it is not null-checked here.
        cocosController.cancelCountdown();
        gameType = RoomGameType.NONE;
        if (isGamePublishing) {
            isGamePublishing = false;
        }
    }

    public void updateLiveState(boolean isLiving) {
        if (liveFragment != null) {
            liveFragment.setLiving(isLiving);
        }
    }

    public void rotateRedPacketQueue() {
        int seatIndex = 0;
        // seatIndex is the page of the newest open red-packet window, and it stays 0 when no
        // window is open.
        if (activeGiftWindows != null && activeGiftWindows.size() > 0) {
            RedPacketDialog redPacketDialog = activeGiftWindows.get(activeGiftWindows.size() - 1);
            seatIndex = redPacketDialog.getPage();
        }
        // When no window is on a non-zero page, the newest pending packet moves into view. The
        // shown list holds at most 5, and the oldest goes back to pending to make room. When a
        // window is on another page, the packet is deferred.
        if (seatIndex == 0) {
            if (shownRedPackets != null && shownRedPackets.size() > 0) {
                // This reads the last pending entry without checking for an empty list, so
                // pendingRedPackets must be non-empty whenever shownRedPackets has items.
                GetRedPacketEnterBean queueRedPacketEnterBean = pendingRedPackets.get(pendingRedPackets.size() - 1);
                if (shownRedPackets.size() == 5) {
                    pendingRedPackets.add(shownRedPackets.get(0));
                    shownRedPackets.remove(0);
                }
                shownRedPackets.add(queueRedPacketEnterBean);
                pendingRedPackets.remove(queueRedPacketEnterBean);
            } else {
                hideRedPacketEntry();
            }

            refreshRedPacketEntry();
        } else {
            GetRedPacketEnterBean getRedPacketEnterBean = pendingRedPackets.get(pendingRedPackets.size() - 1);
            deferredRedPackets.add(getRedPacketEnterBean);
            pendingRedPackets.remove(getRedPacketEnterBean);
        }
    }

    public void requestCameraAccess() {
        try {
            // The camera is opened and released at once, only to check that it is usable before
            // the request is sent; a failure here stops the request.
            Camera camera = Camera.open();
            camera.release();
        } catch (Exception exception) {
            Utils.showToast("您的相机不可用，请检查相机是否被禁用");
            return;
        }
        RequestParams requestParams = new RequestParams();
        requestParams.putInt("action", 20);

        requestParams.putInt("fuid", AppPrefs.getLoginInfo(AudioShowActivity.this).getUserId());

        BaseHttpRequest baseRequest = new BaseHttpRequest(
                BaseHttpRequest.buildSignedUrl("serv_interact_shall.php", 0),
                requestParams, new ResponseParser(1), this);
        baseRequest.postText((request, ar) -> onCameraCheckResult(request, ar));
    }

    public void showCatchData(CatchData data) {
        if (liveFragment != null) {
            liveFragment.showCatchData(data);
        }
    }

    public void updateGiftEffect(int modeValue) {
        if (liveFragment != null) {
            liveFragment.setGiftEffectMode(modeValue);
        }
        // flyingScreenController is not null-checked here, unlike liveFragment.
        flyingScreenController.setScreenOffset(modeValue);
    }

    public void requestViewerList() {
        final HashMap<Object, Object> memberListParams = new HashMap<>();
        memberListParams.put("roomid", roomId);
        TaskParams params = new TaskParams(200036, memberListParams);
        addTask(params, this);
    }

    public void showOverlay() {
        // This expects liveFragment to be set; only contentLayout is null-checked.
        liveFragment.showBanners();
        if (contentLayout != null) {
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setRelationFriend() {
        roomBaseInfo.setRelation(2);
        liveFragment.setRelation(2);
    }

}
