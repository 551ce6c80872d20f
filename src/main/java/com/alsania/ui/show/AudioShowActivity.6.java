package com.alsania.ui.show;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;

import cocos.CocosActivityBase;
import com.alsania.domain.CatchData;
import com.alsania.domain.GetRedPacketEnterBean;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.ShowPosterInfo;
import com.alsania.event.NewsClickEvent;
import com.alsania.event.StoryNewsHandleEvent;
import com.alsania.game.STCocosCreatorView;
import com.alsania.resource.DefaultResourceProvider;
import com.alsania.resource.ResourceManager;
import com.alsania.show.bean.AnchorBean;
import com.alsania.show.bean.BaseInfoInRoom;
import com.alsania.show.bean.GiftBean;
import com.alsania.show.bean.RoomInfo;
import com.alsania.show.bean.box.BoxItemBean;
import com.alsania.show.fragment.InputFragment;
import com.alsania.show.fragment.YJLiveShowFragment;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;
import com.alsania.view.DialogHelper;
import com.alsania.view.RedPacketCountdownView;
import com.alsania.view.StartLivePanel;

import event.DownloadCommand;
import torvenor.ChatDialogController;
import app.torvenor.FaceUnityPropQueue;
import app.torvenor.FlyMessageManager;
import app.torvenor.FlyingScreenHolder;
import app.torvenor.RoomPosterDialog;
import openfire.ConnectionEvent;
import openfire.IqCallback;
import openfire.OpenfireConnector;
import result.ActivityResultHandler;
import app.share2.ShareHelper;
import app.request.TaskParams;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import app.common.AppPrefs;
import app.common.ChatConnectionManager;
import app.common.DeepLinkRouter;
import app.common.FileLogger;
import app.common.PhotoFiles;
import app.common.TopActivityChecker;

public class AudioShowActivity extends Cocos2dxActivity {

    protected CocosActivityBase cocosCreator;
    protected STCocosCreatorView cocosView;
    private StartLivePanel.ImageSourceCallback audienceListener;
    private DialogHelper gameDialog;
    private DialogHelper gameInProgressDialog;
    public boolean isPaused;
    public boolean isRecording;
    public boolean gameEnabled;
    private FrameLayout frameContainer;
    private FrameLayout frameContainer2;
    public YJLiveShowFragment liveFragment;
    private boolean isForeground = false;
    public int pendingGiftId;
    public StartLivePanel beautyDialog;
    private File cacheFile;
    private RelativeLayout guideLayout;

    private boolean isAppActive = true;
    private FragmentManager fragmentManager;
    public InputFragment inputFragment;
    private OpenfireConnector chatClient = null;
    private ArrayList<GetRedPacketEnterBean> pendingRedPackets;
    private List<RedPacketCountdownView> countdownViews = new ArrayList<RedPacketCountdownView>();
    private List<RedPacketCountdownTimer> redPacketTimers = new ArrayList<RedPacketCountdownTimer>();
    private ArrayList<GetRedPacketEnterBean> waitingRedPackets;
    private int giftCount;
    private ArrayList<GetRedPacketEnterBean> completedRedPackets;
    public int giftColumns = 3;
    public List<BoxItemBean> boxItems = new ArrayList<BoxItemBean>();
    private int cropSize;
    private Timer animTimer;
    public int wealthLevel;
    public int defaultTab = 1;
    private int getsId;
    private int roomId;
    public LoginResultInfo loginInfo;
    public BaseInfoInRoom roomBaseInfo;
    public AnchorBean anchorBean;
    public HashMap<String, ArrayList<GiftBean>> allGiftMap;

    public String dataJsonCache;
    public String extraJson;
    private String pendingText;
    public ChatConnectionManager connectionManager;
    public ActivityResultHandler activityResultHandler;
    public int currentMode = 0;

    private RelativeLayout flyingScreenContainer;
    private FlyMessageManager flyingScreenController;
    private RelativeLayout controlLayout;
    private FlyingScreenHolder flyingScreenOverlay;
    private FaceUnityPropQueue arAnimationManager;
    private ChatDialogController chatController;
    private RoomPosterDialog posterDialog;
    private FrameLayout contentLayout;
    private LinearLayout playerPanel;
    private ImageView playButton;
    private TextView playerTimeView;
    private SeekBar playerSeekBar;

    public int screenWidth;
    public int screenHeight;
    private int connectCount = 0;// 连接次数
    private int maxReconnectCount = 5;
    private String currentTag;


    public int currentCocosCode;
    public int currentRoomIndex = -1;
    public boolean allowGift = true;

    public RoomInfo roomInfo;

    private ArrayList<ShowPosterInfo> posterList2 = new ArrayList<ShowPosterInfo>();

    private ReconnectTask reconnectTask;
    private ChatPacketListener packetListener;
    private boolean shouldExit = false;
    public int streakGiftExpireTicks;
    public int screenOrientation = 1;
    private int fontSize;


    protected void startCocosCreator(int code, int id, String requestText) {
        FileLogger.logInfo("CocosCreator/", "initCocosCreator");
        // Any previous Cocos view is released first so only one game view and engine wrapper exist
        // at a time.
        releaseCocosView();
        cocosView = new STCocosCreatorView(this);
        cocosView.setRoomInfo(roomId, AppPrefs.getLoginInfo(this).getUserId());
        cocosCreator = new CocosActivityBase(this, roomId, cocosView);
        // The game code is passed as a string, e.g. code 12 becomes "12".
        cocosCreator.startGame(code + "", id, requestText);
    }


    @Override
    public void finish() {
        FileLogger.logWarn(getClass().getName(), "finish");
        // Set before the room is released so code that checks shouldExit sees the exit in
        // progress.
        shouldExit = true;

        releaseRoom();
        // 开启预下载任务
        if (!ResourceManager.getPreLoadEnterRoom()) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new DownloadCommand(DownloadCommand.DownloadAction.START_DOWNLOAD));
        }
        if (liveFragment != null) {
            liveFragment.pausePkPanel();
        }
        // super.finish() runs last, after room release and the PK panel pause, so those steps
        // still see a live activity.
        super.finish();
    }

    public void sendRoomExitStatus() {
        try {
            JSONObject json;
            json = new JSONObject();
            json.put("type", 221);
            json.put("uid", loginInfo.getUserId());
            json.put("roomid", roomId);
            json.put("status", 4);
            IqCallback iq = new IqCallback(json.toString());
            // The exit status is sent before the packet listener is removed, so the send happens
            // while the listener is still registered.
            chatClient.sendIq(iq);

            chatClient.removeListener(packetListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void uploadRoomImage(File file) {
        // The image goes to audienceListener only while gameDialog exists; otherwise it is
        // dropped.
        if (gameDialog != null) {
            audienceListener.onImageFile(file);
        }
    }

    public void enterCocosGame(int code, int id, String requestText) {
        if (cocosView != null) {
            String currentCode = cocosView.getCurrentCode();
            // A different game already loaded blocks entry and shows the in-progress dialog; the
            // same code, or no current code, falls through and reloads.
            if (currentCode != null && !TextUtils.equals(currentCode, code + "")) {
                showGameInProgressDialog();
                return;
            }
        }
        JSONObject json = AppPrefs.getGameResource(code);
        // optInt returns 0 when "minLevel" is absent, so such a game has no wealth requirement.
        int minLevel = json.optInt("minLevel");
        String wealthTitle = ResourceManager.getWealthName(minLevel);
        // Equal levels pass; only a wealth level strictly below minLevel is refused.
        if (wealthLevel < minLevel) {
            showEnterLimitDialog(wealthTitle);
            return;
        }
        prepareGameLayout();
        startCocosCreator(code, id, requestText);//进入游戏,加载游戏资源
    }

    /***
     * 接收 OpenFire 连接状态事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMsg(ConnectionEvent event) {
        if (event == null) {
            return;
        }
        if ("showself_openfire_connect_close".equals(event.eventName)) {   //断开连接
            // While the app is in the background a connection close is ignored; no reconnect is
            // scheduled here.
            if (!isAppActive) {
                return;
            }
            // A user id of 0 means no logged-in user, so no heartbeat is stopped and no reconnect
            // is queued.
            if (loginInfo.getUserId() != 0) {
                FileLogger.writeLogToStorage("oflog.txt", "start reconnect of because get the message OPENFIRE_CONNECT_CLOSE");
                // The heartbeat is stopped before the reconnect is scheduled so it does not keep
                // running on a connection that has already closed.
                stopHeartbeat();
                scheduleReconnect();
                FileLogger.logInfo("connectOpenfire", "connectionClosed 重连");
            }
        } else if ("showself_openfire_connect_close".equals(event.eventName)) {
            FileLogger.writeLogToStorage("oflog.txt", "stop reconnect of because get the message OPENFIRE_LOGIN_SUCCESS");
            if (reconnectTask != null) {
                reconnectTask.cancel();
                reconnectTask = null;
                FileLogger.logInfo("connectOpenfire", "OPENFIRE_LOGIN_SUCCESS 取消重连");
            }
            if (chatClient != null) {
                chatClient.cancelPendingMessages();
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleNews(NewsClickEvent event) {
        // Only the activity on top of the stack reacts, so stacked rooms do not all open the gift
        // panel or route the same link.
        if (event == null || !TopActivityChecker.isTopActivity(getClass().getCanonicalName())) {
            return;
        }
        switch (event.getType()) {
            case PULL_UP_GIFT:
                if (liveFragment != null) {
                    liveFragment.openGiftPanel(-1, -1);
                }
                if (chatController != null) {
                    chatController.dismissDialog();
                }
                break;
            case PULL_UP_GIFT_BY_TAB_ID:
                int tabid;
                String url = event.getUrl();
                try {
                    tabid = Integer.valueOf(url);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    // A tab id that is not a number falls back to tab 0.
                    tabid = 0;
                }
                if (liveFragment != null) {
                    liveFragment.openGiftPanel(tabid, -1);
                }
                if (chatController != null) {
                    chatController.dismissDialog();
                }
                break;
            case PULL_UP_GIFT_BY_TAB_GIFT_ID:
                Object[] args = event.args;
                // args must hold at least two strings, tab id then gift id; either may be empty
                // and then stays -1.
                String url1 = (String) args[0];
                String giftId = (String) args[1];
                if (liveFragment != null) {
                    int tab = -1;
                    int gift = -1;
                    if (!TextUtils.isEmpty(url1)) {
                        // Integer.parseInt throws on non-numeric text here; unlike the case above
                        // there is no fallback.
                        tab = Integer.parseInt(url1);
                    }
                    if (!TextUtils.isEmpty(giftId)) {
                        gift = Integer.parseInt(giftId);
                    }
                    liveFragment.openGiftPanel(tab, gift);
                }
                if (chatController != null) {
                    chatController.dismissDialog();
                }
                break;
            case PULL_UP_POSTER:
                String url2 = event.getUrl();
                sendLiveMessage(url2);
                break;
            case AUDIO_SHOW_ITEM_BEAUTY_DIALOG_DISMISS:
                beautyDialog.onResume();
                break;
            case PARSE_URL: {
                String url3 = event.getUrl();
                // During a voice link the link is opened only through the callback, after
                // handleMelleRiaRequest reports whether leaving is allowed.
                if (liveFragment.isVoiceLinking()) {
                    liveFragment.handleMelleRiaRequest(false, allowed -> handleNewsClick(url3, event, allowed));
                    return;
                }
                try {
                    Intent intent = DeepLinkRouter.buildIntentFromScheme(url3, this, event.userRoute);
                    DeepLinkRouter.openIntent(this, intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case PARSE_HOMELAND_URL:
                Intent intent = event.getIntent();
                // Only an intent with a component package that targets the audio show goes through
                // the voice-link check; every other intent opens at once.
                if (intent.getComponent() != null && !TextUtils.isEmpty(intent.getComponent().getPackageName()) && liveFragment
                        .isVoiceLinking() && DeepLinkRouter.isAudioShowIntent(intent)) {
                    liveFragment.handleMelleRiaRequest(false, allowed -> launchIntentIfEnabled(intent, allowed));
                } else {
                    DeepLinkRouter.openIntent(this, intent);
                }
                break;
        }
    }
    /***
     * 故事模式相关处理
     * @param event 故事分支类
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleStoryNews(StoryNewsHandleEvent event) {
        if (event == null) {
            return;
        }
        // As with news events, only the top activity handles story mode.
        if (TopActivityChecker.isTopActivity(getClass().getCanonicalName())) {
            handleStoryMode();
        }
    }

    public void sendRoomMessage(String url) {
        if (gameDialog != null) {
            audienceListener.onImageUrl(url);
        }
    }

    // 关系为2或3时，每200毫秒在UI线程计数一次，最多5次
    public void startAnimationTimer(final int cycleNum) {
        if (roomBaseInfo == null) {
            return;
        }
        switch (roomBaseInfo.getRelation()) {
            case 0:
                break;
            case 2:
            case 3:
                // Schedules on animTimer, created in init(), with no delay and a 200 ms period;
                // relation 0 and all other values schedule nothing.
                animTimer.schedule(new TimerTask() {
                    int tickCount = 0;

                    @Override
                    public void run() {
                        runOnUiThread(() -> {
                            if (tickCount < 5) {
                                tickCount++;
                            }
                        });
                    }
                }, 0, 200);
                break;
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void init() {
        animTimer = new Timer();
        pendingRedPackets = new ArrayList<GetRedPacketEnterBean>();
        waitingRedPackets = new ArrayList<GetRedPacketEnterBean>();
        completedRedPackets = new ArrayList<GetRedPacketEnterBean>();

        playButton = (ImageView) findViewById(com.drameren.ui.R.id.player_start);
        playerSeekBar = (SeekBar) findViewById(com.drameren.ui.R.id.player_seekbar);
        playerTimeView = (TextView) findViewById(com.drameren.ui.R.id.player_time);
        playerPanel = (LinearLayout) findViewById(com.drameren.ui.R.id.player_panel);
        playButton.setOnClickListener(playClickListener);

        playerSeekBar.setOnSeekBarChangeListener(seekBarListener);
        playerSeekBar.setEnabled(true);
        frameContainer2 = (FrameLayout) findViewById(com.drameren.ui.R.id.fl_stop_content2);
        frameContainer2.setVisibility(View.GONE);
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics includes system bars, so these sizes are the full physical display.
        getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        inputFragment = new InputFragment();
        fragmentManager = getSupportFragmentManager();
        // The input fragment is added under the tag "input" to the input container.
        fragmentManager.beginTransaction().replace(com.drameren.ui.R.id.show_input_container, inputFragment, "input").commitAllowingStateLoss();
        flyingScreenContainer = (RelativeLayout) findViewById(com.drameren.ui.R.id.fl_flying_screen_view_container);
        flyingScreenController = new FlyMessageManager(this, flyingScreenContainer);
        controlLayout = (RelativeLayout) findViewById(com.drameren.ui.R.id.rl_flying_screen);
        flyingScreenOverlay = new FlyingScreenHolder(this, controlLayout);
        frameContainer = (FrameLayout) findViewById(com.drameren.ui.R.id.fl_anim_container);
        // The connector is created only once; a later init() keeps the existing one.
        if (chatClient == null) {
            chatClient = new OpenfireConnector();
        }
        startRoomTimer();
        posterDialog = new RoomPosterDialog();
        // The expiry value is multiplied by 10, so 3 becomes 30 ticks.
        streakGiftExpireTicks = ResourceManager.getStreakGiftExpire() * 10;
        fontSize = AppPrefs.getFontSize();

        connectionManager = new ChatConnectionManager(this);
    }

    public void setPosterList(ArrayList<ShowPosterInfo> mPosterList) {
        // The list is copied into posterList2, so later changes to mPosterList do not reach the
        // banner.
        posterList2.clear();
        posterList2.addAll(mPosterList);
        if (liveFragment != null) {
            liveFragment.setPosterAdapterBanner(posterList2);
        }
    }

    public BoxItemBean findBoxItemByGameCode(String code) {
        if (boxItems != null && boxItems.size() > 0) {
            for (int i = 0; i < boxItems.size(); i++) {
                BoxItemBean boxItemBean = boxItems.get(i);
                // gameCode is compared as text, so code "7" matches gameCode 7; the first match
                // wins.
                if (("" + boxItemBean.gameCode).equals(code)) {
                    return boxItemBean;
                }
            }
        }
        return null;
    }

    public String getGiftPicUrl(int giftId) {
        String picUrl = "";
        if (allGiftMap != null && allGiftMap.size() != 0) {
            for (Map.Entry<String, ArrayList<GiftBean>> entry : allGiftMap.entrySet()) {
                ArrayList<GiftBean> list = entry.getValue();
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        GiftBean gift = list.get(i);
                        // Every gift id must parse as an integer, or parseInt throws.
                        int gid = Integer.parseInt(gift.getId());
                        if (giftId == gid) {
                            picUrl = gift.getPic_url();
                            // break leaves only the inner list; outer map entries are still
                            // scanned, so a later match overwrites picUrl.
                            break;
                        }
                    }
                }
            }
        }
        // Returns "" when no gift matches or the map is empty.
        return picUrl;
    }

    /**
     * 头部视图倒计时
     *
     * @param basicInfo 红包信息
     */
    public void showRedPacketCountdown(GetRedPacketEnterBean basicInfo) {
        if (basicInfo != null) {
            guideLayout.setVisibility(View.VISIBLE);
            RedPacketCountdownView view = new RedPacketCountdownView(this);
            // Dateline and basetime are in seconds; e.g. 1060 - 1000 = 60 s, passed as 60000 ms
            // ticking every 1000 ms.
            long time = basicInfo.getDateline() - basicInfo.getBasetime();
            RedPacketCountdownTimer timer = new RedPacketCountdownTimer(time * 1000, 1000, basicInfo, view);
            countdownViews.add(view);
            redPacketTimers.add(timer);
            // Only the first countdown view is shown; later views are kept in the list but not
            // added while a child exists.
            if (guideLayout.getChildAt(0) == null) {
                guideLayout.addView(countdownViews.get(0));
            }
            timer.start();
        }
    }

    public void attachInputLayout(RelativeLayout giftPanel) {
        if (inputFragment != null) {
            inputFragment.setGiftPanelContainer(giftPanel);
        }
    }

    public void loadResourceProvider() {
        final DefaultResourceProvider provider = ResourceManager.getProvider();
        // With no data lists the full resource is loaded on a background thread; otherwise only
        // the cached version is checked.
        if (provider.getPcResourceMap().getDataLists() == null) {
            new Thread(() -> refreshPcResource(provider)).start();
        } else {
            long version = provider.getPcResourceMap().getVersion();
            requestPcrsVersion(version);
        }
    }

    public void openShareDialog() {
        playerPanel.setVisibility(View.GONE);
        RoomEnterHelper.enterRoomWithSource(this, getRoomId(), getRoomTitle());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ShareHelper.onActivityResult(requestCode, resultCode, data);
        // For codes 15, 111 and 22 a set activityResultHandler takes the result; code 111 without
        // a handler uploads the temp photo.
        if (requestCode == 15 || requestCode == 111 || requestCode == 22) {
            if (activityResultHandler != null) {
                activityResultHandler.onActivityResult(requestCode, resultCode, data);
            } else if (requestCode == 111) {
                HashMap<Object, Object> mapParams = new HashMap<>();
                cacheFile = Utils.getTempPhotoFile(this);
                // A missing temp photo stops processing with a toast; no task is added.
                if (!cacheFile.exists()) {
                    Utils.showToast("图片异常，请重新上传");
                    return;
                }
                mapParams.put("imagePath", cacheFile.getPath());
                addTask(new TaskParams(1014, mapParams), this);
                if (beautyDialog != null) {
                    beautyDialog.restoreStartButton();
                }
                return;
            }
        }
        if (resultCode == RESULT_OK && requestCode == 500) {
            String noticeNew = data.getStringExtra("notice");
            // getNotice() must not be null here, or equals throws.
            if (!roomBaseInfo.getNotice().equals(noticeNew)) {
                roomBaseInfo.setNotice(noticeNew);
            }
            anchorBean.setGreetings(data.getStringExtra("greetings"));
        }
        if (resultCode == RESULT_OK && requestCode == 100) {
            int followType = data.getIntExtra("followType", 0);
            int uid = data.getIntExtra("id", 0);
            // A follow type or uid of 0 means nothing to apply.
            if (followType == 0 || uid == 0) {
                return;
            }

            if (anchorBean != null && anchorBean.getAnchor_uid() == uid) {
                if (roomBaseInfo != null) {
                    if (followType == 1) {
                        // followType 1 sets relation 2 and 2 sets relation 0, on both the room
                        // info and the fragment so they agree.
                        roomBaseInfo.setRelation(2);
                        liveFragment.setRelation(2);
                    } else if (followType == 2) {
                        roomBaseInfo.setRelation(0);
                        liveFragment.setRelation(0);
                    }
                }
            }
        }
        if (resultCode == RESULT_OK && requestCode == 2) {
            File compressFile = PhotoFiles.compressImageSimple(Utils.getTempPhotoFile(this).getPath(), -1);
            //7.0以上不能直接访问file，用file获取到fileprovider给外界一个文件的安全访问权限
            Uri imageUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imageUri = FileProvider.getUriForFile(this, ShowSelfApp.getInstance().getPackageName() + ".fileprovider", compressFile);
            } else {
                imageUri = Uri.fromFile(compressFile);
            }
            // Crop is square 1:1 with output side cropSize / 4, e.g. 800 gives 200 by 200.
            Utils.cropImage(this, imageUri, 1, 1, cropSize / 4, cropSize / 4);
            return;
        }
        if (resultCode == RESULT_OK && requestCode == 202) {
            Uri temp = data.getData();
            Uri imageUri = Utils.resolvePhotoUri(temp);
            if (imageUri != null) {
                Utils.cropImage(this, imageUri, 1, 1, cropSize / 4, cropSize / 4);
            } else {
                Utils.showToastRes(com.drameren.ui.R.string.network_get_photo_fail);
            }
            return;
        }

        // Results handled above return early; others and those falling through reach the
        // superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCocoEngineReady() {
        // The app-wide flag is set before the state is sent so code reached through it already
        // sees the engine as ready.
        ShowSelfApp.getInstance().cocosEngineReady = true;
        notifyCocosState(1);
    }

    @Override
    public void onCocosToAppPlayBubbleMsg(String data) {
        try {
            JSONObject json = new JSONObject(data);
            CatchData catchData = new CatchData();

            // The larger of "num" and "realnum" is used; a missing key counts as 0.
            int giftCount = Math.max(json.optInt("num"),
                    json.optInt("realnum"));
            catchData.giftCount = giftCount;
            catchData.headUrl = json.optString("avatar");
            catchData.type = json.optInt("flipInType");
            catchData.textTag = json.optString("flipinText");
            catchData.contentUrl = json.optString("flipinUrl");
            catchData.nickName = json.optString("nickname");

            showCatchData(catchData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // getMetrics excludes system decorations, unlike getRealMetrics in init(), so these sizes
        // can be smaller.
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        screenOrientation = newConfig.orientation;
        if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            if (contentLayout != null) {
                // In portrait the status bar height is subtracted; in landscape the content takes
                // the full height.
                contentLayout.getLayoutParams().height = screenHeight - Utils.getStatusBarHeight(this);
            }
        } else {
            if (contentLayout != null) {
                contentLayout.getLayoutParams().height = screenHeight;
            }
        }
        refreshScreenLayout();
        updateLayoutForOrientation();

        super.onConfigurationChanged(newConfig);
    }
}
