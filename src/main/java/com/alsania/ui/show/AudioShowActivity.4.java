package com.alsania.ui.show;

import android.app.ProgressDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;

import app.response.ServerApi;
import app.chat.ChatView;
import app.torvenor.ArAnimationManager;
import app.torvenor.FlyingScreenController;
import app.torvenor.FlyingScreenHolder;
import app.torvenor.RoomEffectHelper;
import model.LogEntry;
import notice.H5NoticeDialog;
import notice.H5NoticeManager;
import app.pk.PkDialogController;
import app.account.CustomerServiceManager;
import com.galvavik.core.util.JsonUtil;
import com.galvavik.themeservice.api.resolver.FragmentType;
import com.galvavik.themeservice.api.resolver.MessageResolver;
import com.galvavik.themeservice.api.resolver.ResolvedMessage;
import com.galvavik.themeservice.domain.RegionType;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.CatchData;
import com.alsania.domain.GetRedPacketEnterBean;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.MessageUserInfo;
import com.alsania.domain.OneKeyBindPhoneResultParse;
import com.alsania.domain.RoomGameType;
import com.alsania.domain.SharedResultParse;
import com.alsania.domain.ShowPosterInfo;
import com.alsania.event.NewsNoticeInfo;
import com.alsania.resource.DefaultResourceProvider;
import com.alsania.resource.ResourceManager;
import com.alsania.show.bean.AnchorBean;
import com.alsania.show.bean.GiftBean;
import com.alsania.show.bean.RoomInfo;
import com.alsania.show.bean.box.BoxItemBean;
import com.alsania.show.fragment.InputFragment;
import com.alsania.show.fragment.YJLiveShowFragment;
import com.alsania.ui.view.ChatNewView;
import com.alsania.utils.Utils;
import com.alsania.view.DialogHelper;
import com.alsania.view.RedPacketCountdownView;
import com.alsania.view.RedPacketDialog;
import com.alsania.view.RoomFunctionPresenter;
import com.alsania.view.UpdateNotificationDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONObject;

import app.common.AppPaths;
import app.common.AppPrefs;
import app.common.FileLogger;
import app.common.LocationData;

/**
 * Room screen for the audio show; runs on the Cocos2d-x activity so game results can be handed to
 * the GL thread while chat, gifts, flying screens, notices and red packets live on the Android UI
 * side.
 */
public class AudioShowActivity extends Cocos2dxActivity {
    public boolean isGameMode;
    public boolean isVideoOpened;
    public AnchorBean anchorBean;
    public LoginResultInfo loginInfo;
    private int roomId;
    public YJLiveShowFragment liveFragment;
    private RelativeLayout guideLayout;
    private int lastTabIndex;
    public com.alsania.view.StartLivePanel beautyDialog;
    public ChatView activityResultHandler;
    public int currentPage;
    public RoomInfo roomInfo;
    private DialogHelper gamePopup;
    public int displayState;
    public String audioUrl;
    public boolean isRecording;
    public boolean isAnchor;
    public String sessionId;
    public int selectedIndex = -1;
    private int roomLevel;
    private RelativeLayout chatListLayout;
    public HashMap<String, ArrayList<GiftBean>> roomGiftMap;
    public HashMap<String, ArrayList<GiftBean>> giftMap;
    public long dailyWealth;
    private RoomFunctionPresenter danmakuView;
    public boolean hasPendingUi;
    private DialogHelper dialogView;
    private RelativeLayout chatListParent;
    private FlyingScreenHolder flyingScreenOverlay;
    private ProgressDialog progressDialog;
    public int giftLimit;
    private String pendingMessage;
    private FragmentManager fragmentManager;
    public InputFragment inputFragment;
    private boolean isGameRequesting;
    public int mediaType;
    private ArAnimationManager arAnimationManager;
    private FlyingScreenController flyingScreenController;
    private RoomEffectHelper roomEffectHelper;
    private DialogHelper popupWindow;
    public boolean isFullScreen;
    public int currentTab = 0;
    public boolean isGameStarted = false;
    public int selectedSeat = -1;
    public boolean isGamePanelShown = false;
    public RoomGameType roomGameType = RoomGameType.NONE;
    private List<RedPacketDialog> redPacketDialogs = new ArrayList<>();
    private List<RedPacketCountdownView> countdownViews = new ArrayList<>();
    private List<RedPacketCountdownTimer> redPacketTimers = new ArrayList<>();
    public int sendIndex = 1;
    public int currentMode = 1;
    public int flyingScreenMode = 1;
    public int giftNoticeMode = 1;
    public int maxSeatCount = 3;
    public List<BoxItemBean> boxItems = new ArrayList<>();
    private ArrayList<String> cachedNames = new ArrayList<>();
    public ArrayList<String> selectedNames = new ArrayList<>();
    private ArrayList<String> messageGroups = new ArrayList<>();
    private ArrayList<ShowPosterInfo> posterList = new ArrayList<>();
    public int giftStep = 1;

    /**
     * Sends one pushed room message to its display areas. The resolver turns the "templates" part
     * of rawJson into regions; a message without "templates" shows nothing. Any exception is
     * printed and swallowed, so one bad message never stops later ones, but regions after the
     * failing one are dropped too.
     */
    private void dispatchMessage(int sourceRoomId, JSONObject object, String rawJson) {
        try {
            DefaultResourceProvider instance = DefaultResourceProvider.getInstance();
            MessageResolver resolver = new MessageResolver();
            resolver.setResourceProvider(instance);
            // The raw string is parsed a second time into a Map because the resolver takes a Map,
            // while the per-field reads below use the already parsed JSONObject.
            Map map = JsonUtil.fromJson(rawJson, Map.class);
            int optInt = object.optInt("type");
            if (map.containsKey("templates")) {
                List<ResolvedMessage> resolved =
                        resolver.resolve(map);
                for (int i = 0; i < resolved.size(); i++) {
                    ResolvedMessage resolvedMessage = resolved.get(i);
                    String regionId = resolvedMessage.getRegion().name();
                    List<ResolvedMessage.Fragment> fragments = resolvedMessage.getFragments();
                    // Regions with null or empty fragments are skipped silently.
                    if (fragments != null && fragments.size() != 0) {
                        // Gift animation region. It is not filtered by sourceRoomId, so gift
                        // animations from other rooms still play and showGiftAnimation gets the
                        // source room.
                        if (RegionType.Animation.name().equals(regionId)) {
                            //礼物消息
                            HashMap params = new HashMap();
                            String effectId = "";
                            int isVp6Effect = 0;
                            for (ResolvedMessage.Fragment fragment : fragments) {
                                String type = fragment.getType().name();
                                if (FragmentType.Animation.name().equals(type)) {
                                    effectId = (String) fragment.getValue();
                                    // A non-zero "faceDetection" marks a face-tracking effect;
                                    // such effects are not played here, only by the ArAnimation
                                    // branch.
                                    if (fragment.containsKey("faceDetection")) {
                                        isVp6Effect = (int) fragment.get("faceDetection");
                                    }
                                    // Animation fragment entries go into params first; entries
                                    // from later Param fragments are added after them, so a Param
                                    // key with the same name wins.
                                    params.putAll(fragment);
                                } else if (FragmentType.Param.name().equals(type)) {
                                    String text = (String) fragment.getValue();
                                    if (!TextUtils.isEmpty(text)) {
                                        params.putAll(JsonUtil.fromJson(text, HashMap.class));
                                    }
                                }

                            }
                            // isNull is true both for a missing key and for JSON null, so these
                            // arrays are only passed on when really present.
                            if (!object.isNull(textArrayLabelKey)) {
                                params.put(textArrayLabelKey, object.optJSONArray(textArrayLabelKey));
                            }
                            if (!object.isNull(picArrayKey)) {
                                params.put(picArrayKey, object.optJSONArray(picArrayKey));
                            }

                            // Plays only when an effect id was found and it is not face-tracking.
                            if (!TextUtils.isEmpty(effectId) && isVp6Effect == 0) {
                                // At least one play: a missing or zero "animationTimes" gives 1,
                                // and 3 stays 3.
                                int animationTimes = Math.max(1, object.optInt("animationTimes"));
                                // Sound is switched by allowChat: allowChat true sends isSound 0,
                                // false sends 1.
                                params.put("isSound", allowChat ? 0 : 1);
                                showGiftAnimation(sourceRoomId, effectId, animationTimes, "gift", params);
                            }

                        } else if (RegionType.ArAnimation.name().equals(regionId)) {
                            // Face-tracking props, public chat and private messages only apply to
                            // the room the user is in; messages from other rooms skip to the next
                            // region.
                            if (sourceRoomId != roomId) {
                                continue;
                            }
                            // Only type 209 puts on a face prop; an arAnimId of 0 or less is
                            // ignored and "duration" falls back to 1.
                            if (optInt == 209) {
                                FileLogger.logInfo("ArAnimation-\u4f69\u6234\u8138\u840c\u6d88\u606f \u6a21\u677f\u6d88\u606f", rawJson);
                                int new_ar = object.optInt("new_ar");
                                int arAnimId = object.optInt("arAnimId");
                                if (arAnimationManager != null && arAnimId > 0) {
                                    arAnimationManager.addPcResProp(object.optInt("duration", 1), arAnimId, new_ar);
                                }
                            }
                        } else if (RegionType.PublicMessage.name().equals(regionId)) {
                            if (sourceRoomId != roomId) {
                                continue;
                            }
                            int rmsg = object.optInt("rmsg");
                            // rmsg 1 is a prize line; the flag says whether the logged-in user is
                            // the sender, shown by "uid".
                            if (rmsg == 1) {
                                liveFragment.sendPrizeMessages(fragments, loginInfo.getUserId() == object.optInt("uid"), true);
                            } else {
                                String new_bg = ResourceManager.getPublicMsgBgUrl(object.optString("newBg"));
                                liveFragment.sendMessagesAsync(fragments, true, new_bg);
                            }

                        } else if (RegionType.PrivateMessage.name().equals(regionId)) {
                            if (sourceRoomId != roomId) {
                                continue;
                            }
                        } else if (RegionType.FlyingMessage.name().equals(regionId)) {
                            if (flyingScreenMode == 1) {
                                flyingScreenController.showFlyMessage(object, fragments);
                            }
                        } else if (RegionType.FlyingSuperMessage.name().equals(regionId)) {
                            String floatStyle = object.optString("flyStyle");
                            String avatar = object.optString("avatar");
                            Object obj = map.get("templates");
                            String refer = object.optString("refer");
                            int subtype = object.optInt("subtype");
                            String userMessageGroup2 = object.optString("userMessageGroup");
                            // A message tagged with a user group is shown only to users in that
                            // group. This uses return, not continue, so the regions still left in
                            // the same message are dropped as well.
                            if (!TextUtils.isEmpty(userMessageGroup2)) {
                                if (!messageGroups.contains(userMessageGroup2)) {
                                    return;
                                }
                            }
                            // Subtype 10 shows the gift picture through the full-screen overlay;
                            // every other subtype becomes a bubble.
                            if (subtype == 10) {
                                String contentUrl = getGiftPicUrl(object.optInt("giftId"));
                                flyingScreenOverlay.showFlying(fragments, floatStyle, refer, avatar, obj, contentUrl);
                            } else {
                                flyingScreenController.showBubble(fragments, floatStyle, refer, avatar, obj);
                            }
                        } else if (RegionType.FlipIn.name().equals(regionId)) {
                            String image = null;
                            String text = null;
                            for (ResolvedMessage.Fragment fragment : fragments) {
                                String type = fragment.getType().name();
                                if (FragmentType.Text.name().equals(type)) {
                                    text = (String) fragment.getValue();

                                } else if (FragmentType.Image.name().equals(type)) {
                                    image = (String) fragment.getValue();
                                }
                            }
                            JSONArray rewardNums = object.optJSONArray("reward_nums");
                            JSONArray rewardTimes = object.optJSONArray("reward_times");
                            if (rewardNums == null || rewardTimes == null || TextUtils.isEmpty(image)) {
                                CatchData catchData = new CatchData();
                                catchData.contentUrl = image;
                                catchData.textTag = text;
                                catchData.isLian = object.optInt("subcategory");
                                catchData.to_nickname = object.optString("to_nickname");
                                catchData.fromUid = object.optInt("uid");
                                catchData.toUid = object.optInt("to_uid");
                                catchData.giftId = object.optInt("giftid");
                                // The larger of "num" and "realnum" is taken, so either field
                                // alone is enough: num 0 and realnum 5 gives 5.
                                catchData.giftCount = Math.max(object.optInt("num"), object.optInt("realnum"));
                                // Newer and older message layouts use different key names; the
                                // second key is read only when the first is empty.
                                catchData.headUrl = optStringOrFallback(object, "avatar", "from_avatar");
                                catchData.nickName = optStringOrFallback(object, "nickname", "from_nickname");
                                catchData.type = object.optInt("flipType");
                                catchData.totalnum = object.optInt("totalnum");
                                //视窗版本
                                catchData.flip_version = object.optInt("flip_version");
                                //大厅等级
                                catchData.flip_level = object.optInt("flip_level");
                                //大厅音效
                                catchData.flip_SFX = object.optInt("flip_SFX");
                                //大厅震动
                                catchData.flip_vibration = object.optInt("flip_vibration");
                                catchData.giftprice = object.optInt("giftprice");
                                // The reward arrays shown come from "newlgrnums" and "lgrdes", not
                                // from the reward_nums and reward_times checked above.
                                catchData.reward_nums = object.optJSONArray("newlgrnums");
                                catchData.reward_times = object.optJSONArray("lgrdes");
                                FileLogger.logInfo("handleMultipleMsg", object.toString());
                                showCatchData(catchData);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Dialog argument is unused. The ordered broadcast goes out before the plain refresh
     * broadcast.
     */
    private void sendRoomRefreshBroadcast(final DialogInterface di) {
        Intent intent = new Intent("com.alsania.action_openfire_msg_refresh");
        sendOrderedBroadcast(intent, null);
        intent = new Intent(AppPaths.refreshAction);
        sendBroadcast(intent);
    }

    /**
     * 绑定手机号
     */
    private void bindPhone(LogEntry logEntry, LoginResultInfo loginInfo) {
        // The listener is built before the null check but is only used when a request is sent.
        OnRequestFinishListener listener = new OnRequestFinishListener() {

            @Override
            public void onRequestFinish(BaseHttpRequest request, Object response) {
                HashMap result = (HashMap) response;
                // Success needs the status code to be present and equal to defaultCodeA; any other
                // answer reports failure and leaves loginInfo as it is.
                if (result.containsKey(ServerApi.statusCodeKey)) {
                    int code = (int) result.get(ServerApi.statusCodeKey);
                    if (code == ServerApi.defaultCodeA) {
                        String mobile = (String) result.get("phone");
                        // Mobile status is set to 1 and the phone saved before the login info is
                        // persisted, so the next read of AppPrefs sees the bound number.
                        loginInfo.setMobilestatus(1);
                        loginInfo.setMobile(mobile);
                        AppPrefs.saveLoginInfo(AudioShowActivity.this, loginInfo);
                        Utils.showToast("绑定成功");
                    } else {
                        Utils.showToast("绑定失败");
                    }
                } else {
                    Utils.showToast("绑定失败");
                }
            }
        };
        // Without a log entry there is no token to send, so failure is reported with no request
        // made.
        if (logEntry == null) {
            Utils.showToast("绑定失败");
            return;
        }
        RequestParams params = new RequestParams();
        String link = BaseHttpRequest.buildSignedUrl("v2/users/loginByPhone", 1);
        params.putInt("uid", loginInfo.getUserId());
        params.putString("token", logEntry.getMessage());
        OneKeyBindPhoneResultParse parser = new OneKeyBindPhoneResultParse(

        );
        BaseHttpRequest request = new BaseHttpRequest(link, params, parser, this);
        request.postText(listener);
    }

    private String textArrayLabelKey = "textArrayLabel";
    private String picArrayKey = "picArray";

    private ArrayList<GetRedPacketEnterBean> redPacketInfos;




    private ArrayList<GetRedPacketEnterBean> chatListKey;
    private ArrayList<GetRedPacketEnterBean> gobackedFlyingScreenLowmemory;

    /**
     * 清理积分红包任务倒计时的任务
     */
    private void clearRedPacketCountdowns() {
        // Timers are cancelled but still kept in redPacketTimers; only the countdown views list is
        // cleared.
        if (redPacketTimers != null && redPacketTimers.size() > 0) {
            for (RedPacketCountdownTimer redPacketCountdownTimer : redPacketTimers) {
                if (redPacketCountdownTimer != null) {
                    redPacketCountdownTimer.cancel();
                }
            }
        }
        if (countdownViews != null) {
            countdownViews.clear();
        }
        if (guideLayout != null) {
            guideLayout.removeAllViews();
            guideLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 展示聊天弹窗
     *
     */
    private void showChatPopup() {
        // One DialogHelper is reused; a showing dialog is closed first so the new chat view
        // replaces it and never stacks.
        if (dialogView == null) {
            dialogView = new DialogHelper();
        }
        if (dialogView.isShowing()) {
            dialogView.dismiss();
        }
        dialogView.showDialogWithStyle(this, (View) activityResultHandler, 1f, Gravity.BOTTOM, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0, com.drameren.ui.R.style.dialog_transparent);
        dialogView.setOnDismissListener(di -> AudioShowActivity.this.sendRoomRefreshBroadcast(di));
    }

    /**
     * 上传地理位置
     */
    private void reportLocation() {
        // A reading where both values are 0 or less is taken as no fix and is not uploaded. This
        // also skips real fixes in the southern and western hemispheres.
        if (LocationData.latitude > 0 || LocationData.longitude > 0) {
            RequestParams params = new RequestParams();
            params.putInt("uid", loginInfo.getUserId());
            params.putObject("latitude", LocationData.latitude);
            params.putObject("longitude", LocationData.longitude);
            String link = BaseHttpRequest.buildSignedUrl(ServerApi.addLocationUrl, 1);
            ResponseParser parser = new ResponseParser(1);
            BaseHttpRequest request = new BaseHttpRequest(link, params, parser, this);
            request.postText(AudioShowActivity::handleRoomStatusResponse);
        }
    }

    /**
     * Returns the first key's value, or the fallback key's value when the first is empty; both
     * missing gives an empty string.
     */
    private String optStringOrFallback(JSONObject object, String key, String fallback) {
        String value = object.optString(key);
        if (TextUtils.isEmpty(value)) {
            value = object.optString(fallback);
        }
        return value;
    }

    /**
     * 切换当前模式
     */
    public void toggleCurrentMode() {
        // Switches between 0 and 1; this only holds if currentMode starts as 0 or 1. It starts as
        // 1.
        currentMode = 1 - currentMode;
        liveFragment.refreshSpeechBubbles();
        AppPrefs.saveRoomPopState(this, loginInfo.getUserId(), currentMode);
    }

    /**
     * 打开聊天cell
     */
    public void openChatPopup(int uid, String nickName, String avatar, String is_official) {
        // The chat popup is laid out for portrait, so a landscape screen is rotated first.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        MessageUserInfo messageUserInfo = new MessageUserInfo();
        messageUserInfo.setFuid(uid);
        messageUserInfo.setAvatar(avatar);
        messageUserInfo.setNickname(nickName);
        messageUserInfo.setGender(1);
        messageUserInfo.setIsOfficial(is_official);
        // Customer service uids open the service center flow instead of a private chat, and no
        // chat view is made.
        if (CustomerServiceManager.isServiceCenterUid(uid)) {
            CustomerServiceManager.getInstance().requestForCurrentUser(this);
        } else {
            activityResultHandler = new ChatNewView(this, messageUserInfo, mediaType, contentView -> dismissPopup(contentView));
            showChatPopup();
        }
    }

    /**
     * 请求切换横屏
     */
    public void requestSwitchToHorizontal() {
        LoginResultInfo info = AppPrefs.getLoginInfo(this);
        int uid = info.getUserId();
        // The server takes "dateline" in seconds, sent as a string.
        long currentTime = System.currentTimeMillis() / 1000;
        RequestParams requestParams = new RequestParams();
        String url = BaseHttpRequest.buildSignedUrl("v2/rooms/switchToHorizontal", 1);
        requestParams.putInt("uid", uid);
        requestParams.putInt("roomId", roomId);
        requestParams.putInt("mode", giftStep);
        requestParams.putString("dateline", currentTime + "");
        SharedResultParse parse = new SharedResultParse();
        BaseHttpRequest request = new BaseHttpRequest(url, requestParams, parse, this);
        // Nothing is done with the result; no listener is passed.
        request.postText(null);

    }

    /**
     * 切换分组并展示海报
     */
    public void toggleSendMode() {
        // Toggles between 0 and 1 like currentMode, and the choice is saved per user.
        sendIndex = 1 - sendIndex;
        liveFragment.updateBannerVisibility();
        AppPrefs.saveRoomPosterState(this, loginInfo.getUserId(), sendIndex);
    }

    /**
     * 显示礼物面板弹窗
     */
    public void showFunctionMenu() {
        if (gamePopup == null) {
            gamePopup = new DialogHelper();
        }
        // While the panel is showing, taps are ignored; a new presenter is created for each
        // opening, replacing danmakuView.
        if (!gamePopup.isShowing()) {
            danmakuView = new RoomFunctionPresenter(this);
            gamePopup.showDialogWithStyle(this, danmakuView.createGiftView(), 1f, Gravity.BOTTOM, LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 0, com.drameren.ui.R.style.dialog_transparent);
            gamePopup.setOnDismissListener(di -> AudioShowActivity.this.onRoomDialogDismiss(di));
        }
    }

    /**
     * 刷新直播内容
     */
    public void reloadLiveContent() {
        if (liveFragment != null) {
            liveFragment.reloadContent();
        }
    }

    /**
     * 震动反馈
     */
    public void vibrate() {
        // Any vibration already running is stopped first, so repeated calls restart a 450 ms pulse
        // instead of stacking.
        Vibrator vib = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        vib.cancel();
        if (vib.hasVibrator()) {
            vib.vibrate(450);
        }
    }

    /**
     * 检测当前游戏开发语言是否是cocos2dx
     *
     * @param gameId 游戏id
     * @return {@code true}: 是cocos2dx<br>{@code false}: 不是cocos2dx
     */
    public boolean isCocosGame(int gameId) {
        JSONObject jsonObject = AppPrefs.getGameResource(gameId);
        int devLangType = jsonObject.optInt("devLangType");
        FileLogger.logInfo("checkGameIsCocos", "devLangType:" + jsonObject);
        // Only devLangType 2 counts as not Cocos; a missing value reads as 0 and counts as Cocos.
        return devLangType != 2;
    }

    /**
     * 确认停止直播
     */
    public void confirmStopLive() {
        Utils.showConfirmDialog(this, null, "确认要停播吗？",
                getString(com.dravanex.R.string.negative),
                getResources().getColor(com.dravanex.R.color.custom_dialog_negative),
                getString(com.dravanex.R.string.positive),
                getResources().getColor(com.dravanex.R.color.custom_dialog_positive),
                this::onConnectionResult, true);
    }

    /**
     * 处理返回行为
     */
    public void handleBackPress() {
        // A live voice link is hung up first; a second back press then asks an anchor to stop, or
        // closes the screen for a viewer.
        if (liveFragment != null && liveFragment.isVoiceLinking()) {
            liveFragment.hangUpVoice(true);
        } else if (isAnchor) {
            confirmStopLive();
        } else {
            finish();
        }
    }

    /**
     * 显示功能面板弹窗
     */
    public void showSecondaryMenu() {
        if (popupWindow == null) {
            popupWindow = new DialogHelper();
        }
        if (!popupWindow.isShowing()) {
            // Shares danmakuView with the gift panel, so opening one panel replaces the other's
            // presenter.
            danmakuView = new RoomFunctionPresenter(this);
            popupWindow.showDialogWithStyle(this, danmakuView.createFunctionView(), 1f, Gravity.BOTTOM, LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 0, com.drameren.ui.R.style.dialog_transparent);
            popupWindow.setOnDismissListener(di -> AudioShowActivity.this.onRoomDialogCancel(di));
        }
    }

    /**
     * 轮换红包入口
     */
    public void rotateRedPackets() {
        // Rotation: the last shown entry is dropped. Its place is filled from
        // gobackedFlyingScreenLowmemory, added at the end; if that list is empty, the last item of
        // redPacketInfos goes to the front. chatListKey must not be null. The panel is refreshed
        // even when nothing moved.
        if (chatListKey.size() > 0) {
            int pos = chatListKey.size() - 1;
            GetRedPacketEnterBean getRedPacketEnterBean = chatListKey.get(pos);
            chatListKey.remove(getRedPacketEnterBean);
            if (gobackedFlyingScreenLowmemory != null && gobackedFlyingScreenLowmemory.size() > 0) {
                int gobackedFlyingScreenLowmemoryPos = gobackedFlyingScreenLowmemory.size() - 1;
                GetRedPacketEnterBean getRedPacketEnterBeanGobacked = gobackedFlyingScreenLowmemory.get(gobackedFlyingScreenLowmemoryPos);
                gobackedFlyingScreenLowmemory.remove(getRedPacketEnterBeanGobacked);
                chatListKey.add(getRedPacketEnterBeanGobacked);
            } else {
                if (redPacketInfos != null && redPacketInfos.size() > 0) {
                    int count = redPacketInfos.size() - 1;
                    GetRedPacketEnterBean getRedPacketEnterBeanGobacked = redPacketInfos.get(count);
                    redPacketInfos.remove(getRedPacketEnterBeanGobacked);
                    chatListKey.add(0, getRedPacketEnterBeanGobacked);
                }
            }
        }
        refreshRedPacketPanel();
    }

    /**
     * 处理游戏请求结果
     *
     * @param result
     */
    protected void onGameResult(JSONObject result) {
        // Loading and the request flag are cleared before the null check, so a failed request with
        // a null result still unlocks new game requests.
        Utils.hideLoadingDialog();
        this.isGameRequesting = false;
        if (result == null) {
            return;
        }
        String msgResult = result.optString("message");
        int statuscode = result.optInt("statuscode");
        // These two codes need a blocking dialog; other non-zero codes get a toast and 0 shows
        // nothing. The result is still logged and sent to the game in all cases.
        if (statuscode == -4050 || statuscode == -300) {
            Utils.showMessageDialog(this, msgResult);
        } else if (statuscode != 0) {
            Utils.showToast(msgResult);
        }
        FileLogger.writeNamedLogFile(null, result.toString(), "AgameLog");
        // Cocos game code must run on the GL thread, not the UI thread.
        runOnGLThread(() -> AudioShowActivity.this.sendRequestCallback(result));
    }

    /**
     * 提示飞屏开关并刷新飞屏
     */
    public void toggleFlyingScreen() {
        // Only reports the current flyingScreenMode; the caller changes it. Any full-screen flying
        // effect on show is removed.
        Utils.showToast(flyingScreenMode == 1 ? "打开飞屏" : "关闭飞屏");
        if (flyingScreenController != null) {
            flyingScreenController.onResume();
        }
        if (flyingScreenOverlay != null) {
            flyingScreenOverlay.destroyFlying();
        }
    }

    public PkDialogController messageSender;

    /**
     * 显示PK弹窗
     */
    public void showGamePkDialog() {
        if (messageSender == null) {
            messageSender = new PkDialogController(this);
        }
        // Nothing is fetched while a PK dialog is already showing, so taps cannot send duplicate
        // requests.
        if (messageSender.isPkDialogShowing()) {
            return;
        }
        messageSender.setAnchorRoomId(getRoomId());
        messageSender.fetchPkDetail();
    }

    private ArrayList<GiftBean> giftBeans;
    public int eventCount = 0;
    public HashMap<String, ArrayList<GiftBean>> danmuGiftMap = new HashMap<>();
    //点击弹幕礼物发送
    public void sendDanmuGift(int sendType, int giftId) {
        if (roomGiftMap == null) {
            Utils.showResToast(com.drameren.ui.R.string.gift_data_not_ready);
            return;
        }
        // eventCount 0 means no battle event is running, so the normal gift map is used.
        if (eventCount != 0) {
            if (!danmuGiftMap.containsKey("danmuGifts" + eventCount)) {
                ResourceManager.addDanMuGameGiftListData(danmuGiftMap, "danmuGifts" + eventCount);
            }
            giftBeans = danmuGiftMap.get("danmuGifts" + eventCount);
            // The battle gift tab is added only once: the rebuilt LinkedHashMap puts "对战" first
            // and then the normal tabs. An empty battle list leaves the map unchanged.
            if (!roomGiftMap.containsKey("对战") && giftBeans != null && giftBeans.size() > 0) {
                roomGiftMap = new LinkedHashMap<>();
                roomGiftMap.put("对战", giftBeans);
                roomGiftMap.putAll(giftMap);//合并
            }
        }
        inputFragment.sendTypedGift(sendType, giftId);
    }

    public boolean allowChat = true;

    /**
     * 检查一下push是否带过来可显示的公告，如果有就显示
     */
    public void checkNoticeToShow() {
        // Locked on the activity so two pushes arriving together cannot both take and show the
        // same notice.
        synchronized (this) {
            if (UpdateNotificationDialog.getInstance().isShowing()) { // 升级对话框显示就不弹公告了
                return;
            }
            // The first non-null notice whose location is "room" or "all" is picked; others stay
            // in the list.
            List<NewsNoticeInfo> infoList = H5NoticeManager.getNoticeList();
            NewsNoticeInfo infoToShow = null;
            if (infoList != null) {
                FileLogger.logWarn("H5NoticeManager---AudioShow", infoList.size() + "");
                for (NewsNoticeInfo info : infoList) {
                    if (info == null) {
                        continue;
                    }
                    String location = info.getLocation();
                    if (TextUtils.isEmpty(location)) {
                        continue;
                    }
                    if (location.equals("room") || location.equals("all")) {
                        FileLogger.logWarn("H5NoticeManager-AudioShow", info.toString());
                        infoToShow = info;
                        break;
                    }
                }
                boolean isNoticeDialogShowing = H5NoticeDialog.getInstance().isShowing();
                if (infoToShow != null) {
                    String location = infoToShow.getLocation();
                    if (!TextUtils.isEmpty(location)) {
                        if (location.equals("all")) { // 全局都需要弹框
                            if (isNoticeDialogShowing) { // 已经有通知弹框显示了，就不显示了
                                return;
                            }
                            // 防止多次进入显示
                            String currentClassName = AudioShowActivity.class.getCanonicalName();
                            boolean flag = Utils.isActivityOnTop(currentClassName);
                            // The notice is removed from the list only when it is shown. If this
                            // screen is not on top it is kept for a later check.
                            if (flag) {
                                H5NoticeManager.removeNotice(infoList, infoToShow);
                                H5NoticeManager.showNotice(this, infoToShow);
                                H5NoticeManager.reportPopupView();
                            }
                        } else if (location.equals("room")) { // 只有房间内的显示
                            if (isNoticeDialogShowing) { // 已经有通知弹框显示了，就不显示了
                                return;
                            }
                            // 防止多次进入显示
                            String currentClassName = AudioShowActivity.class.getCanonicalName();
                            boolean flag = Utils.isActivityOnTop(currentClassName);
                            if (flag) {
                                if (isAnchor) { // 如果是主播
                                    if (isAnchor) {
                                        H5NoticeManager.removeNotice(infoList, infoToShow);
                                        H5NoticeManager.showNotice(this, infoToShow);
                                        H5NoticeManager.reportPopupView();
                                    }
                                } else {
                                    H5NoticeManager.removeNotice(infoList, infoToShow);
                                    H5NoticeManager.showNotice(this, infoToShow);
                                    H5NoticeManager.reportPopupView();
                                }
                            }
                        }
                    } else {
                        H5NoticeManager.removeNotice(infoList, infoToShow);
                    }
                }
            }
        }
    }

    /**
     * 隐藏底部面板
     */
    protected void hideChatListAnimated() {
        // The bottom panel comes back first; the chat list stays visible until its exit animation
        // ends, then it is set GONE.
        liveFragment.showBottomPanel();
        final Animation animation = AnimationUtils.loadAnimation(this, com.drameren.ui.R.anim.bottom_exit);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                chatListParent.setVisibility(View.GONE);
            }
        });
        //发送一个不限制接收者的广播
        Intent chatIntent = new Intent(AppPaths.refreshAction);
        sendBroadcast(chatIntent);
        chatListParent.startAnimation(animation);
    }



}
