package com.alsania.ui.show;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;

import chat.ChatView;
import cocos.CocosActivityBase;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.alsania.domain.GetRedPacketEnterBean;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.RoomGameType;
import com.alsania.event.NewsNoticeInfo;
import com.alsania.game.STCocosCreatorView;
import com.alsania.resource.ResourceManager;
import com.alsania.show.bean.AnchorBean;
import com.alsania.show.bean.BaseInfoInRoom;
import com.alsania.show.bean.GiftBean;
import com.alsania.show.bean.RoomInfo;
import com.alsania.show.bean.box.BoxItemBean;
import com.alsania.show.fragment.InputFragment;
import com.alsania.show.fragment.YJLiveShowFragment;
import com.alsania.ui.CardActivity;
import com.alsania.ui.LiveStopActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.view.ChatMenuNewView;
import com.alsania.ui.view.ChatNewView;
import com.alsania.utils.Utils;
import com.alsania.view.AudioShowUserCard;
import com.alsania.view.DialogHelper;
import com.alsania.view.FullScreenRelativeLayout;
import com.alsania.view.RedPacketDialog;
import com.alsania.view.ReplayListDialog;
import com.alsania.view.RoleMenuView;
import com.alsania.view.RoomFunctionPresenter;
import com.alsania.view.SendUserGiftView;
import com.alsania.view.StartLivePanel;
import com.alsania.view.UnlockGiftView;
import com.alsania.view.UpdateNotificationDialog;

import event.AnimationFinishedEvent;
import event.AnimationRemovedEvent;
import app.torvenor.FaceUnityPropQueue;
import notice.H5NoticeDialog;
import notice.H5NoticeManager;
import openfire.IqCallback;
import openfire.OpenfireConnector;
import permission.PermissionCallback;
import permission.PermissionDialogs;
import permission.PermissionRequest;
import pk.PkController;
import app.request.TaskParams;
import app.pk2.VideoResolution;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

import app.common.AnimResLoader;
import app.common.AppPrefs;
import app.common.ChatConnectionManager;
import app.common.ConfirmCallback;
import app.common.DensityUtils;
import app.common.FileLogger;
import app.common.LocationHelper;

public class AudioShowActivity extends Cocos2dxActivity {
    public StartLivePanel beautyDialog;
    ChatMenuNewView chatMenuView;

    public int screenHeight;
    public ChatView activityResultHandler;
    public AnchorBean anchorBean;
    private String anchorName;
    private String audioUrl;
    private RelativeLayout bottomLayout;
    private LinearLayout bottomLayout2;
    private AudioShowUserCard chatMenu;
    private RelativeLayout chatListLayout;
    private int chatCount;
    public ChatConnectionManager cocosController;
    public String cocosCreatorCode;
    protected CocosActivityBase cocosCreator;
    protected STCocosCreatorView cocosView;
    private RoomFunctionPresenter danmakuView;
    private boolean enabledFlag;
    private DialogHelper gameDialog;
    private DialogHelper gamePopup;
    private DialogHelper roleMenuDialog;
    public DialogHelper mainDialog;
    private DialogHelper popupWindow;
    private FragmentManager fragmentManager;
    private FrameLayout contentLayout;
    public boolean isAnchor;
    private boolean isRequestAnchor = false;
    public boolean blockTemplates;
    private boolean isFinishedFlag;

    public int mediaType;
    private int lastTabIndex;
    public LoginResultInfo loginInfo;
    private ArrayList<GiftBean> giftBeans;
    private int pendingGiftId;
    private FullScreenRelativeLayout fullScreenLayout;
    public InputFragment inputFragment;
    public FaceUnityPropQueue arAnimationManager;
    public int liveMode;
    public YJLiveShowFragment liveFragment;
    private int roomId;
    public String sessionId;
    public int currentMode2 = 0;
    public int currentTab = 0;
    public int selectedIndex = -1;
    public int roomState;
    public int pageIndex;
    public boolean hasPendingUi = false;
    public boolean gameReady = false;
    private boolean isFrozen = false;
    private boolean isForeground = false;
    public RoomGameType gameType = RoomGameType.NONE;
    private PkController liveSocket;
    private VideoResolution videoQuality = VideoResolution.Video_720;
    private ProgressDialog progressDialog;
    public int unsentCount = 0;
    private OpenfireConnector chatClient = null;
    private List<RedPacketDialog> activeGiftWindows = new ArrayList<>();
    private ArrayList<GetRedPacketEnterBean> redPacketBeans;
    public int giftColumns = 3;
    public List<BoxItemBean> boxItems = new ArrayList<>();
    private boolean isPollingEnabled = true;
    private ArrayList<Integer> boxCodes = new ArrayList<>();
    private int maxReconnectCount = 5;
    private ArrayList<String> labelList = new ArrayList<>();
    public int currentRoomIndex = -1;
    private String textArrayLabelKey = "textArrayLabel";
    private String picArrayKey = "picArray";
    private boolean isBusy = false;
    private ArrayList<String> messageGroups = new ArrayList<>();
    public BaseInfoInRoom roomBaseInfo;
    public RoomInfo roomInfo;
    public boolean allowChat = true;
    public boolean allowGift = true;
    public boolean gameRunning = false;
    private boolean isRequestingGuide = false;
    public int giftStep = 1;
    public int currentTag2 = -1;
    private String pendingMessage;
    private PermissionRequest pendingPermission;

    protected void addStartLivePanel() {
        if (gameDialog == null) {
            gameDialog = new DialogHelper();
        }
        // The start panel cannot be cancelled, and it is added over the whole content area.
        gameDialog.setCancelable2(false);
        this.beautyDialog = new StartLivePanel(this);
        android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        addContentView(this.beautyDialog.inflateView(), params);
    }

    public void dismissProgressDialog(Context context) {
        try {
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            // The field is cleared even when the dialog was not showing, so the next show creates
            // a new one.
            this.progressDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendToCocos(JSONObject message) {
        if (ShowSelfApp.getInstance().cocosEnabled) {
            final String msg = message.toString();
            // Cocos calls must run on the GL thread; the message is turned into a string first so
            // the posted task does not touch the JSONObject.
            runOnGLThread(new Runnable() {
                public void run() {
                    AudioShowActivity.this.appToCocoXmppMessage(msg);
                }
            });
        }
    }

    @Override
    protected void cocosDisplayButton() {
        // Once cocos is showing, touches go back to the normal views, and gameReady marks a game
        // as active for sendGameAction.
        setShouldHandleTouch(false);
        this.liveFragment.onCocosDisplay();
        this.gameReady = true;
    }

    protected void reenterRoom(int currentRoomId, String roomServerAddress) {
        // The current activity is finished before the room is entered again, so the two room
        // instances do not run together.
        finish();
        RoomEnterHelper.enterRoomByPush(this, currentRoomId, roomServerAddress);
    }

    public void requestLocationPermission() {
        if (pendingPermission == null) {
            pendingPermission = new PermissionRequest(this);
        }

        String[] permissions = {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };

        pendingPermission.requestPermissions(permissions, new PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                LocationHelper.getInstance(ShowSelfApp.getAppContext());
                onLocationGranted();
            }

            @Override
            public void onPermissionDenied(String deniedReason) {
                // A denial sends the user to the app's settings page with no in-app explanation.
                PermissionDialogs.openAppSettings(AudioShowActivity.this);
            }
        });
    }

    public void downloadAndSaveImage(final String newImage) {
        if (bannerBean == null) {
            bannerBean = new PermissionRequest(this);
        }

        // From API 33 on, image access needs READ_MEDIA_IMAGES instead of external storage write
        // permission.
        String permission = Build.VERSION.SDK_INT >= 33
                ? Manifest.permission.READ_MEDIA_IMAGES
                : Manifest.permission.WRITE_EXTERNAL_STORAGE;

        bannerBean.requestPermissions(new String[]{permission}, new PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                // The image is saved only when the result handler is a ChatNewView; otherwise
                // being granted the permission does nothing.
                if (activityResultHandler != null && activityResultHandler instanceof ChatNewView) {
                    io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<File>() {
                        public void subscribe(io.reactivex.ObservableEmitter<File> emitter) throws Exception {
                            // Glide's get() blocks until the image is ready, so this emitter runs
                            // on the scheduler given to subscribeOn() and the decode and save run on the one
                            // given to observeOn().
                            emitter.onNext(Glide.with(AudioShowActivity.this).download(newImage).submit(Target.SIZE_ORIGINAL,
                                    Target.SIZE_ORIGINAL).get());
                            emitter.onComplete();
                        }
                    }).subscribeOn(io.reactivex.schedulers.Schedulers.computation()).observeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new io.reactivex.functions.Consumer<File>() {
                        public void accept(File result) throws Exception {
                            // The cached file is decoded at its original size, because both
                            // dimensions are SIZE_ORIGINAL.
                            Bitmap bit = BitmapFactory.decodeStream(
                                    new FileInputStream(result.getAbsolutePath()));
                            ((ChatNewView) activityResultHandler).saveImage(bit);
                        }
                    });
                }
            }

            @Override
            public void onPermissionDenied(String deniedReason) {
                PermissionDialogs dialogs = new PermissionDialogs(AudioShowActivity.this);
                dialogs.showPermissionDeniedDialog(deniedReason);
            }
        });
    }
    private PermissionRequest bannerBean;

    public void updateInputLayout(int height, boolean isKeyboard) {
        this.fullScreenLayout.setFitsSystemWindows(true);
        clearPendingAction();
        this.inputFragment.showChatInput(isKeyboard);
    }

    public void loadPlayTemplate(int rid, String url, int delayTime, String mimicType, HashMap<String, Object> mapValue) {
        // Requests for another room are ignored. The loader callback checks the room id again,
        // because the room may change before the resource is ready.
        if (rid != this.roomId) {
            return;
        }
        String name = mapValue == null ? null : (String) mapValue.get("playTemplate");

        // Nothing is loaded when templates are blocked, the named template is already unlocked,
        // the URL is empty or does not start with "http", or the activity is finishing.
        if (blockTemplates || isTemplateUnlocked(name) || TextUtils.isEmpty(url) || !url.startsWith("http") || this.isFinishedFlag) {
            return;
        }
        if (TextUtils.isEmpty(url) || !url.startsWith("http") || this.isFinishedFlag) {
            return;
        }
        new AnimResLoader(url, new AnimResLoader.OnResReady() {
            public void onResReady(JSONObject json, final int repeatCount) {
                if (json == null || json.optInt("roomid") != roomId) {
                    return;
                }
                // The message is replayed repeatCount times; a count of 0 or less handles nothing.
                for (int i = 0; i < repeatCount; i++) {
                    AudioShowActivity.this.handleTemplateMessage(json);
                }
            }
        }, delayTime, mimicType, rid, mapValue).load();
    }

    /**
     * Opens only the first box item whose gameCode matches and returns true; returns false when
     * the list is empty or has no match.
     */
    public boolean selectGameByCode(int gamecode) {
        boolean isFind = false;
        int i = 0;
        while (true) {
            if (i >= this.boxItems.size()) {
                break;
            } else if (this.boxItems.get(i).gameCode == gamecode) {
                onBoxItemClick(this.boxItems.get(i));
                isFind = true;
                break;
            } else {
                i++;
            }
        }


        return isFind;
    }

    public void showLiveBottomPanel() {
        if (this.liveFragment != null) {
            this.liveFragment.showBottomPanel();
        }
    }

    public void closeGamePopups() {
        if (this.gamePopup != null && this.gamePopup.isShowing()) {
            this.gamePopup.dismiss();
        }
        this.liveFragment.dismissHighHotDialog();
    }

    public void forwardChat(String message) {
        if (this.inputFragment != null) {
            this.inputFragment.sendChat(true, message);
        }
    }

    public void closeGamePopup() {
        if (this.gamePopup != null && this.gamePopup.isShowing()) {
            // Unlike closeGamePopups, this clears the dismiss listener first, so closing the popup
            // does not run its dismiss callback.
            this.gamePopup.setOnDismissListener(null);
            this.gamePopup.dismiss();
        }
        this.liveFragment.dismissHighHotDialog();
    }

    public void clearGlobalMsg() {
        if (this.liveFragment != null) {
            this.liveFragment.hideGlobalMsg();
        }
    }

    public void showTopBar() {
        if (this.liveFragment != null) {
            this.liveFragment.showTopBar();
        }
    }

    public void sendGameAction(int broadcast) {
        // Broadcast 1 is allowed even when cocos is disabled; every other broadcast is refused
        // with a toast.
        if (broadcast != 1 && !ShowSelfApp.getInstance().cocosEnabled) {
            Utils.showToast(com.drameren.ui.R.string.init_cocos_tex);
        } else if (this.gameReady) {
            if (broadcast == 42) {
                resetOverlays();
            } else {
                showGameInProgressDialog();
            }
        } else {
            JSONObject param = AppPrefs.getGameResource(broadcast);
            int levelName = param.optInt("minLevel");
            String level = ResourceManager.getWealthName(levelName);
            // Broadcasts 1 and 61 skip the level check. Any other game needs mediaType to be at
            // least the game's minLevel, or the limit dialog names the required wealth level.
            if (!(broadcast == 1 || broadcast == 61 || this.mediaType >= levelName)) {
                showEnterLimitDialog(level);
            } else {
                if (this.gamePopup != null && this.gamePopup.isShowing()) {
                    this.gamePopup.dismiss();
                }
                try {
                    param.put("roomid", getRoomId());
                    param.put("uid", this.loginInfo.getUserId());
                    param.put("action", broadcast);
                    param.put("app_show", 0);
                    param.put("serviceType", 1);
                    // The JSON sound flags are inverted: allowChat true is sent as giftSound 0 and
                    // false as 1. allowGift maps to gmSound the same way.
                    param.put("giftSound", this.allowChat ? 0 : 1);
                    param.put("gmSound", this.allowGift ? 0 : 1);
                    param.put("httpType", "POST");
                    param.put("device", "ANDROID");
                    param.put("appVersion", Utils.getPackageInfo(ShowSelfApp.getInstance().getApplicationContext()).versionName);
                    param.put("appType", 7);
                    // The string is built on this thread before the post, so the GL thread gets a
                    // fixed snapshot rather than the mutable JSONObject.
                    final String str = param.toString();
                    // Broadcast 1 leaves touch handling and the running flag unchanged; every
                    // other game takes over touches before it starts.
                    if (broadcast != 1) {
                        this.gameRunning = true;
                        setShouldHandleTouch(true);
                    }
                    // Without a GL surface the game cannot start. Polling is turned off and the
                    // JSON built above is dropped, although the running and touch state set just
                    // before stays in place.
                    if (this.mGLSurfaceView == null) {
                        this.isPollingEnabled = false;
                        return;
                    }
                    this.isPollingEnabled = true;
                    runOnGLThread(new Runnable() {
                        public void run() {
                            AudioShowActivity.this.initSmallHost(str);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.showToast(com.drameren.ui.R.string.toast_text_game_exception);
                }
            }
        }
    }

    public void dismissDialogs() {
        if (this.gamePopup != null && this.gamePopup.isShowing()) {
            this.gamePopup.dismiss();
        }
        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
        }
    }



    public boolean isCustomNumDialogShowing() {
        return this.inputFragment != null && this.inputFragment.isCustomNumDialogShowing();
    }

    public void dismissPopupWindow() {
        if (this.popupWindow != null) {
            this.popupWindow.dismiss();
        }
    }

    public void hideComboHit() {
        if (this.liveFragment != null) {
            this.liveFragment.hideComboHit();
        }
    }

    public void startCocosGame() {
        // Clearing gameReady before taking touches means a later sendGameAction starts a new game
        // instead of reporting one in progress.
        this.gameReady = false;
        setShouldHandleTouch(true);
        this.gameRunning = true;
        runOnGLThread(new Runnable() {
            public void run() {
                AudioShowActivity.this.maximizePlaneGm();
            }
        });
    }

    public void dismissTodayTask() {
        if (this.liveFragment != null) {
            this.liveFragment.dismissTodayTaskDialog();
        }
    }

    public void showBottomLayout() {
        if (!this.bottomLayout2.isShown()) {
            // Tab 0 never shows the second bottom bar.
            if (this.lastTabIndex != 0) {
                this.bottomLayout2.setVisibility(View.VISIBLE);
            }
        }
    }

    public void stopShowLayerIfEnabled() {
        if (ShowSelfApp.getInstance().cocosEnabled) {
            runOnGLThread(new Runnable() {
                public void run() {
                    AudioShowActivity.this.stopShowLayer();
                }
            });
        }
    }

    public void removeAnimationAndNotify(final int animId) {
        if (ShowSelfApp.getInstance().cocosEnabled) {
            runOnGLThread(new Runnable() {
                public void run() {
                    AudioShowActivity.this.removeAnimation(animId);
                    // Removal events are posted only for ids below 10, each as a removed event
                    // followed by a finished event. Larger ids are removed silently.
                    if (animId < 10) {
                        org.greenrobot.eventbus.EventBus.getDefault().post(new AnimationRemovedEvent(1, animId));
                        org.greenrobot.eventbus.EventBus.getDefault().post(new AnimationFinishedEvent(1, animId));
                    }
                }
            });
        }
    }

    public void refreshRedPackets() {
        List<RedPacketDialog> windows = this.activeGiftWindows;
        if (windows != null && windows.size() > 0) {
            // Walks backwards from the last index so that removing the current dialog never shifts
            // an entry that is still to be visited; after the loop the list is empty.
            for (int i = this.activeGiftWindows.size() - 1; i > -1; i--) {
                RedPacketDialog dialog = this.activeGiftWindows.get(i);
                dialog.release();
                this.activeGiftWindows.remove(dialog);
            }
        }
        ArrayList<GetRedPacketEnterBean> beans = this.redPacketBeans;
        if (beans != null && beans.size() > 0) {
            for (int i = 0; i < this.redPacketBeans.size(); i++) {
                GetRedPacketEnterBean bean = this.redPacketBeans.get(i);
                // Mode is 1 when the relation is anything other than 0 or 1, or when the logged-in
                // user is the anchor of this room; otherwise 0. Every dialog gets the same mode.
                int mode = this.roomBaseInfo.getRelation() != 0 && this.roomBaseInfo.getRelation() != 1
                        || this.anchorBean.getAnchor_uid() == this.loginInfo.getUserId() ? 1 : 0;
                // Each dialog is given the total count and its own index, so with three beans they
                // receive (3, 0), (3, 1) and (3, 2).
                RedPacketDialog dialog = new RedPacketDialog(this, AppPrefs.getLoginInfo(this).getUserId(),
                        bean.getSendNickName(), bean.getSendAvatar(), this.roomId, bean.getGameId(),
                        bean.getSendUid(), this.redPacketBeans.size(), i, mode);
                this.activeGiftWindows.add(dialog);
            }
        }
    }

    public void handlePendingMessage(String message) {
        // The message is kept until the panel that selectTab(1) and openPanel bring up can use it;
        // isFrozen is set between the two calls.
        this.pendingMessage = message;
        selectTab(1);
        this.isFrozen = true;
        openPanel();
    }

    public void closeCocosView() {
        STCocosCreatorView view = this.cocosView;
        if (view != null) {
            view.release();
        }
    }

    public void showRoleMenu(int type) {
        if (this.roleMenuDialog == null) {
            this.roleMenuDialog = new DialogHelper();
        }
        if (!this.roleMenuDialog.isShowing()) {
            RoleMenuView menuView = new RoleMenuView(this, type, this.roomBaseInfo.getRole());
            this.roleMenuDialog.showDialogWithStyle(this, menuView.createView(), 1.0f, 80, -1, -2, 0, com.drameren.ui.R.style.dialog_transparent);
        }
    }

    public void stopLiveAndExit() {
        // The live session is released and marked stopped before the stop screen opens as master,
        // and this activity then finishes.
        releaseLive();
        setLiveStarted(false);
        Intent intent = new Intent(this, LiveStopActivity.class);
        intent.putExtra("isMaster", true);
        startActivity(intent);
        finish();
    }

    public void showReplayList() {
        if (this.mainDialog == null) {
            this.mainDialog = new DialogHelper();
        }
        if (!this.mainDialog.isShowing()) {
            ReplayListDialog dialog = new ReplayListDialog(this, this.anchorBean);
            // giftStep 1 uses a bottom sheet at full width. Any other value uses a 219dp panel
            // anchored to the right with the landscape style.
            if (giftStep == 1) {
                this.mainDialog.showDialogWithStyle(this, dialog.createView(), 1.0f, 80, -1, -2, 0, com.drameren.ui.R.style.dialog_transparent);
            } else {
                mainDialog.showDialogWithStyle(this, dialog.createView(), 1.0f, Gravity.RIGHT, DensityUtils.dp2px(this, 219.0f), -1, 0, com.drameren.ui.R.style.dialog_transparent_land);
            }
            // The dismiss listener is set each time the dialog is shown, replacing the one from
            // the previous show.
            mainDialog.setOnDismissListener(di -> onInfoDialogDismiss((DialogInterface) di));
        }
    }

    public void requestAnchorFollow(int type) {
        // The flag stops a second follow request while one is pending; it is not cleared here, so
        // it must be reset when the task's result arrives.
        if (!this.enabledFlag) {
            this.enabledFlag = true;
            HashMap<Object, Object> map = new HashMap<>();
            map.put("fuid", Integer.valueOf(this.anchorBean.getAnchor_uid()));
            map.put("type", Integer.valueOf(type));
            addTask(new TaskParams(10052, map), this);
        }
    }

    public void showSendGiftDialog() {
        if (this.liveFragment == null) {
            return;
        }
        final DialogHelper giftDialog = new DialogHelper();
        giftDialog.showDialogWithStyle(this, new SendUserGiftView(this, this.liveFragment.chatEnabled, giftDialog).createView(), 1.0f, 17, DensityUtils.dpToPx(265.0f), DensityUtils.dpToPx(270.0f), 0, com.drameren.ui.R.style.dialog_transparent);
    }

    public void requestUserFollow(int type, int id) {
        // Unlike requestAnchorFollow, this follows an arbitrary uid and also needs room info to be
        // loaded.
        if (this.roomBaseInfo != null && !this.enabledFlag) {
            this.enabledFlag = true;
            HashMap<Object, Object> map = new HashMap<>();
            map.put("fuid", Integer.valueOf(id));
            map.put("type", Integer.valueOf(type));
            addTask(new TaskParams(10052, map), this);
        }
    }

    public void openShareDialog() {
        if (this.liveFragment != null) {
            this.liveFragment.showShareDialog();
        }
    }

    public void setFollowRelation() {
        // Relation 2 is written to the room info, the live fragment and the open user card, so all
        // three stay the same.
        this.roomBaseInfo.setRelation(2);
        this.liveFragment.setRelation(2);
        if (this.chatMenu != null) {
            this.chatMenu.updateRelation(2);
        }
    }

    public void sendGiftSoundStatus() {
        JSONObject json = new JSONObject();
        try {
            json.put("subtype", 808);
            // Same inverted flag mapping as in sendGameAction: allowed is 0, muted is 1.
            json.put("gmSound", this.allowGift ? 0 : 1);
            json.put("giftSound", this.allowChat ? 0 : 1);
            if (ShowSelfApp.getInstance().cocosEnabled) {
                final String msg = json.toString();
                runOnGLThread(new Runnable() {
                    public void run() {
                        AudioShowActivity.this.appToCocoXmppMessage(msg);
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void hideContentLayer() {
        if (this.contentLayout != null) {
            this.contentLayout.setVisibility(View.GONE);
        }
        this.liveFragment.hideViewers();
    }

    public void flushUnsentCount() {
        // The type 115 IQ goes out once per activity instance; the flag is set before sending and
        // is never cleared in this method, so later calls send only the type 105 count.
        if (!this.isRequestingGuide) {
            this.isRequestingGuide = true;
            JSONObject pass = new JSONObject();
            try {
                pass.put("type", 115);
                pass.put("uid", this.loginInfo.getUserId());
                pass.put("roomid", this.roomId);
                // The subtype is one-based while pageIndex is zero-based, so page 0 is sent as
                // subtype 1.
                pass.put("subtype", this.pageIndex + 1);
                pass.put("nickname", this.loginInfo.getUserName());
                IqCallback iq = new IqCallback(pass.toString());
                this.chatClient.sendIq(iq);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The count is capped at 5 before sending, so a value of 8 goes out as 5. It is reset to 0
        // only after the IQ has been handed to the chat client.
        if (this.unsentCount > 5) {
            this.unsentCount = 5;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("type", 105);
            json.put("uid", this.loginInfo.getUserId());
            json.put("roomid", this.roomId);
            json.put("subtype", this.pageIndex + 1);
            json.put("count", this.unsentCount);
            json.put("avatar", this.loginInfo.getAvatar());
            IqCallback iq = new IqCallback(json.toString());
            this.chatClient.sendIq(iq);
            this.unsentCount = 0;
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }

    public synchronized void checkStoryNotice() {
        // Nothing is shown while an update dialog is up or when the viewer is the anchor.
        if (!UpdateNotificationDialog.getInstance().isShowing()) {
            if (!this.isAnchor) {
                NewsNoticeInfo info = null;
                List<NewsNoticeInfo> noticeInfoList = H5NoticeManager.getStoryNoticeList();
                if (noticeInfoList != null) {
                    FileLogger.logWarn("H5NoticeManager---Home", noticeInfoList.size() + "");
                    Iterator<NewsNoticeInfo> it = noticeInfoList.iterator();
                    // Only the first non-null notice is considered; later ones wait for a later
                    // call.
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        NewsNoticeInfo temp = it.next();
                        if (temp != null) {
                            info = temp;
                            break;
                        }
                    }
                    boolean isShowing = H5NoticeDialog.getInstance().isShowing();
                    if (info != null) {
                        String location = info.getLocation();
                        // A notice with no location is dropped from the list without being shown.
                        // One with a location waits until no H5 dialog is showing and this
                        // activity is on top, and is shown only for "room" or "all".
                        if (!TextUtils.isEmpty(location)) {
                            if (!isShowing && Utils.isTopActivity(AudioShowActivity.class.getCanonicalName())) {
                                if (location.equals("room") || location.equals("all")) {
                                    // The notice is removed before it is shown, so a second call
                                    // cannot show it twice.
                                    H5NoticeManager.removeStoryNotice(noticeInfoList, info);
                                    H5NoticeManager.showStoryNotice(this, info);
                                }
                            }
                        } else {
                            H5NoticeManager.removeNotice(noticeInfoList, info);
                        }
                    }
                }
            }
        }
    }

    public void showExitDialog(String text) {
        if (!isFinishing()) {
            // The dialog's only action finishes the activity, whichever button is pressed.
            Utils.showCustomDialog(this, getResources().getString(com.drameren.ui.R.string.prompt), text, null, 0, getResources().getString(com.dravanex.R.string.positive), getResources().getColor(com.dravanex.R.color.custom_dialog_positive), new ConfirmCallback() {
                public void userAction(boolean confirm) {
                    AudioShowActivity.this.finish();
                }
            }, false);
            // The chat connection is closed right after the dialog is shown, not when it is
            // confirmed.
            if (this.chatClient != null) {
                this.chatClient.closeConnection();
            }
        }
    }

    public void requestRoomAction() {
        HashMap<Object, Object> map = new HashMap<>();
        map.put("action", 20);
        addTask(new TaskParams(10133, map), this);
    }

    public void requestManageUser(int action, int fuid, String note) {
        HashMap<Object, Object> map = new HashMap<>();
        map.put("roomid", this.roomId);
        map.put("fuid", fuid);
        map.put("action", action);
        map.put("note", note);
        addTask(new TaskParams(20004, map), this);
    }

    public void showUnlockGifts(ArrayList<GiftBean> aGiftBeans) {
        final DialogHelper dialogHelper = new DialogHelper();
        UnlockGiftView giftView = new UnlockGiftView(this);
        giftView.setGifts(aGiftBeans);
        dialogHelper.setCanceledOnTouchOutside(false);
        dialogHelper.showDialogWithStyle(this, giftView.createView(), 1.0f, 17, DensityUtils.dpToPx(365.0f), DensityUtils.dpToPx(254.0f), 0, com.drameren.ui.R.style.dialog_transparent_alpha);
        giftView.setCloseListener(view -> dismissIfShowing(dialogHelper, view));
    }

    public void showUserCard(int uid) {
        if (this.roomBaseInfo != null && this.loginInfo != null && this.anchorBean != null) {
            // The anchor's own card opens CardActivity with request code 100; any other uid uses
            // the in-room card, which is created once and reused.
            if (uid != this.anchorBean.getAnchor_uid()) {
                if (this.chatMenu == null) {
                    this.chatMenu = new AudioShowUserCard(this, this);
                }
                this.chatMenu.setRoomType(this.roomBaseInfo.getRole());
                this.chatMenu.showUser(uid);
            } else {
                Intent intent = new Intent(this, CardActivity.class);
                intent.putExtra("id", this.anchorBean.getAnchor_uid());
                intent.putExtra("pushOrPull", this.isAnchor);
                intent.putExtra("currentAnchor", true);
                startActivityForResult(intent, 100);
            }
        }
    }

    /**
     * Keeps only enabled resource boxes whose id is in boxCodes, sorted by seq in ascending order.
     * The list is cleared first, so an empty resource list leaves it empty, and the view is
     * refreshed in every case.
     */
    public void loadBoxItems() {
        List resDataListNew = ResourceManager.getResDataListNew(BoxItemBean.class, "treasureBoxes");
        this.boxItems.clear();
        List<BoxItemBean> list = new ArrayList<>();
        if (resDataListNew.size() > 0) {
            for (int i = 0; i < resDataListNew.size(); i++) {
                BoxItemBean bean = (BoxItemBean) resDataListNew.get(i);
                if (bean.enabled) {
                    // Stops at the first matching code, so repeated codes in boxCodes do not add a
                    // box twice.
                    for (int j = 0; j < this.boxCodes.size(); j++) {
                        if (bean.id == this.boxCodes.get(j).intValue()) {
                            list.add(bean);
                            break;
                        }
                    }
                }
            }
            if (list.size() > 0) {
                Collections.sort(list, new Comparator<BoxItemBean>() {
                    @Override
                    public int compare(BoxItemBean first, BoxItemBean second) {
                        return Integer.compare(first.seq, second.seq);
                    }
                });
            }
            this.boxItems.addAll(list);
        }
        refreshBoxView();
    }

    public void sendLiveOnStatus() {
        try {
            JSONObject json = new JSONObject();
            json.put("type", 221);
            json.put("uid", this.loginInfo.getUserId());
            json.put("roomid", this.roomId);
            // Announces status 3 with live_status 1 over the chat connection, then asks for the
            // push status whatever the result of the send.
            json.put("status", 3);
            json.put("live_status", 1);
            IqCallback iq = new IqCallback(json.toString());
            this.chatClient.sendIq(iq);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestPushStatus();
    }

}
