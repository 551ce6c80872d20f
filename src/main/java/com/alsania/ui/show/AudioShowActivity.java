/*
 * Runs one audio live-show room, for the streaming anchor or a viewer, on a Cocos2d-x activity
 * whose GL thread and native calls host games and animations. onCreate builds the anchor or viewer
 * screen from the intent; the enter-room task 20001 answers in refresh, which sets up the room
 * and, 500 ms later on an interval thread, connects the chat connector and joins the room, after
 * which onRoomJoined starts timers and loads room data. Chat packets reach PacketHandler on the UI
 * thread, pass through dispatchMessage, then a switch on their type. Template animations wait in
 * pendingMessages until GL runs, and ReconnectTask retries dropped connections.
 */
package com.alsania.ui.show;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.fragment.app.FragmentManager;
import chat.ChatView;
import com.alsania.domain.FreeGiftInfo;
import com.alsania.domain.GetRedPacketEnterBean;
import com.alsania.domain.GiftSeatBean;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.RoomGameType;
import com.alsania.domain.ShowPosterInfo;
import com.alsania.domain.ViewerListInfo;
import com.alsania.game.STCocosCreatorView;
import com.alsania.resource.ResourceGiftCategoryInfo;
import com.alsania.show.bean.AnchorBean;
import com.alsania.show.bean.BaseInfoInRoom;
import com.alsania.show.bean.GiftBean;
import com.alsania.show.bean.GiftTabBean;
import com.alsania.show.bean.GiftTpls;
import com.alsania.show.bean.RoomInfo;
import com.alsania.show.bean.UserGiftInfo;
import com.alsania.show.bean.box.BoxItemBean;
import com.alsania.show.fragment.InputFragment;
import com.alsania.show.fragment.JinshanPushFragment;
import com.alsania.show.fragment.YJLiveShowFragment;
import com.alsania.show.fragment.YJLiveShowLeftView;
import com.alsania.ui.CardActivity;
import com.alsania.ui.view.ChatMenuNewView;
import com.alsania.utils.Utils;
import com.alsania.view.AudioShowUserCard;
import com.alsania.view.CustomViewPager;
import com.alsania.view.DialogHelper;
import com.alsania.view.FullScreenRelativeLayout;
import com.alsania.view.RedPacketCountdownView;
import com.alsania.view.RedPacketDialog;
import com.alsania.view.RoomNoticeView;
import com.alsania.view.StartLivePanel;
import openfire.OpenfireConnector;
import permission.PermissionRequest;
import popup.PopupController;
import room.FlyScreenManager;
import room.GiftAnimationManager;
import room.GiftEffectManager;
import app.pk2.PkManager;
import room.RedPacketManager;
import room.RoomMessageManager;
import room.RoomViewManager;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;
import org.json.JSONObject;
import app.common.ChatConnectionManager;
import app.common.FileLogger;
import app.pk2.VideoResolution;
import cocos.CocosActivityBase;
import android.text.TextUtils;
import androidx.viewpager.widget.ViewPager;
import app.torvenor.FaceUnityPropQueue;
import app.torvenor.HalfScreenWebManager;
import app.torvenor.RoomSwitchController;
import app.torvenor.FreeFlowerManager;
import app.cache.GameDownloadManager;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.resource.ResourceManager;
import com.alsania.show.fragment.LiveStopAudienceFragment;
import com.alsania.ui.StorActivity;
import com.alsania.view.AttackDialog;
import openfire.IqCallback;
import app.pk.PkDialogController;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import juvenile.JuvenileModeConfig;
import app.request.TaskParams;
import app.show.adapter.TwoPageAdapter;
import event.ChatEvent;
import app.common.AppPrefs;
import app.common.ConfirmCallback;
import app.common.DeepLinkRouter;
import app.common.DensityUtils;
import app.common.LoginPrefs;
import torvenor.TorveNorManager;
import app.response.ApiClient;
import app.response.ServerApi;
import com.alsania.event.NewsClickEvent;
import com.alsania.resource.DefaultResourceProvider;
import com.alsania.show.bean.GiftDataBean;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.ShowSelfApp;
import event.RtcCommand;
import java.util.Arrays;
import java.util.Locale;
import java.util.Random;
import org.json.JSONArray;
import android.app.Service;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import app.torvenor.FlyingScreenHolder;
import app.torvenor.RoomEffectHelper;
import model.LogEntry;
import notice.H5NoticeDialog;
import notice.H5NoticeManager;
import app.account.CustomerServiceManager;
import com.galvavik.core.util.JsonUtil;
import com.galvavik.themeservice.api.resolver.FragmentType;
import com.galvavik.themeservice.api.resolver.MessageResolver;
import com.galvavik.themeservice.api.resolver.ResolvedMessage;
import com.galvavik.themeservice.domain.RegionType;
import com.alsania.domain.CatchData;
import com.alsania.domain.MessageUserInfo;
import com.alsania.domain.OneKeyBindPhoneResultParse;
import com.alsania.domain.SharedResultParse;
import com.alsania.event.NewsNoticeInfo;
import com.alsania.ui.view.ChatNewView;
import com.alsania.view.RoomFunctionPresenter;
import com.alsania.view.UpdateNotificationDialog;
import java.util.LinkedHashMap;
import app.common.AppPaths;
import app.common.LocationData;
import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.alsania.ui.LiveStopActivity;
import com.alsania.view.ReplayListDialog;
import com.alsania.view.RoomManageListDialog;
import com.alsania.view.SendUserGiftView;
import com.alsania.view.UnlockGiftView;
import event.AnimationFinishedEvent;
import event.AnimationRemovedEvent;
import permission.PermissionCallback;
import permission.PermissionDialogs;
import java.io.FileInputStream;
import java.util.Comparator;
import app.common.AnimResLoader;
import app.common.LocationHelper;
import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import androidx.core.content.FileProvider;
import com.alsania.event.StoryNewsHandleEvent;
import event.DownloadCommand;
import app.torvenor.FlyMessageManager;
import app.torvenor.RoomPosterDialog;
import openfire.ConnectionEvent;
import app.share2.ShareHelper;
import org.greenrobot.eventbus.ThreadMode;
import app.common.PhotoFiles;
import app.common.TopActivityChecker;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewStub;
import android.view.ViewGroup;
import app.common.StatusBarUtils;
import app.common.XmppManager;
import app.torvenor.HalfScreenWebViewManager;
import app.torvenor.HeartbeatController;
import app.pk.PkDialogController2;
import melleria.MelleRiaController;
import app.request.TaskManager;
import com.drameren.ui.R;
import com.alsania.event.ZegoEvent;
import com.alsania.view.ImmersiveStatusBar;
import event.GameDownloadProgressEvent;
import juvenile.JuvenileModeEvent;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.greenrobot.eventbus.Subscribe;
import android.hardware.Camera;
import controller.PanelController;
import com.alsania.domain.RoomMemberInfo;
import com.alsania.event.NewsRefreshEvent;
import com.alsania.view.RoomPanelView;
import manager.RoomManager;
import event.SvgaAnimationEvent;
import event.UiCommand;
import event.VapAnimationEvent;
import app.log.LogWriter;
import android.os.CountDownTimer;
import com.alsania.domain.GetShowPosterParser;
import com.alsania.domain.bean.ConversationParser;
import com.alsania.event.NewsHandleEvent;
import com.alsania.show.bean.SendUserGiftParser;
import com.alsania.ui.view.SearchSongView;
import event.CodedEventB;
import app.common.DialogManager;
import android.util.Base64;
import app.share.AuthCallback;
import app.crypto.DesCrypto;
import liveroom.WebDialogHelper;
import com.alsania.view.TreasureChestView;
import java.net.URLEncoder;

/**
 * Holds all room state in fields that the UI thread, several java.util.Timer threads, the interval
 * HandlerThread and the GL thread read and write. Cocos2dxActivity supplies runOnGLThread,
 * mGLSurfaceView and the native bridge that the game and animation methods call.
 */
public class AudioShowActivity extends Cocos2dxActivity {


    // Keeps the chat connection alive; on failure, periodically handles the lost connection
    private class KeepAliveTask extends TimerTask {
        /**
         * Runs as heartbeatTask on heartbeatTimer, which onRoomJoined creates for anchors only:
         * the first run is after 1 s, then one every 60 s, each sending a presence packet on the
         * chat connection.
         */
        @Override
        public void run() {
            // Once the activity is finishing the heartbeat cancels its own timer, so the timer
            // thread does not keep running for a closed room.
            if (AudioShowActivity.this.isFinishing()) {
                AudioShowActivity.this.stopHeartbeat();
                return;
            }
            AudioShowActivity activity = AudioShowActivity.this;
            // Presence is sent only while connected, with keepAliveEnabled set and a logged-in
            // user (user id 0 means none); otherwise the tick does nothing.
            if (activity.chatClient != null && activity.chatClient.isConnected() && activity.keepAliveEnabled && AudioShowActivity.this.loginInfo.getUserId() != 0) {
                try {
                    AudioShowActivity.this.chatClient.sendPresence();
                } catch (Exception e1) {
                    // A failed send reconnects only when heartbeatCount is a multiple of
                    // reconnectInterval. With the starting values 0 and 5, 0 % 5 is 0, so the
                    // first failure schedules a reconnect and stops this heartbeat, leaving the
                    // retries to ReconnectTask.
                    if (AudioShowActivity.this.heartbeatCount % AudioShowActivity.this.reconnectInterval == 0) {
                        AudioShowActivity.this.scheduleReconnect();
                        AudioShowActivity.this.stopHeartbeat();
                    }
                }
            }
        }
    }

    /**
     * Registered on the chat connector in connectOpenfire; removed again in onDestroy, onNewIntent
     * and sendRoomExitStatus.
     */
    private class ChatPacketListener implements PacketListener {
        //处理接收到的聊天信息
		@Override
        public void processPacket(Packet packet) {
			// processPacket is called on the connector's own thread. PacketHandler touches views,
			// so each packet is handed to the UI thread and handled there in arrival order.
			AudioShowActivity.this.runOnUiThread(new PacketHandler(packet));
        }
    }

    /**
     * Holds the activity through a WeakReference so that a delayed message does not keep a
     * destroyed activity in memory.
     */
    static class ActivityHandler extends Handler {
        WeakReference<AudioShowActivity> activityRef;

        ActivityHandler(AudioShowActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            AudioShowActivity activity = activityRef.get();
            // Only message 1007 is handled; onWindowFocusChanged posts it 200 ms after a focus
            // change in orientation mode 2. A cleared reference drops the message.
            if (message.what == 1007 && activity != null) {
                activity.handleStartupMessage();
            }
        }
    }

    /**
     * Shows the network notice when the network is unavailable or unreachable, only once room info
     * exists, and not when Utils.isFastDoubleClick reports a repeat within its short window.
     */
    private class ReloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ((!Utils.isNetworkAvailable(context) || !Utils.isNetworkReachable(context)) && AudioShowActivity.this.roomBaseInfo != null && !Utils.isFastDoubleClick()) {
                AudioShowActivity.this.showNoticeDialog(com.drameren.ui.R.string.dialog_text_net_wrong);
            }
        }
    }

    /**
     * Bound to intervalThread's looper. Its handleMessage does nothing, so work reaches that
     * thread only as Runnables posted to it, such as the delayed chat connect in refresh for task
     * 20001.
     */
    private class IntervalHandler extends Handler {
        public IntervalHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {}
    }
    private SeekBar playerSeekBar;
    public boolean roomFinished;
    /**
     * promoteText and closeIcon are captured from the tapped row together with selectedViewer so
     * the task 20004 answer can change the row's text and icon.
     */
    private TextView promoteText;
    private TextView playerTimeView;
    /**
     * The viewer whose manager role is being changed; set by the promote click so the task 20004
     * answer (actions 7 and 8) can update its role.
     */
    ViewerListInfo selectedViewer;
    private ImageView closeIcon;
    /**
     * The room's main screen. For anchors it comes from the layout; for viewers it is created in
     * code and paged by viewPager. It is nulled in onDestroy, which is why most callers check it
     * first.
     */
    public YJLiveShowFragment liveFragment;
    private FrameLayout contentLayout;
    private YJLiveShowLeftView leftView;
    public String anchorName;
    public RoomViewManager roomViewManager;
    public boolean isFullScreen;
    private CustomViewPager viewPager;
    public boolean isGiftPanelShown;
    private ActivityHandler activityHandler;
    private int selectedGiftIndex;
    private ProgressDialog progressDialog;
    private FrameLayout frameContainer;
    public UserGiftInfo userGiftInfo;
    private int sendCount;
    public boolean freeGiftEnabled;
    private DialogHelper dialogView;
    private AudioShowUserCard.UserCardListener userCardListener;
    /**
     * Filled by onFreeGiftInfoResult; message 357 later updates its animation flag.
     */
    public FreeGiftInfo freeGiftInfo;
    /** The free flowers' counter and sender, behind the room's free-gift button (set up when the flowers' info comes). */
    public FreeFlowerManager freeFlowerManager;
    /**
     * Closed when a viewer's profile is opened from the viewer menu and when the live ends for a
     * viewer.
     */
    public DialogHelper gameInProgressDialog;
    private File cacheFile;
    public DialogHelper menuDialog;
    private RelativeLayout guideLayout;
    /**
     * 0 or 1, flipped by toggleSendMode and saved per user.
     */
    public int sendIndex = 1;
    public String lastChatMessage;
    private RelativeLayout.LayoutParams guideLayoutParams;
    public ChatConnectionManager chatConnectionManager;
    private RoomNoticeView roomNoticeView;
    public StartLivePanel startLivePanel;
    private RelativeLayout.LayoutParams bottomLayoutParams;
    private int giftColumnCount;
    public ChatView chatView;
    /**
     * Red packets that can be grabbed but are not in view; rotateRedPacketQueue moves the newest
     * into shownRedPackets and fillRedPacketQueue moves them into activeRedPackets.
     */
    private ArrayList<GetRedPacketEnterBean> pendingRedPackets;
    private String lastGiftName;
    ChatMenuNewView chatMenuView;
    private ArrayList<GetRedPacketEnterBean> completedRedPackets;
    private String lastGiftIcon;
    private ArrayList<GetRedPacketEnterBean> expiredRedPackets;
    public String roomNotice;
    private FullScreenRelativeLayout fullScreenLayout;
    public PermissionRequest permissionRequest;
    public int topIndex;
    /**
     * One timer reused for every reconnect attempt; nulled when ReconnectTask gives up or finds
     * the activity finishing.
     */
    private Timer reconnectTimer;
    public PermissionRequest permissionHelper;
    /**
     * Runs MessageQueueTask once a second to drain pendingMessages; started by startSecondTimer
     * and onRoomJoined, cancelled by stopSecondTimer.
     */
    private Timer keepAliveTimer;
    /**
     * The single reconnect attempt waiting on reconnectTimer; scheduleReconnect cancels it before
     * queuing a new one.
     */
    private ReconnectTask reconnectTask;
    private KeepAliveTask keepAliveTask;
    private PopupController popupController;
    private ReloadReceiver reloadReceiver;
    private ArrayList<GiftBean> unlockedGifts;
    public int roomType;
    /**
     * Handler on intervalThread, rebuilt with the thread on each successful enter.
     */
    private IntervalHandler intervalHandler;
    private int unlockLevel;
    public int roomMode;
    private String unlockTip;
    private Timer guideTimer;
    protected STCocosCreatorView cocosCreatorView;
    private String streamUrl;
    public ChatConnectionManager cocosController;
    public int gameId;
    public boolean chatConnected;
    public String sessionId;
    public int onlineCount;
    private DialogHelper popupWindow;
    private FragmentManager fragmentManager;
    private GiftAnimationManager giftAnimationManager;
    private int pkState;
    public InputFragment inputFragment;
    /**
     * The anchor heartbeat's timer; see KeepAliveTask. Created in onRoomJoined and cleared by
     * stopHeartbeat.
     */
    private Timer heartbeatTimer;
    public AudioShowUserCard chatMenu;
    public String pkId;
    public boolean isKeyboardShown;
    public int giftCount;
    public String braneMexId;
    private int anchorId;
    private String selectedGiftName;
    private int pkDuration;
    private boolean isFirstResume;
    private RelativeLayout chatListParent;
    public String pkAnchorName;
    public LoginResultInfo loginResultInfo;
    private GiftEffectManager giftEffectManager;
    private RoomMessageManager roomMessageManager;
    private ChatPacketListener chatPacketListener;
    private RelativeLayout chatListLayout;
    private FlyScreenManager flyScreenManager;
    public DialogHelper mainDialog;
    private PkManager pkManager;
    private RedPacketManager redPacketManager;
    /**
     * Room info from the enter answer. It is null before that answer and again right after a room
     * switch, and PacketHandler drops every packet while it is null.
     */
    public BaseInfoInRoom roomBaseInfo;
    private JinshanPushFragment pushFragment;
    public AnchorBean anchorBean;
    public ArrayList<GiftTabBean> giftTabs;
    public int videoWidth;
    public int sendGiftNumber;
    public List<ResourceGiftCategoryInfo> giftCategories;
    public int videoHeight;
    private boolean isGiftLoaded;
    public RoomInfo roomInfo;
    /**
     * Gift lists by category, set by loadGiftData on a worker thread; roomGiftMap starts as the
     * same map object and sendDanmuGift may replace it with a copy holding the danmu list first.
     */
    public HashMap<String, ArrayList<GiftBean>> giftMap;
    public int videoBitrate;
    public float scaleFactor;
    private PopupController roomPopupController;
    public HashMap<String, ArrayList<GiftBean>> roomGiftMap;
    private Timer redPacketTimer;
    public long enterTime;
    private RelativeLayout bottomLayout;
    public boolean isMuted = false;

    /**
     * ReconnectTask and the connection-closed handler reconnect only while this is true;
     * refreshUiState sets it.
     */
    private boolean isAppActive = true;
    public HashMap<String, ArrayList<GiftBean>> allGiftMap;
    private RelativeLayout topLayout;
    public boolean isCameraOn;
    private FrameLayout frameContainer2;
    public ArrayList<GiftTpls> giftTemplates;
    private DialogHelper gamePopup;
    public boolean isAutoShow;
    private LinearLayout bottomLayout2;
    private ImageView playButton;
    public boolean isRecording;
    public int liveState = 0;
    public int roomUserId = 0;
    public int micIndex = -1;
    public boolean isLinking = false;
    public int selectedSeat = -1;
    public HashMap<String, ArrayList<GiftBean>> battleGiftMap = new HashMap<>();
    public ArrayList<GiftTpls> customGiftTemplates = new ArrayList<>();
    public boolean isGameRunning = false;
    public boolean isInBackground = false;
    public boolean vipHidden = true;
    public boolean waveHidden = true;
    private boolean isReleased = false;
    public boolean isPaused = false;
    public int currentGameIndex = -1;
    public RoomGameType roomGameType = RoomGameType.NONE;
    private boolean isStreaming = false;
    /**
     * Gates the anchor heartbeat's presence packet.
     */
    private boolean keepAliveEnabled = true;
    private int keepAliveInterval = 3000;
    private VideoResolution videoResolution = VideoResolution.Video_720;
    /**
     * Template messages that arrived before the GL surface ran; filled by handleTemplateMessage,
     * drained one per second by MessageQueueTask, cleared on a room change and by clearRoomState.
     */
    private List<JSONObject> pendingMessages = Collections.synchronizedList(new ArrayList<>());
    public int giftComboCount = 0;
    public int totalGiftCount = 0;
    /**
     * The room chat connection: created in init, replaced on a room switch, closed and nulled in
     * onDestroy.
     */
    private OpenfireConnector chatClient = null;
    public ArrayList<Integer> giftIds = new ArrayList<>();
    /**
     * The last gift ranking, compared with each new one in updateGiftRank to decide whether the
     * VIP view flashes.
     */
    private List<GiftSeatBean> giftSeatList = new ArrayList<>();
    /**
     * Red-packet windows now open, in page order; the last one is the top window, whose page
     * rotateRedPacketQueue reads.
     */
    private List<RedPacketDialog> activeGiftWindows = new ArrayList<>();
    private List<RedPacketCountdownView> countdownViews = new ArrayList<>();
    private List<RedPacketCountdownTimer> redPacketTimers = new ArrayList<>();
    public int giftPage = 1;
    public int fansPage = 1;
    public int rankPage = 1;
    /**
     * helpMessageWhat, guideCountdown and guideStep drive the play guide: the message code
     * guideHandler posts, the ticks left in the current step, and the step (1 to 4) on screen.
     */
    public int helpMessageWhat = 1;
    public int guideCountdown = 3;
    public int guideStep = 1;
    public List<BoxItemBean> boxItems = new ArrayList<>();
    private boolean isFirstEnter = true;
    private ArrayList<Integer> seatUserIds = new ArrayList<>();
    /**
     * heartbeatCount and reconnectInterval decide which heartbeat failures start a reconnect; see
     * KeepAliveTask.
     */
    private int heartbeatCount = 0;
    private int reconnectInterval = 5;
    private ArrayList<String> labelList = new ArrayList<>();
    private ArrayList<String> picList = new ArrayList<>();
    public ArrayList<String> messageGroups = new ArrayList<>();
    public int selectedGiftId = -1;
    /**
     * JSON keys whose arrays dispatchMessage copies from a chat message into the animation
     * parameters under the same names.
     */
    private String textArrayLabelKey = "textArrayLabel";
    private String picArrayKey = "picArray";
    private boolean isLabelLoaded = false;
    private ArrayList<String> tipList = new ArrayList<>();
    /**
     * Sound switches read from settings in onCreate; each is sent to the game as 0 when on and 1
     * when off, allowChat as giftSound and allowGift as gmSound.
     */
    public boolean allowChat = true;
    public boolean allowGift = true;
    public boolean allowShare = true;
    // Steps through the room play guide, one step every few seconds
    public Handler guideHandler = new Handler() {
        // Each message is one tick of about one second.
        @Override
        public void handleMessage(Message message) {
            AudioShowActivity activity = AudioShowActivity.this;
            // The exit flag stops the guide; the other path only logs.
            if (activity != null && !activity.shouldExitActivity) {
                try {
                    int what = message.what;
                    int helpWhat = activity.helpMessageWhat;
                    if (what == helpWhat) {
                        // While ticks remain the handler posts itself again one second later; the
                        // decrement at the end of every matching message counts the tick.
                        if (activity.guideCountdown > 0) {
                            sendEmptyMessageDelayed(helpWhat, 1000L);
                        } else {
                            // When the countdown reaches 0 the next step's layout is shown, the
                            // countdown goes back to 3 and one more tick is posted. Traced from
                            // the start: ticks with 3, 2, 1 and 0 end step 1; the reset to 3 is
                            // decremented to 2 in the same message, so steps 2 and 3 last three
                            // ticks each.
                            int step = activity.guideStep;
                            if (step != 1) {
                                if (step != 2) {
                                    if (step != 3) {
                                        // Step 4 ends the guide: pending ticks are removed, all
                                        // guide layers hidden, and nothing is posted again.
                                        if (step == 4) {
                                            removeMessages(helpWhat);
                                            AudioShowActivity.this.chestBoxClickLayout.setVisibility(View.GONE);
                                            AudioShowActivity.this.playHelpLayout.setVisibility(View.GONE);
                                            AudioShowActivity.this.playHelpAlphaLayout.setVisibility(View.GONE);
                                        }
                                    } else {
                                        activity.likeMeShareLayout.setVisibility(View.GONE);
                                        AudioShowActivity.this.chestBoxClickLayout.setVisibility(View.VISIBLE);
                                        sendEmptyMessageDelayed(AudioShowActivity.this.helpMessageWhat, 1000L);
                                        activity.guideCountdown = 3;
                                        activity.guideStep = 4;
                                    }
                                } else {
                                    activity.followMeClickLayout.setVisibility(View.GONE);
                                    AudioShowActivity.this.likeMeShareLayout.setVisibility(View.VISIBLE);
                                    sendEmptyMessageDelayed(AudioShowActivity.this.helpMessageWhat, 1000L);
                                    activity.guideCountdown = 3;
                                    activity.guideStep = 3;
                                }
                            } else {
                                activity.sendGiftHintLayout.setVisibility(View.GONE);
                                AudioShowActivity.this.followMeClickLayout.setVisibility(View.VISIBLE);
                                activity.guideCountdown = 3;
                                sendEmptyMessageDelayed(activity.helpMessageWhat, 1000L);
                                AudioShowActivity.this.guideStep = 2;
                            }
                        }
                        // Runs after either branch, including the step-change message, which is
                        // why a freshly reset countdown of 3 starts the next step at 2.
                        AudioShowActivity.this.guideCountdown--;
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                return;
            }
            FileLogger.logInfo("AudioShowActivity", "mGuideHandler->mShouldExitActivity=true");
        }
    };
    /**
     * What 1 hides the VIP view and 2 shows it unless the keyboard is up. updateGiftRank sends 2
     * and then 1 five seconds later, so a changed ranking shows the view for 5 s.
     */
    public Handler vipHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            AudioShowActivity activity = AudioShowActivity.this;
            if (activity != null && !activity.shouldExitActivity) {
                YJLiveShowFragment fragment = activity.liveFragment;
                if (fragment == null) {
                    return;
                }
                int what = message.what;
                if (what != 1) {
                    if (what == 2) {
                        // While typing, the VIP view is not shown and vipHidden is left unchanged.
                        if (activity.isKeyboardShown) {
                            return;
                        }
                        fragment.setVipVisible(Boolean.TRUE);
                        AudioShowActivity.this.vipHidden = false;
                    }
                } else {
                    fragment.setVipVisible(Boolean.FALSE);
                    AudioShowActivity.this.vipHidden = true;
                }
                return;
            }
            FileLogger.logInfo("AudioShowActivity", "mVipHandler->mShouldExitActivity=true");
        }
    };
    /**
     * Same pattern as vipHandler for the wave view: 1 hides it, 2 shows it unless the keyboard is
     * shown, and waveHidden follows.
     */
    public Handler resumeHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            AudioShowActivity activity = AudioShowActivity.this;
            if (activity != null && !activity.shouldExitActivity) {
                YJLiveShowFragment fragment = activity.liveFragment;
                if (fragment == null) {
                    return;
                }
                int what = message.what;
                if (what != 1) {
                    if (what == 2) {
                        if (activity.isKeyboardShown) {
                            return;
                        }
                        fragment.setWaveVisible(true);
                        AudioShowActivity.this.waveHidden = false;
                    }
                } else {
                    fragment.setWaveVisible(false);
                    AudioShowActivity.this.waveHidden = true;
                }
            }
        }
    };
    /**
     * 100 hides the VIP view only when it is showing; 101 hides it in any case. Both leave
     * vipHidden true.
     */
    public Handler vipStatusHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            AudioShowActivity activity = AudioShowActivity.this;
            if (activity != null && !activity.shouldExitActivity) {
                YJLiveShowFragment fragment = activity.liveFragment;
                if (fragment == null) {
                    return;
                }
                int what = message.what;
                if (what != 100) {
                    if (what == 101) {
                        fragment.setVipVisible(Boolean.FALSE);
                        AudioShowActivity.this.vipHidden = true;
                    }
                } else if (!activity.vipHidden) {
                    fragment.setVipVisible(Boolean.FALSE);
                    AudioShowActivity.this.vipHidden = true;
                }
                return;
            }
            FileLogger.logInfo("AudioShowActivity", "mVipHandler->mShouldExitActivity=true");
        }
    };
	/**
	 * Set 1 s after onCreate once the GL view is attached to frameContainer; checked before native
	 * animation calls and before draining queued templates.
	 */
	private boolean isCocosRunning = false;
	/**
	 * posterList2 holds the ordinary banner posters and posterList the top ones;
	 * handlePosterResult splits them.
	 */
	private ArrayList<ShowPosterInfo> posterList2 = new ArrayList<>();
	private ArrayList<ShowPosterInfo> posterList = new ArrayList<>();
	/**
	 * Shared click handler for the viewer menu's rows and for taps on the play guide.
	 */
	public View.OnClickListener userMenuClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Repeated taps in quick succession are ignored.
			if (Utils.isFastDoubleClick()) {
				return;
			}
			int id = view.getId();
			int flag = 0;
			switch (id) {
				case com.drameren.ui.R.id.ll_forbid_talk:
					{
						// The row's grandparent view carries the ViewerListInfo as its tag; a
						// missing tag skips the action.
						ViewerListInfo tag = (ViewerListInfo) ((View) view.getParent().getParent()).getTag();
						if (tag != null) {
							// Type 1 goes to AttackDialog for the forbid-talk row; the kicking row
							// passes type 2.
							AudioShowActivity.this.showViewerCard(1, tag);
						}
						break;
					}
				case com.drameren.ui.R.id.ll_his_home:
					{
						if (view.getTag() != null) {
							// The row's own tag, when set, is 1 for an anonymous user, whose
							// profile is not opened.
							flag = (Integer) view.getTag();
						}
						ViewerListInfo tag = (ViewerListInfo) ((View) view.getParent().getParent()).getTag();
						if (tag != null) {
							if (flag == 1) {
								Utils.showToastRes(com.drameren.ui.R.string.anonymous_can_not_check_profile_note);
							} else {
								Intent intent = new Intent(AudioShowActivity.this.getApplicationContext(), CardActivity.class);
								intent.putExtra("id", tag.uid);
								// Request code 100 comes back to onActivityResult, which applies a
								// follow change made on the profile page.
								AudioShowActivity.this.startActivityForResult(intent, 100);
							}
						}
						if (AudioShowActivity.this.gameInProgressDialog != null && AudioShowActivity.this.gameInProgressDialog.isShowing()) {
							AudioShowActivity.this.gameInProgressDialog.dismiss();
						}
						break;
					}
				case com.drameren.ui.R.id.ll_kicking_user:
					{
						ViewerListInfo tag = (ViewerListInfo) ((View) view.getParent().getParent()).getTag();
						if (tag != null) {
							AudioShowActivity.this.showViewerCard(2, tag);
						}
						break;
					}
				case com.drameren.ui.R.id.ll_promote_manager:
					{
						ViewerListInfo tag = (ViewerListInfo) ((View) view.getParent().getParent()).getTag();
						if (tag != null) {
							// The viewer and its text and icon views are kept so the task 20004
							// answer can update them.
							AudioShowActivity.this.selectedViewer = tag;
							AudioShowActivity.this.promoteText = (TextView) view.findViewById(com.drameren.ui.R.id.tv_promote_manager);
							AudioShowActivity.this.closeIcon = (ImageView) view.findViewById(com.drameren.ui.R.id.iv_promote_manager);
							// Role 0 asks for action 7 and role 1 for action 8; on success refresh
							// sets the role to 1 or 0. Role 2 only shows a toast.
							if (tag.role == 0) {
								AudioShowActivity.this.requestManageUser(7, tag.uid, "");
								break;
							} else if (tag.role == 1) {
								AudioShowActivity.this.requestManageUser(8, tag.uid, "");
								break;
							} else if (tag.role == 2) {
								Utils.showToast("\u8be5\u7528\u6237\u4e3a\u4e3b\u64ad");
							}
						}
						break;
					}
				case com.drameren.ui.R.id.ll_talkto_other:
					{
						ViewerListInfo tag = (ViewerListInfo) ((View) view.getParent().getParent()).getTag();
						// Opens a private chat popup with the viewer, then closes the menu dialog.
						AudioShowActivity.this.startChatWithUser(tag.uid, tag.nickname, tag.avatar);
						AudioShowActivity.this.gameInProgressDialog.dismiss();
						break;
					}
				case com.drameren.ui.R.id.ll_tip_off:
					{
						ViewerListInfo tag = (ViewerListInfo) ((View) view.getParent().getParent()).getTag();
						if (tag != null) {
							// Opens the input fragment's function panel for that user.
							AudioShowActivity.this.inputFragment.showFunctionPanel(tag.uid);
						}
						break;
					}
				// Tapping the guide skips ahead: the pending tick is cancelled, the countdown is
				// reset and one tick is posted at once. The layout for the next step is shown
				// directly, and guideStep is then advanced.
				case com.drameren.ui.R.id.rl_room_play_help:
					switch (AudioShowActivity.this.guideStep) {
						case 1:
							if (AudioShowActivity.this.guideHandler != null) {
								AudioShowActivity.this.guideHandler.removeMessages(AudioShowActivity.this.helpMessageWhat);
							}
							AudioShowActivity.this.guideCountdown = 3;
							AudioShowActivity.this.guideHandler.sendEmptyMessage(AudioShowActivity.this.helpMessageWhat);
							AudioShowActivity.this.likeMeShareLayout.setVisibility(View.GONE);
							AudioShowActivity.this.chestBoxClickLayout.setVisibility(View.GONE);
							AudioShowActivity.this.followMeClickLayout.setVisibility(View.VISIBLE);
							AudioShowActivity.this.sendGiftHintLayout.setVisibility(View.GONE);
							break;
						case 2:
							if (AudioShowActivity.this.guideHandler != null) {
								AudioShowActivity.this.guideHandler.removeMessages(AudioShowActivity.this.helpMessageWhat);
							}
							AudioShowActivity.this.guideCountdown = 3;
							AudioShowActivity.this.guideHandler.sendEmptyMessage(AudioShowActivity.this.helpMessageWhat);
							AudioShowActivity.this.likeMeShareLayout.setVisibility(View.VISIBLE);
							AudioShowActivity.this.chestBoxClickLayout.setVisibility(View.GONE);
							AudioShowActivity.this.followMeClickLayout.setVisibility(View.GONE);
							AudioShowActivity.this.sendGiftHintLayout.setVisibility(View.GONE);
							break;
						case 3:
							if (AudioShowActivity.this.guideHandler != null) {
								AudioShowActivity.this.guideHandler.removeMessages(AudioShowActivity.this.helpMessageWhat);
							}
							AudioShowActivity.this.guideCountdown = 3;
							AudioShowActivity.this.guideHandler.sendEmptyMessage(AudioShowActivity.this.helpMessageWhat);
							AudioShowActivity.this.likeMeShareLayout.setVisibility(View.GONE);
							AudioShowActivity.this.chestBoxClickLayout.setVisibility(View.VISIBLE);
							AudioShowActivity.this.followMeClickLayout.setVisibility(View.GONE);
							AudioShowActivity.this.sendGiftHintLayout.setVisibility(View.GONE);
							break;
						case 4:
							if (AudioShowActivity.this.guideHandler != null) {
								AudioShowActivity.this.guideHandler.removeMessages(AudioShowActivity.this.helpMessageWhat);
							}
							AudioShowActivity.this.chestBoxClickLayout.setVisibility(View.GONE);
							AudioShowActivity.this.playHelpLayout.setVisibility(View.GONE);
							AudioShowActivity.this.playHelpAlphaLayout.setVisibility(View.GONE);
							break;
						default:
							break;
					}
					// Runs after every case, so guideStep ends one past the case taken: a tap
					// during step 1 shows step 2's layout and sets guideStep to 2, and the
					// immediate tick then counts step 2 down from 3. A tap in step 4 closes the
					// guide and leaves guideStep at 5, which neither switch handles.
					AudioShowActivity.this.guideStep++;
					break;
				default:
					break;
			}
		}
	};
    private String stopFragmentTag = "live_sotp_fragment";
    /**
     * Checked by the guide and VIP handlers before they touch views.
     */
    private boolean shouldExitActivity = false;
    public boolean isGameFullScreen = false;
    private boolean isPkMode = false;
    public boolean isPkStarted = false;
    public int pkRound = 1;
    private int seekProgress = 0;
    /**
     * Records the seek position only for user moves; changes made in code are ignored.
     */
    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            if (fromUser) {
                AudioShowActivity.this.seekProgress = progress;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {}

        @Override
        public void onStopTrackingTouch(SeekBar bar) {}
    };
    private boolean isPlaying = false;
    /**
     * Toggles isPlaying and swaps the button between the pause and start images.
     */
    private View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AudioShowActivity activity = AudioShowActivity.this;
            activity.isPlaying = !activity.isPlaying;
            if (AudioShowActivity.this.isPlaying) {
                AudioShowActivity.this.playButton.setBackgroundResource(com.drameren.ui.R.drawable.qyvideo_pause_btn);
            } else {
                AudioShowActivity.this.playButton.setBackgroundResource(com.drameren.ui.R.drawable.qyvideo_start_btn);
            }
        }
    };

    // Collects gifts whose unlock level lies in (fromLevel, toLevel], skipping the battle category
    private ArrayList<GiftBean> getGiftsUnlockedBetween(int fromLevel, int toLevel) {
        // Expects giftMap to have been filled by loadGiftData. Used on a level change (message
        // 223, subtypes 41 and 42): moving from level 3 to 5 collects gifts whose unlock level is
        // 4 or 5, the lower bound excluded.
        Iterator<Map.Entry<String, ArrayList<GiftBean>>> iterator = giftMap.entrySet().iterator();
        ArrayList<GiftBean> list = new ArrayList<>();
        while (iterator.hasNext()) {
            Map.Entry<String, ArrayList<GiftBean>> entry = iterator.next();
            // One category key is skipped, so its gifts never appear in the unlocked list.
            if (!"\u5bf9\u6218".equals(entry.getKey())) {
                ArrayList<GiftBean> value = entry.getValue();
                for (int i = 0; i < value.size(); i++) {
                    GiftBean bean = value.get(i);
                    if (bean.getUnlockLevel() > fromLevel && bean.getUnlockLevel() <= toLevel) {
                        list.add(bean);
                    }
                }
            }
        }
        return list;
    }

    /**
     * The view argument only fits the close listener's shape; the dialog closes if it is open.
     */
    private static void dismissIfShowing(DialogHelper dialog, View view) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
    public String distance;
    public RoomSwitchController audioController;
    public int noResponseWaitingTime;
    public String audioUrl;
    private int quickReplyLevel;
    private String quickReplyLow;
    private String quickReplyHigh;
    public String giftInstructionUrl;
    /**
     * 1 shows the replay list as a full-width bottom sheet, onWindowFocusChanged acts on 2, and
     * requestSwitchToHorizontal sends it as "mode".
     */
    public int orientationMode = 1;
    /**
     * PK dialog controller, created on first use by showGamePkDialog.
     */
    public PkDialogController messageSender;
    private RelativeLayout playHelpLayout;
    private KeepAliveTask heartbeatTask;
    private RelativeLayout playHelpAlphaLayout;
    private NetworkChangeReceiver networkReceiver;
    private RelativeLayout followMeClickLayout;
    public int screenWidth;
    private RelativeLayout likeMeShareLayout;
    public int screenHeight;
    private RelativeLayout chestBoxClickLayout;
    /**
     * Deep link opened once for a viewer after joining; onRoomJoined clears it before opening.
     */
    private String pendingJumpUrl;
    private RelativeLayout sendGiftHintLayout;
    protected STCocosCreatorView cocosView;
    protected CocosActivityBase cocosCreator;
    public boolean isAnchor;
    public FaceUnityPropQueue arAnimationManager;
    private int lastTabIndex;
    public String currentShowId;
    public boolean isLeftPage;
    private int roomId;
    /**
     * One-at-a-time guard set by follow requests and game requests and read by sendGreetingTask;
     * refresh, handlePosterResult and onGamePostResult clear it.
     */
    private boolean requestInFlight;
    private RelativeLayout pageOverlayLayout;
    public LoginResultInfo loginInfo;
    private ChatPacketListener packetListener;
    private HalfScreenWebManager dataProvider;
    private boolean todayTaskShown;
    public long dailyWealth;
    /**
     * onCreate ends with 1 for anchors and 3 for viewers.
     */
    public int currentPageIndex = 0;
    public int currentRoomIndex = -1;
    public ArrayList<GiftTpls> giftTemplates2 = new ArrayList<>();
    private boolean isForeground = false;
    public int currentGameCode = -1;
    public RoomGameType gameType = RoomGameType.NONE;
    /**
     * Delay in ms before each reconnect attempt.
     */
    private int delayMillis = 3000;
    /**
     * Reconnect attempts since the last join; ReconnectTask acts on every multiple of
     * maxReconnectCount.
     */
    private int connectCount = 0;
    private ArrayList<String> cachedMessages = new ArrayList<>();
    public ArrayList<String> receivedMessages = new ArrayList<>();
    public int freeGiftShownLevel = -1;
    public boolean isAutoPlayEnabled = true;
    /**
     * Fragment tag under which showStopAudienceFragment finds and reuses its fragment.
     */
    private String liveFragmentTag = "live_sotp_fragment";
    public boolean scrollReset = false;
    public boolean gameRunning = false;
    public boolean isLocked = false;
    /**
     * 2 selects the compact layout in applyLayoutMode; any other value the normal one.
     */
    public int layoutMode = 1;

    /**
     * Only the anchor reports push state: a POST to v2/rooms/{roomId}/pushStatus with true or
     * false, whose answer is ignored. True is sent after joining, false when the stream is
     * released or the room opens with the "myVideo" extra.
     */
    private void updatePushStatus(boolean pushStatus) {
        if (!isAnchor) {
            return;
        }
        RequestParams params = new RequestParams();
        ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_HASH_MAP_TYPE);
        String url = BaseHttpRequest.buildSignedUrl("v2/rooms/" + roomId + "/pushStatus?pushStatus=" + pushStatus, 1);
        new BaseHttpRequest(url, params, parser, this).postText(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {}
        });
    }

    private void onBoxItemClick(BoxItemBean item) {
        // A game that is not installed is passed to notifyGameUnsupported instead of being downloaded or
        // launched.
        if (!isGameInstalled(item.gameCode)) {
            notifyGameUnsupported(item.gameCode);
            return;
        }
        // downloadState 0 means not downloaded, 1 downloading and 2 ready; taps while downloading
        // do nothing.
        int downloadState = item.downloadState;
        if (downloadState != 0) {
            if (downloadState == 2) {
                // A running game (gameType not NONE) is brought back if it is the same game, else
                // a notice dialog is shown; with no running game the tapped one starts.
                if (gameType != RoomGameType.NONE) {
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
            // Marked 1 before the download starts, so another tap does nothing; the CodedEventB
            // handler sets 2 or 0 when the download ends.
            item.downloadState = 1;
            GameDownloadManager.getInstance().startDownload(item, getRoomId());
        }
    }

    /** A box game is known to the app when the resource list holds its entry. */
    private boolean isGameInstalled(int gameCode) {
        // JSONObject.length() counts keys, so an empty object, meaning no entry, reads as not
        // installed.
        return AppPrefs.getGameResource(gameCode).length() > 0;
    }

    /** Starts a downloaded box game; the anchor (role 1) steers it, viewers watch (role 0). */
    private void launchGame(int gameCode) {
        // Remembered so onBoxItemClick can tell a tap on the running game from a tap on another.
        currentGameCode = gameCode;
        enterCocosGame(gameCode, isAnchor ? 1 : 0, "");
    }

    /**
     * Stops the one-second MessageQueueTask; pendingMessages keeps its entries until the timer
     * runs again.
     */
    private void stopSecondTimer() {
        Timer timer = keepAliveTimer;
        if (timer != null) {
            timer.cancel();
            keepAliveTimer = null;
        }
    }

    /**
     * Answer to reportLocation: statuscode 0 clears the saved location-deleted flag.
     */
    private static void handleRoomStatusResponse(BaseHttpRequest request, Object result) {
        if (((JSONObject) result).optInt("statuscode") == 0) {
            AppPrefs.setLocationInfoDeleted(false);
        }
    }

    /**
     * Cancels any running timer first, so onStart and onResume, which both call this, leave one
     * MessageQueueTask.
     */
    private void startSecondTimer() {
        Timer timer = keepAliveTimer;
        if (timer != null) {
            timer.cancel();
            keepAliveTimer = null;
        }
        BaseInfoInRoom baseInfo = roomBaseInfo;
        // No timer before room info arrives or when the enter answer marked the user as kicked
        // (kick 1).
        if (baseInfo != null && baseInfo.getKick() != 1) {
            (keepAliveTimer = new Timer()).schedule(new MessageQueueTask(), 1000L, 1000L);
        }
    }

    /**
     * The ended-live screen for a viewer; the fragment is looked up by liveFragmentTag and updated
     * in place when it exists.
     */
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
        // An already attached fragment only needs its container shown.
        if (mStopAudienceFragment.isAdded()) {
            frameContainer2.setVisibility(View.VISIBLE);
            return;
        }
        // commitAllowingStateLoss lets the replace run even after the activity state has been
        // saved.
        fragmentManager.beginTransaction()
                .replace(com.drameren.ui.R.id.fl_stop_content2, mStopAudienceFragment, liveFragmentTag).commitAllowingStateLoss();
        DialogHelper popup = gamePopup;
        if (popup != null && popup.isShowing()) {
            gamePopup.dismiss();
        }
        frameContainer2.setVisibility(View.VISIBLE);
    }

    /**
     * Both timer and task are cancelled and nulled, so onRoomJoined can create fresh ones on the
     * next join.
     */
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
     * Box codes and then resource data load on a new thread; synchronized only covers starting the
     * thread.
     */
    private synchronized void handleIntentAsync(Intent intent) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                AudioShowActivity.this.loadBoxCodes(intent);
                AudioShowActivity.this.loadResourceData();
            }
        }).start();
    }

    /** The server let the user in: the room's chat connects (on the interval thread). */
    private void loadRoomAfterEnter() {
        // Called on intervalThread 500 ms after a successful enter.
        connectOpenfire();
    }

    /** Once in the room's chat: its message groups, posters, behaviour gift and boxes. */
    private void refreshRoomData() {
        // The five loads start together, and each handles its own answer.
        requestViewerList();
        requestMessageGroup();
        requestShowPoster();
        requestBehaviorGift();
        loadBoxItems();
    }

    /** A viewer's join was confirmed by the chat server: what waited for it is shown. */
    private void onJoinRoomSuccess() {
        // The flag is set first: if the room is not in front, flushPendingUi does nothing now and
        // onResume shows the bottom panel later.
        hasPendingUi = true;
        flushPendingUi();
    }

    private void showLevelLimitDialog(String level) {
        // The level name is followed by a fixed notice; the OK callback does nothing.
        Utils.showDialog(this, null, level + "\u53ca\u4ee5\u4e0a\u73a9\u5bb6\u624d\u80fd\u8fdb\u5165\u5466\uff01", null, 0,
                "\u786e\u5b9a", getResources().getColor(com.dravanex.R.color.custom_dialog_positive), new ConfirmCallback() {
            @Override
            public void userAction(boolean confirmed) {}
        }, true);
    }

    private boolean isSameSeatList(List<GiftSeatBean> oldList, List<GiftSeatBean> newList) {
        // An empty new list counts as unchanged, so an empty ranking never shows the VIP view.
        if (newList.size() == 0) {
            return true;
        }
        // Otherwise the lists match only at equal, non-zero size with each pair equal in order:
        // [A, B] against [B, A] is a change, as is an empty old list against a non-empty new one.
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
        // Reads room configuration on a worker thread; the fields are written from that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AudioShowActivity.this.todayTaskShown = ResourceManager.isTodayTaskShown();
                AudioShowActivity.this.scaleFactor = ResourceManager.getConstantsFloat("fly.message.super.ratio");
                AudioShowActivity.this.quickReplyLevel = ResourceManager.getQuickReplyLevel();
                AudioShowActivity.this.quickReplyLow = ResourceManager.getQuickReplyLow();
                AudioShowActivity.this.quickReplyHigh = ResourceManager.getQuickReplyHigh();
                AudioShowActivity.this.giftInstructionUrl = ResourceManager.getGiftInstructionUrl();
                AudioShowActivity activity = AudioShowActivity.this;
                // Free-gift settings and the no-response waiting time apply only to viewers.
                if (!activity.isAnchor) {
                    activity.freeGiftEnabled = ResourceManager.getFreeGiftEnable();
                    AudioShowActivity.this.freeGiftShownLevel = ResourceManager.getFreeGiftShownLevel();
                    AudioShowActivity.this.noResponseWaitingTime = ResourceManager.getNoResponseWaitingTime();
                }
            }
        }).start();
    }

    private void showNoticeDialog(int messageRes) {
        // Skipped while finishing, so no dialog is attached to a closing window.
        if (isFinishing()) {
            return;
        }
        Utils.showDialog(this, getString(com.drameren.ui.R.string.dialog_title_notice), getString(messageRes), null, 0,
                getString(com.dravanex.R.string.positive),
                getResources().getColor(com.dravanex.R.color.custom_dialog_positive), null, false);
    }

    private void onRoomJoined() {
        // Reset so reconnect failures count from zero after each successful join.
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
        // View work and requests run on the UI thread, since this method is called from the
        // connector's IQ callback or from whatever thread ran connectOpenfire.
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
                // Anchors report push and live state and start the 60 s heartbeat; viewers open a
                // deep link left for them, once.
                if (activity.isAnchor) {
                    activity.updatePushStatus(true);
                    AudioShowActivity.this.updateLiveState(true);
                    AudioShowActivity anchorActivity = AudioShowActivity.this;
                    if (anchorActivity.isAnchor) {
                        anchorActivity.heartbeatTimer = new Timer();
                        AudioShowActivity.this.heartbeatTask = new KeepAliveTask();
                        AudioShowActivity.this.heartbeatTimer.schedule(AudioShowActivity.this.heartbeatTask, 1000L, 60000L);
                    }
                } else if (!TextUtils.isEmpty(activity.pendingJumpUrl)) {
                    // Open the link that was passed in when entering the room
                    Intent intent = DeepLinkRouter.buildIntent(AudioShowActivity.this.pendingJumpUrl, AudioShowActivity.this);
                    // Cleared before opening, so a later rejoin does not open it again.
                    AudioShowActivity.this.pendingJumpUrl = null;
                    if (intent != null) {
                        DeepLinkRouter.openIntent(AudioShowActivity.this, intent);
                    }
                }
            }
        });
    }

    private void handlePosterResult(HashMap<Object, Object> map) {
        // requestInFlight is cleared on every result, so sendGreetingTask can send again after this
        // point.
        requestInFlight = false;
        // The status code is read as an Integer, so the map must carry it.
        if (map != null && ((Integer) map.get(ServerApi.statusCodeKey)).intValue() == 0) {
            ArrayList<ShowPosterInfo> topPosters = new ArrayList<>();
            ArrayList<ShowPosterInfo> posters = new ArrayList<>();
            // Both take_turn_time and posters must be present, otherwise both lists are set empty.
            if (map.containsKey("take_turn_time") && map.containsKey("posters")) {
                int turnTime = (Integer) map.get("take_turn_time");
                ArrayList posterList = (ArrayList) map.get("posters");
                YJLiveShowFragment fragment = liveFragment;
                if (fragment != null && posterList != null) {
                    // take_turn_time is in seconds: 5 becomes a 5000 ms rotation.
                    fragment.setTime(turnTime * 1000);
                    for (int i = 0; i < posterList.size(); i++) {
                        ShowPosterInfo info = (ShowPosterInfo) posterList.get(i);
                        // Only posters with has_banner 1 are kept; top posters go to the second
                        // list.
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
            // Both lists are replaced even when empty, so old banners are cleared.
            setVicePosterList(topPosters);
            setPosterList(posters);
        }
    }

    // The compact (split) layout leaves no room for effect templates over the streams.
    private void enterCompactMode() {
        // 2 marks the compact layout and 0 the normal one.
        uiMode = 2;
    }

    private void exitCompactMode() {
        uiMode = 0;
    }

    private void updateCompactViews() {
        // hideEffects makes handleTemplateMessage drop template animations.
        hideEffects = true;
    }

    private void updateNormalViews() {
        hideEffects = false;
    }

    private void updateLayoutForOrientation() {
        // The container's layout parameters follow the current orientation.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setLandscapeLayout();
        } else {
            setPortraitLayout();
        }
    }

    private void applyLayoutMode() {
        // The engine's animation layer is reset on the GL thread, where native calls run.
        if (isCocosRunning) {
            AudioShowActivity activity = this;
            runOnGLThread(() -> activity.resetCocosAnimation());
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomLayout2.getLayoutParams();
        // Compact layout puts the banner 75 dp from the left and 7 dp from the bottom with effects
        // off; the normal one uses 8 dp and 44 dp with effects on.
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

    /**
     * Connects with the host and port from the room info; does nothing while finishing or before
     * room info exists.
     */
    private void connectOpenfire() {
        if (!isFinishing()) {
            BaseInfoInRoom baseInfo = roomBaseInfo;
            if (baseInfo != null) {
                OpenfireConnector client = chatClient;
                if (client != null) {
                    client.setHost(baseInfo.getShall_serv_ip());
                    chatClient.setPort(roomBaseInfo.getShall_serv_port());
                    try {
                        // The packet listener is added after connecting.
                        chatClient.connect(loginInfo.getUserId());
                        chatClient.addListener(packetListener);
                        FileLogger.logInfo("connectOpenfire", "after connect");
                        // In direct-join mode the room counts as joined once the connection is up;
                        // otherwise join IQ 104 is sent and its answer decides.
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
                                    // statuscode 0 joins; a failed status or a null answer
                                    // schedules a reconnect after delayMillis.
                                    if (response != null) {
                                        JSONObject status = response.optJSONObject("status");
                                        if (status != null && status.optInt("statuscode") == 0) {
                                            AudioShowActivity.this.onRoomJoined();
                                            AudioShowActivity activity = AudioShowActivity.this;
                                            // Viewers also get onJoinRoomSuccess on the UI thread.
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
                            chatClient.sendIq(joinRequest);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void showGameInProgressDialog() {
        // A fixed notice with an OK button that does nothing.
        Utils.showDialog(this, null, "\u5f53\u524d\u6709\u6e38\u620f\u6b63\u5728\u8fdb\u884c\u4e2d...", null, 0, "\u786e\u5b9a",
                getResources().getColor(com.dravanex.R.color.custom_dialog_positive), new ConfirmCallback() {
            @Override
            public void userAction(boolean confirmed) {}
        }, true);
    }

    private void playRoomAnimation(JSONObject object) {
        // Animations for other rooms are dropped, and the native call runs only while the engine
        // and GL view exist. Called on the GL thread.
        if (object.optInt("roomid") != roomId) {
            return;
        }
        if (isCocosRunning && mGLSurfaceView != null) {
            nativeStartAnimation(object.toString());
        }
    }

    /** What the last room left behind: its countdowns and its game layers. */
    private void clearRoomState() {
        // Also drops template messages queued for the last room, so they never play in the next.
        clearRedPacketCountdowns();
        clearGmLayers();
        pendingMessages.clear();
    }

    /**
     * Called when an enter answer arrives, before the new room's views are set up.
     */
    private void resetRoom() {
        clearRoomState();
        liveFragment.resetViews();
        DialogHelper popup = gamePopup;
        if (popup != null && popup.isShowing()) {
            gamePopup.dismiss();
        }
    }

    private void showPlayHelpGuide() {
        // Only viewers see the guide, and not in juvenile mode with spvswitch 1.
        if (!isAnchor) {
            if (JuvenileModeConfig.isEnabled() && loginInfo.getSpvswitch() == 1) {
                return;
            }
            // Shown once to users registered less than 72 hours ago
            if (AppPrefs.isPlayHelpOk() && loginInfo.getCr_hours() < 72L) {
                // The guide's views are looked up only when it is shown.
                playHelpLayout = (RelativeLayout) findViewById(com.drameren.ui.R.id.rl_room_play_help);
                playHelpAlphaLayout = (RelativeLayout) findViewById(com.drameren.ui.R.id.rl_room_play_help_alpha);
                followMeClickLayout = (RelativeLayout) findViewById(com.drameren.ui.R.id.rl_follow_me_click);
                likeMeShareLayout = (RelativeLayout) findViewById(com.drameren.ui.R.id.rl_like_me_share);
                chestBoxClickLayout = (RelativeLayout) findViewById(com.drameren.ui.R.id.rl_chest_box_click);
                sendGiftHintLayout = (RelativeLayout) findViewById(com.drameren.ui.R.id.rl_click_here_send_gift);
                playHelpLayout.setVisibility(View.VISIBLE);
                playHelpAlphaLayout.setVisibility(View.VISIBLE);
                sendGiftHintLayout.setVisibility(View.VISIBLE);
                // The flag is cleared at once, so the guide shows only on this first qualifying
                // entry.
                AppPrefs.setIsPlayHelpOk(false);
                // Taps go to the rl_room_play_help case of userMenuClickListener, which skips
                // ahead.
                playHelpLayout.setOnClickListener(userMenuClickListener);
                Handler handler = this.guideHandler;
                if (handler != null) {
                    // The first tick starts step 1 with guideCountdown at 3.
                    handler.sendEmptyMessage(helpMessageWhat);
                }
            }
        }
    }

    private void releaseCocosView() {
        // The creator is released before the view it uses is destroyed; the view is nulled so the
        // next game makes a new one.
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
        // Reconnects only when connectOpenfire has set a host and a non-zero port; the join IQ
        // here has no answer handler. Used by task 20004 action 22.
        if (roomBaseInfo != null) {
            OpenfireConnector client = chatClient;
            if (client != null && !TextUtils.isEmpty(client.getHost()) && chatClient.getPort() != 0) {
                chatClient.connect(AppPrefs.getLoginInfo(getApplicationContext()).getUserId());
                if (!Utils.isDirectJoin()) {
                    try {
                        JSONObject object = new JSONObject();
                        object.put("type", 104);
                        object.put("uid", loginInfo.getUserId());
                        object.put("roomid", roomId);
                        object.put("avatar", loginInfo.getAvatar());
                        object.put("nickname", loginInfo.getUserName());
                        IqCallback joinRequest = new IqCallback(object.toString());
                        chatClient.sendIq(joinRequest);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void scheduleReconnect() {
        // The timer is kept and reused; a pending attempt is cancelled so only one waits at a
        // time.
        if (reconnectTimer == null) {
            reconnectTimer = new Timer();
        }
        TimerTask task = reconnectTask;
        if (task != null) {
            task.cancel();
            reconnectTask = null;
        }
        ReconnectTask newTask = reconnectTask = new ReconnectTask();
        // Runs after delayMillis, 3000 ms unless changed.
        reconnectTimer.schedule(newTask, delayMillis);
    }

    private void showViewerCard(int type, ViewerListInfo info) {
        // Type 1 or 2 comes from the viewer menu; the dialog is 290 × 304 dp and centred.
        DialogHelper dialog = new DialogHelper();
        dialog.showDialog(this, new AttackDialog(this, dialog, type, info, getRoomId()).createView(), 1.0F, Gravity.CENTER,
                DensityUtils.dp2px(290.0F), DensityUtils.dp2px(304.0F), 0);
    }

    private void openVipStore() {
        Intent intent = new Intent(this, StorActivity.class);
        intent.putExtra("enter_vip", true);
        startActivity(intent);
    }

    private void addRedPacket(GetRedPacketEnterBean bean) {
        // Added at the end; rotateRedPacketQueue then takes the last entry, this one, when the top
        // window is on page 0 or none is open.
        pendingRedPackets.add(bean);
        rotateRedPacketQueue();
    }

    private void initRootLayout() {
        (fullScreenLayout = (FullScreenRelativeLayout) findViewById(com.drameren.ui.R.id.audio_show_root))
                .setFitsSystemWindows(true);
    }

    private void loadDailyWealth() {
        RequestParams params = new RequestParams();
        ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
        // Locale.US keeps the room id in ASCII digits.
        String url = BaseHttpRequest.buildSignedUrl(String.format(Locale.US, "v2/yrooms/%d/daywb", Integer.valueOf(roomId)), 1);
        new BaseHttpRequest(url, params, parser, this).request(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                if (result instanceof JSONObject) {
                    JSONObject object = (JSONObject) result;
                    int statusCode = object.optInt("statuscode");
                    JSONObject data = object.optJSONObject("data");
                    if (statusCode == 0 && data != null) {
                        try {
                            // data.str is a decimal number; a parse failure is caught and the
                            // previous value kept.
                            AudioShowActivity.this.dailyWealth = Long.parseLong(data.optString("str"));
                            AudioShowActivity.this.liveFragment.setDailyWealthText(Utils.formatNumber(AudioShowActivity.this.dailyWealth));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    private void updateTabState(int tab) {
        currentTab = tab;
    }

    /** Shows the tab, moving from the left page to the live page first. */
    private void selectTab(int tab) {
        updateTabState(tab);
        // Page 1 is the live page and page 0 the left view.
        if (isLeftPage && viewPager != null) {
            viewPager.setCurrentItem(1);
        }
    }

    /** Opens the chat input; the pending message stays until it is used. */
    private void openPanel() {
        // pendingMessage is left in place for the input to use.
        if (inputFragment != null) {
            inputFragment.showChatInput(false);
        }
        isFrozen = false;
    }

    private void clearPendingAction() {
        pendingMessage = null;
        isFrozen = false;
    }

    /**
     * Viewer pager with two pages: leftView at 0 and liveFragment at 1.
     */
    private void initViewPager() {
        pageOverlayLayout = (RelativeLayout) findViewById(R.id.rl_page_overlay);
        viewPager.setAdapter(new TwoPageAdapter(leftView, liveFragment));
        viewPager.setTouchListener(liveFragment.getOnTouchListener());
        viewPager.setFadingEdgeLength(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Page 0 sets isLeftPage and tab 0 and hides the overlay; page 1 shows it.
                // audioController hears every change.
                if (position == 0) {
                    AudioShowActivity activity = AudioShowActivity.this;
                    activity.isLeftPage = true;
                    activity.updateTabState(0);
                } else {
                    AudioShowActivity.this.isLeftPage = false;
                }
                AudioShowActivity.this.audioController.onPageSelected();
                if (position == 0) {
                    AudioShowActivity.this.pageOverlayLayout.setVisibility(View.GONE);
                } else {
                    AudioShowActivity.this.pageOverlayLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
        });
        // The controller is initialised after the listener is attached.
        audioController.initialize();
    }

    private void sendGreetingTask() {
        // No greeting task is queued while requestInFlight is set.
        if (!requestInFlight) {
            // Task 20001 is the enter-room request, answered in refresh. replay_id is the intent's
            // replay id, 0 when it has none.
            HashMap<Object, Object> params = new HashMap<>();
            params.put("roomid", roomId);
            params.put("greetings", audioUrl);
            params.put("replay_id", lastTabIndex);
            addTask(new TaskParams(20001, params), this);
        }
    }
    public boolean hideEffects;

    private boolean skipStartShow;
	/**
	 * Non-zero lets setupLiveFragment show the right button while the room is live.
	 */
	public int liveMode = 1;
    public String entryParam;

    /** The entry the room was opened from (entryParam). */
    public String getCurrentEntry() {
        return entryParam;
    }

    public boolean firstEnter = true;
    public boolean needRefresh = true;

    private String greetings;
    public DialogHelper dialogHelper;
    private boolean gmLayerShown = false;

    public boolean boxListLoaded;

    private boolean paused;

    private Timer roomTimer;

    private boolean released = false;

    private List<JSONObject> pendingTemplates = Collections.synchronizedList(new ArrayList<>());

    public RoomSwitchController roomSwitchController;
    public boolean firstShow;

    private TorveNorManager torveNorManager;
    private HalfScreenWebManager halfScreenWebManager;

    /**
     * Decremented every 2 s by the room timer while above zero.
     */
    public int intervalCount = 0;

    public ArrayList<GiftTpls> giftTplsList;

    public String source;
    private int lastState;
    public String extraText;
    private boolean initialized = false;
    public int seatIndex = -1;
    private OpenfireConnector openfireConnector = null;
    private List<RedPacketDialog> redPacketDialogs = new ArrayList<>();
    private List<RedPacketCountdownView> redPacketCountdownViews = new ArrayList<>();
    public int maxCount = 3;
    public int minCount = 1;
    /**
     * Box ids from the intent's extras, read by loadBoxItems.
     */
    private ArrayList<Integer> boxCodes = new ArrayList<>();
    /**
     * Sources for pickRandomTemplates; randomTemplates holds its picks.
     */
    private ArrayList<String> validGiftTemplates = new ArrayList<>();
    private ArrayList<String> invalidGiftTemplates = new ArrayList<>();
    public ArrayList<String> randomTemplates = new ArrayList<>();
    private String textArrayLabel = "textArrayLabel";
    private int enterCount = 0;

    private void setupLiveFragment() {
        // audioController exists only for viewers.
        if (audioController != null) {
            audioController.setMode(1);
        }

        liveFragment.setRelation(roomBaseInfo.getRelation());
        liveFragment.setAnchorInfo(anchorBean);
        // the room page's share shows only where sharing is allowed
        liveFragment.shareButton.setVisibility(allowShare ? View.VISIBLE : View.GONE);
        // the room screen holds the gift panel that opens inline (panel type 1), in its place over the screen
        attachInputLayout(liveFragment.giftPanelLayout);
        // The right button shows only when liveMode is non-zero and the room is live (status 1).
        if (liveMode != 0 && roomInfo.getLive_status() == 1) {
            liveFragment.showRightButton();
        } else {
            liveFragment.hideRightButton();
        }
        // A Handler made here posts to this thread's looper; 500 ms later the banner height
        // animates to 0.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (liveFragment != null) {
                    liveFragment.animateBannerHeight(0);
                }
            }
        }, 500);
        // The "myVideo" extra opens the room screen at once and reports push state off.
        if (getIntent().getBooleanExtra("myVideo", false)) {
            if (liveFragment != null) {
                liveFragment.initRoom();
                liveFragment.bottomView.setVisibility(View.VISIBLE);
            }
            updatePushStatus(false);
        }
    }

    private void sendStartShowTask(int startShow) {
        // The title set by startLive goes out as greetings, with startshow 1.
        if (!skipStartShow) {
            HashMap<Object, Object> hashMap = new HashMap<>();
            hashMap.put("roomid", roomId);
            hashMap.put("startshow", startShow);
            hashMap.put("greetings", greetings);
            addTask(new TaskParams(20001, hashMap), this);
        }
    }

    /**
     * 初始化直播的interval使用的Hander
     */
    private void initIntervalThread() {
        // Only category 2 rooms get an interval thread; any other shows an error that closes the
        // room, and the chat never connects.
        if (roomBaseInfo != null) {
            if (roomBaseInfo.getCategory() != 2) {
                showRoomTypeErrorDialog(com.drameren.ui.R.string.dialog_text_roomtype_wrong);
                return;
            }
            // The old handler is dropped and its thread quit before a new one starts, so a
            // repeated enter leaves one looper.
            if (intervalHandler != null) {
                intervalHandler = null;
            }
            if (intervalThread != null) {
                intervalThread.quit();
                intervalThread = null;
            }
            intervalThread = new HandlerThread("ShowIntervalThread");
            intervalThread.start();
            intervalHandler = new IntervalHandler(intervalThread.getLooper());
        }

    }
    private HandlerThread intervalThread;


    private boolean isTemplateUnlocked(String extra) {
        // Returns true when the user has switched that kind of effect off (setting 0), and callers
        // then skip the template. Names other than "Gift" and "Vehicle" return false.
        if ("Gift".equals(extra)) {
            if (LoginPrefs.getInstance().getGiftEffect(loginInfo.getUserId()) == 0) {
                return true;
            }
        }
        if ("Vehicle".equals(extra)) {
            if (LoginPrefs.getInstance().getVehicleEffect(loginInfo.getUserId()) == 0) {
                return true;
            }
        }
        return false;
    }

    private void showPayOrLeaveDialog(String message) {

        if (isFinishing()) {
            return;
        }

        // Shown on enter code -4004: pay opens the VIP store, or a login prompt for visitors, and
        // both choices leave the room.
        Utils.showCustomDialog(this, null,
                message, getString(com.drameren.ui.R.string.dialog_button_leave),
                getResources().getColor(com.dravanex.R.color.custom_dialog_negative),
                getString(com.drameren.ui.R.string.dialog_button_pay),
                getResources().getColor(com.dravanex.R.color.custom_dialog_positive),
                new ConfirmCallback() {
                    @Override
                    public void userAction(boolean isOk) {
                        if (isOk) {
                            if (Utils.isVisitor()) {
                                showLoginExpiredDialog();
                                return;
                            }
                            openVipStore();
                            finish();
                        } else {
                            finish();
                        }
                    }
                }, false);

        if (openfireConnector != null) {
            openfireConnector.closeConnection();
        }
    }
    private void onFreeGiftInfoResult(int requestRoomid, BaseHttpRequest baseHttpRequest, Object resultObj) {
        // The room id captured when the request was sent must still match, so answers for a room
        // already left are ignored.
        if (resultObj instanceof JSONObject && !isFinishing() && requestRoomid == getRoomId()) {
            JSONObject jsonObject = (JSONObject) resultObj;
            int statuscode = jsonObject.optInt("statuscode");
            String message = jsonObject.optString("message");
            if (statuscode == 0) {
                JSONObject data = jsonObject.optJSONObject("data");
                if (data != null) {
                    freeGiftInfo = new FreeGiftInfo();
                    // generateTime comes in seconds: 30 becomes 30000 ms.
                    freeGiftInfo.generateTime = data.optInt("generateTime") * 1000;
                    freeGiftInfo.giftTotal = data.optInt("giftTotal");
                    freeGiftInfo.animation = data.optInt("animation");
                    freeGiftInfo.currentNumber = data.optInt("currentNumber");
                    freeGiftInfo.giftId = data.optInt("giftId");
                    freeGiftInfo.credit = data.optInt("credit");
                    freeGiftInfo.creditUrl = data.optString("creditUrl");
                    if (liveFragment != null) {
                        FileLogger.logInfo("FreeFlower-activity_getFreeGiftInfo", "getFreeGiftInfo");
                        liveFragment.initFreeGift();
                        // The flower counter and its holder view are made once; later answers only
                        // refresh them.
                        if (freeFlowerManager == null) {
                            // its counter sits beside the free-gift button, which sends a flower
                            freeFlowerManager = new FreeFlowerManager(this);
                            // Added to the free-gift button's parent so the counter sits with the
                            // button.
                            FrameLayout flowerHolder = new FrameLayout(this);
                            ((ViewGroup) liveFragment.freeGiftView.getParent()).addView(flowerHolder);
                            // The holder gets the counter's view, and the button's clicks send a
                            // flower.
                            freeFlowerManager.createView(flowerHolder);
                            liveFragment.freeGiftView.setOnClickListener(v -> freeFlowerManager.onSendClick());
                        }
                        freeFlowerManager.refresh();
                    }
                }
            } else {
                Utils.showToast(message);
            }
        }
    }
    private void showLoginExpiredDialog() {
        // OK sends a session-expired broadcast, limited to this app's package, asking for page 1;
        // both buttons close the room.
        String message = getString(com.drameren.ui.R.string.immediately_login);
        Utils.showCustomDialog(
                this,
                null,
                message,
                getString(com.dravanex.R.string.negative),
                getResources().getColor(com.dravanex.R.color.custom_dialog_negative),
                getString(com.dravanex.R.string.positive),
                getResources().getColor(com.dravanex.R.color.custom_dialog_positive), new ConfirmCallback() {
                    @Override
                    public void userAction(boolean isOk) {
                        if (isOk) {
                            Intent intent = new Intent();
                            intent.setAction("SHOWSELF_SESSION_EXPIRED_ACTION");
                            intent.setPackage(Utils.getAppPackageName());
                            intent.putExtra("skip_to_page", 1);
                            sendBroadcast(intent);
                            finish();
                        } else {
                            finish();
                        }
                    }
                }, true);
    }
    /**
     * Template counts as "valid-invalid" strings; users at or above creditLevelLimit use
     * creditTemplateCount.
     */
    private String normalTemplateCount;
    private String creditTemplateCount;
    private int creditLevelLimit;
    private void onMessageGroupResult(int requestRoomid, BaseHttpRequest baseHttpRequest, Object resultObj) {
        // Same stale-room check as the free-gift answer.
        if (resultObj instanceof JSONObject && !isFinishing() && requestRoomid == getRoomId()) {
            JSONObject jsonObject = (JSONObject) resultObj;
            int statuscode = jsonObject.optInt("statuscode");
            String message = jsonObject.optString("message");
            if (statuscode == 0) {
                JSONObject data = jsonObject.optJSONObject("data");
                if (data != null) {
                    String str = data.optString("str");
                    if (!TextUtils.isEmpty(str)) {
                        // The comma list is appended: "a,b" adds a and b. messageGroup was cleared
                        // when the request was sent.
                        String[] split = str.split(",");
                        messageGroup.addAll(Arrays.asList(split));
                    }
                }
            } else {
                Utils.showToast(message);
            }
        }
    }

    /** A user kicked out of this room is told why, and leaves it. */
    private void showKickDialog(String message) {
        if (isFinishing()) {
            return;
        }
        // An empty message falls back to the default kicked text; OK closes the room.
        Utils.showCustomDialog(this, getString(com.drameren.ui.R.string.dialog_title_notice),
                TextUtils.isEmpty(message) ? getString(com.drameren.ui.R.string.dialog_text_get_kicked) : message, null, 0,
                getString(com.dravanex.R.string.positive),
                getResources().getColor(com.dravanex.R.color.custom_dialog_positive), isOk -> finish(), false);
    }

    private void showRoomTypeErrorDialog(int messageID) {
        if (isFinishing()) {
            return;
        }

        // Used when the room cannot be entered or the chat server cannot be reached; OK closes the
        // room.
        Utils.showCustomDialog(this, getString(com.drameren.ui.R.string.dialog_title_notice),
                getString(messageID), null, 0,
                getString(com.dravanex.R.string.positive),
                getResources().getColor(com.dravanex.R.color.custom_dialog_positive), new ConfirmCallback() {
                    @Override
                    public void userAction(boolean isOk) {
                        finish();
                    }
                }, false);

        if (openfireConnector != null) {
            openfireConnector.closeConnection();
        }
    }



    /**
     * Runs on a worker thread; the version is then checked against the server from the UI thread.
     */
    private void refreshPcResource(DefaultResourceProvider defaultResourceProvider) {
        defaultResourceProvider.getPcResourceMap().setVersion(Long.valueOf("" + defaultResourceProvider.refreshAndgetPCVersion()));
        long version = defaultResourceProvider.getPcResourceMap().getVersion();
        com.blankj.utilcode.util.ThreadUtils.runOnUiThread(() -> refreshPcrsVersion(version));
    }
    /** Enters the room that the server named, in the picture quality it gave. */
    private void enterRoom(int roomid, String quality) {
        RoomEnterHelper.enterRoomByPush(this, roomid, quality);
    }

    private void onRoomInfoResult(BaseHttpRequest request, Object response) {
        JSONObject json = (JSONObject) response;
        if (json != null) {
            // statuscode 0 enters the named room, -4108 opens the real-name page, other codes show
            // the server's message.
            if (json.optInt("statuscode") == 0) {
                int roomid = json.optJSONObject("data").optInt("roomid");
                String param_quality = json.optJSONObject("data").optString("param_quality");
                enterRoom(roomid, param_quality);
            } else if(json.optInt("statuscode") == -4108){
                Intent intent = new Intent(this, HtmlDisplayActivity.class);
                intent.putExtra("title", getResources().getString(com.drameren.ui.R.string.identification_usercard));
                intent.putExtra("url", AppPrefs.getWebAddress(this) + "/realName");
                startActivity(intent);
            }else {
                Utils.showToast(json.optString("message"));
            }
        }
    }

    private void requestPushStatus() {
        RequestParams params = new RequestParams();
        ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
        // The room id fills the %s after the URL has been signed; the answer is ignored.
        String requestUrl = String.format(BaseHttpRequest.buildSignedUrl(
                "v2/rooms/%s/pushStatus?pushStatus=true", 1), "" + roomId);
        new BaseHttpRequest(requestUrl,params, parser, this).postText((request, response) -> ignoreResponse(request, response));
    }

    private void refreshResource(DefaultResourceProvider defaultResourceProvider) {
        // Runs on a worker thread, then asks the server for its version from the UI thread.
        defaultResourceProvider.refreshAndgetVersion();
        long version1 = defaultResourceProvider.getResourceMap().getVersion();
        com.blankj.utilcode.util.ThreadUtils.runOnUiThread(() -> refreshRsVersion(version1));
    }

    /**
     * 加载宝箱相关码表
     */
    private void loadBoxCodes(Intent intent) {
        // Cleared first. Both arrays are parsed before either loop, so a missing or malformed
        // extra throws, the catch runs, and the list stays empty. Play-box codes come before
        // treasure-box codes.
        boxCodes.clear();

        String playBoxCodes = intent.getStringExtra("playBoxCodes");
        String treasureBoxes = intent.getStringExtra("treasureBoxes");
        try {
            JSONArray boxCodeArray = new JSONArray(playBoxCodes);
            JSONArray goldBoxCodes = new JSONArray(treasureBoxes);

            if (boxCodeArray.length() > 0) {
                for (int i = 0; i < boxCodeArray.length(); i++) {
                    int boxCode = boxCodeArray.optInt(i);
                    boxCodes.add(boxCode);
                }
            }
            if (goldBoxCodes.length() > 0) {

                for (int i = 0; i < goldBoxCodes.length(); i++) {
                    int flopGoldCode = goldBoxCodes.optInt(i);
                    boxCodes.add(flopGoldCode);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onUserGiftInfoResult(BaseHttpRequest baseHttpRequest, Object resultObj) {
        HashMap<String, Object> hashMap = (HashMap<String, Object>) resultObj;
        if (hashMap != null) {
            int statuscode = (Integer) hashMap.get(ServerApi.statusCodeKey);
            String message = (String) hashMap.get(ServerApi.messageKey);
            // Only the default success code stores the user's gift info.
            if (statuscode == ServerApi.defaultCodeA) {
                UserGiftInfo giftInfo = (UserGiftInfo) hashMap.get("userGiftInfo");
                userGiftInfo = giftInfo;
            }
        }
    }

    private void handleNewsClick(String url , NewsClickEvent event, boolean forward) {
        // Callback after the voice-link check: the link opens only when leaving was allowed.
        if (forward) {
            try {
                Intent intent = DeepLinkRouter.buildIntentFromScheme(url, this, event.userRoute);
                DeepLinkRouter.openIntent(this, intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    public int selectedPosition = -1;

    private void requestBehaviorGift() {
        RequestParams params = new RequestParams();
        ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
        String url = ApiClient.getInstance().buildUrl(String.format(Locale.US, "v2/flower/%1$d/behaviorGift/%2$d",
                Integer.valueOf(AppPrefs.getLoginInfo(this).getUserId()), Integer.valueOf(getRoomId())));
        // The room id is captured now so the answer can be checked against the room it was asked
        // for.
        int requestRoomid = getRoomId();
        new BaseHttpRequest(url, params, parser, this).getRequest((request, response) -> onFreeGiftInfoResult(requestRoomid, request, response));
    }

    /** One tick of the room timer (every 2 s) while an interval is counting down. */
    private void onIntervalTick() {
        // Runs on the timer thread.
        intervalCount--;
    }

    private void startRoomTimer() {
        roomTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    if (intervalCount > 0) {
                        onIntervalTick();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Fixed rate from time 0, every 2000 ms: an intervalCount of 5 reaches 0 after five ticks.
        roomTimer.scheduleAtFixedRate(timerTask, 0, 2000);
    }

    /**
     * 模板消息处理
     */
    private void handleTemplateMessage(JSONObject json) {
        String extra = json.optString("playTemplate");
        // The compact layout hides effects; this is checked before the per-kind setting.
        if (hideEffects) {
            return;
        }

        // The user has switched this kind of effect off.
        if (isTemplateUnlocked(extra)) {
            return;
        }

        // Animation messages must run on the GL thread. While no surface exists or GL is not
        // running, messages are queued in pendingMessages, a synchronized list because it may be
        // reached from more than one thread.
        if (mGLSurfaceView != null && ShowSelfApp.getInstance().glRunning) {
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    if (json != null) {
                        playRoomAnimation(json);
                    }
                }
            });
        } else {
            pendingMessages.add(json);
        }
    }
    public ArrayList<GiftTpls> displayGiftTpls = new ArrayList<>();

    public List<ResourceGiftCategoryInfo> giftCategoryInfos;
    public ArrayList<GiftTabBean> giftTabList;
    private void loadGiftData() {
        new Thread() {
            @Override
            public void run() {
                // Runs on a worker thread and needs roomInfo; the maps are replaced, not merged.
                GiftDataBean giftDataBean = ResourceManager.getGiftListData(roomInfo.userRoomGiftInfo);
                // roomGiftMap and giftMap start as one map object.
                roomGiftMap = giftMap = giftDataBean.giftMap;
                giftCategoryInfos = giftDataBean.categoryInfos;
                giftTabList = giftDataBean.mGiftTabList;
                allGiftMap = ResourceManager.getAllGiftListData();
                // 将模板加入到列表
                giftTemplates2 = giftTplsList = ResourceManager.getGiftTplsListData();
                // The panel's template list is rebuilt from a copy, and giftTemplates points at
                // it.
                displayGiftTpls.clear();
                displayGiftTpls.addAll(giftTplsList);
                giftTemplates = displayGiftTpls; // the templates the gift panel offers (InputFragment)
            }
        }.start();
    }
    /**
     * 发布
     */
    private void postStartStream(boolean success) {
        if (liveFragment != null) {
            liveFragment.setVisibility(View.VISIBLE);
        }
        // Shows the room screen and asks the stream layer to start, passing whether the start
        // succeeded.
        EventBus.getDefault().post(new RtcCommand(RtcCommand.RtcAction.START_STREAM, Boolean.valueOf(success)));
    }

    private void clearGmLayers() {
        // Only while a game layer is marked shown and the GL engine runs.
        if (gmLayerShown) {
            if (ShowSelfApp.getInstance().glRunning) {
                removeGmLayer();
                removeAnimation(0);
            }
        }
    }
    private ArrayList<String> messageGroup = new ArrayList<>();
    private void requestMessageGroup() {
        RequestParams params = new RequestParams();
        ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
        String url = ApiClient.getInstance().buildUrl(String.format(Locale.US, "v2/yrooms/%d/messageGroup", Integer.valueOf(getRoomId())));
        int requestRoomid = getRoomId();
        // Cleared before the request, so the answer fills a fresh list.
        messageGroup.clear();
        new BaseHttpRequest(url, params, parser, this).getRequest((request, response) -> onMessageGroupResult(requestRoomid, request, response));
    }

    private void setPortraitLayout() {
        // Nothing happens until roomContainer is set.
        if (roomContainer != null) {
            roomContainer.setLayoutParams(portraitLayoutParams);
        }
    }

    private void loadResourceData(long version, int roomVersion) {
        // -1 means the server version is unknown, so the local list is used.
        if (roomVersion == -1) {
            loadGiftData();
            return;
        }

        // A local version newer than the server's fetches from 0: local 20 against server 15
        // fetches all, local 12 against server 15 fetches from 12. Gifts reload after the fetch.
        if (roomVersion != version) {
            long start = version;
            if (version > roomVersion) {
                start = 0;
            }

            // 拉取资源列表信息
            ResourceManager.getProvider().getRsData(roomVersion, (int) start, () -> loadGiftData());
        } else {
            loadGiftData();
        }
    }

    private void setLandscapeLayout() {
        if (roomContainer != null) {
            roomContainer.setLayoutParams(landscapeLayoutParams);
        }
    }

    private void stopShowLayer() {
        // Runs on the GL thread and marks GL as not running, which makes handleTemplateMessage
        // queue templates instead of playing them.
        releaseRootLayer();
        ShowSelfApp.getInstance().glRunning = false;
    }

    /**
     * 从礼物码表里相应礼物类型中选预定个数的礼物模板
     *
     */
    private void pickRandomTemplates() {
        try {
            // Nothing is picked without valid templates.
            if (validGiftTemplates.size() == 0) {
                return;
            }

            // Users at or above creditLevelLimit use the credit count string.
            boolean isCredit = loginInfo.getCredit_level() >= creditLevelLimit;

            String randomCnt;

            if (isCredit) {
                randomCnt = creditTemplateCount;
            } else {
                randomCnt = normalTemplateCount;
            }

            randomTemplates.clear();

            // The count has the form "valid-invalid": "2-1" picks two valid templates and then one
            // invalid one.
            String[] split = randomCnt.split("-");
            if (split.length > 0) {
                int valideGiftCnt = Integer.parseInt(split[0]);
                //有效礼物
                Random mRandom;
                ArrayList<String> validGiftTplList;
                mRandom = new Random();
                validGiftTplList = new ArrayList<String>(validGiftTemplates);
                String validTpl;
                for (int i = 0; i < valideGiftCnt; i++) {
                    // Each pick is removed from a copy, so no template is picked twice. Asking for
                    // more than a list holds makes nextInt run on an empty list and throw; the
                    // catch keeps the picks made so far.
                    int indx = mRandom.nextInt(validGiftTplList.size());
                    validTpl = validGiftTplList.get(indx);
                    randomTemplates.add(validTpl);
                    validGiftTplList.remove(validTpl);
                }

                int invalidGiftCnt = Integer.parseInt(split[1]);
                //无效礼物
                Random mValidRadom;
                ArrayList<String> inValidGiftTpls;
                mValidRadom = new Random();
                inValidGiftTpls = new ArrayList<String>(invalidGiftTemplates);
                String inValidTpl;
                for (int i = 0; i < invalidGiftCnt; i++) {
                    int indx = mValidRadom.nextInt(inValidGiftTpls.size());
                    inValidTpl = inValidGiftTpls.get(indx);
                    randomTemplates.add(inValidTpl);
                    inValidGiftTpls.remove(inValidTpl);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private DialogHelper popupHelper;

    /** The room's gift list from the server: the gift panel is rebuilt from it. */
    private void handleGiftResponse(JSONObject result) {
        if (result == null || isFinishing()) {
            return;
        }
        if (result.optInt("statuscode") == 0) {
            JSONObject data = result.optJSONObject("data");
            // The room's gift list is replaced only when data came; on success the panel reloads
            // either way.
            if (data != null && roomInfo != null) {
                roomInfo.userRoomGiftInfo = GiftBean.jsonToList(data.optJSONArray("roomGifts"));
            }
            loadGiftData();
        } else {
            Utils.showToast(result.optString("message"));
        }
    }

    private void onGiftResult(BaseHttpRequest baseHttpRequest, Object resultObj) {
        handleGiftResponse((JSONObject) resultObj);
    }
    private void requestDelight() {
        RequestParams params = new RequestParams();
        // GET v2/yrooms/{roomId}/delight, the number formatted with Locale.CHINA.
        String url = BaseHttpRequest.buildSignedUrl(String.format(Locale.CHINA, "v2/yrooms/%d/delight",
                Integer.valueOf(getRoomId())), 1);
        ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, this);
        request.getRequest(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest baseHttpRequest, Object resultObj) {
                if (resultObj != null) {
                    JSONObject resultJsonObj = (JSONObject) resultObj;
                    int code = resultJsonObj.optInt("statuscode", -1);
                    if (code == 0) {
                        JSONObject dataJsonObj = resultJsonObj.optJSONObject("data");
                        if (dataJsonObj != null) {
                            // On success with data the room's gift list is replaced.
                            roomInfo.userRoomGiftInfo = GiftBean
                                    .jsonToList(dataJsonObj.optJSONArray("roomGifts"));
                        }
                    }
                }

                // The resource provider loads whatever the answer, even a failed or empty one.
                loadResourceProvider();
            }
        });
    }

    private void onEnterResult(BaseHttpRequest baseHttpRequest, Object resultObj) {
        handleGiftResponse((JSONObject) resultObj);
    }

    private void resetGameState() {
        // Once the box list is loaded, a chest red dot whose game is no longer an enabled box is
        // cleared.
        if (boxListLoaded) {
            boolean foundActive = false;
            // 检查状态是否为活跃
            for (int i = 0; i < boxItems.size(); i++) {
                int gameCode = boxItems.get(i).gameCode;
                boolean enabled = boxItems.get(i).enabled;

                if (enabled && (gameCode == LoginPrefs.getInstance().getChestDotGameCode())) {
                    foundActive = true;
                    break;
                }
            }
            if (!foundActive) {
                LoginPrefs.getInstance().setChestDotGameCode(-1);
                LoginPrefs.getInstance().setChestRedDot(Boolean.FALSE);
            }
        }
    }



    public int currentIndex = -1;
    /**
     * anchor is the closed content view; the chat popup closes if open.
     */
    private void dismissPopup(View anchor) {
        if (dialogView != null && dialogView.isShowing()) {
            dialogView.dismiss();
        }
    }

    private RelativeLayout roomContainer;
    private LinearLayout bottomContainer;
    private RelativeLayout.LayoutParams portraitLayoutParams;
    private RelativeLayout.LayoutParams landscapeLayoutParams;
    public boolean isGameMode;
    public boolean isVideoOpened;
    public StartLivePanel beautyDialog;
    public ChatView activityResultHandler;
    public int currentPage = 1;
    public int displayState;
    public int selectedIndex = -1;
    private int roomLevel;
    private RoomFunctionPresenter danmakuView;
    public boolean hasPendingUi = false;
    private FlyingScreenHolder flyingScreenOverlay;
    /** The chat lines' font size (getSeatIndex), from the size saved by 字体设置. */
    public int giftLimit = AppPrefs.getFontSize();
    private String pendingMessage;
    private boolean isGameRequesting;
    public int mediaType;
    private FlyMessageManager flyingScreenController;
    private RoomEffectHelper roomEffectHelper;
    public int currentTab = 0;
    public boolean isGameStarted = false;
    public boolean isGamePanelShown = false;
    public int currentMode = 1;
    /**
     * 1 shows flying messages in dispatchMessage; toggleFlyingScreen's toast reads it.
     */
    public int flyingScreenMode = 1;
    public int giftNoticeMode = 1;
    public int maxSeatCount = 3;
    private ArrayList<String> cachedNames = new ArrayList<>();
    public ArrayList<String> selectedNames = new ArrayList<>();

    /**
     * Resolves a message's "templates" into regions and handles each: animations, AR props, public
     * chat, flying and super-flying messages and flip-in banners. The resolver reads the raw JSON;
     * the type and extra fields come from object.
     */
    private void dispatchMessage(int sourceRoomId, JSONObject object, String rawJson) {
        try {
            DefaultResourceProvider instance = DefaultResourceProvider.getInstance();
            MessageResolver resolver = new MessageResolver();
            resolver.setResourceProvider(instance);
            Map map = JsonUtil.fromJson(rawJson, Map.class);
            int optInt = object.optInt("type");
            // Messages without templates are left to PacketHandler's switch.
            if (map.containsKey("templates")) {
                List<ResolvedMessage> resolved =
                        resolver.resolve(map);
                for (int i = 0; i < resolved.size(); i++) {
                    ResolvedMessage resolvedMessage = resolved.get(i);
                    String regionId = resolvedMessage.getRegion().name();
                    List<ResolvedMessage.Fragment> fragments = resolvedMessage.getFragments();
                    if (fragments != null && fragments.size() != 0) {
                        if (RegionType.Animation.name().equals(regionId)) {
                            //礼物消息
                            HashMap params = new HashMap();
                            String effectId = "";
                            int isVp6Effect = 0;
                            for (ResolvedMessage.Fragment fragment : fragments) {
                                String type = fragment.getType().name();
                                // The Animation fragment carries the effect id and its own
                                // parameters; Param fragments add a JSON map of more.
                                if (FragmentType.Animation.name().equals(type)) {
                                    effectId = (String) fragment.getValue();
                                    if (fragment.containsKey("faceDetection")) {
                                        isVp6Effect = (int) fragment.get("faceDetection");
                                    }
                                    params.putAll(fragment);
                                } else if (FragmentType.Param.name().equals(type)) {
                                    String text = (String) fragment.getValue();
                                    if (!TextUtils.isEmpty(text)) {
                                        params.putAll(JsonUtil.fromJson(text, HashMap.class));
                                    }
                                }

                            }
                            // The label and picture arrays from the message go with the parameters
                            // under the same keys.
                            if (!object.isNull(textArrayLabelKey)) {
                                params.put(textArrayLabelKey, object.optJSONArray(textArrayLabelKey));
                            }
                            if (!object.isNull(picArrayKey)) {
                                params.put(picArrayKey, object.optJSONArray(picArrayKey));
                            }

                            // Effects with a non-zero faceDetection flag are not played here.
                            // animationTimes is at least 1, so 0 plays once, and isSound is 0 when
                            // sound effects are on.
                            if (!TextUtils.isEmpty(effectId) && isVp6Effect == 0) {
                                int animationTimes = Math.max(1, object.optInt("animationTimes"));
                                params.put("isSound", allowChat ? 0 : 1);
                                loadPlayTemplate(sourceRoomId, effectId, animationTimes, "gift", params);
                            }

                        } else if (RegionType.ArAnimation.name().equals(regionId)) {
                            // AR, public and private regions apply only to this room; messages
                            // from other rooms reach here only as type 222.
                            if (sourceRoomId != roomId) {
                                continue;
                            }
                            // Only type 209 adds an AR prop, for "duration" (default 1) and with
                            // its new_ar flag.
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
                            // rmsg 1 marks prize messages, flagged when they are the user's own;
                            // others go to chat with a background resolved from newBg.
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
                            // Flying messages show only when flyingScreenMode is 1.
                            if (flyingScreenMode == 1) {
                                flyingScreenController.showFlyMessage(object, fragments);
                            }
                        } else if (RegionType.FlyingSuperMessage.name().equals(regionId)) {
                            String floatStyle = object.optString("flyStyle");
                            String avatar = object.optString("avatar");
                            Object obj = map.get("templates");
                            String refer = object.optString("refer");
                            int subtype = object.optInt("subtype");
                            String userMessageGroup = object.optString("userMessageGroup");
                            // A super-flying message for a message group the user is not in ends
                            // the whole method, so later regions are skipped.
                            if (!TextUtils.isEmpty(userMessageGroup)) {
                                if (!messageGroups.contains(userMessageGroup)) {
                                    return;
                                }
                            }
                            // Subtype 10 shows the flying overlay with the gift's picture; others
                            // show a bubble.
                            if (subtype == 10) {
                                String contentUrl = getGiftPicUrl(object.optInt("giftId"));
                                flyingScreenOverlay.showFlying(fragments, floatStyle, refer, avatar, obj, contentUrl);
                            } else {
                                flyingScreenController.showBubble(fragments, floatStyle, refer, avatar, obj);
                            }
                        } else if (RegionType.FlipIn.name().equals(regionId)) {
                            String image = null;
                            String text = null;
                            // The last Text and Image fragments win.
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
                            // A flip-in banner is built when reward_nums or reward_times is
                            // absent, or no image came.
                            if (rewardNums == null || rewardTimes == null || TextUtils.isEmpty(image)) {
                                CatchData catchData = new CatchData();
                                catchData.contentUrl = image;
                                catchData.textTag = text;
                                catchData.isLian = object.optInt("subcategory");
                                catchData.to_nickname = object.optString("to_nickname");
                                catchData.fromUid = object.optInt("uid");
                                catchData.toUid = object.optInt("to_uid");
                                catchData.giftId = object.optInt("giftid");
                                // The larger of num and realnum is shown: num 0 with realnum 5
                                // shows 5. Avatar and nickname fall back to the from_ keys.
                                catchData.giftCount = Math.max(object.optInt("num"), object.optInt("realnum"));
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
            // An exception in one region stops the remaining regions of that message.
            e.printStackTrace();
        }

    }

    private void sendRoomRefreshBroadcast(final DialogInterface di) {
        // An ordered broadcast refreshes the chat message list, then a plain one refreshes the
        // unread count; the dialog argument is not used.
        Intent intent = new Intent("com.alsania.action_openfire_msg_refresh");
        sendOrderedBroadcast(intent, null);
        intent = new Intent(AppPaths.ACTION_REFRESH_MESSAGE_NUM);
        sendBroadcast(intent);
    }

    /**
     * 绑定手机号
     */
    private void bindPhone(LogEntry logEntry, LoginResultInfo loginInfo) {
        OnRequestFinishListener listener = new OnRequestFinishListener() {

            @Override
            public void onRequestFinish(BaseHttpRequest request, Object response) {
                // A map without the status key counts as failure, as does any code other than the
                // default success code.
                HashMap result = (HashMap) response;
                if (result.containsKey(ServerApi.statusCodeKey)) {
                    int code = (int) result.get(ServerApi.statusCodeKey);
                    if (code == ServerApi.defaultCodeA) {
                        String mobile = (String) result.get("phone");
                        // On success the login info is marked as having a bound phone and saved.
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
        // Without an auth result no request is sent.
        if (logEntry == null) {
            Utils.showToast("绑定失败");
            return;
        }
        RequestParams params = new RequestParams();
        String link = BaseHttpRequest.buildSignedUrl("v2/users/loginByPhone", 1);
        params.putInt("uid", loginInfo.getUserId());
        // The auth result's message is sent as the token.
        params.putString("token", logEntry.getMessage());
        OneKeyBindPhoneResultParse parser = new OneKeyBindPhoneResultParse(

        );
        BaseHttpRequest request = new BaseHttpRequest(link, params, parser, this);
        request.postText(listener);
    }

    private ArrayList<GetRedPacketEnterBean> redPacketInfos;




    private ArrayList<GetRedPacketEnterBean> chatListKey;
    private ArrayList<GetRedPacketEnterBean> gobackedFlyingScreenLowmemory;

    /** The rotated red-packet entries (chatListKey) are shown again. */
    private void refreshRedPacketPanel() {
        // The rotated list becomes the one refreshRedPackets builds windows from.
        redPacketBeans = chatListKey;
        refreshRedPackets();
    }

    /** The red-packet entries in view (shownRedPackets) are shown again. */
    private void refreshRedPacketEntry() {
        // The shown list becomes the one refreshRedPackets builds windows from.
        redPacketBeans = shownRedPackets;
        refreshRedPackets();
    }

    private void hideRedPacketEntry() {
        if (activeGiftWindows != null) {
            // Removed from the end so the indexes stay valid; dismissWithoutCallback closes each
            // without its close callback.
            for (int i = activeGiftWindows.size() - 1; i > -1; i--) {
                activeGiftWindows.remove(i).dismissWithoutCallback();
            }
        }
    }

    /** A red packet's countdown ran out: it can be grabbed now, so it joins the queue. */
    private void onRedPacketCountdownFinished(GetRedPacketEnterBean redPacket) {
        // Ignored before init creates the queue.
        if (redPacket != null && pendingRedPackets != null) {
            addRedPacket(redPacket);
        }
    }

    /**
     * 清理积分红包任务倒计时的任务
     */
    private void clearRedPacketCountdowns() {
        if (redPacketTimers != null && redPacketTimers.size() > 0) {
            // Each countdown timer is cancelled, the views dropped, and the header emptied and
            // hidden.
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
        if (dialogView == null) {
            dialogView = new DialogHelper();
        }
        // An open popup is closed first, so one chat popup shows at a time.
        if (dialogView.isShowing()) {
            dialogView.dismiss();
        }
        dialogView.showDialogWithStyle(this, (View) activityResultHandler, 1f, Gravity.BOTTOM, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0, com.drameren.ui.R.style.dialog_transparent);
        // Closing the popup refreshes the message lists and counts.
        dialogView.setOnDismissListener(di -> AudioShowActivity.this.sendRoomRefreshBroadcast(di));
    }

    /**
     * 上传地理位置
     */
    private void reportLocation() {
        // Only when a coordinate is above 0; both at 0 or below are treated as no location.
        if (LocationData.latitude > 0 || LocationData.longitude > 0) {
            RequestParams params = new RequestParams();
            params.putInt("uid", loginInfo.getUserId());
            params.putObject("latitude", LocationData.latitude);
            params.putObject("longitude", LocationData.longitude);
            String link = BaseHttpRequest.buildSignedUrl(ServerApi.addLocationUrl, 1);
            ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
            BaseHttpRequest request = new BaseHttpRequest(link, params, parser, this);
            request.postText(AudioShowActivity::handleRoomStatusResponse);
        }
    }

    private String optStringOrFallback(JSONObject object, String key, String fallback) {
        // optString returns "" for a missing key, so an empty or missing value falls back.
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
        // 1 - x flips between 1 and 0; the value is saved per user.
        currentMode = 1 - currentMode;
        liveFragment.refreshSpeechBubbles();
        AppPrefs.setRoomPopState(this, loginInfo.getUserId(), currentMode);
    }

    /**
     * 打开聊天cell
     */
    public void openChatPopup(int uid, String nickName, String avatar, String is_official) {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            // A landscape screen turns to portrait first.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        MessageUserInfo messageUserInfo = new MessageUserInfo();
        messageUserInfo.setFuid(uid);
        messageUserInfo.setAvatar(avatar);
        messageUserInfo.setNickname(nickName);
        messageUserInfo.setGender(1);
        messageUserInfo.setIsOfficial(is_official);
        // The service center's id goes to customer service instead of a chat popup.
        if (CustomerServiceManager.isServiceCenterUid(uid)) {
            CustomerServiceManager.getInstance().requestForCurrentUser(this);
        } else {
            // The view is kept in activityResultHandler, so activity and permission results reach
            // it.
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
        // dateline in seconds; the post has no answer handler.
        long currentTime = System.currentTimeMillis() / 1000;
        RequestParams requestParams = new RequestParams();
        String url = BaseHttpRequest.buildSignedUrl("v2/rooms/switchToHorizontal", 1);
        requestParams.putInt("uid", uid);
        requestParams.putInt("roomId", roomId);
        requestParams.putInt("mode", orientationMode);
        requestParams.putString("dateline", currentTime + "");
        SharedResultParse parse = new SharedResultParse();
        BaseHttpRequest request = new BaseHttpRequest(url, requestParams, parse, this);
        request.postText(null);

    }

    /**
     * 切换分组并展示海报
     */
    public void toggleSendMode() {
        // Flips between 1 and 0 and saves it per user.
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
        // A new presenter and view are made for each showing; closing brings the bottom panel
        // back.
        if (!gamePopup.isShowing()) {
            danmakuView = new RoomFunctionPresenter(this);
            gamePopup.showDialogWithStyle(this, danmakuView.createGiftView(), 1f, Gravity.BOTTOM, LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 0, com.drameren.ui.R.style.dialog_transparent);
            gamePopup.setOnDismissListener(di -> AudioShowActivity.this.onDialogDismiss(di));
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
        Vibrator vib = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        // Any running vibration is cancelled, then 450 ms plays if the device has a vibrator.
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
        // Only devLangType 2 is not Cocos2d-x; a missing value reads 0, which counts as Cocos2d-x.
        int devLangType = jsonObject.optInt("devLangType");
        FileLogger.logInfo("checkGameIsCocos", "devLangType:" + jsonObject);
        return devLangType != 2;
    }

    /**
     * 确认停止直播
     */
    public void confirmStopLive() {
        // Confirming goes through onConfirmResult to stopLiveAndExit.
        Utils.showConfirmDialog(this, null, "确认要停播吗？",
                getString(com.dravanex.R.string.negative),
                getResources().getColor(com.dravanex.R.color.custom_dialog_negative),
                getString(com.dravanex.R.string.positive),
                getResources().getColor(com.dravanex.R.color.custom_dialog_positive),
                this::onConfirmResult, true);
    }

    /**
     * 处理返回行为
     */
    public void handleBackPress() {
        // Back first hangs up a voice link, then asks an anchor to confirm stopping, else leaves.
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
        // A new presenter builds the function view each time; closing brings the bottom panel
        // back.
        if (!popupWindow.isShowing()) {
            danmakuView = new RoomFunctionPresenter(this);
            popupWindow.showDialogWithStyle(this, danmakuView.createFunctionView(), 1f, Gravity.BOTTOM, LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 0, com.drameren.ui.R.style.dialog_transparent);
            popupWindow.setOnDismissListener(di -> AudioShowActivity.this.onDialogCancel(di));
        }
    }

    /**
     * 轮换红包入口
     */
    public void rotateRedPackets() {
        // The last entry shown is removed and replaced: from the end of
        // gobackedFlyingScreenLowmemory if any, appended; else from the end of redPacketInfos,
        // inserted at the front. The panel is then rebuilt.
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
        Utils.hideLoadingDialog();
        this.isGameRequesting = false;
        if (result == null) {
            return;
        }
        String msgResult = result.optString("message");
        int statuscode = result.optInt("statuscode");
        // Codes -4050 and -300 need a dialog, other non-zero codes a toast, 0 nothing; the answer
        // always goes to the game on the GL thread.
        if (statuscode == -4050 || statuscode == -300) {
            Utils.showMessageDialog(this, msgResult);
        } else if (statuscode != 0) {
            Utils.showToast(msgResult);
        }
        FileLogger.writeNamedLogFile(null, result.toString(), "AgameLog");
        runOnGLThread(() -> AudioShowActivity.this.fragmentRequestCallBack(result));
    }

    /**
     * 提示飞屏开关并刷新飞屏
     */
    public void toggleFlyingScreen() {
        // flyingScreenMode is read, not changed, here; the flying views restart and the overlay is
        // cleared.
        Utils.showToast(flyingScreenMode == 1 ? "打开飞屏" : "关闭飞屏");
        if (flyingScreenController != null) {
            flyingScreenController.onResume();
        }
        if (flyingScreenOverlay != null) {
            flyingScreenOverlay.destroyFlying();
        }
    }

    /**
     * 显示PK弹窗
     */
    public void showGamePkDialog() {
        if (messageSender == null) {
            messageSender = new PkDialogController(this);
        }
        // No second PK dialog while one is showing.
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
        // eventCount picks the danmu gift list "danmuGifts" + eventCount, loaded once per key.
        if (eventCount != 0) {
            if (!danmuGiftMap.containsKey("danmuGifts" + eventCount)) {
                ResourceManager.addDanMuGameGiftListData(danmuGiftMap, "danmuGifts" + eventCount);
            }
            giftBeans = danmuGiftMap.get("danmuGifts" + eventCount);
            // When a list exists and the "对战" key is missing, a LinkedHashMap puts that list first
            // and the regular categories after, in insertion order.
            if (!roomGiftMap.containsKey("对战") && giftBeans != null && giftBeans.size() > 0) {
                roomGiftMap = new LinkedHashMap<>();
                roomGiftMap.put("对战", giftBeans);
                roomGiftMap.putAll(giftMap);//合并
            }
        }
        inputFragment.sendTypedGift(sendType, giftId);
    }

    /**
     * 检查一下push是否带过来可显示的公告，如果有就显示
     */
    public void checkNoticeToShow() {
        synchronized (this) {
            // No notice while the update dialog shows.
            if (UpdateNotificationDialog.getInstance().isShowing()) { // 升级对话框显示就不弹公告了
                return;
            }
            List<NewsNoticeInfo> infoList = H5NoticeManager.getNoticeList();
            NewsNoticeInfo infoToShow = null;
            if (infoList != null) {
                FileLogger.logWarn("H5NoticeManager---AudioShow", infoList.size() + "");
                // The first notice for "room" or "all" is taken; other locations are never shown
                // here.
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
                            // Shown only while this activity is on top and no notice dialog is up,
                            // and removed from the list first so it shows once.
                            boolean flag = Utils.isActivityOnTop(currentClassName);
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
                        // A notice without a location is dropped.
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
        liveFragment.showBottomPanel();
        // The chat list is hidden only when the exit animation ends, so it stays visible while it
        // plays.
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
        Intent chatIntent = new Intent(AppPaths.ACTION_REFRESH_MESSAGE_NUM);
        sendBroadcast(chatIntent);
        chatListParent.startAnimation(animation);
    }
    private int chatCount;
    public String cocosCreatorCode;
    private DialogHelper gameDialog;
    private DialogHelper roleMenuDialog;
    private boolean isRequestAnchor = false;
    public boolean blockTemplates;
    private boolean isFinishedFlag;
    public int pendingGiftId;
    public int currentMode2 = 0;
    public int roomState;
    public int pageIndex;
    public boolean gameReady = false;
    /**
     * Set while a pending message waits for the input.
     */
    private boolean isFrozen = false;
    public PkDialogController2 liveSocket;
    /** The room's paid voice link: the user applies to the anchor, the anchor answers (made once the room's anchor is known). */
    public MelleRiaController melleRiaController;
    private VideoResolution videoQuality = VideoResolution.Video_720;
    public int unsentCount = 0;
    private ArrayList<GetRedPacketEnterBean> redPacketBeans;
    /**
     * See MessageQueueTask.
     */
    private boolean isPollingEnabled = true;
    /**
     * Every fifth failed reconnect stops an anchor's attempts and warns a viewer.
     */
    private int maxReconnectCount = 5;
    private boolean isBusy = false;
    /**
     * Keeps IQ 115 from being sent more than once per room; a successful enter resets it.
     */
    private boolean isRequestingGuide = false;
    public int currentTag2 = -1;
    private PermissionRequest pendingPermission;

    protected void addStartLivePanel() {
        // gameDialog only marks that the start panel exists; uploadRoomImage and sendRoomMessage
        // check it before calling audienceListener.
        if (gameDialog == null) {
            gameDialog = new DialogHelper();
        }
        gameDialog.setCancelable2(false);
        this.beautyDialog = new StartLivePanel(this);
        android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The panel is laid over the content at full size.
        addContentView(this.beautyDialog.inflateView(), params);
    }

    public void dismissProgressDialog(Context context) {
        // context is not used; an exception, such as one from a closed window, is caught.
        try {
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            this.progressDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendToCocos(JSONObject message) {
        // Only when the engine is enabled; the string is built on the calling thread and sent on
        // the GL thread.
        if (ShowSelfApp.getInstance().cocosEnabled) {
            final String msg = message.toString();
            runOnGLThread(new Runnable() {
                public void run() {
                    AudioShowActivity.this.appToCocoXmppMessage(msg);
                }
            });
        }
    }

    @Override
    protected void cocosDisplayButton() {
        // Touches stop going to the game, and gameReady is set, which sendGameAction checks.
        setShouldHandleTouch(false);
        this.liveFragment.onCocosDisplay();
        this.gameReady = true;
    }

    protected void reenterRoom(int currentRoomId, String roomServerAddress) {
        // finish runs first, then the room is entered again through the push route.
        finish();
        RoomEnterHelper.enterRoomByPush(this, currentRoomId, roomServerAddress);
    }

    public void requestLocationPermission() {
        // The request is kept until onRequestPermissionsResult reports it handled.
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
                // Location is reported once permission is granted; a denial opens the app's
                // settings.
                reportLocation();
            }

            @Override
            public void onPermissionDenied(String deniedReason) {
                PermissionDialogs.openAppSettings(AudioShowActivity.this);
            }
        });
    }

    public void downloadAndSaveImage(final String newImage) {
        if (bannerBean == null) {
            bannerBean = new PermissionRequest(this);
        }

        // Android 13 and later ask for READ_MEDIA_IMAGES, older versions for
        // WRITE_EXTERNAL_STORAGE.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES
                : Manifest.permission.WRITE_EXTERNAL_STORAGE;

        bannerBean.requestPermissions(new String[]{permission}, new PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                // Saves only while a chat popup is open.
                if (activityResultHandler != null && activityResultHandler instanceof ChatNewView) {
                    io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<File>() {
                        public void subscribe(io.reactivex.ObservableEmitter<File> emitter) throws Exception {
                            // Glide's blocking get() downloads on a computation thread; decoding
                            // and saving run on an io thread, and a failure shows a toast.
                            emitter.onNext(Glide.with(AudioShowActivity.this).download(newImage).submit(Target.SIZE_ORIGINAL,
                                    Target.SIZE_ORIGINAL).get());
                            emitter.onComplete();
                        }
                    }).subscribeOn(io.reactivex.schedulers.Schedulers.computation()).observeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new io.reactivex.functions.Consumer<File>() {
                        public void accept(File result) throws Exception {
                            Bitmap bit = BitmapFactory.decodeStream(
                                    new FileInputStream(result.getAbsolutePath()));
                            ((ChatNewView) activityResultHandler).saveImage(bit);
                        }
                    }, new io.reactivex.functions.Consumer<Throwable>() {
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                            Utils.showToast("图片保存失败");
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
        // height is not used; any pending action is cleared before the input opens.
        this.fullScreenLayout.setFitsSystemWindows(true);
        clearPendingAction();
        this.inputFragment.showChatInput(isKeyboard);
    }

    public void loadPlayTemplate(int rid, String url, int delayTime, String mimicType, HashMap<String, Object> mapValue) {
        // Templates for another room are ignored.
        if (rid != this.roomId) {
            return;
        }
        String name = mapValue == null ? null : (String) mapValue.get("playTemplate");

        // Skipped when templates are blocked, the effect is switched off, the url does not start
        // with http, or the activity is stopped (isFinishedFlag).
        if (blockTemplates || isTemplateUnlocked(name) || TextUtils.isEmpty(url) || !url.startsWith("http") || this.isFinishedFlag) {
            return;
        }
        if (TextUtils.isEmpty(url) || !url.startsWith("http") || this.isFinishedFlag) {
            return;
        }
        new AnimResLoader(url, new AnimResLoader.OnResReady() {
            public void onResReady(JSONObject json, final int repeatCount) {
                // The loaded result is dropped if it names another room; otherwise it is handled
                // repeatCount times, so 3 queues three plays.
                if (json == null || json.optInt("roomid") != roomId) {
                    return;
                }
                for (int i = 0; i < repeatCount; i++) {
                    AudioShowActivity.this.handleTemplateMessage(json);
                }
            }
        }, delayTime, mimicType, rid, mapValue).load();
    }

    /**
     * The first box item with the code is opened as if tapped; the result says whether one was
     * found.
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
            // The message is sent as chat through the input fragment.
            this.inputFragment.sendChat(true, message);
        }
    }

    public void closeGamePopup() {
        if (this.gamePopup != null && this.gamePopup.isShowing()) {
            // The listener is cleared first, so closing here does not bring the bottom panel back.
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

    /** Broadcast 42 of a running game: the game layers over the room are taken down. */
    private void resetOverlays() {
        clearGmLayers();
    }

    public void sendGameAction(int broadcast) {
        // Code 1 works without the engine; other codes need it.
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
            // Codes 1 and 61 skip the level check; others need mediaType at least the game's
            // minLevel.
            if (!(broadcast == 1 || broadcast == 61 || this.mediaType >= levelName)) {
                showLevelLimitDialog(level);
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
                    // Sounds are sent as 0 when on and 1 when off.
                    param.put("giftSound", this.allowChat ? 0 : 1);
                    param.put("gmSound", this.allowGift ? 0 : 1);
                    param.put("httpType", "POST");
                    param.put("device", "ANDROID");
                    param.put("appVersion", Utils.getPackageInfo(ShowSelfApp.getInstance().getApplicationContext()).versionName);
                    param.put("appType", 7);
                    final String str = param.toString();
                    // Any game but 1 takes touches and marks a game running.
                    if (broadcast != 1) {
                        this.gameRunning = true;
                        setShouldHandleTouch(true);
                    }
                    // Without a GL view the start waits: MessageQueueTask sees isPollingEnabled
                    // false and opens game 1 on its next run.
                    if (this.mGLSurfaceView == null) {
                        this.isPollingEnabled = false;
                        return;
                    }
                    this.isPollingEnabled = true;
                    // The game host starts on the GL thread.
                    runOnGLThread(new Runnable() {
                        public void run() {
                            AudioShowActivity.this.initGmHost(str);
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
        // Closes the game box and the function panel if either is open.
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
        // The game takes touches and is maximised on the GL thread.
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
        // Shown only when hidden and the room was entered with a replay id.
        if (!this.bottomLayout2.isShown()) {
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
                    // Ids below 10 also post removed and finished events, from the GL thread.
                    if (animId < 10) {
                        EventBus.getDefault().post(new AnimationRemovedEvent(1, animId));
                        EventBus.getDefault().post(new AnimationFinishedEvent(1, animId));
                    }
                }
            });
        }
    }

    public void refreshRedPackets() {
        List<RedPacketDialog> windows = this.activeGiftWindows;
        if (windows != null && windows.size() > 0) {
            // Every open window is closed, from the end, and one is made per entry with its index
            // and the total.
            for (int i = this.activeGiftWindows.size() - 1; i > -1; i--) {
                RedPacketDialog dialog = this.activeGiftWindows.get(i);
                dialog.dismissWithoutCallback();
                this.activeGiftWindows.remove(dialog);
            }
        }
        ArrayList<GetRedPacketEnterBean> beans = this.redPacketBeans;
        if (beans != null && beans.size() > 0) {
            for (int i = 0; i < this.redPacketBeans.size(); i++) {
                GetRedPacketEnterBean bean = this.redPacketBeans.get(i);
                // mode 1 when the relation is neither 0 nor 1 or the user is the anchor; relation
                // 2 gives 1.
                int mode = this.roomBaseInfo.getRelation() != 0 && this.roomBaseInfo.getRelation() != 1
                        || this.anchorBean.getAnchor_uid() == this.loginInfo.getUserId() ? 1 : 0;
                RedPacketDialog dialog = new RedPacketDialog(this, AppPrefs.getLoginInfo(this).getUserId(),
                        bean.getSendNickName(), bean.getSendAvatar(), this.roomId, bean.getGameId(),
                        bean.getSendUid(), this.redPacketBeans.size(), i, mode);
                this.activeGiftWindows.add(dialog);
            }
        }
    }

    public void handlePendingMessage(String message) {
        // The message is kept, the live tab shown and the chat input opened.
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
            // The list follows the user's role in the room.
            RoomManageListDialog menuView = new RoomManageListDialog(this, type, this.roomBaseInfo.getRole());
            this.roleMenuDialog.showDialogWithStyle(this, menuView.createView(), 1.0f, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, com.drameren.ui.R.style.dialog_transparent);
        }
    }

    /** The anchor's stream stops and the room is told the push ended. */
    private void releaseLive() {
        liveStarted = false;
        EventBus.getDefault().post(new RtcCommand(RtcCommand.RtcAction.STOP_STREAM));
        updatePushStatus(false);
    }

    public void stopLiveAndExit() {
        // The stream stops and push state goes off, live state goes off, then the stop screen
        // opens as the anchor's and this screen closes.
        releaseLive();
        updateLiveState(false);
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
            // orientationMode 1 uses a bottom sheet at full width. Any other value uses a 219dp panel
            // anchored to the right with the landscape style.
            if (orientationMode == 1) {
                this.mainDialog.showDialogWithStyle(this, dialog.createView(), 1.0f, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, com.drameren.ui.R.style.dialog_transparent);
            } else {
                mainDialog.showDialogWithStyle(this, dialog.createView(), 1.0f, Gravity.RIGHT, DensityUtils.dp2px(this, 219.0f), ViewGroup.LayoutParams.MATCH_PARENT, 0, com.drameren.ui.R.style.dialog_transparent_land);
            }
            // Closing brings the bottom panel back.
            mainDialog.setOnDismissListener(di -> onInfoDialogDismiss(di));
        }
    }

    public void requestAnchorFollow(int type) {
        // The shared guard blocks a second request until refresh answers; type 1 follows and 2
        // unfollows.
        if (!this.requestInFlight) {
            this.requestInFlight = true;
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
        // A 265 × 270 dp centred dialog.
        giftDialog.showDialogWithStyle(this, new SendUserGiftView(this, this.liveFragment.chatEnabled, giftDialog).createView(), 1.0f, Gravity.CENTER, DensityUtils.dpToPx(265.0f), DensityUtils.dpToPx(270.0f), 0, com.drameren.ui.R.style.dialog_transparent);
    }

    public void requestUserFollow(int type, int id) {
        // Needs room info; same guard as requestAnchorFollow.
        if (this.roomBaseInfo != null && !this.requestInFlight) {
            this.requestInFlight = true;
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
        // Relation 2 is the followed state, set in the room info, the screen and any open card.
        this.roomBaseInfo.setRelation(2);
        this.liveFragment.setRelation(2);
        if (this.chatMenu != null) {
            this.chatMenu.updateRelation(2);
        }
    }

    public void sendGiftSoundStatus() {
        JSONObject json = new JSONObject();
        try {
            // Subtype 808 carries the sound switches to the game, 0 on and 1 off.
            json.put("subtype", 808);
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
        // IQ 115 is sent once per room; IQ 105 reports the count on every call.
        if (!this.isRequestingGuide) {
            this.isRequestingGuide = true;
            JSONObject pass = new JSONObject();
            try {
                pass.put("type", 115);
                pass.put("uid", this.loginInfo.getUserId());
                pass.put("roomid", this.roomId);
                // pageIndex is random 0 to 4 from onCreate, so subtype is 1 to 5; PacketHandler
                // plays type 105 with subtype - 1.
                pass.put("subtype", this.pageIndex + 1);
                pass.put("nickname", this.loginInfo.getUserName());
                IqCallback iq = new IqCallback(pass.toString());
                this.chatClient.sendIq(iq);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Capped at 5: a count of 8 sends 5. The count resets after sending.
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
        // Viewers only, and not while the update dialog shows.
        if (!UpdateNotificationDialog.getInstance().isShowing()) {
            if (!this.isAnchor) {
                NewsNoticeInfo info = null;
                List<NewsNoticeInfo> noticeInfoList = H5NoticeManager.getStoryNoticeList();
                if (noticeInfoList != null) {
                    FileLogger.logWarn("H5NoticeManager---Home", noticeInfoList.size() + "");
                    Iterator<NewsNoticeInfo> it = noticeInfoList.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        // The first non-null story notice is taken.
                        NewsNoticeInfo temp = it.next();
                        if (temp != null) {
                            info = temp;
                            break;
                        }
                    }
                    boolean isShowing = H5NoticeDialog.getInstance().isShowing();
                    if (info != null) {
                        String location = info.getLocation();
                        if (!TextUtils.isEmpty(location)) {
                            // Shown only when no notice dialog is up, the activity is on top and
                            // the location is "room" or "all"; a notice without a location is
                            // removed.
                            if (!isShowing && Utils.isTopActivity(AudioShowActivity.class.getCanonicalName())) {
                                if (location.equals("room") || location.equals("all")) {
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
        // The connection closes while the dialog shows; OK closes the room.
        if (!isFinishing()) {
            Utils.showCustomDialog(this, getResources().getString(com.drameren.ui.R.string.prompt), text, null, 0, getResources().getString(com.dravanex.R.string.positive), getResources().getColor(com.dravanex.R.color.custom_dialog_positive), new ConfirmCallback() {
                public void userAction(boolean confirm) {
                    AudioShowActivity.this.finish();
                }
            }, false);
            if (this.chatClient != null) {
                this.chatClient.closeConnection();
            }
        }
    }

    public void requestRoomAction() {
        HashMap<Object, Object> map = new HashMap<>();
        // Task 10133 with action 20; its big_avatar answer goes to the start panel.
        map.put("action", 20);
        addTask(new TaskParams(10133, map), this);
    }

    public void requestManageUser(int action, int fuid, String note) {
        HashMap<Object, Object> map = new HashMap<>();
        map.put("roomid", this.roomId);
        map.put("fuid", fuid);
        map.put("action", action);
        map.put("note", note);
        // Task 20004; refresh handles the answer by action.
        addTask(new TaskParams(20004, map), this);
    }

    public void showUnlockGifts(ArrayList<GiftBean> aGiftBeans) {
        final DialogHelper dialogHelper = new DialogHelper();
        UnlockGiftView giftView = new UnlockGiftView(this);
        giftView.setGifts(aGiftBeans);
        // Only the close button closes it.
        dialogHelper.setCanceledOnTouchOutside(false);
        dialogHelper.showDialogWithStyle(this, giftView.createView(), 1.0f, Gravity.CENTER, DensityUtils.dpToPx(365.0f), DensityUtils.dpToPx(254.0f), 0, com.drameren.ui.R.style.dialog_transparent_alpha);
        giftView.setCloseListener(view -> dismissIfShowing(dialogHelper, view));
    }

    public void showUserCard(int uid) {
        if (this.roomBaseInfo != null && this.loginInfo != null && this.anchorBean != null) {
            // Other users get the in-room card; the anchor's profile opens in CardActivity with
            // request code 100.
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

    public void loadBoxItems() {
        // Keeps enabled treasure boxes whose id is among the intent's box codes, sorted by seq
        // ascending (seq 3 before 7).
        List resDataListNew = ResourceManager.getResDataListNew(BoxItemBean.class, "treasureBoxes");
        this.boxItems.clear();
        List<BoxItemBean> list = new ArrayList<>();
        if (resDataListNew.size() > 0) {
            for (int i = 0; i < resDataListNew.size(); i++) {
                BoxItemBean bean = (BoxItemBean) resDataListNew.get(i);
                if (bean.enabled) {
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
        // Runs also when no boxes came, so download states and the red dot are refreshed.
        refreshBoxView();
    }

    /** The box list changed: download states are marked and the chest red dot checked again. */
    private void refreshBoxView() {
        // A copy of the list is passed.
        GameDownloadManager.getInstance().markDownloadStates(new ArrayList<>(boxItems));
        resetGameState();
    }

    public void sendLiveOnStatus() {
        try {
            JSONObject json = new JSONObject();
            // IQ 221 with status 3 and live_status 1 tells the room the show is on, then push
            // state true is posted.
            json.put("type", 221);
            json.put("uid", this.loginInfo.getUserId());
            json.put("roomid", this.roomId);
            json.put("status", 3);
            json.put("live_status", 1);
            IqCallback iq = new IqCallback(json.toString());
            this.chatClient.sendIq(iq);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestPushStatus();
    }
    private StartLivePanel.ImageSourceCallback audienceListener;
    public boolean gameEnabled;
    private ArrayList<GetRedPacketEnterBean> waitingRedPackets;
    private int cropSize;
    private Timer animTimer;
    public int wealthLevel;
    private int getsId;

    public String dataJsonCache;
    public String extraJson;
    private String pendingText;
    public ChatConnectionManager connectionManager;

    private RelativeLayout flyingScreenContainer;
    private RelativeLayout controlLayout;
    private HalfScreenWebViewManager chatController;
    private RoomPosterDialog posterDialog;
    private LinearLayout playerPanel;
    private String currentTag;


    public int currentCocosCode;
    private boolean shouldExit = false;
    /**
     * Set in init to ten times the configured value.
     */
    public int streakGiftExpireTicks;
    public int screenOrientation = 1;


    /** The game view and its dialog, made ready for the anchor's games. */
    private void setupCocosCreator() {
        // Made only once; startCocosCreator rebuilds it for each game.
        if (cocosView == null) {
            cocosView = new STCocosCreatorView(this);
            cocosView.setRoomInfo(roomId, AppPrefs.getLoginInfo(this).getUserId());
            cocosCreator = new CocosActivityBase(this, roomId, cocosView);
        }
    }

    /** No game layer is up yet when the anchor's room opens. */
    private void prepareCocosLayer() {
        gmLayerShown = false;
        gameType = RoomGameType.NONE;
    }

    /** Before a game loads: the old game layers go and the room counts a game as running. */
    private void prepareGameLayout() {
        clearGmLayers();
        gameRunning = true;
    }

    /** Tells the engine the state of the room's chat connection (1: connected). */
    private void notifyCocosState(int state) {
        // The message length argument is 0.
        notifyXmppState(state, 0);
    }

    /** Game mode 1 (initialising): the engine learns which app hosts the gift games. */
    private void setGameMode(int mode) {
        // uiMode is set, then the native call runs on the GL thread.
        uiMode = mode;
        runOnGLThread(this::cocosAction);
    }

    /** Brings the minimised game dialog back. */
    private void restoreGameDialog() {
        // Only when a game is loaded in the view.
        if (cocosCreator != null && cocosView != null && cocosView.getCurrentCode() != null) {
            cocosCreator.showIfNotShowing();
        }
    }

    protected void startCocosCreator(int code, int id, String requestText) {
        FileLogger.logInfo("CocosCreator/", "initCocosCreator");
        // Any previous game view is released first, so one game runs at a time.
        releaseCocosView();
        cocosView = new STCocosCreatorView(this);
        cocosView.setRoomInfo(roomId, AppPrefs.getLoginInfo(this).getUserId());
        cocosCreator = new CocosActivityBase(this, roomId, cocosView);
        cocosCreator.startGame(code + "", id, requestText);
    }


    /** Leaving the room: its timers stop and its countdowns are cancelled. */
    private void releaseRoom() {
        // The heartbeat, message-queue and 2 s room timers stop, and red-packet countdowns are
        // cancelled.
        stopHeartbeat();
        stopSecondTimer();
        if (roomTimer != null) {
            roomTimer.cancel();
            roomTimer = null;
        }
        clearRedPacketCountdowns();
    }

    /** The live session of this room ends here (room switch or exit). */
    private void releaseLiveState() {
        liveStarted = false;
        stopHeartbeat();
        clearRedPacketCountdowns();
    }

    /** A voice link still open is hung up. */
    private void releaseVoiceLayer() {
        if (liveFragment != null && liveFragment.isVoiceLinking()) {
            liveFragment.hangUpVoice(true);
        }
    }

    /**
     * Closes the room: timers stop first, the pre-download resumes, and the PK panel pauses before
     * the framework finishes.
     */
    @Override
    public void finish() {
        FileLogger.logWarn(getClass().getName(), "finish");
        // Set first so delayed work (the 1 s GL attach, the interval runnable, refresh) stops.
        shouldExit = true;

        releaseRoom();
        // 开启预下载任务
        if (!ResourceManager.getPreLoadEnterRoom()) {
            EventBus.getDefault().post(new DownloadCommand(DownloadCommand.DownloadAction.START_DOWNLOAD));
        }
        if (liveFragment != null) {
            liveFragment.pausePkPanel();
        }
        super.finish();
    }

    public void sendRoomExitStatus() {
        try {
            JSONObject json;
            json = new JSONObject();
            // IQ 221 with status 4 reports leaving; the packet listener is removed after sending.
            json.put("type", 221);
            json.put("uid", loginInfo.getUserId());
            json.put("roomid", roomId);
            json.put("status", 4);
            IqCallback iq = new IqCallback(json.toString());
            chatClient.sendIq(iq);

            chatClient.removeListener(packetListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void uploadRoomImage(File file) {
        if (gameDialog != null) {
            // Needs audienceListener set whenever the start panel exists.
            audienceListener.onImageFile(file);
        }
    }

    public void enterCocosGame(int code, int id, String requestText) {
        if (cocosView != null) {
            String currentCode = cocosView.getCurrentCode();
            // A different running game blocks the start; the same code, or none, goes on.
            if (currentCode != null && !TextUtils.equals(currentCode, code + "")) {
                showGameInProgressDialog();
                return;
            }
        }
        JSONObject json = AppPrefs.getGameResource(code);
        int minLevel = json.optInt("minLevel");
        String wealthTitle = ResourceManager.getWealthName(minLevel);
        // Below the game's minimum wealth level the level notice shows instead.
        if (wealthLevel < minLevel) {
            showLevelLimitDialog(wealthTitle);
            return;
        }
        // Old game layers go first.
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
        // A closed connection reconnects only while the app is active and a user is logged in; the
        // heartbeat stops first.
        if ("showself_openfire_connect_close".equals(event.eventName)) {   //断开连接
            if (!isAppActive) {
                return;
            }
            if (loginInfo.getUserId() != 0) {
                FileLogger.writeLogToStorage("oflog.txt", "start reconnect of because get the message OPENFIRE_CONNECT_CLOSE");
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
        // Ignored unless this activity is on top.
        if (event == null || !TopActivityChecker.isTopActivity(getClass().getCanonicalName())) {
            return;
        }
        switch (event.getType()) {
            // Each gift case opens the gift panel and closes the half-screen web dialog.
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
                    // A non-numeric tab falls back to tab 0.
                    tabid = Integer.valueOf(url);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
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
                String tabIdText = (String) args[0];
                String giftId = (String) args[1];
                if (liveFragment != null) {
                    int tab = -1;
                    int gift = -1;
                    // Empty values stay -1, the panel's default.
                    if (!TextUtils.isEmpty(tabIdText)) {
                        tab = Integer.parseInt(tabIdText);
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
                sendLiveMessage(event.getUrl());
                break;
            case AUDIO_SHOW_ITEM_BEAUTY_DIALOG_DISMISS:
                beautyDialog.onResume();
                break;
            case PARSE_URL: {
                String link = event.getUrl();
                // During a voice link the link is opened only through the callback, after
                // handleMelleRiaRequest reports whether leaving is allowed.
                if (liveFragment.isVoiceLinking()) {
                    liveFragment.handleMelleRiaRequest(false, allowed -> handleNewsClick(link, event, allowed));
                    return;
                }
                try {
                    Intent intent = DeepLinkRouter.buildIntentFromScheme(link, this, event.userRoute);
                    DeepLinkRouter.openIntent(this, intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case PARSE_HOMELAND_URL:
                Intent intent = event.getIntent();
                // An explicit intent into the room while voice-linking asks first; anything else
                // opens directly.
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
        // Only the top activity shows story notices.
        if (TopActivityChecker.isTopActivity(getClass().getCanonicalName())) {
            checkStoryNotice();
        }
    }

    public void sendRoomMessage(String url) {
        // See uploadRoomImage.
        if (gameDialog != null) {
            audienceListener.onImageUrl(url);
        }
    }

    // 关系为2或3时，每200毫秒在UI线程计数一次，最多5次
    public void startAnimationTimer(final int cycleNum) {
        if (roomBaseInfo == null) {
            return;
        }
        // Relations 2 and 3 start a 200 ms task on animTimer; its count stops at 5 while the task
        // keeps running.
        switch (roomBaseInfo.getRelation()) {
            case 0:
                break;
            case 2:
            case 3:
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
        // The lists are created before anything that queues red packets.
        animTimer = new Timer();
        pendingRedPackets = new ArrayList<GetRedPacketEnterBean>();
        waitingRedPackets = new ArrayList<GetRedPacketEnterBean>();
        completedRedPackets = new ArrayList<GetRedPacketEnterBean>();
        shownRedPackets = new ArrayList<GetRedPacketEnterBean>();
        deferredRedPackets = new ArrayList<GetRedPacketEnterBean>();

        playButton = (ImageView) findViewById(com.drameren.ui.R.id.player_start);
        playerSeekBar = (SeekBar) findViewById(com.drameren.ui.R.id.player_seekbar);
        playerTimeView = (TextView) findViewById(com.drameren.ui.R.id.player_time);
        playerPanel = (LinearLayout) findViewById(com.drameren.ui.R.id.player_panel);
        bottomLayout = (RelativeLayout) findViewById(com.drameren.ui.R.id.rl_room_bottom);
        bottomLayout2 = (LinearLayout) findViewById(com.drameren.ui.R.id.ll_room_banner);
        playButton.setOnClickListener(playClickListener);

        playerSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);
        playerSeekBar.setEnabled(true);
        frameContainer2 = (FrameLayout) findViewById(com.drameren.ui.R.id.fl_stop_content2);
        frameContainer2.setVisibility(View.GONE);
        DisplayMetrics dm = new DisplayMetrics();
        // Real metrics include the system bars.
        getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        inputFragment = new InputFragment();
        fragmentManager = getSupportFragmentManager();
        // The input fragment goes into its container; commitAllowingStateLoss as elsewhere.
        fragmentManager.beginTransaction().replace(com.drameren.ui.R.id.show_input_container, inputFragment, "input").commitAllowingStateLoss();
        flyingScreenContainer = (RelativeLayout) findViewById(com.drameren.ui.R.id.fl_flying_screen_view_container);
        flyingScreenController = new FlyMessageManager(this, flyingScreenContainer);
        controlLayout = (RelativeLayout) findViewById(com.drameren.ui.R.id.rl_flying_screen);
        flyingScreenOverlay = new FlyingScreenHolder(this, controlLayout);
        frameContainer = (FrameLayout) findViewById(com.drameren.ui.R.id.fl_anim_container);
        // An existing connector is kept.
        if (chatClient == null) {
            chatClient = new OpenfireConnector();
        }
        // The 2 s interval timer starts here.
        startRoomTimer();
        posterDialog = new RoomPosterDialog();
        // Ten ticks per configured unit.
        streakGiftExpireTicks = ResourceManager.getStreakGiftExpire() * 10;

        connectionManager = new ChatConnectionManager(this);
        // The same manager also serves as cocosController.
        cocosController = connectionManager;
    }

    public void setPosterList(ArrayList<ShowPosterInfo> mPosterList) {
        // Copied into the field, so the caller's list can be reused.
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
                // Codes compare as strings: gameCode 12 matches "12".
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
            // All categories are searched; break leaves only the inner loop, so a gift in several
            // categories takes the last url. Unknown gifts give "".
            for (Map.Entry<String, ArrayList<GiftBean>> entry : allGiftMap.entrySet()) {
                ArrayList<GiftBean> list = entry.getValue();
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        GiftBean gift = list.get(i);
                        // Gift ids are numeric strings.
                        int gid = Integer.parseInt(gift.getId());
                        if (giftId == gid) {
                            picUrl = gift.getPic_url();
                            break;
                        }
                    }
                }
            }
        }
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
            // The wait is dateline - basetime seconds: 90 gives a 90000 ms countdown ticking every
            // second.
            long time = basicInfo.getDateline() - basicInfo.getBasetime();
            RedPacketCountdownTimer timer = new RedPacketCountdownTimer(time * 1000, 1000, basicInfo, view);
            countdownViews.add(view);
            redPacketTimers.add(timer);
            // Only the first countdown is on screen; others wait in countdownViews until onFinish
            // swaps them in.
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
        // A missing PC resource list loads on a worker thread; otherwise the local version is
        // checked with the server.
        if (provider.getPcResourceMap().getDataLists() == null) {
            new Thread(() -> refreshPcResource(provider)).start();
        } else {
            long version = provider.getPcResourceMap().getVersion();
            requestPcrsVersion(version);
        }
    }

    /**
     * Routes activity results: share first, then chat or cover crops, notice edits, profile follow
     * changes and photos for cropping; anything not returned early goes to the framework.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The share helper sees every result first.
        ShareHelper.onActivityResult(requestCode, resultCode, data);
        // Codes 15, crop and 22 go to an open chat popup; without one, a crop result is the start
        // panel's cover.
        if (requestCode == 15 || requestCode == Utils.REQUEST_CROP || requestCode == 22) {
            if (activityResultHandler != null) {
                activityResultHandler.onActivityResult(requestCode, resultCode, data);
            } else if (requestCode == Utils.REQUEST_CROP) {
                HashMap<Object, Object> mapParams = new HashMap<>();
                cacheFile = Utils.getTempPhotoFile(this);
                // The crop writes to the temp photo file; a missing file ends with a toast.
                if (!cacheFile.exists()) {
                    Utils.showToast("图片异常，请重新上传");
                    return;
                }
                mapParams.put("imagePath", cacheFile.getPath());
                // Task 1014 uploads the image; its answer calls uploadRoomImage.
                addTask(new TaskParams(1014, mapParams), this);
                if (beautyDialog != null) {
                    beautyDialog.restoreStartButton();
                }
                return;
            }
        }
        // 500 returns the edited notice and greetings.
        if (resultCode == RESULT_OK && requestCode == 500) {
            String noticeNew = data.getStringExtra("notice");
            if (!roomBaseInfo.getNotice().equals(noticeNew)) {
                roomBaseInfo.setNotice(noticeNew);
            }
            anchorBean.setGreetings(data.getStringExtra("greetings"));
        }
        // 100 returns from a profile: followType 1 followed and 2 unfollowed, applied only when it
        // is the anchor.
        if (resultCode == RESULT_OK && requestCode == 100) {
            int followType = data.getIntExtra("followType", 0);
            int uid = data.getIntExtra("id", 0);
            if (followType == 0 || uid == 0) {
                return;
            }

            if (anchorBean != null && anchorBean.getAnchor_uid() == uid) {
                if (roomBaseInfo != null) {
                    if (followType == 1) {
                        roomBaseInfo.setRelation(2);
                        liveFragment.setRelation(2);
                    } else if (followType == 2) {
                        roomBaseInfo.setRelation(0);
                        liveFragment.setRelation(0);
                    }
                }
            }
        }
        // 2 returns a camera photo: compressed, then cropped square at a quarter of the screen
        // width (1080 gives 270).
        if (resultCode == RESULT_OK && requestCode == 2) {
            File compressFile = PhotoFiles.compressImageSimple(Utils.getTempPhotoFile(this).getPath(), -1);
            if (compressFile == null) {
                Utils.showToast(R.string.network_get_photo_fail);
                return;
            }
            //7.0以上不能直接访问file，用file获取到fileprovider给外界一个文件的安全访问权限
            Uri imageUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imageUri = FileProvider.getUriForFile(this, ShowSelfApp.getInstance().getPackageName() + ".fileprovider", compressFile);
            } else {
                imageUri = Uri.fromFile(compressFile);
            }
            Utils.cropImage(this, imageUri, 1, 1, cropSize / 4, cropSize / 4);
            return;
        }
        // 202 returns a picked image, cropped the same way.
        if (resultCode == RESULT_OK && requestCode == 202) {
            Uri imageUri = Utils.resolvePhotoUri(data.getData());
            if (imageUri != null) {
                Utils.cropImage(this, imageUri, 1, 1, cropSize / 4, cropSize / 4);
            } else {
                Utils.showToastRes(com.drameren.ui.R.string.network_get_photo_fail);
            }
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCocoEngineReady() {
        // The engine learns the chat is connected (state 1).
        ShowSelfApp.getInstance().cocosEngineReady = true;
        notifyCocosState(1);
    }

    @Override
    public void onCocosToAppPlayBubbleMsg(String data) {
        try {
            JSONObject json = new JSONObject(data);
            CatchData catchData = new CatchData();

            // The larger of num and realnum is shown.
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

    /**
     * Recomputes the screen size and the content height, then reapplies the layout mode and
     * orientation params.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        screenOrientation = newConfig.orientation;
        // Portrait leaves room for the status bar; landscape uses the full height.
        if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            if (contentLayout != null) {
                contentLayout.getLayoutParams().height = screenHeight - Utils.getStatusBarHeight(this);
            }
        } else {
            if (contentLayout != null) {
                contentLayout.getLayoutParams().height = screenHeight;
            }
        }
        // Layout mode and orientation params are applied before the framework's handler runs.
        applyLayoutMode();
        updateLayoutForOrientation();

        super.onConfigurationChanged(newConfig);
    }
    public boolean isAudioMode;
    private TextView tipTextView;
    public boolean fromFollowList;
    private TimerTask timerTask;
    private RelativeLayout bannerLayout;
    private String quality;
    protected CocosActivityBase cocosBase;
    public int tagId;
    public String extraInfo;
    private Timer pollTimer;
    public String liveId;
    private String bigAvatar;
    private int pendingStartShow;
    private boolean isInitialized;
    private HeartbeatController heartbeatController;
    public boolean isShowing = false;
    public boolean isFirstLoad = true;
    private ArrayList<String> normalTemplates = new ArrayList<>();
    public int selectedCount = 1;

    /**
     * Builds the room: window and layout, event bus and receiver, room extras, shared views in
     * init, then the anchor or viewer screen, settings and reply tips.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        FileLogger.logWarn(getClass().getName(), "onCreate Start");
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.audio_show);
        StatusBarUtils.applyStatusBar(this, null);
        initRootLayout();
        // Unregistered in onDestroy.
        EventBus.getDefault().register(this);
        if (!ResourceManager.getPreLoadEnterRoom()) {//停止下载
            // Pre-download pauses while in the room; finish restarts it.
            EventBus.getDefault().post(new DownloadCommand(DownloadCommand.DownloadAction.STOP_DOWNLOAD));
        }
        // Random 0 to 4, kept for the room; flushUnsentCount sends it plus 1.
        pageIndex = (int) (Math.random() * 5);
        activityHandler = new ActivityHandler(this);

        loadResourceConfig();
        chatController = new HalfScreenWebViewManager(this);
        dataProvider = new HalfScreenWebManager(this);
        heartbeatController = new HeartbeatController();
        webDialogHelper = new WebDialogHelper();
        chatListLayout = (RelativeLayout) findViewById(R.id.rl_chat_list);
        chatListParent = (RelativeLayout) findViewById(R.id.rl_chatList_parent);
        // Touches on the chat list panel are consumed so they do not reach the views below.
        chatListParent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        View viewChatListClose = findViewById(R.id.view_chatlist_close);
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        // Screen width, used to size crops.
        cropSize = display.getWidth();
        //红包
        guideLayout = (RelativeLayout) findViewById(R.id.rl_home_red_packet);
        // redPacketLayout and guideLayout are the same view.
        redPacketLayout = guideLayout;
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
                hideChatListAnimated();
            }
        });
        networkReceiver = new NetworkChangeReceiver();
        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Unregistered in onDestroy.
        registerReceiver(networkReceiver, intentFilter1);
        packetListener = new ChatPacketListener();
        loginInfo = AppPrefs.getLoginInfo(this);
        if (loginInfo.getUserId() != 0) {
            // Only for a logged-in user.
            XmppManager.getInstance().resetState(0);
        }
        Intent roomIntent = getIntent();
        // The room extra is required: its wb is read at once.
        roomInfo = (RoomInfo) roomIntent.getSerializableExtra("roomInfo");
        dailyWealth = roomInfo.getWb();
        roomId = roomIntent.getIntExtra("roomid", 0);
        bigAvatar = roomIntent.getStringExtra("bigAvatar");
        lastTabIndex = roomIntent.getIntExtra("replay_id", 0);

        tagId = roomIntent.getIntExtra("tagid", 0);
        distance = roomIntent.getStringExtra("distance");
        int userRoute = roomIntent.getIntExtra("userRoute", RoomEnterHelper.RoomEnterSource.UNKNOWN.getValue());
        // pendingGiftId holds the user route the room was entered from.
        this.pendingGiftId = userRoute;
        currentTag = roomIntent.getStringExtra(DeepLinkRouter.RouteKey.Protocol.name());

        // Gift data and PC resources start loading before the screens are built.
        requestDelight();
        loadResourceProvider();

        if (lastTabIndex != 0) {
            currentPageIndex = 4;
        }
        quality = roomIntent.getStringExtra("quality");
        // "pushOrpull" true enters as the anchor.
        isAnchor = roomIntent.getBooleanExtra("pushOrpull", false);

        pendingStartShow = roomIntent.getIntExtra("todayWorkTime", 0);
        init();

        //红包
        bottomLayoutParams = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(AudioShowActivity.this, 40),
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        bottomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        int statusBarHeight = Utils.getStatusBarHeight(this);

        // The red-packet column sits 376/960 of the usable height plus 90 dp above the bottom:
        // 2340 px with an 80 px bar gives 376 × 2260 / 960 = 885 px.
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
                // The GL view attaches 1 s later unless the room is closing; isCocosRunning is set
                // there.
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
        isPaused = true;
        // Anchors inflate the push screen and start panel; viewers the pull screen and pager.
        if (isAnchor) {// 判断进入房间的是主播还是观众
            ViewStub pushStreamViewStub = (ViewStub) findViewById(R.id.push_stream_view_stub);
            pushStreamViewStub.inflate();
            contentLayout = (FrameLayout) findViewById(R.id.jinshan_push_container);
            contentLayout.getLayoutParams().height = screenHeight
                    - Utils.getStatusBarHeight(this);
            // Touches on the push area go to the push fragment and are not consumed.
            contentLayout.setOnTouchListener((view, motionEvent) -> onPushTouch(view, motionEvent));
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
            // the title, share and start panel over the camera, before the show is started
            addStartLivePanel();
            // The anchor's room screen stays hidden until postStartStream shows it.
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

            // A toast warns when not on Wi-Fi.
            if (Utils.isWifiAvailable(this) == false) {
                Utils.showToast(R.string.show_not_found_wifi);//没wifi提示
            }
            // Viewers enter now; anchors enter when startLive sends the start-show task.
            sendGreetingTask();
        }
        hideRoomBanner();
        // Box codes and resources load in the background.
        handleIntentAsync(roomIntent);
        isAutoShow = AppPrefs.isPrizeShockOn();
        gameEnabled = AppPrefs.isPrizeSoundOn();
        allowChat = AppPrefs.isSoundEffectOn();
        allowGift = AppPrefs.isGameSoundOn();
        isCameraOn = AppPrefs.isGiftShockOn();
        isRecording = AppPrefs.isGiftLianOn();

        isAudioMode = AppPrefs.isReplyTipsEnabled();
        // Viewers with reply tips get "words" as templates and "sentences" as labels, then a
        // random pick.
        if (isAudioMode && !isAnchor) {
            normalTemplates.clear();
            labelList.clear();
            String reply_tips = AppPrefs.getReplyTips();
            if (!TextUtils.isEmpty(reply_tips)) {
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

    /**
     * Tears the room down: event bus, live state and fragment, interval thread and guide, timers,
     * receiver, web panels, chat connection, game controller, voice link and game view.
     */
    @Override
    protected void onDestroy() {
        FileLogger.logWarn(getClass().getName(), "onDestroy start");
        fullScreenLayout.setFitsSystemWindows(false);
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        FileLogger.logWarn(getClass().getName(), "onDestroy 0");
        if (pollTimer != null) {
            pollTimer.cancel();
        }

        // Live state and countdowns stop before the fragment releases its views.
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
        // The interval thread quits after its handler is dropped.
        if (intervalThread != null) {
            intervalThread.quit();
            intervalThread = null;
        }
        // Pending guide ticks are removed and the handler nulled.
        if (guideHandler != null) {
            guideHandler.removeMessages(helpMessageWhat);
            guideHandler = null;
        }
        FileLogger.logWarn(getClass().getName(), "onDestroy 3");
        stopSecondTimer();
        if (audioController != null) {
            audioController.release();
        }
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
        // The listener is removed before closing, so no packet arrives during cleanup.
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
        // Released after the chat connection.
        if (cocosController != null) {
            cocosController.release();
        }
        releaseVoiceLayer();
        releaseCocosView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JuvenileModeEvent juvenileModeEvent) {
        switch (juvenileModeEvent.getType()) {
            case FINISH_ACTIVITY:
                finish();
                break;
        }
    }

    @Override
    protected void onGLSurfaceViewCreate() {
        // Waits until the engine is ready; the game mode is set only before the first game load.
        if (!ShowSelfApp.getInstance().cocosReady){
            return;
        }
        if (!ShowSelfApp.getInstance().gameLoaded) {
            setGameMode(1);//游戏初始化
        }
    }

    @Override
    protected void onGameClose() {
        // Touch and game flags reset, and the fragment clears its game state.
        gameRunning = false;
        gameReady = false;
        if (liveFragment != null) {
            liveFragment.clearGameState();
        }
    }

    @Override
    public void onGameReady(int state) {
        // State 1 means game data loaded, and the game login is tried; any other state shows an
        // error.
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

    /**
     * Enters the room the game asked for, with the game as entry source; tag is not used.
     */
    @Override
    protected void onGotoRoomLiveShow(int roomId, int tag) {
        // 进入房间
        RoomEnterHelper.enterRoomWithUserRoute(this, roomId, "", RoomEnterHelper.RoomEnterSource.FROM_GAME.getValue());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event acts; held-key repeats go to the framework.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Back steps down: game layer, then input, then chat list, then handleBackPress; each
            // step consumes the key.
            if (gameRunning) {
                runOnGLThread(() -> removeGameLayer());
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
                hideChatListAnimated();
                return true;
            }
            handleBackPress();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A viewer's room switch: the new room's extras replace the old ones, the old room's chat,
     * timers and queues are closed, and the enter task is sent again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // An intent without a room id is only a share callback.
        int id = intent.getIntExtra("roomid",0);
        if (id == 0){
            ShareHelper.onNewIntent(intent);
            return;
        }
        // The anchor's room never switches.
        if (isAnchor){
            return;
        }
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
        // The player switches to the new room.
        audioController.onSwitchRoom(roomId, bigAvatar, liveStatus, liveId);
        handleIntentAsync(intent);

        chatController.onPause();
        dataProvider.pause();
        heartbeatController.detach();
        ShareHelper.onNewIntent(intent);
        // Live state and countdowns of the old room stop.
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

        // The old room's chat connection is closed and cleared on its connector's own thread. The
        // next room's chat takes a new connector: that cleanup, still queued, would drop a connect
        // and join sent to the old one before it ran, and its connection listener (which asks for
        // a reconnect) is only on its first connection.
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
            chatClient = new OpenfireConnector();
        }
        // Null until the new enter answer arrives: PacketHandler drops packets and
        // startSecondTimer does nothing meanwhile.
        roomBaseInfo = null;
        // The old room's queued templates are dropped.
        if (pendingMessages != null && !pendingMessages.isEmpty()) {
            pendingMessages.clear();
        }
        if (liveFragment != null) {
            liveFragment.reloadRoom();
        }
        // The enter task for the new room.
        sendGreetingTask();
        hideRoomBanner();
        pickRandomTemplates();
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        FileLogger.logInfo(getClass().getName(), "onPause start");
        super.onPause();
        // The queue drain stops while paused and restarts in onResume.
        stopSecondTimer();
        if (inputFragment != null) {
            inputFragment.hideChatInput();
        }
        // A loaded game's layers and animation 0 are removed on the GL thread.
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
        // onResume logs the game in again.
        if (null != cocosController) {
            cocosController.disconnect();
        }
        FileLogger.logInfo(getClass().getName(), "onPause end");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(GameDownloadProgressEvent event) {
        // args[0] is the game code string and args[1] the progress.
        BoxItemBean item = findBoxItem((String) event.args[0]);
        if (item!=null){
            item.progress = (Integer) event.args[1];
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each open owner gets the result; pending requests are dropped once they report it
        // handled.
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
        if (pendingPermission != null
                && pendingPermission.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            pendingPermission = null;
        }
        if (bannerBean!=null && bannerBean
                .onRequestPermissionsResult(requestCode, permissions, grantResults)){
            bannerBean = null;
        }
    }

    private void refreshUiState() {
        isForeground = true;
        isAppActive = true;
    }

    /** What waited for the room to be in front (hasPendingUi) is shown now. */
    private void flushPendingUi() {
        // Runs only in front; the flag stays set otherwise.
        if (hasPendingUi && isForeground) {
            hasPendingUi = false;
            showLiveBottomPanel();
        }
    }

    @Override
    protected void onResume() {
        // The queue timer starts before super.onResume.
        startSecondTimer();
        if (audioController != null) {
            audioController.pausePlayer();
        }
        super.onResume();
        // A loaded game logs in again.
        if (cocosController != null && ShowSelfApp.getInstance().gameLoaded) {
            cocosController.tryStartLogin();
        }
        refreshUiState();
        flushPendingUi();
    }

    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Shows the network notice when there is no connection or it is not Wi-Fi, once room
            // info exists and unless the network is restricted.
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
    public String levelUrl;
    private ArrayList<GetRedPacketEnterBean> shownRedPackets;
    private ArrayList<GetRedPacketEnterBean> deferredRedPackets;
    private RelativeLayout followMeLayout;
    private int resourceVersion;
    public int colIndex;
    private String lastMessage;
    private PanelController panelController;
    public RoomPanelView popupPanel;
    private String savedText;
    public int wandCount;
    public int grade;
    public int vipLevel;
    private RoomManager roomManager;
    private boolean isGamePublishing = false;
    public int subscribedState = 0;
    private int retryCount = 0;

    /**
     * 刷新房间主event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomUIMainEvent(UiCommand event) throws JSONException {
        switch (event.getCommand()) {
            case ACTION_ENTER_BACKGROUND:
                // Background and foreground apply only while the room is live (status 1).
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
                    // The anchor's live timer restarts in the foreground.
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
        startSecondTimer();
        // Templates load again while started.
        isFinishedFlag = false;
        FileLogger.logInfo(this.getClass().getName(), "onStart end");
    }

    @Override
    protected void onStop() {
        FileLogger.logInfo(this.getClass().getName(), "onStop start");
        // loadPlayTemplate stops while stopped.
        isFinishedFlag = true;
        stopSecondTimer();

        super.onStop();

        FileLogger.logInfo(this.getClass().getName(), "onStop end");
    }

    @Override
    public void onToAppPlayPlatFormAnimation(JSONObject animationJson) {
        // A busy room drops the animation; svga is tried before vap.
        if (isBusy) return;
        if (!TextUtils.isEmpty(animationJson.optString("svga"))) {
            EventBus.getDefault().post(new SvgaAnimationEvent(0, animationJson));
        } else {
            if (!TextUtils.isEmpty(animationJson.optString("vap"))) {
                EventBus.getDefault().post(new VapAnimationEvent(0, animationJson));
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // In orientation mode 2, every focus change schedules message 1007 200 ms later, so the handler
        // runs after the window has settled.
        if (orientationMode == 2) {
            activityHandler.sendEmptyMessageDelayed(1007, 200L);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    public void showInputMessage(String message) {
        clearPendingAction();
        inputFragment.showAtInput(message);
        // The bottom panel and top bar hide while the input shows the message.
        liveFragment.hideBottomPanel(false);
        liveFragment.hideTopBar();
    }


    public void updateGiftRank(JSONObject data) {
        JSONArray giftRank = data.optJSONArray("giftRank");
        List<GiftSeatBean> tempGiftSeatList = new ArrayList<>();
        // Each giftRank entry becomes a seat; a malformed entry is skipped.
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
        // The view updates only for a non-empty ranking.
        if (tempGiftSeatList.size() > 0) {
            liveFragment.updateGiftSeats(tempGiftSeatList);
        }
        // A changed ranking shows the VIP view for 5 s: pending show and hide messages are
        // removed, show is sent now and hide 5000 ms later.
        if (!isSameSeatList(giftSeatList, tempGiftSeatList)) {
            vipHandler.removeMessages(1);
            vipHandler.removeMessages(2);
            vipHandler.sendEmptyMessage(2);
            vipHandler.sendEmptyMessageDelayed(1, 5000L);
        }
        // Replaced every time, also by an empty list; after an empty ranking any non-empty one
        // counts as changed.
        giftSeatList = tempGiftSeatList;

    }

    public void setVicePosterList(ArrayList<ShowPosterInfo> posterList) {
        this.posterList.clear();
        this.posterList.addAll(posterList);
        if (liveFragment != null) {
            liveFragment.setVicePosterAdapterBanner(this.posterList);
        }
    }


    public void updateAudienceList(JSONObject data) {
        JSONArray userList = data.optJSONArray("users");
        int count = data.optInt("totalCount");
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
            // Subtype 1 replaces the member list; subtype 2 updates one member, the first entry.
            if (data.optInt("subtype") == 1) {
                liveFragment.setRoomMemberInfos(userInfoList);
            } else if (data.optInt("subtype") == 2 && userInfoList.size() > 0) {
                liveFragment.updateRoomMembers(userInfoList.get(0));
            }
        }
    }

    /**
     * TaskManager's callback: params[0] is the task id and params[1] the result map; each task's
     * answer is handled by its case.
     */
    @Override
    public void refresh(Object... params) {
        // The shared guard is cleared for every task.
        requestInFlight = false;
        AnchorBean emptyAnchor = null;
        dismissProgressDialog(null);

        int taskId = (Integer) params[0];
        // Answers after finish are dropped.
        if (shouldExit) {
            FileLogger.logWarn("AudioShowActivity", "refresh->mShouldExitActivity=true taskid is " + taskId);
            return;
        }
        int resourceRole = 1;
        HashMap<String, Object> hashMapResult = (HashMap<String, Object>) params[1];

        if (hashMapResult == null)
            return;
        int code = (Integer) hashMapResult.get(ServerApi.statusCodeKey);
        String msg = (String) hashMapResult.get(ServerApi.messageKey);
        switch (taskId) {
            // 进入房间
            case 20001:
                if (ServerApi.defaultCodeA == code) {
                    int enterRoomId = (Integer) hashMapResult.get("roomid");
                    // An answer for a room already left is ignored.
                    if (enterRoomId != getRoomId()) {
                        return;
                    }
                    // Login type -1 sends the session-expired broadcast and closes the room.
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
                    // wand, vip, grade and shall_chests must be in the map.
                    wandCount = (Integer) hashMapResult.get("wand");
                    vipLevel = (Integer) hashMapResult.get("vip");
                    grade = (Integer) hashMapResult.get("grade");
                    giftIds = (ArrayList<Integer>) hashMapResult.get("shall_chests");
                    BaseInfoInRoom room = (BaseInfoInRoom) hashMapResult.get("roominfo");
                    roomBaseInfo = room;
                    if (room != null) {
                        // A kicked user sees the kick dialog and leaves.
                        if (room.getKick() == 1) {
                            showKickDialog(roomBaseInfo.getMsg());
                            return;
                        }
                        resetRoom();
                        subscribedState = (Integer) hashMapResult.get("has_subscribed");
                        // The first anchor in the list, or null without a list.
                        anchorBean = roomBaseInfo.getAnchors() != null ? (AnchorBean) roomBaseInfo.getAnchors().get(0) : emptyAnchor;
                        // Made for each entered room with the anchor's id.
                        melleRiaController = new MelleRiaController(this, loginInfo.getUserId(), anchorBean.getAnchor_uid(), 0, 0);
                        if (isAnchor) {
                            bottomLayout.setVisibility(View.GONE);
                        } else {
                            bottomLayout.setVisibility(View.GONE);
                            audioController.onAudienceEnter();
                            resourceRole = 2;
                        }
                        // The chat resource names the room and role, 1 for the anchor and 2 for a
                        // viewer: room 123 as viewer gives RESOURCE_PREFIX + "_123_2_UR-" +
                        // resourceVersion.
                        String resource = OpenfireConnector.RESOURCE_PREFIX + "_" + enterRoomId + "_" + resourceRole;
                        String fullResource = resource + "_UR-" + resourceVersion;
                        OpenfireConnector connector = chatClient;
                        if (connector != null) {
                            connector.setResource(fullResource);
                        }
                        setupLiveFragment();
                        inputFragment.onRoomEntered();
                        levelUrl = roomBaseInfo.getLevelUrl();
                        // The room's chat connects 500 ms after the interval thread starts.
                        initIntervalThread();
                        Handler handler = intervalHandler;
                        if (handler != null) {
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
                    // The game's connection joins the room even when room info was missing.
                    ChatConnectionManager connectionManager = cocosController;
                    if (connectionManager != null) {
                        connectionManager.joinRoom();
                    }
                    if (!isAnchor) {
                        audioController.onEnterFinished();
                    }
                } else if (code == -4004) {
                    // -4004 offers pay or leave.
                    showPayOrLeaveDialog(msg);
                } else if (code != ServerApi.roomClosedCode && code != ServerApi.roomBlockedCode) {
                    // Other codes show the connect error, logging -4007; closed or blocked rooms
                    // just close.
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
                // The start panel's cover upload.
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
                // Task 200036 carries the viewer list and count.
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
                int action = (Integer) hashMapResult.get("action");
                // Action 3 thanks the reporter.
                if (action == 3) {
                    showReportThanksDialog();
                } else if (action == 22) {
                    // Action 22: a failed answer rejoins, as does success unless online is 2.
                    if (code == 0) {
                        if (((Integer) hashMapResult.get("online")).intValue() != 2) {
                            rejoinRoom();
                        }
                    } else {
                        rejoinRoom();
                    }
                } else if (action == 32) {
                    // no feedback for this action
                } else if (action == 5 || action == 6) {
                    Utils.showToast(msg);
                } else if (action == 7) {
                    // Action 7 on success makes the viewer a manager (role 1); action 8 returns it
                    // to role 0, and the row text and icon change with it.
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
                // -770 is handled like success.
                if (code == ServerApi.defaultCodeA || code == -770) {
                    Integer type = (Integer) hashMapResult.get("type");
                    int fuid = (Integer) hashMapResult.get("fuid");
                    if (type.intValue() == 1) {
                        // 已关注
                        if (fuid == anchorBean.getAnchor_uid()) {
                            // Type 1 sets relation 2 and type 2 relation 0 for the anchor; an open
                            // user card follows either way.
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
                // The room action answer's big_avatar goes to the start panel; an empty one is
                // ignored.
                int status = (Integer) hashMapResult.get(ServerApi.statusCodeKey);
                if (status == 0) {
                    String pic = (String) hashMapResult.get("big_avatar");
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
        // Only one game request may be in flight at a time; the flag is cleared when the answer
        // comes back or when the request cannot be built.
        if (requestInFlight) {
            return;
        }
        // Cleared again if the request cannot be built, and when its answer comes; a follow
        // request in flight also blocks game requests.
        requestInFlight = true;
        RequestParams params = new RequestParams();
        JSONObject strJson = null;
        int type;
        String httpType;
        try {
            strJson = new JSONObject(gameRequestType);
            strJson.put("roomid", getRoomId());
            // isHUD 2 means no progress dialog.
            int isHUD = strJson.optInt("isHUD");
            if (isHUD != 2) {
                Utils.showProgress(this, false, false);
            }
            type = strJson.optInt("serviceType");
            httpType = strJson.optString("httpType");
        } catch (JSONException e) {
            e.printStackTrace();
            requestInFlight = false;
            return;
        }
        params.setJson(strJson.toString());
        String url;
        // serviceType 2 signs with flag 1, others with 0.
        if (type == 2) {
            url = BaseHttpRequest.buildSignedUrl(gameRequestUrl, 1);
        } else {
            url = BaseHttpRequest.buildSignedUrl(gameRequestUrl, 0);
        }

        BaseHttpRequest request = new BaseHttpRequest(url, params,
                new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE), this);
        // httpType "GET" sends a GET; anything else posts the JSON.
        if (httpType.equals("GET")) {
            request.getRequest((sourceRequest, result) -> onGameGetResult(sourceRequest, result));
        } else {
            request.postText((sourceRequest, result) -> onGamePostResult(sourceRequest, result));
        }

    }

    private void onGameGetResult(BaseHttpRequest request, Object result) {
        onGamePostResult(request, result);
    }

    /** A game's HTTP request came back: its answer goes to the game on the GL thread. */
    private void onGamePostResult(BaseHttpRequest request, Object result) {
        // A null answer becomes "{}"; it reaches the game on the GL thread.
        requestInFlight = false;
        Utils.dismissProgress(this);
        final String answer = result == null ? "{}" : result.toString();
        runOnGLThread(() -> toSendRequestCallback(answer));
    }

    @Override
    protected void startPublishGame(String gameInfo) {
        // Only the anchor has a push fragment.
        if (pushFragment == null) {
            return;
        }
        try {
            JSONObject gameJson = new JSONObject(gameInfo);
            gameJson.optString("channel");
            int duration = gameJson.optInt("duration");
            // isChangeGameType defaults to true, marking an anchor game.
            boolean isChangeGameType = gameJson.optBoolean("isChangeGameType", true);
            if (isChangeGameType) {
                gameType = RoomGameType.ANCHOR_GAME;
            }
            isGamePublishing = true;
            // The duration starts a countdown on the UI thread.
            runOnUiThread(() -> forwardToSeat(duration));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void stopPublishGame() {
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
        // The top window's page decides: page 0, or no window, moves the newest queued packet into
        // view.
        int seatIndex = 0;
        if (activeGiftWindows != null && activeGiftWindows.size() > 0) {
            RedPacketDialog redPacketDialog = activeGiftWindows.get(activeGiftWindows.size() - 1);
            seatIndex = redPacketDialog.getPage();
        }
        if (seatIndex == 0) {
            if (pendingRedPackets.size() > 0) {
                GetRedPacketEnterBean queueRedPacketEnterBean = pendingRedPackets.get(pendingRedPackets.size() - 1);
                // At most five are in view: with five shown the oldest goes back to the queue.
                // Shown [a..e] and queue [x] end as shown [b, c, d, e, x] and queue [a].
                if (shownRedPackets.size() == 5) {
                    pendingRedPackets.add(shownRedPackets.get(0));
                    shownRedPackets.remove(0);
                }
                shownRedPackets.add(queueRedPacketEnterBean);
                pendingRedPackets.remove(queueRedPacketEnterBean);
            } else {
                // An empty queue closes the windows.
                hideRedPacketEntry();
            }

            refreshRedPacketEntry();
        } else {
            // On another page the newest waits in deferredRedPackets.
            GetRedPacketEnterBean getRedPacketEnterBean = pendingRedPackets.get(pendingRedPackets.size() - 1);
            deferredRedPackets.add(getRedPacketEnterBean);
            pendingRedPackets.remove(getRedPacketEnterBean);
        }
    }

    public void requestCameraAccess() {
        // Opening and releasing the camera checks that it is usable.
        try {
            Camera camera = Camera.open();
            camera.release();
        } catch (Exception exception) {
            Utils.showToast("您的相机不可用，请检查相机是否被禁用");
            return;
        }
        // Server action 20; statuscode 0 starts the camera push.
        RequestParams requestParams = new RequestParams();
        requestParams.putInt("action", 20);

        requestParams.putInt("fuid", AppPrefs.getLoginInfo(AudioShowActivity.this).getUserId());

        BaseHttpRequest baseRequest = new BaseHttpRequest(
                BaseHttpRequest.buildSignedUrl("serv_interact_shall.php", 0),
                requestParams, new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE), this);
        baseRequest.postText((request, ar) -> onCameraCheckResult(request, ar));
    }

    /** The server's answer to the camera link request. */
    private void onCameraCheckResult(BaseHttpRequest request, Object result) {
        JSONObject json = result instanceof JSONObject ? (JSONObject) result : null;
        if (json == null) {
            return;
        }
        if (json.optInt("statuscode") == 0) {
            startPushCamera();
        } else {
            Utils.showToast(json.optString("message"));
        }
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
        // The flying screen offset follows the mode.
        flyingScreenController.setScreenOffset(modeValue);
    }

    public void requestViewerList() {
        // Task 200036.
        final HashMap<Object, Object> memberListParams = new HashMap<>();
        memberListParams.put("roomid", roomId);
        TaskParams params = new TaskParams(200036, memberListParams);
        addTask(params, this);
    }

    public void showOverlay() {
        liveFragment.showBanners();
        if (contentLayout != null) {
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setRelationFriend() {
        roomBaseInfo.setRelation(2);
        liveFragment.setRelation(2);
    }
    public boolean isPause;
    private com.alsania.view.RoomPanel.Callback panelCallback;
    private RelativeLayout redPacketLayout;
    private com.alsania.view.RoomMenuPopup menuPopup;
    private ArrayList<GetRedPacketEnterBean> activeRedPackets;
    public int shareType;
    /**
     * The message queue timer.
     */
    private Timer messageQueueTimer;
    private int gameLayerHeight;
    private String roomTitle;
    private HalfScreenWebViewManager webViewManager;
    private com.alsania.view.DialogHelper roomDialog;
    public boolean isRefreshing;
    public int micMode = 0;
    public boolean isFromCocos = false;
    private boolean hasMoved = false;
    private boolean liveStarted = false;
    public boolean gamePopShowed = false;

    // Loads the resource list in the background if it is missing, otherwise checks its version.
    public void loadResourceData() {
        DefaultResourceProvider drp = ResourceManager.getProvider();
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
        if (audioController != null) {
            audioController.release();
        }
    }

    /** The link's state changed: the room's own player stops. */
    public void stopAudioController() {
        if (audioController != null) {
            audioController.stop();
        }
    }

    public void checkReciprocity(int uid) {
        com.alsania.basehttp.RequestParams rp = new com.alsania.basehttp.RequestParams();
        SendUserGiftParser parser = new SendUserGiftParser();
        String url = ApiClient.getInstance().buildUrl(String.format(Locale.US, "v2/yrooms/reciprocityCheck/%d", Integer.valueOf(uid)));
        new com.alsania.basehttp.BaseHttpRequest(url, rp, parser, this).execute((request, result) -> onReciprocityChecked(request, result));
    }

    /** The reciprocity check of a gift to a user: a refusal is told to the user. */
    private void onReciprocityChecked(com.alsania.basehttp.BaseHttpRequest request, Object result) {
        if (result instanceof HashMap) {
            HashMap map = (HashMap) result;
            Object code = map.get(ServerApi.statusCodeKey);
            // Only a non-success code shows its message.
            if (code instanceof Integer && (Integer) code != ServerApi.defaultCodeA) {
                Utils.showToast((String) map.get(ServerApi.messageKey));
            }
        }
    }

    /**
     * 展示公聊列表
     */
    public void showChatMenu() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        chatListParent.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bottom_enter));
        chatListParent.setVisibility(View.VISIBLE);

        chatListLayout.removeAllViews();
        // A new list view is made each time.
        chatMenuView = new ChatMenuNewView(this, anchorBean);
        chatMenuView.setOnChatItemSelectedInterface(new ChatMenuNewView.OnChatItemSelectedListener() {
            @Override
            public void onChatItemSelected(ConversationParser conversationParser) {
                // An anchor entry opens its chat; others use the conversation's id parsed from its
                // string.
                if (conversationParser.anchorBean != null) {
                    openChatPopup(conversationParser.anchorBean.getAnchor_uid(),
                            conversationParser.anchorBean.getAnchor_nickname(),
                            conversationParser.anchorBean.getAnchor_avatar(),
                            conversationParser.isOfficial());
                } else {
                    openChatPopup(Integer.parseInt(conversationParser.getConversation().getUserID()),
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
        String baseUrl = com.alsania.basehttp.BaseHttpRequest.buildSignedUrl(app.response.ServerApi.roomPostersUrl, 1);
        // withBanner=true joins with ? or &, then the room id.
        String url = (baseUrl.contains("?") ? baseUrl + "&withBanner=true" : baseUrl + "?withBanner=true") + "&roomid=" + roomId;
        GetShowPosterParser parser = new GetShowPosterParser();
        new com.alsania.basehttp.BaseHttpRequest(url, rp, parser, this).execute(new com.alsania.basehttp.OnRequestFinishListener() {
            @Override
            public void onRequestFinish(com.alsania.basehttp.BaseHttpRequest request, Object result) {
                HashMap map = (HashMap) result;
                handlePosterResult(map);
            }
        });
    }

    // Moves up to five waiting red packets into the active list.
    public void fillRedPacketQueue() {
        if (pendingRedPackets != null && pendingRedPackets.size() > 0) {
            // More than five: the first five move and the rest stay, so 7 moves 5 and leaves 2.
            // Five or fewer: the whole list becomes active and a new empty list takes its place.
            if (pendingRedPackets.size() > 5) {
                for (int i = 0; i < 5; i++) {
                    activeRedPackets.add(pendingRedPackets.get(0));
                    pendingRedPackets.remove(0);
                }
            } else {
                activeRedPackets = pendingRedPackets;
                pendingRedPackets = new ArrayList<>();
            }
        }
    }

    public void reportShareResult() {
        int userId = AppPrefs.getLoginInfo(Cocos2dxActivity.getContext()).getUserId();
        // Without an anchor the user's own id is sent.
        int anchorUid = anchorBean == null ? userId : anchorBean.getAnchor_uid();
        long dateline = System.currentTimeMillis() / 1000L;
        com.alsania.basehttp.RequestParams rp = new com.alsania.basehttp.RequestParams();
        String url = com.alsania.basehttp.BaseHttpRequest.buildSignedUrl("v2/share/shareResult", 1);
        rp.putInt("uid", userId);
        rp.putInt("anchorUid", anchorUid);
        rp.putInt("type", shareType);
        rp.putString("shareSource", "");
        rp.putString("content", "");
        rp.putString("dateline", "" + dateline);
        com.alsania.basehttp.ResponseParser parser = new com.alsania.basehttp.ResponseParser(1);
        new com.alsania.basehttp.BaseHttpRequest(url, rp, parser, this).execute(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(CodedEventB event) {
        // args[0] is the game code, args[2] the success flag and args[3] the room id.
        String code = (String) event.args[0];
        BoxItemBean boxItem = findBoxItem(code);
        if (boxItem != null) {
            boolean downloadSuccess = (Boolean) event.args[2];
            // A finished download opens the game only on success, with no game popup shown, for
            // this room.
            if (downloadSuccess && !gamePopShowed && roomId == ((Integer) event.args[3]).intValue()) {
                try {
                    selectGameByCode(Integer.parseInt(code));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // State 2 and progress 100 on success, back to 0 and 0 on failure.
            boxItem.downloadState = downloadSuccess ? 2 : 0;
            boxItem.progress = downloadSuccess ? 100 : 0;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleNews(NewsHandleEvent newsHandleEvent) {
        if (newsHandleEvent == null) {
            return;
        }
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
        ResourceManager.getProvider().getRsVersion(version -> loadResourceData(lastVersion, version));
    }

    private void showReportThanksDialog() {
        DialogManager.getInstance().showConfirmDialog(this, "",
                "\u611f\u8c22\u60a8\u7684\u4e3e\u62a5\uff0c\u6211\u4eec\u4f1a\u5c3d\u5feb\u5904\u7406\uff0c\u5982\u679c\u60a8\u60f3\u5173\u5fc3\u4e8b\u4ef6\u8fdb\u5c55\uff0c\u8bf7\u8054\u7cfb\u5ba2\u670d",
                "\u5173\u95ed", 0, "\u8054\u7cfb\u5ba2\u670d", 0, true, new DialogManager.ConfirmDialogListener() {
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
        return findBoxItemByGameCode(code);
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
            DeepLinkRouter.openIntent(this, intent);
        }
    }

    private boolean onPushTouch(View view, MotionEvent event) {
        pushFragment.dispatchTouch(event);
        return false;
    }

    private void removeGameLayer() {
        removeGmLayer();
    }

    private static void onPcrsDataLoaded() {}

    private static native void nativeStartAnimation(String animation);

    // Loads the PC resource data when the server version differs from the local one.
    private static void onPcrsVersionReceived(long lastVersion, int version) {
        // -1 means no server version. A local version above the server's refetches from 0: local 9
        // against server 7 fetches from 0, local 5 against server 7 from 5.
        if (version == -1) {
            return;
        }
        long serverVersion = version;
        if (serverVersion != lastVersion) {
            long fromVersion = lastVersion > serverVersion ? 0L : lastVersion;
            ResourceManager.getProvider().getPCRsData(version, (int) fromVersion, () -> onPcrsDataLoaded());
        }
    }

    private static void ignoreResponse(com.alsania.basehttp.BaseHttpRequest request, Object result) {}

    private void onDialogDismiss(DialogInterface dialog) {
        showLiveBottomPanel();
    }

    /** The anchor confirmed stopping the live. */
    private void handleConfirm() {
        stopLiveAndExit();
    }

    private void onConfirmResult(boolean confirmed) {
        if (confirmed) {
            handleConfirm();
        }
    }

    private void onDialogCancel(DialogInterface dialog) {
        showLiveBottomPanel();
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
        // True only while voice-linking.
        return liveFragment != null && liveFragment.isVoiceLinking();
    }

    public void onGiftGameSentOK() {}

    public void stopLiveMode() {
        liveFragment.hideBottomPanel(false);
    }

    /** The song search closed on a chosen song: the room's bottom panel comes back. */
    private void onSongChange() {
        showLiveBottomPanel();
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
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                chatController.sendMessage(message);
            }
        });
    }

    public boolean isDialogShowing() {
        return roomDialog != null && roomDialog.isShowing();
    }

    public boolean isEnabled() {
        // Reports the shared in-flight guard.
        return requestInFlight;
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
        requestManageUser(type, 0, "");
    }

    public OpenfireConnector getConnectionManager() {
        return chatClient;
    }

    /**
     * 隐藏根布局
     */
    public native void hideRootWebView();

    public int getSeatIndex() {
        // giftLimit holds the chat font size.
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
    /** Reset the animation layer of the engine. */
    public native void resetCocosAnimation();

    public native void removeGmLayer();

    public void sendLiveMessage(String message) {
        // The poster opens in the half-screen web panel with the fragment's live flag.
        chatController.showPoster(message, liveFragment.getLiveFlag());
    }

    /** Shows a page, such as the half-screen recharge, in the room's half-screen web panel. */
    public void showHostMessage(String url) {
        dataProvider.showPoster(url);
    }

    /** Opens the page that the constants name for {@code pageCode} ("page.<code>") in the half-screen panel. */
    private void openPage(int pageCode) {
        String url = ResourceManager.getConstantsString("page." + pageCode);
        // Only when the constants have a url for the code; room params are appended.
        if (!TextUtils.isEmpty(url)) {
            showHostMessage(ServerApi.appendRoomParams(url, this, String.valueOf(roomId)));
        }
    }

    /** A PK score message: the open PK dialogs are brought up to date. */
    private void updatePkRank(JSONObject data) {
        if (pkDialogController != null && data != null) {
            pkDialogController.refreshPkDialogs();
        }
    }

    /** A PK side's gold changed: the open PK dialogs are brought up to date. */
    public void updatePkProgress() {
        if (pkDialogController != null) {
            pkDialogController.refreshPkDialogs();
        }
    }

    /** Handles a room message from ChatConnectionManager's connection like one from the room chat. */
    public void onChatMessage(JSONObject json) {
        // The JSON becomes a Smack message body, so it takes the same PacketHandler path as room
        // chat, room filter included.
        org.jivesoftware.smack.packet.Message message = new org.jivesoftware.smack.packet.Message();
        message.setBody(json.toString());
        runOnUiThread(new PacketHandler(message));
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
        // The engine call runs on the GL thread.
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                appToCocoXMPPState(status, msg);
            }
        });
    }

    public void onMicStateChanged(int micState) {}

    public void startChatWithUser(int uid, String uname, String avatar) {
        openChatPopup(uid, uname, avatar, null);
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
            // A finishing activity stops the timer.
            if (isFinishing()) {
                if (reconnectTimer != null) {
                    reconnectTimer.cancel();
                    reconnectTimer = null;
                }
                return;
            }
            // Counts attempts since the last join; onRoomJoined resets it.
            connectCount++;
            FileLogger.writeLogToStorage("oflog.txt", "run the connect of task count is " + connectCount);
            // Anchors give up on every fifth attempt with an error that closes the room: attempts
            // 1 to 4 retry, the 5th stops.
            if (isAnchor && connectCount % maxReconnectCount == 0) {
                runOnUiThread(() -> onAnchorConnectFailed());
                if (reconnectTimer != null) {
                    reconnectTimer.cancel();
                    reconnectTimer = null;
                }
                return;
            }

            // Viewers are warned on every fifth attempt and keep trying.
            if (!isAnchor && connectCount % maxReconnectCount == 0) {
                runOnUiThread(() -> showRetryFailedToast());
            }

            // Only while active and logged in; otherwise reconnecting ends.
            if (isAppActive && loginInfo.getUserId() != 0) {
                if (Utils.isNetworkConnected(getApplicationContext())) {
                    // With a network, a disconnected client reconnects, and a failed join
                    // schedules the next attempt.
                    if (chatClient != null && !chatClient.isConnected()) {
                        FileLogger.writeLogToStorage("oflog.txt", "start reconnect of count is " + connectCount);
                        connectOpenfire();
                        FileLogger.logInfo("connectOpenfire", "开始重连");
                    }
                } else {
                    // Without a network the same timer tries again after delayMillis.
                    FileLogger.writeLogToStorage("oflog.txt", "continue start the  reconnect task because the network is bad" + "count is " + connectCount);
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
            // The packet joins the grab queue and its view is dropped.
            onRedPacketCountdownFinished(redPacket);
            countdownViews.remove(countdownView);
            // If it was the one on screen, the next countdown replaces it or the header hides.
            if (redPacketLayout.getChildAt(0) != null && redPacketLayout.getChildAt(0) == countdownView) {
                redPacketLayout.removeView(countdownView);
                if (countdownViews.size() > 0) {
                    redPacketLayout.addView((View) countdownViews.get(0));
                } else {
                    redPacketLayout.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left; a tick with 0 seconds is skipped.
            int seconds = Integer.parseInt(String.valueOf(millisUntilFinished)) / 1000;
            if (seconds == 0) {
                return;
            }
            StringBuffer buffer = new StringBuffer();
            // mm:ss with two-digit padding: 125 s gives "02:05"; 600 s or more shows the minutes
            // as they are, such as "10:00".
            int minutes = seconds / 60;
            if (minutes >= 10) {
                buffer.append(minutes + ":");
            } else if (minutes < 10 && minutes > 0) {
                buffer.append("0" + minutes + ":");
            } else {
                buffer.append("00:");
            }
            int restSeconds = seconds % 60;
            if (restSeconds >= 10) {
                buffer.append(restSeconds);
            } else if (restSeconds < 10 && restSeconds > 0) {
                buffer.append("0" + restSeconds);
            } else {
                buffer.append("00");
            }
            countdownView.setTimeData(buffer.toString());
            // The header shows once ticking.
            if (redPacketLayout.getVisibility() != View.VISIBLE) {
                redPacketLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Runs every second on keepAliveTimer's thread: it stops with the activity, starts a game that
     * waited for a GL view, and plays one queued template.
     */
    private class MessageQueueTask extends TimerTask {
        /**
         * Counts runs since the task started.
         */
        int nSecond = -1;

        @Override
        public void run() {
            try {
                nSecond += 1;

                if (isFinishing()) {
                    if (messageQueueTimer != null) {
                        messageQueueTimer.cancel();
                        messageQueueTimer = null;
                    }
                    return;
                }

                // isPollingEnabled becomes false when a game could not start for lack of a GL
                // surface; the next run then opens game 1 once, on the UI thread.
                if (!isPollingEnabled) {
                    isPollingEnabled = true;
                    runOnUiThread(() -> selectGameByCode(1));
                }

                // Blocked templates clear the queue; otherwise one message plays per second once
                // the engine, GL view and app are ready.
                if (pendingMessages != null && !pendingMessages.isEmpty()) {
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

	//处理房间内收到的消息
	private class PacketHandler implements Runnable {
		private Packet packet;

		public PacketHandler(Packet pk) {
			packet = pk;
		}

		@Override
		public void run() {
			try {
				// Packets are expected to be messages.
				String bodyStr = ((org.jivesoftware.smack.packet.Message) packet).getBody();
				// Packets before room info exists, or right after a room switch, are dropped.
				if (!TextUtils.isEmpty(bodyStr) && roomBaseInfo != null) {
					// CDATA markers are stripped before parsing: "<![CDATA[{...}]]>" becomes
					// "{...}".
					bodyStr = bodyStr.replaceAll("<!\\[CDATA\\[", "");
					bodyStr = bodyStr.replaceAll("\\]\\]>", "");
					final JSONObject jobj = new JSONObject(bodyStr);
					int type = jobj.optInt("type");
					int msgRoomId = jobj.optInt("roomid");
					if (type != 222 && msgRoomId != roomId) {
						return;// 不是当前房间的消息则不处理
					}
					// Templated regions are handled first, then the type's own case.
					dispatchMessage(msgRoomId, jobj, bodyStr);
					switch (type) {
						case 104:
							liveFragment.setPaoPaoCount(jobj.optInt("flowerCount"));
							break;
						case 105: {
							liveFragment.setPaoPaoCount(jobj.optInt("flowerCount"));
							int count = jobj.optInt("count");
							int flowerType = jobj.optInt("subtype");
							String avatar = jobj.optString("avatar");
							boolean showAvatar = jobj.optBoolean("showAvatar");
							// Other users' flowers play with their count; the user's own play
							// once, and only with showAvatar. Subtype 1 plays flower type 0.
							if (loginInfo.getUserId() != jobj.optInt("uid")) {
								String userAvatar = showAvatar ? avatar : "";
								liveFragment.playFlowerAnimation(count, flowerType - 1, userAvatar);
							} else if (loginInfo.getUserId() == jobj.optInt("uid") && showAvatar) {
								liveFragment.playFlowerAnimation(1, flowerType - 1, avatar);
							}
							break;
						}
						case 107:
						case 208:
							// isAppShow 2 does not update the member count.
							if (jobj.optInt("isAppShow") != 2) {
								String vnumPlusGuest = jobj.optString("vnum_plus_guest");
								String guest = jobj.optString("guest");
								if (!TextUtils.isEmpty(vnumPlusGuest) && !TextUtils.isEmpty(guest)) {
									roomBaseInfo.setMember_num(vnumPlusGuest);
								}
							}
							break;
						case 209: {
							if (liveFragment == null) {
								break;
							}
							long addValue = jobj.optLong("gift_add_hostvalue");
							String toUid = jobj.optString("to_uid");
							// Host value counts only gifts to the anchor; wb adds to today's
							// wealth.
							if (anchorBean != null && toUid.equals("" + anchorBean.getAnchor_uid())) {
								liveFragment.addHostValue(addValue);
							}
							long wealth = jobj.optLong("wb");
							dailyWealth += wealth;
							liveFragment.setTaskText(Utils.formatNumber(dailyWealth));
							FileLogger.logInfo("showTodayTaskValue", "" + dailyWealth);
							break;
						}
						case 260: {
							int subtype = jobj.optInt("subtype");
							if (isAnchor && subtype == 11) {
								String dataJson = jobj.optString("dataJson");
								// Single quotes become double quotes to parse dialogueUrl; the raw
								// value is URL-encoded for the dialog.
								String json = dataJson.replace("'", "\"");
								if (!TextUtils.isEmpty(dataJson)) {
									dataJson = URLEncoder.encode(dataJson);
								}
								String dialogueUrl = new JSONObject(json).optString("dialogueUrl");
								if (!TextUtils.isEmpty(dialogueUrl)) {
									webDialogHelper.showDialogue(AudioShowActivity.this, dialogueUrl, dataJson, roomId);
								}
							}
							break;
						}
						case 261:
							if (liveFragment != null) {
								liveFragment.onRoomNotice(jobj);
							}
							break;
						case 3009: {
							FileLogger.logInfo("ArAnimation-\u4f69\u6234\u8138\u840c\u6d88\u606f", bodyStr);
							int arId = jobj.optInt("ar_id");
							if (arId > 0 && arAnimationManager != null) {
								// duration defaults to 1.
								arAnimationManager.addPcResProp(jobj.optInt("duration", 1), arId, 1);
							}
							break;
						}
						case 3010: {
							FileLogger.logInfo("ArAnimation-\u53d6\u6d88\u8138\u840c\u6d88\u606f", bodyStr);
							// getJSONArray throws without ar_ids, and the catch ends handling.
							JSONArray arIds = jobj.getJSONArray("ar_ids");
							if (arIds != null && arIds.length() != 0 && arAnimationManager != null) {
								arAnimationManager.removeProps(arIds);
							}
							break;
						}
						case 114: {
							// Subtype 10 needing auth starts phone auth and binds the phone; other
							// subtypes open the task url.
							if (jobj.optInt("subtype") == 10 && Utils.needsAuth()) {
								ShareHelper.share(6, AudioShowActivity.this, new AuthCallback(AudioShowActivity.this, new AuthCallback.ResultCallback() {
									@Override
									public void onSuccess(LogEntry result) {
										LoginResultInfo info = AppPrefs.getLoginInfo(AudioShowActivity.this);
										bindPhone(result, info);
									}

									@Override
									public void onCancel() {}
								}));
								break;
							}
							String taskUrl = new JSONObject(jobj.optString("dataJson")).optString("taskUrl");
							showHostMessage(taskUrl);
							break;
						}
						case 116:
							if (!isAnchor) {
								String popUrl = jobj.optString("popUrl");
								String data = jobj.optString("data");
								// data is URL-encoded and added as alertData: "page?a=1" becomes
								// "page?a=1&alertData=…", and "page" becomes "page?alertData=…".
								String encodedData = !TextUtils.isEmpty(data) ? URLEncoder.encode(data) : data;
								int width = jobj.optInt("width");
								int height = jobj.optInt("height");
								String url;
								if (popUrl.contains("?")) {
									url = popUrl + "&alertData=" + encodedData;
								} else {
									url = popUrl + "?alertData=" + encodedData;
								}
								webDialogHelper.showPopup(AudioShowActivity.this, url, encodedData, width, height, roomId);
							}
							break;
						case 121: {
							String subPosterUrl = jobj.optString("subposterurl");
							if (!TextUtils.isEmpty(subPosterUrl)) {
								liveFragment.showSubPoster(subPosterUrl, jobj.optString("data"));
							}
							break;
						}
						case 213://取消禁言
							// Unmute is acknowledged with IQ 215 subtype 213 and the responseid;
							// the user's own silent flag is cleared.
							if (chatClient != null) {
								JSONObject object = new JSONObject();// Iq 消息
								object.put("type", 215);
								object.put("subtype", 213);
								object.put("uid", loginInfo.getUserId());
								object.put("responseid",
										jobj.optString("responseid"));
								object.put("roomid", roomId);
								IqCallback iqCallbackPlayGame = new IqCallback(
										object.toString());
								chatClient.sendIq(iqCallbackPlayGame);
							}
							if (loginInfo.getUserId() == jobj.optInt("uid")) {
								roomBaseInfo.setSilent(0);// 取消禁言
							}
							break;
						case 232:
							// The anchor reports a failed stream; viewers stop the player and hide
							// the banner.
							if (isAnchor) {
								postStartStream(false);
								break;
							}
							audioController.stop();
							bottomLayout2.setVisibility(View.GONE);
							break;
						case 241:
							// Subtype 1 refreshes the fly-screen count, host value and wealth.
							if (jobj.optInt("subtype") == 1) {
								inputFragment.loadFlyScreenCount();
								long add_value  = jobj.optLong("gift_add_hostvalue");
								liveFragment.addHostValue(add_value);
								long wealth = jobj.optLong("wb");
								dailyWealth += wealth;
								liveFragment.setTaskText(Utils.formatNumber(dailyWealth));
							}
							break;
						case 243:
							if (jobj.optInt("subtype") == 1) {
								int coinUid = jobj.optInt("uid");
								if (loginInfo == null) {
									break;
								}
								// Only the user's own coin update applies, 50 ms later.
								if (coinUid != loginInfo.getUserId()) {
									break;
								}
								final long coinCount = jobj.optLong("coinCount");
								if (liveFragment != null) {
									liveFragment.postDelayed(new Runnable() {
										@Override
										public void run() {
											YJLiveShowFragment fragment = liveFragment;
											if (fragment == null) {
												return;
											}
											fragment.setCoinCount(coinCount);
											liveFragment.onCoinCountChanged(coinCount);
										}
									}, 50L);
								}
							}
							break;
						case 252:
							if (liveFragment != null) {
								int kickRoomId = jobj.getInt("roomid");
								// Only for this room.
								if (kickRoomId != 0 && kickRoomId == roomId) {
									liveFragment.removeUser(jobj.getInt("uid"));
								}
							}
							break;
						case 255:
							// Anchors get the chest red dot and its game is remembered; an open
							// chest view refreshes.
							if (isAnchor) {
								liveFragment.showChestRedDot();
								int gameCode = jobj.optInt("gameCode",-1);
								LoginPrefs.getInstance().setChestDotGameCode(gameCode);
								LoginPrefs.getInstance().setChestRedDot(Boolean.TRUE);
								if (chestDialog != null && chestDialog.isShowing() && chestView != null) {
									chestView.refresh();
								}
							}
							break;
						case 263: {// 使用道具
							int gameIdProne = jobj.optInt("gameId");
							int myuid = AppPrefs.getLoginInfo(Cocos2dxActivity.getContext()).getUserId();
							if (liveFragment!=null){
								liveFragment.showGameProp(gameIdProne,myuid);
							}
							break;
						}
						case 270:
							liveFragment.onGiftHeatMessage(jobj);
							break;
						case 273:
							if (liveFragment != null) {
								liveFragment.onRoomEventMessage(jobj);
							}
							break;
						case 276:
							if (jobj.optInt("subtype") == 1) {
								inputFragment.loadFlyScreenCount();
							}
							break;
						case 290:
							// Posters refresh only when ads may show.
							if (jobj.optInt("subtype") == 1 && canShowAd) {
								requestShowPoster();
							}
							break;
						case 299:
							// Type 299 goes to the game as is; subtype 100000 also starts the
							// named game with encrypted gmData, or "" without it.
							if (ShowSelfApp.getInstance().cocosReady) {
								runOnGLThread(new Runnable() {
									@Override
									public void run() {
										appToCocoXmppMessage(jobj.toString());
									}
								});
							}
							if (jobj.optInt("subtype") == 100000) {
								JSONObject gameObject = jobj.optJSONObject("data");
								if (gameObject != null) {
									int gmcode = gameObject.optInt("gmcode");
									int role = gameObject.optInt("role");
									JSONObject gmData = gameObject.optJSONObject("gmData");
									String gameData = gmData != null ? DesCrypto.encrypt(gmData.toString(), Utils.getCipherKey())
											: "";
									enterCocosGame(gmcode, role, gameData);
								}
							}
							break;
						case 334:
							if (liveFragment != null) {
								liveFragment.onRoomStateMessage(jobj);
							}
							break;
						case 337:
							String dataJson = jobj.optString("dataJson");
							// Kept in dataJsonCache.
							dataJsonCache = dataJson;
							break;
						case 355: {
							if (liveFragment == null) {
								break;
							}
							int subtype3 = jobj.optInt("subtype");

							// Subtype 0 shows the free gift and 1 hides it.
							liveFragment.setFreeGiftState(subtype3);

							if (subtype3 == 0) {
								liveFragment.freeGiftView.show();
							} else if (subtype3 == 1) {
								liveFragment.freeGiftView.hide();
							}
							break;
						}
						case 357: {// 免费礼物生长状态
							if (liveFragment == null) {
								break;
							}
							jobj.optInt("subtype");
							int animation = jobj.optInt("animation");
							JSONArray array = jobj.optJSONArray("userGiftTimeList");
							// The user's own generateGiftTime, in seconds, becomes ms; animation 1
							// means growing.
							int generateGiftTime = 0;
							for (int i = 0; i < array.length(); i++) {
								JSONObject giftTimeObject = array.getJSONObject(i);
								int userid = giftTimeObject.optInt("uid");
								if (loginInfo.getUserId() == userid){
									generateGiftTime = giftTimeObject.optInt("generateGiftTime");
									break;
								}
							}

							FreeGiftInfo info1 = freeGiftInfo;
							if (info1!=null){
								info1.animation = animation;
							}
							FileLogger.logInfo("updateFreeFlowerGrowthStatus", "" + generateGiftTime);
							liveFragment.freeGiftView.updateGrowthStatus(animation == 1,generateGiftTime* 1000);
							break;
						}
						case 500:
							if (jobj.optInt("subtype") == 1) {
								// Subtype 1 reloads the box list.
								loadBoxItems();
							}
							break;
						case 201:
							// Live status 2 for the room and the player.
							roomInfo.setLive_status(2);
							audioController.setLiveStatus(2);
							jobj.put("uid", "");
							break;
						case 202: {
							JSONObject anchorPower = jobj.optJSONObject("anchorPower");
							if (anchorPower != null) {
								liveFragment.updatePkValue(anchorPower);
							}
							// PK values first, then the gift ranking and PK dialogs.
							updateGiftRank(jobj);

							updatePkRank(jobj);

							break;
						}
						case 203: //禁言
							// A mute for the user's own id is acknowledged with IQ 215 subtype
							// 203, then silent is set to 1.
							if (loginInfo.getUserId() == jobj
									.optInt("uid")) {
								if (chatClient != null) {
									JSONObject object = new JSONObject();// Iq 消息
									object.put("type", 215);
									object.put("subtype", 203);
									object.put("uid", loginInfo.getUserId());
									object.put("responseid",
											jobj.optString("responseid"));
									object.put("roomid", roomId);
									IqCallback iqCallbackPlayGame = new IqCallback(
											object.toString());
									chatClient.sendIq(iqCallbackPlayGame);
								}
								roomBaseInfo.setSilent(1);// 禁言

							}
							jobj.put("uid", "");
							break;
						case 204://被踢出房间
							// The user's own kick shows a toast and closes the room.
							if (loginInfo.getUserId() == jobj.optInt("uid")
									&& chatClient != null) {
								Utils
										.showToastRes(com.drameren.ui.R.string.dialog_text_get_kicked);
								finish();
							}
							break;
						case 205://设置场控
							// Every user acknowledges with IQ 215 subtype 205; only the named one
							// becomes role 1.
							if (chatClient != null) {
								JSONObject object = new JSONObject();// Iq 消息
								object.put("type", 215);
								object.put("subtype", 205);
								object.put("uid", loginInfo.getUserId());
								object.put("responseid",
										jobj.optString("responseid"));
								object.put("roomid", roomId);
								IqCallback iqCallbackPlayGame = new IqCallback(
										object.toString());
								chatClient.sendIq(iqCallbackPlayGame);
							}
							if (loginInfo.getUserId() == (jobj.optInt("uid"))) {
								roomBaseInfo.setRole(1);
								Utils.showToast("主播把你设置为场控");
							}

							break;
						case 206://取消场控
							// The named user returns to role 0; the acknowledgement goes out
							// either way.
							if (loginInfo.getUserId() == jobj.optInt("uid")) {
								roomBaseInfo.setRole(0);
								Utils.showToast("您已被取消场控身份");
							}
							if (chatClient != null) {
								JSONObject object = new JSONObject();// Iq
								// 消息
								object
										.put("type",
												215);
								object.put("subtype", 206);
								object.put("uid", loginInfo.getUserId());
								object.put("responseid",
										jobj.optString("responseid"));
								object.put("roomid", roomId);
								IqCallback iqCallbackAdmin = new IqCallback(object
										.toString());
								chatClient.sendIq(iqCallbackAdmin);
							}
							break;
						case 220: {// 更新人数
							String vnumPlusGuest = jobj.optString("vnum_plus_guest");
							String guest = jobj.optString("guest");
							// Only when both counts are present.
							if (!TextUtils.isEmpty(vnumPlusGuest) && !TextUtils.isEmpty(guest)) {
								roomBaseInfo.setMember_num(vnumPlusGuest);
							}
							break;
						}
						case 221: {// 直播状态变化
							int liveStatus = jobj.optInt("liveStatus");
							// Status 3 ends the show: the anchor's screen closes, a live viewer
							// sees the end screen when exactly two rooms are suggested, and a
							// replay viewer's fragment ends playback.
							if (liveStatus == 3) {
								if (isAnchor) {
									finish();
								}
								if (!isAnchor && lastTabIndex == 0) {
									int visitCount = jobj.optInt("visitCount");
									long money = jobj.optLong("money");
									JSONArray roomList = jobj.optJSONArray("roomlist");
									if (roomList != null && roomList.length() == 2) {
										JSONObject firstRoom = roomList.optJSONObject(0);
										JSONObject secondRoom = roomList.optJSONObject(1);
										int firstRoomId = firstRoom.optInt("roomid");
										int secondRoomId = secondRoom.optInt("roomid");
										int firstVisitor = firstRoom.optInt("visitor");
										int secondVisitor = secondRoom.optInt("visitor");
										String firstNickname = firstRoom.optString("nickname");
										String secondNickname = secondRoom.optString("nickname");
										String firstAvatar = firstRoom.optString("big_avatar");
										String secondAvatar = secondRoom.optString("big_avatar");
										String firstLevelUrl = firstRoom.optString("levelUrl");
										String secondLevelUrl = secondRoom.optString("levelUrl");
										// The end screen is portrait.
										if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
											setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
										}
										isLiveEnded = true;
										showStopAudienceFragment(visitCount, firstRoomId, secondRoomId,
												firstAvatar, secondAvatar, firstVisitor, secondVisitor,
												firstNickname, secondNickname, money, firstLevelUrl, secondLevelUrl);
									}
									// Input panels and dialogs close over the end screen.
									if (inputFragment != null) {
										inputFragment.hideKeyboard();
										inputFragment.hideFacePanel();
										inputFragment.hideMorePanel();
									}
									if (gamePopup != null && gamePopup.isShowing()) {
										gamePopup.dismiss();
									}
									if (gameInProgressDialog != null && gameInProgressDialog.isShowing()) {
										gameInProgressDialog.dismiss();
									}
									if (functionPresenter != null) {
										functionPresenter.dismiss();
									}
								}
								if (!isAnchor && lastTabIndex != 0) {
									liveFragment.onLiveEnd();
								}
							}
							// The status is recorded for every value.
							if (roomInfo != null) {
								roomInfo.setLive_status(liveStatus);
							}
							if (audioController != null) {
								audioController.setLiveStatus(liveStatus);
							}
							// A replay resumes with status 1.
							if (liveStatus == 1 && lastTabIndex != 0) {
								liveFragment.onLiveResume();
							}
							// An anchor going live saves the start time in seconds.
							if (liveStatus == 1 && isAnchor) {
								AppPrefs.saveLiveTime(System.currentTimeMillis() / 1000L);
								liveFragment.setLiveState(1);
							}
							break;
						}
						case 222: {// 全服广播
							// The one type that passes the room filter from other rooms; a message
							// group the user is not in drops it.
							String userMessageGroup = jobj.optString("userMessageGroup");
							if (!TextUtils.isEmpty(userMessageGroup)
									&& !messageGroups.contains(userMessageGroup)) {
								break;
							}
							// base64RichText decodes to JSON with text, redirecturl and img;
							// otherwise richtext and gifturl are used.
							if (!TextUtils.isEmpty(jobj.optString("base64RichText"))) {
								String content = new String(Base64.decode(jobj.optString("base64RichText"),
										Base64.DEFAULT));
								JSONObject richText = new JSONObject(content);
								liveFragment.addBroadcastMessage(richText.optString("text"),
										richText.optString("redirecturl"),
										richText.optString("img"));
								break;
							}
							liveFragment.addBroadcastMessage(jobj.optString("richtext"),
									null, jobj.optString("gifturl"));
							break;
						}
						case 223: {
							String base64RichText = jobj
									.optString("base64RichText");
							int subtype1 = jobj.optInt("subtype");
							// Subtype 6 opens page 56; 3 shows the JSON as a toast.
							if (subtype1 == 0){
								FileLogger.logInfo("jobj___jobj", jobj.toString());
							}
							if (subtype1 == 6){
								openPage(56);
							}
							if (subtype1 == 3){
								Utils.showToast(jobj.toString());
							}
							// Subtypes 4 and 5 add a system message, with the same group filter
							// and rich-text decoding.
							if (subtype1 == 4 || subtype1 == 5) {
								String userMessageGroup = jobj
										.optString("userMessageGroup");
								if (!TextUtils.isEmpty(userMessageGroup)
										&& !messageGroups
										.contains(userMessageGroup)) {
									break;
								}
								if (!TextUtils.isEmpty(base64RichText)) {
									String content = new String(Base64
											.decode(base64RichText, Base64.DEFAULT));
									JSONObject richText = new JSONObject(
											content);
									liveFragment.addSystemMessage(
											richText.optString("text"),
											richText.optString("redirecturl"));
								} else {
									liveFragment.addSystemMessage(
											jobj.optString("richtext"), null);
								}
							} else if (subtype1 == 41 || subtype1 == 42) {
								// 设置等级
								int level = jobj.optInt("newlevel");
								// The user's own level change lists gifts unlocked between the old
								// creditLevel and the new one, then saves the level.
								if (loginInfo.getUserId() == jobj.optInt("uid")) {
									ArrayList gifts = getGiftsUnlockedBetween(creditLevel, level);
									if (gifts != null && gifts.size() > 0) {
										showUnlockGifts(gifts);
									}
									creditLevel = level;
									AppPrefs.saveCreditLevel(level);
								}
								// Subtype 41 also updates the level icon.
								if (subtype1 == 41 && liveFragment != null){
									String levelUrl = jobj
											.optString("normal_level_url");
									liveFragment.updateLevelIcon(levelUrl);
								}
							}
							break;
						}
						case 234:
							liveFragment.onShareMessage(jobj);
							break;
						case 235: {// 红包
							// basetime comes from dataJson.
							long baseTime = new JSONObject(jobj.optString("dataJson"))
									.optLong("basetime");
							int productId =  jobj.optInt("productId");
							// Only product 7612 is handled.
							if (productId != 7612){
								break;
							}
							int broadcastRoomid = jobj.optInt("roomid");
							JSONArray packetList = jobj.optJSONArray("packetList");
							if (packetList !=null){
								for (int j = 0; j < packetList.length(); j++) {
									JSONObject packetJson = packetList.optJSONObject(j);
									if (packetJson !=null){
										String avatar = packetJson.optString("avatar");
										String nickname = packetJson.optString("nickname");
										int uid1 = packetJson.optInt("uid");
										int gameId = packetJson.optInt("gameId");
										long dateline = packetJson.optLong("dateline");
										GetRedPacketEnterBean redPacketBean = new GetRedPacketEnterBean();
										redPacketBean.setSendAvatar(avatar);
										redPacketBean.setSendNickName(nickname);
										redPacketBean.setGameId(gameId);
										redPacketBean.setRoomId(broadcastRoomid);
										redPacketBean.setSendUid(uid1);
										redPacketBean.setDateline(dateline);
										redPacketBean.setBasetime(baseTime);
										// A dateline after basetime counts down first; otherwise
										// the packet can be grabbed now.
										if (dateline - baseTime > 0L) {
											showRedPacketCountdown(redPacketBean);
										}else {
											addRedPacket(redPacketBean);
										}
									}
								}
							}
							break;
						}
						case 236:
							if (liveFragment != null) {
								liveFragment.onRedPacketGame(jobj);
							}
							break;
						case 634:
							liveFragment.onGamePkRankList(jobj);
							break;
						case 635:
							liveFragment.onGamePkScore(jobj);
							break;
						case 636:
							liveFragment.onGamePkResult(jobj);
							break;
						default:
							break;

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	private DialogHelper chestDialog;
	private RoomFunctionPresenter functionPresenter;
	private TreasureChestView chestView;
	public PkDialogController pkDialogController;
	private Timer timer;
	private RelativeLayout headerLayout;
	private ShareHelper shareHelper;
	private WebDialogHelper webDialogHelper;
	/**
	 * The user's credit level, compared on level-up messages.
	 */
	public int creditLevel;
	/**
	 * Gates poster refreshes from type 290.
	 */
	public boolean canShowAd;
	/**
	 * 2 in the compact layout, 0 in the normal one; setGameMode also writes it.
	 */
	public int uiMode = 0;
	public ArrayList<GiftTpls> gameGiftTemplates = new ArrayList<>();
	private boolean isLiveEnded = false;
	public RoomGameType currentGame = RoomGameType.NONE;

    // ---- Members the room's panels, cards, dialogs and push screen call ----

    /** The user's gift grade: gifts that unlock above it show locked in the gift panel. */
    public int gradeInfo;
    /** The anchor's live-remind (notify followers when the show starts) state shown in the box. */
    public int liveRemindState;
    /** The user card's gift button: opens the gift panel on that user. */
    public final GiftController giftController = new GiftController();

    public class GiftController {
        public void openGiftPanel(com.alsania.show.bean.UserBean target) {
            // The target is added, then the gift dialog opens on that user.
            if (inputFragment != null) {
                inputFragment.addUserTarget(target);
                inputFragment.showGiftDialog(target.getUid(), -1, -1, 0);
            }
        }
    }

    /** The room's screen asks for something only the room has (see YJLiveShowFragment.RoomRequest). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLiveFragmentRequest(YJLiveShowFragment.RoomRequest request) {
        // Only requests from the current room screen are handled.
        if (request.source != liveFragment || liveFragment == null) {
            return;
        }
        switch (request.type) {
            case YJLiveShowFragment.RoomRequest.GIFT_PANEL:
                if (inputFragment != null) {
                    // the panel opens once the user's gift data (balance, grade, backpack) has come: task 200004
                    inputFragment.sendTypedGift(request.tab, request.giftId);
                }
                break;
            case YJLiveShowFragment.RoomRequest.RED_PACKETS:
                refreshRedPackets();
                break;
            case YJLiveShowFragment.RoomRequest.BEAUTY:
                pauseJinshanPush();
                break;
            case YJLiveShowFragment.RoomRequest.MORE_MENU:
                showSecondaryMenu();
                break;
            case YJLiveShowFragment.RoomRequest.POSTER:
                sendLiveMessage(request.url);
                break;
            case YJLiveShowFragment.RoomRequest.COMBO:
                if (inputFragment != null) {
                    inputFragment.sendGift();
                }
                break;
            case YJLiveShowFragment.RoomRequest.SHARE:
                openShareDialog();
                break;
            case YJLiveShowFragment.RoomRequest.FOLLOW:
                requestAnchorFollow(1);
                break;
            case YJLiveShowFragment.RoomRequest.CHAT_INPUT:
                // the input's views are bound once the room's info has come (InputFragment.initChatView)
                if (roomBaseInfo != null) {
                    // The bottom panel hides before the input opens.
                    liveFragment.hideBottomPanel(true);
                    updateInputLayout(0, false);
                }
                break;
            default:
                break;
        }
    }

    public void changeFollowState(int type, int uid) {
        requestUserFollow(type, uid);
    }

    public void followAnchor(int type) {
        requestAnchorFollow(type);
    }

    public void refreshFollowState() {
        setFollowRelation();
    }

    public void setAudienceListener(StartLivePanel.ImageSourceCallback listener) {
        audienceListener = listener;
    }

    public void clearAudienceListener() {
        audienceListener = null;
    }

    public boolean isVideoEnabled() {
        return isVideoOpened;
    }

    public int getFontSize() {
        return AppPrefs.getFontSize();
    }

    /** The voice-link state of the room (on the room's screen). */
    public YJLiveShowFragment getLinkManager() {
        return liveFragment;
    }

    /** The start panel's beauty button: the beauty settings open over the camera. */
    public void pauseJinshanPush() {
        com.garreza.st.SJSTBeautyEngine.getInstance().showBeautySetting(this);
    }

    public void onBeautyPanelHidden() {
        if (liveFragment != null) {
            liveFragment.setOperating(false);
        }
    }

    /** The anchor starts the show with this title. */
    public void startLive(String title) {
        // the title goes to the server as the start-show task's greetings
        roomTitle = greetings = title;
        // startshow 1, then live state goes on.
        sendStartShowTask(1);
        updateLiveState(true);
    }

    /** The start panel's close button: the anchor leaves before the show. */
    public void closeLive() {
        exitRoom();
    }

    /** The stream has reached the server: the show is on. */
    public void onStreamSuccess() {
        // IQ 221 and push state report the show as on.
        sendLiveOnStatus();
        updateLiveState(true);
    }

    /** The stream is lost for good: the show ends (the screen closes after). */
    public void exitLive() {
        updateLiveState(false);
        // Live state goes off, then IQ 221 status 4 is sent and the listener removed.
        sendRoomExitStatus();
    }

    public void dismissBoxDialog() {
        if (gamePopup != null && gamePopup.isShowing()) {
            gamePopup.dismiss();
        }
    }

    public void dismissFunctionDialog() {
        dismissPopupWindow();
    }

    public void dismissMoreMenu() {
        dismissPopupWindow();
    }

    public void hideBottomDialogs() {
        dismissDialogs();
    }

    public void hidePopups() {
        dismissDialogs();
    }

    public void onPropDialogDismiss() {
        if (liveFragment != null) {
            liveFragment.showBottomPanel();
        }
    }

    /** Whether this room offers the game (it is among the room's box games). */
    public boolean isGameSupported(int gameCode) {
        // Looked up among the box items by code.
        return findBoxItemByGameCode(String.valueOf(gameCode)) != null;
    }

    /** A game this room cannot run was picked: the user is told. */
    public void notifyGameUnsupported(int gameCode) {
        Utils.showToast(getString(com.drameren.ui.R.string.room_game_unsupported));
    }

    public void openGame(int gameCode) {
        selectGameByCode(gameCode);
    }

    /** A link asks to start a game of the room. */
    public void startGame(int gameCode) {
        // A code not among the box items shows the unsupported notice.
        if (!selectGameByCode(gameCode)) {
            notifyGameUnsupported(gameCode);
        }
    }

    public void onFunctionCode20() {
        dismissFunctionDialog();
        showReplayList();
    }

    public void refreshFlyScreen() {
        toggleFlyingScreen();
    }

    public void refreshSoundSettings() {
        sendGiftSoundStatus();
    }

    public void togglePopState() {
        toggleCurrentMode();
    }

    public void togglePostState() {
        toggleSendMode();
    }

    /** Effects switched off: the running ones of that kind (1: gifts, 2: vehicles) go. */
    public void stopAnimation(int type) {
        removeAnimation(type);
    }

    /** Another user is picked in the gift panel: the panel shows it on the given tab and gift. */
    public void refreshGiftTarget(int tab, int giftId) {
        if (liveFragment != null) {
            liveFragment.openGiftPanel(tab, giftId);
        }
    }

    /** The inline gift panel's height (0: closed): the chat moves above it. */
    public void setGiftPanelHeight(int height) {
        if (liveFragment != null) {
            // Any height above 0 raises the panel (1); 0 lowers it.
            liveFragment.animateVicePanel(height > 0 ? 1 : 0);
        }
    }

    public void setLiveTab(int tab) {
        if (viewPager != null) {
            viewPager.setCurrentItem(tab);
        }
    }

    /** The activity entrances (banners and content layer) make way for a panel, and come back. */
    public void hideActivityEntrances() {
        if (contentLayout != null) {
            contentLayout.setVisibility(View.GONE);
        }
    }

    public void showActivityEntrances() {
        showOverlay();
    }

    public void hidePanelsForInput() {
        hideActivityEntrances();
        if (liveFragment != null) {
            liveFragment.hideBottomPanel(true);
        }
    }

    public void restorePanelsAfterInput() {
        showActivityEntrances();
        if (liveFragment != null) {
            liveFragment.showBottomPanel();
        }
    }

    public void onInputDialogShown() {
        if (liveFragment != null) {
            liveFragment.animateVicePanel(1);
        }
    }

    public void showBottomBar() {
        if (liveFragment != null) {
            liveFragment.showBottomPanel();
        }
    }

    public void showChatList() {
        if (liveFragment != null) {
            liveFragment.showChatList();
        }
    }

    public void showHeartDialog() {
        showSendGiftDialog();
    }

    public void showManagerList(int type) {
        showRoleMenu(type);
    }

    /** The more menu's entries: 2 the game box, else the function panel. */
    public void showMorePanel(int type) {
        if (type == 2) {
            showFunctionMenu();
        } else {
            showSecondaryMenu();
        }
    }

    /** A red packet's window (ActivityDialog) asks to close: the top one, the last shown, closes; the bottom panel comes back. */
    public void onDialogDismiss() {
        if (!activeGiftWindows.isEmpty()) {
            // The last window, the top one, closes without its callback.
            activeGiftWindows.remove(activeGiftWindows.size() - 1).dismissWithoutCallback();
        }
        showLiveBottomPanel();
    }

    /** Reports a user (type: what is reported) with the given note, and thanks the reporter. */
    public void showReportDialog(int type, int uid, String title) {
        // The report is sent as a task 20004 action, and the thanks dialog shows at once.
        requestManageUser(type, uid, title);
        showReportThanksDialog();
    }
}
