package com.alsania.ui.show;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.common.AppPrefs;
import app.common.ChatConnectionManager;
import app.common.DeepLinkRouter;
import app.common.DensityUtils;
import app.common.FileLogger;
import app.common.StatusBarUtils;
import app.common.XmppManager;
import app.torvenor.FaceUnityPropQueue;
import app.torvenor.FlyingScreenController;
import app.torvenor.FlyingScreenOverlay;
import app.torvenor.HalfScreenWebManager;
import app.torvenor.HalfScreenWebViewManager;
import app.torvenor.HeartbeatController;
import app.torvenor.RoomSwitchController;
import app.pk.PkDialogController;
import app.pk.PkDialogController2;
import app.request.TaskManager;
import app.share2.ShareHelper;
import com.drameren.ui.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.RoomGameType;
import com.alsania.domain.ShowPosterInfo;
import com.alsania.event.ZegoEvent;
import com.alsania.resource.ResourceGiftCategoryInfo;
import com.alsania.resource.ResourceManager;
import com.alsania.show.bean.BaseInfoInRoom;
import com.alsania.show.bean.GiftTabBean;
import com.alsania.show.bean.GiftTpls;
import com.alsania.show.bean.RoomInfo;
import com.alsania.show.bean.box.BoxItemBean;
import com.alsania.show.fragment.InputFragment;
import com.alsania.show.fragment.JinshanPushFragment;
import com.alsania.show.fragment.YJLiveShowFragment;
import com.alsania.show.fragment.YJLiveShowLeftView;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.view.ChatMenuNewView;
import com.alsania.utils.Utils;
import com.alsania.view.BeautyDialog;
import com.alsania.view.CustomViewPager;
import com.alsania.view.FullScreenRelativeLayout;
import com.alsania.view.ImmersiveStatusBar;

import chat.ChatView;

import cocos.CocosActivityBase;

import event.BoxProgressEvent;
import event.DownloadCommand;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

import juvenile.JuvenileModeEvent;

import openfire.OpenfireConnector;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;
import org.json.JSONArray;
import org.json.JSONObject;

import permission.PermissionRequest;

/**
 * 直播间
 */

public class AudioShowActivity extends Cocos2dxActivity{

    public boolean isAudioMode;
    private TextView tipTextView;
    public YJLiveShowFragment liveFragment;
    private FrameLayout frameContainer;
    private YJLiveShowLeftView leftView;
    public String extraText;
    public RoomSwitchController audioController;
    public boolean fromFollowList;
    public boolean isPaused;
    private CustomViewPager viewPager;
    private ActivityHandler activityHandler;
    private FrameLayout frameContainer2;
    private int cropSize;
    private File cacheFile;
    //红包
    private RelativeLayout guideLayout;
    public int roomMode;
    private String pendingText;
    private RelativeLayout.LayoutParams guideLayoutParams;
    public ChatConnectionManager cocosController;
    private RelativeLayout.LayoutParams bottomLayoutParams;
    public ChatView activityResultHandler;
    ChatMenuNewView chatMenuView;
    private FullScreenRelativeLayout fullScreenLayout;
    public PkDialogController2 liveSocket;
    public int currentPageIndex;
    public PkDialogController messageSender;
    private RoomTimerTask timerTask;
    private PermissionRequest bannerBean;
    private NetworkChangeReceiver networkReceiver;
    public int screenWidth;
    private IntervalHandler intervalHandler;
    private int pendingGiftId;
    public int screenHeight;
    private HandlerThread handlerThread;
    private RelativeLayout bannerLayout;
    private String currentTag;
    private String quality;
    protected CocosActivityBase cocosBase;
    public int tagId;
    public boolean isAnchor;
    public String extraInfo;
    public int pageIndex;
    private FragmentManager fragmentManager;
    public InputFragment inputFragment;
    private Timer pollTimer;
    public BeautyDialog beautyDialog;
    public String distance;
    private int lastTabIndex;
    public String liveId;
    private int roomId;
    private String bigAvatar;
    private int pendingStartShow;
    private boolean isInitialized;
    public String dataJsonCache;
    public LoginResultInfo loginInfo;
    private FlyingScreenController flyingScreenController;
    private HalfScreenWebViewManager chatController;
    private ChatPacketListener packetListener;
    private HalfScreenWebManager dataProvider;
    private FlyingScreenOverlay flyingScreenOverlay;
    private HeartbeatController heartbeatController;
    public BaseInfoInRoom roomBaseInfo;
    private JinshanPushFragment pushFragment;
    public ArrayList<GiftTabBean> giftTabs;
    public int giftCount;
    public List<ResourceGiftCategoryInfo> giftCategories;
    public RoomInfo roomInfo;
    private PermissionRequest pendingPermission;
    public long dailyWealth;
    private RelativeLayout chatListParent;
    public boolean isAutoShow;
    private RelativeLayout chatListLayout;
    public boolean gameEnabled;
    private FrameLayout contentLayout;
    public ArrayList<GiftTpls> giftTemplates;
    public boolean isCameraOn;
    public boolean isRecording;
    public int eventCount = 0;
    public boolean isShowing = false;
    public int selectedPosition = -1;
    public boolean gameReady = false;
    public boolean isFirstLoad = true;
    private boolean isForeground = false;
    public RoomGameType gameType = RoomGameType.NONE;
    private List<JSONObject> pendingMessages = Collections.synchronizedList(new ArrayList<JSONObject>());
    private OpenfireConnector chatClient = null;
    public int currentPage = 1;
    public int helpMessageWhat = 1;
    public int giftColumns = 3;
    private ArrayList<String> normalTemplates = new ArrayList<>();
    private ArrayList<String> labelList = new ArrayList<>();
    private boolean isBusy = false;
    public boolean allowChat = true;
    public boolean allowGift = true;
    private boolean isCocosRunning = false;
    private ArrayList<ShowPosterInfo> posterList = new ArrayList<>();
    private String liveFragmentTag = "live_sotp_fragment";
    private boolean shouldExit = false;
    public boolean gameRunning = false;
    public int selectedCount = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        FileLogger.logWarn(getClass().getName(), "onCreate Start");
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.audio_show);
        StatusBarUtils.applyStatusBar(this, null);
        initRootLayout();
        EventBus.getDefault().register(this);
        if (!ResourceManager.getPreLoadEnterRoom()) {//停止下载
            EventBus.getDefault().post(new DownloadCommand(DownloadCommand.DownloadAction.STOP_DOWNLOAD));
        }
        // Picks a random index from 0 to 4 inclusive, because the cast truncates Math.random() *
        // 5.
        pageIndex = (int) (Math.random() * 5);
        activityHandler = new ActivityHandler(this);

        loadResourceConfig();
        chatController = new HalfScreenWebViewManager(this);
        dataProvider = new HalfScreenWebManager(this);
        chatListLayout = (RelativeLayout) findViewById(R.id.rl_chat_list);
        chatListParent = (RelativeLayout) findViewById(R.id.rl_chatList_parent);
        chatListParent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch on the chat list parent, so taps there never
                // reach the views beneath it.
                return true;
            }
        });

        View viewChatListClose = findViewById(R.id.view_chatlist_close);
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        cropSize = display.getWidth();
        //红包
        guideLayout = (RelativeLayout) findViewById(R.id.rl_home_red_packet);
        guideLayout.setVisibility(View.GONE);
        guideLayoutParams = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(this, 40),
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        guideLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        guideLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        guideLayoutParams.setMargins(0, 0, DensityUtils.dpToPx(this, 56),
                DensityUtils.dpToPx(this, 200));
        viewChatListClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeChatMenu();
            }
        });
        networkReceiver = new NetworkChangeReceiver();
        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, intentFilter1);
        packetListener = new ChatPacketListener();
        loginInfo = AppPrefs.getLoginInfo(this);
        // Only a logged-in user, with a non-zero id, has the XMPP state reset.
        if (loginInfo.getUserId() != 0) {
            XmppManager.getInstance().resetState(0);
        }
        Intent roomIntent = getIntent();
        roomInfo = (RoomInfo) roomIntent.getSerializableExtra("roomInfo");
        // roomInfo is dereferenced straight away, so the launching intent must always carry a
        // "roomInfo" extra.
        dailyWealth = roomInfo.getWb();
        roomId = roomIntent.getIntExtra("roomid", 0);
        bigAvatar = roomIntent.getStringExtra("bigAvatar");
        lastTabIndex = roomIntent.getIntExtra("replay_id", 0);

        tagId = roomIntent.getIntExtra("tagid", 0);
        distance = roomIntent.getStringExtra("distance");
        int userRoute = roomIntent.getIntExtra("userRoute", RoomEnterHelper.RoomEnterSource.UNKNOWN.getValue());
        this.pendingGiftId = userRoute;
        currentTag = roomIntent.getStringExtra(DeepLinkRouter.RouteKey.Protocol.name());

        requestDelight();
        loadResourceProvider();

        // A non-zero replay_id puts the page index at 4. The anchor or audience branch below
        // assigns it again afterwards.
        if (lastTabIndex != 0) {
            currentPageIndex = 4;
        }
        quality = roomIntent.getStringExtra("quality");
        isAnchor = roomIntent.getBooleanExtra("pushOrpull", false);

        pendingStartShow = roomIntent.getIntExtra("todayWorkTime", 0);
        init();

        //红包
        bottomLayoutParams = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(AudioShowActivity.this, 40),
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        bottomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        int statusBarHeight = Utils.getStatusBarHeight(this);

        // The bottom offset is 376/960 of the height below the status bar. For example, with
        // screenHeight 1920 and a status bar of 60, 376 * 1860 / 960 = 728 px. Multiplying before
        // dividing keeps integer division from truncating the ratio to zero.
        int bottomHeight = (376 * (screenHeight - statusBarHeight)) / 960;
        bottomLayoutParams.setMargins(
                DensityUtils.dpToPx(AudioShowActivity.this, 12),
                0,
                0,
                bottomHeight + DensityUtils.dpToPx(AudioShowActivity.this, 90));
        if (guideLayout != null) {
            guideLayout.setLayoutParams(bottomLayoutParams);
        }

        if (frameContainer != null) {
            // cocos 视图延迟一秒挂载
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!shouldExit) {
                        initWithFrameContainer(frameContainer);
                        setShouldHandleTouch(false);
                        isCocosRunning = true;
                        Cocos2dxHelper.onResume();
                        mGLSurfaceView.onResume();
                    } else {
                        FileLogger.logInfo("AudioShowActivity","onStart->sub thread->mShouldExitActivity=true");
                    }

                }
            }, 1000);
        }
        liveId = roomIntent.getStringExtra("media_url");

        dataJsonCache = roomIntent.getStringExtra("halfOrFull");
        fromFollowList = roomIntent.getBooleanExtra("isFollowList", false);
        // onCreate leaves isPaused true, while a room switch in onNewIntent sets it to false.
        isPaused = true;
        // Anchors inflate the push-stream stub and host the push fragment. Viewers inflate the
        // pull-stream stub and get the room-switching pager instead.
        if (isAnchor) {// 判断进入房间的是主播还是观众
            ViewStub pushStreamViewStub = (ViewStub) findViewById(R.id.push_stream_view_stub);
            pushStreamViewStub.inflate();
            contentLayout = (FrameLayout) findViewById(R.id.jinshan_push_container);
            contentLayout.getLayoutParams().height = screenHeight
                    - Utils.getStatusBarHeight(this);
            contentLayout.setOnTouchListener((view, motionEvent) -> dispatchTouchToFragment(view, motionEvent));
            StatusBarUtils.setImmersiveStatusBar(this, (ImmersiveStatusBar) findViewById(R.id.status_bar),
                    R.color.BlackColor, true);
            EventBus.getDefault().post(new ZegoEvent("UNINIT_ZEGO_SDK", ""));
            liveSocket = new PkDialogController2(this);
            arAnimationManager = new FaceUnityPropQueue(this);
            setupCocosCreator();
            prepareCocosLayer();
            pushFragment = com.alsania.show.fragment.JinshanPushFragment.newInstance(quality, false, "");
            currentPageIndex = 1;
            fragmentManager.beginTransaction().replace(R.id.jinshan_push_container, pushFragment, "jinshan").commitAllowingStateLoss();
            liveFragment = (YJLiveShowFragment) findViewById(R.id.room_main_ui_view);
            liveFragment.setVisibility(View.INVISIBLE);
            if (liveFragment != null) {
                liveFragment.startLiveTimeTimer(roomInfo.getLive_status());
            }
            AppPrefs.savePropData(null);
        } else {
            ViewStub pullStreamViewStub = (ViewStub) findViewById(R.id.pull_stream_view_stub);
            pullStreamViewStub.inflate();
            audioController = new RoomSwitchController(this);
            leftView = new YJLiveShowLeftView(this);
            liveFragment = new YJLiveShowFragment(this);
            viewPager = audioController.getRoomContainer();
            initViewPager();
            currentPageIndex = 3;

            if (Utils.isWifiAvailable(this) == false) {
                Utils.showToast(R.string.show_not_found_wifi);//没wifi提示
            }
            sendGreetingTask();
        }
        hideRoomBanner();
        handleIntentInThread(roomIntent);
        isAutoShow = AppPrefs.isPrizeShockOn();
        gameEnabled = AppPrefs.isPrizeSoundOn();
        allowChat = AppPrefs.isSoundEffectOn();
        allowGift = AppPrefs.isGameSoundOn();
        isCameraOn = AppPrefs.isGiftShockOn();
        isRecording = AppPrefs.isGiftLianOn();

        isAudioMode = AppPrefs.isReplyTipsEnabled();
        if (isAudioMode && !isAnchor) {
            normalTemplates.clear();
            labelList.clear();
            String reply_tips = AppPrefs.getReplyTips();
            if (!TextUtils.isEmpty(reply_tips)) {
                // Any parse failure is only logged. The template lists may then hold only the
                // words read before the failure.
                try {
                    JSONObject data = new JSONObject(reply_tips);
                    JSONArray words = data.optJSONArray("words");
                    for (int i = 0; i < words.length(); i++) {
                        String word = words.optString(i);
                        normalTemplates.add(word);
                    }
                    JSONArray sentences = data.optJSONArray("sentences");
                    for (int i = 0; i < sentences.length(); i++) {
                        String sentence = sentences.optString(i);
                        labelList.add(sentence);
                    }
                    pickRandomTemplates();
                } catch(Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    @Override
    protected void onDestroy() {
        FileLogger.logWarn(getClass().getName(), "onDestroy start");
        // This runs before super.onDestroy() while the root layout is still attached.
        fullScreenLayout.setFitsSystemWindows(false);
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        FileLogger.logWarn(getClass().getName(), "onDestroy 0");
        if (pollTimer != null) {
            pollTimer.cancel();
        }

        // Live state is released before the fragment's own resources and message views, and the
        // fragment reference is then dropped.
        releaseLiveState();
        if (liveFragment != null) {
            liveFragment.releaseResources();
        }
        if (liveFragment != null) {
            liveFragment.releaseMessageViews();
            liveFragment = null;
        }
        FileLogger.logWarn(getClass().getName(), "onDestroy 1");

        FileLogger.logWarn(getClass().getName(), "onDestroy 2");
        TaskManager.removeRefreshListener(this);
        if (intervalHandler != null)
            intervalHandler = null;
        // Quitting the handler thread stops its looper. The reference is cleared so it is not quit
        // twice.
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }
        // Only messages with what == helpMessageWhat are removed before the handler is dropped.
        if (delayHandler != null) {
            delayHandler.removeMessages(helpMessageWhat);
            delayHandler = null;
        }
        FileLogger.logWarn(getClass().getName(), "onDestroy 3");
        stopSecondTimer();
        if (audioController != null) {
            audioController.release();
        }
        // The receiver was registered in onCreate, so it is unregistered here to pair with that.
        if (networkReceiver != null)
            unregisterReceiver(networkReceiver);
        if (flyingScreenController != null)
            flyingScreenController.onPause();
        if (flyingScreenOverlay != null)
            flyingScreenOverlay.pauseFlying();
        chatController.onDestroy();
        dataProvider.destroy();
        heartbeatController.release();
        FileLogger.logWarn(getClass().getName(), "onDestroy 4");
        // The packet listener is removed before the connection closes, so no packet is dispatched
        // into a half-torn-down activity. Errors during close are swallowed so that the rest of
        // onDestroy still runs.
        if (chatClient != null) {
            try {
                chatClient.removeListener(packetListener);
                // close connection
                chatClient.closeConnection();
                FileLogger.logInfo("ShowTimerTask", "called cleanup onDestroy");
                // clear chat data
                chatClient.cleanup();
            } catch (Exception e) {
                e.printStackTrace();
            }
            chatClient = null;
            packetListener = null;
        }
        FileLogger.logWarn(getClass().getName(), "onDestroy end");
        if (cocosController != null) {
            cocosController.release();
        }
        releaseVoiceLayer();
        releaseCocosView();
    }

    /**
     * Delivered on the main thread. Only FINISH_ACTIVITY is handled, by finishing this screen, and
     * every other action is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JuvenileModeEvent juvenileModeEvent) {
        switch (juvenileModeEvent.getAction()) {
            case FINISH_ACTIVITY:
                finish();
                break;
        }
    }

    @Override
    protected void onGLSurfaceViewCreate() {
        // Nothing happens until cocos reports ready. The game is initialised only once per app
        // process, while gameLoaded is false.
        if (!ShowSelfApp.getInstance().cocosReady){
            return;
        }
        if (!ShowSelfApp.getInstance().gameLoaded) {
            setGameMode(1);//游戏初始化
        }
    }

    @Override
    protected void onGameClose() {
        gameRunning = false;
        gameReady = false;
        if (liveFragment != null) {
            liveFragment.clearGameState();
        }
    }

    /**
     * State 1 means the game data loaded, and it also starts the chat login. Any other state
     * clears gameLoaded and shows an error toast.
     */
    @Override
    public void onGameReady(int state) {
        if (state == 1) {
            ShowSelfApp.getInstance().gameLoaded = true;
            if (cocosController != null) {
                cocosController.tryStartLogin();
            }
        } else {
            ShowSelfApp.getInstance().gameLoaded = false;
            Utils.showToast(R.string.toast_text_game_data_exception);
        }

    }

    @Override
    protected void onGotoRoomLiveShow(int roomId, int tag) {
        // 进入房间
        RoomEnterHelper.enterRoomWithUserRoute(this, roomId, "", RoomEnterHelper.RoomEnterSource.FROM_GAME.getValue());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled, not auto-repeats. The layers close in order: the
        // game layer, then the chat input, then the chat menu, and only then the room itself. Each
        // step consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (gameRunning) {
                // The game layer is dismissed on the GL thread, because cocos objects are touched
                // only there.
                runOnGLThread(() -> dismissGmLayer());
                gameRunning = false;
                return true;
            }
            if (inputFragment != null) {
                if (inputFragment.inputLayout != null
                        && inputFragment.inputLayout.isShown()) {
                    inputFragment.hideChatInput();
                    return true;
                }
            }

            if (chatMenuView != null && chatMenuView.isShown()) {
                closeChatMenu();
                return true;
            }
            handleBackPress();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // An intent with no room id (0) is treated as a share callback and does not switch rooms.
        int id = intent.getIntExtra("roomid",0);
        if (id == 0){
            ShareHelper.onNewIntent(intent);
            return;
        }
        // An anchor who is streaming never switches rooms through a new intent.
        if (isAnchor){
            return;
        }
        // A room switch resets the per-room counters and flying effects, then reloads all intent
        // extras the same way onCreate does.
        eventCount = 0;
        isBusy = false;
        if (flyingScreenController != null)
            flyingScreenController.onDestroy();
        if (flyingScreenOverlay != null)
            flyingScreenOverlay.hideFlying();
        pendingGiftId = intent.getIntExtra("userRoute", RoomEnterHelper.RoomEnterSource.UNKNOWN.getValue());
        currentTag = intent.getStringExtra(DeepLinkRouter.RouteKey.Protocol.name());
        distance = intent.getStringExtra("distance");
        liveId = intent.getStringExtra("media_url");
        int liveStatus = intent.getIntExtra("live_status", 0);
        roomId = intent.getIntExtra("roomid", 0);
        bigAvatar = intent.getStringExtra("bigAvatar");
        lastTabIndex = intent.getIntExtra("replay_id", 0);
        tagId = intent.getIntExtra("tagid", 0);

        dataJsonCache = intent.getStringExtra("halfOrFull");
        roomInfo = (RoomInfo) intent.getSerializableExtra("roomInfo");
        dailyWealth = roomInfo.getWb();
        fromFollowList = intent.getBooleanExtra("isFollowList", false);
        pendingStartShow = intent.getIntExtra("todayWorkTime",0);

        isPaused = false;
        requestDelight();
        loadResourceProvider();
        // The audio controller is told about the new room before the intent is processed and
        // before the old room's chat connection is torn down below.
        audioController.onSwitchRoom(roomId, bigAvatar, liveStatus, liveId);
        handleIntentInThread(intent);

        chatController.onPause();
        dataProvider.pause();
        heartbeatController.detach();
        ShareHelper.onNewIntent(intent);
        releaseLiveState();
        isForeground = false;
        if (frameContainer2 != null && frameContainer2.isShown()) {
            frameContainer2.setVisibility(View.GONE);
        }

        loginInfo = AppPrefs.getLoginInfo(this);
        if (loginInfo.getUserId() != 0) {
            XmppManager.getInstance().resetState(0);
        }
        if (inputFragment != null) {
            inputFragment.dismissGiftDialog();
        }

        // The old room's chat connection is closed and cleared. The same reference is kept here
        // instead of being set to null.
        if (chatClient != null) {
            try {
                chatClient.removeListener(packetListener);
                // close connection
                chatClient.closeConnection();
                FileLogger.logInfo("ShowTimerTask", "called cleanup onNewintent");
                // clear chat data
                chatClient.cleanup();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        roomBaseInfo = null;
        // Queued messages from the previous room are dropped so they never show in the new room.
        if (pendingMessages != null && !pendingMessages.isEmpty()) {
            pendingMessages.clear();
        }
        if (liveFragment != null) {
            liveFragment.reloadRoom();
        }
        sendGreetingTask();
        hideRoomBanner();
        pickRandomTemplates();
        // super.onNewIntent runs last, after all of the room state has been switched.
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        FileLogger.logInfo(getClass().getName(), "onPause start");
        super.onPause();
        stopSecondTimer();
        if (inputFragment != null) {
            inputFragment.hideChatInput();
        }
        // Game layer and animation removal is posted to the GL thread, and only once cocos has
        // been attached. It is also skipped when game data never loaded.
        if (isCocosRunning) {
            runOnGLThread(new Runnable() {

                @Override
                public void run() {
                    if (ShowSelfApp.getInstance().gameLoaded) {
                        removeGmLayer();
                        removeAnimation(0);
                    }
                }
            });
        }
        // The chat connection is dropped every time the activity pauses.
        if (null != cocosController) {
            cocosController.disconnect();
        }
        FileLogger.logInfo(getClass().getName(), "onPause end");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(BoxProgressEvent event) {
        // args[0] must be the box item key as a String and args[1] the progress as an Integer, or
        // the casts throw. Unknown keys are ignored.
        BoxItemBean item = findBoxItem((String) event.args[0]);
        if (item!=null){
            item.progress = (Integer) event.args[1];
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (activityResultHandler != null) {
            activityResultHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        if (beautyDialog != null) {
            beautyDialog.onPermissionsResult(requestCode, permissions, grantResults);
        }
        if (liveFragment != null) {
            liveFragment.handlePermissionsResult(requestCode, permissions, grantResults);
        }
        // Each pending request is one-shot. It is cleared once it reports that it handled this
        // result.
        if (pendingPermission != null
                && pendingPermission.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            pendingPermission = null;
        }
        if (bannerBean!=null && bannerBean
                .onRequestPermissionsResult(requestCode, permissions, grantResults)){
            bannerBean = null;
        }
    }

    @Override
    protected void onResume() {
        startSecondTimer();
        // The player is paused before super.onResume() and before the UI refresh that follows.
        if (audioController != null) {
            audioController.pausePlayer();
        }
        super.onResume();
        refreshUiState();
        flushPendingUi();
    }

    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // This fires when there is no network at all or when the connection is not Wi-Fi. It
            // is silent before room info has loaded and while the network is restricted.
            if (!Utils.isNetworkConnected(context) || !Utils.isWifiConnected(context)) {
                if (roomBaseInfo == null) {
                    return;
                }

                // 网络受限,不弹提示
                if (Utils.isNetworkRestricted()) {
                    return;
                }

                showNoticeDialog(R.string.dialog_text_net_wrong);


            }
        }

    }

    /**
     * Holds the activity through a WeakReference, so messages still queued after the activity is
     * gone do not keep it in memory. Only what == 1007 is acted on, and only while the activity is
     * still reachable.
     */
    static class ActivityHandler extends Handler {
        WeakReference<AudioShowActivity> activityWeakReference;

        ActivityHandler(AudioShowActivity activity) {
            this.activityWeakReference = new WeakReference<AudioShowActivity>(
                    activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AudioShowActivity activity = activityWeakReference.get();
            if (activity != null && msg.what == 1007) {
                activity.handleStartupMessage();
            }
        }
    }

    /**
     * Smack calls processPacket on its connection thread, not the UI thread, so each packet is
     * passed to the main thread before any view is touched.
     */
    private class ChatPacketListener implements PacketListener {

        @Override
        public void processPacket(Packet packet) {
            runOnUiThread(new PacketHandler(packet));
        }
    }


}
