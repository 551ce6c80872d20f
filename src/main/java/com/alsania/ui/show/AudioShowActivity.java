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

import cocos.CocosGameController;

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

import permission.PermissionHelper;
import permission.PermissionRequest;

import popup.PopupController;

import room.FlyScreenManager;
import room.GiftAnimationManager;
import room.GiftEffectManager;
import room.PkManager;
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

public class AudioShowActivity extends Cocos2dxActivity {

    // Keeps the chat connection alive; on failure, periodically handles the lost connection
    private class KeepAliveTask extends TimerTask {
        @Override
        public void run() {
            // The timer thread outlives the activity, so a finishing activity stops its own timer
            // here instead of sending on a connection that is being torn down.
            if (AudioShowActivity.this.isFinishing()) {
                AudioShowActivity.this.cancelKeepAliveTimer();
                return;
            }
            AudioShowActivity activity = AudioShowActivity.this;
            // Keep-alives are sent only while chat is connected, keep-alive is enabled and a user
            // is logged in (a user id other than 0). Otherwise the tick does nothing and the timer
            // keeps running.
            if (activity.chatConnected && activity.keepAliveEnabled && AudioShowActivity.this.loginResultInfo.getUserId() != 0) {
                try {
                    AudioShowActivity.this.chatClient.sendKeepAlive();
                } catch (Exception e1) {
                    // Any failed keep-alive send lands here. The lost-connection path and the
                    // timer cancel only run when heartbeatCount is a multiple of reconnectInterval
                    // (default 5). With a count of 0 that holds at once, because 0 % 5 == 0. A
                    // zero reconnectInterval would throw ArithmeticException inside the catch
                    // block.
                    if (AudioShowActivity.this.heartbeatCount % AudioShowActivity.this.reconnectInterval == 0) {
                        AudioShowActivity.this.handleConnectionLost();
                        // Cancelling after handleConnectionLost stops this task from reporting the
                        // same loss again on the next tick. Restarting the keep-alive is left to
                        // the lost-connection handling.
                        AudioShowActivity.this.cancelKeepAliveTimer();
                    }
                }
            }
        }
    }

    private class ChatPacketListener implements PacketListener {
        //处理接收到的聊天信息
		@Override
        public void processPacket(Packet packet) {
			// Packets arrive on the chat library's thread. Each one is handed to the UI thread
			// before any view is touched.
			AudioShowActivity.this.runOnUiThread(new PacketHandler(packet));
        }
    }

    /**
     * The handler is static and holds the activity through a WeakReference, so queued messages do
     * not keep a destroyed activity alive. After collection, messages are dropped silently.
     */
    static class ActivityHandler extends Handler {
        WeakReference<AudioShowActivity> activityRef;

        ActivityHandler(AudioShowActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            AudioShowActivity activity = activityRef.get();
            // Only message 1007 is acted on, and only while the activity is still reachable. Every
            // other what value is ignored.
            if (message.what == 1007 && activity != null) {
                activity.handleStartupMessage();
            }
        }
    }

    private class ReloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The network notice is shown only when the network is down or unreachable, room info
            // has loaded, and no notice fired within the fast-double-click window. That window
            // keeps repeated connectivity broadcasts from stacking dialogs.
            if ((!Utils.isNetworkAvailable(context) || !Utils.isNetworkReachable(context)) && AudioShowActivity.this.roomBaseInfo != null && !Utils.isFastDoubleClick()) {
                AudioShowActivity.this.showNoticeDialog(com.drameren.ui.R.string.dialog_text_net_wrong);
            }
        }
    }

    /**
     * Runs on the looper it is given. It currently ignores every message.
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
    private TextView promoteText;
    private TextView playerTimeView;
    ViewerListInfo selectedViewer;
    private ImageView closeIcon;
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
    public FreeGiftInfo freeGiftInfo;
    private DialogHelper gameInProgressDialog;
    private File cacheFile;
    public DialogHelper menuDialog;
    private RelativeLayout guideLayout;
    public int sendIndex;
    private String lastChatMessage;
    private RelativeLayout.LayoutParams guideLayoutParams;
    public ChatConnectionManager chatConnectionManager;
    private RoomNoticeView roomNoticeView;
    private StartLivePanel startLivePanel;
    private RelativeLayout.LayoutParams bottomLayoutParams;
    private int giftColumnCount;
    public ChatView chatView;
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
    private Timer reconnectTimer;
    public PermissionHelper permissionHelper;
    private Timer keepAliveTimer;
    private ReconnectTask reconnectTask;
    private RelativeLayout guideRootLayout;
    private KeepAliveTask keepAliveTask;
    private RelativeLayout guideMaskLayout;
    private PopupController popupController;
    private ReloadReceiver reloadReceiver;
    private RelativeLayout guideStep3Layout;
    private ArrayList<GiftBean> unlockedGifts;
    public int roomType;
    private IntervalHandler intervalHandler;
    private RelativeLayout guideStep4Layout;
    private int unlockLevel;
    public int roomMode;
    private HandlerThread handlerThread;
    private RelativeLayout guideStep2Layout;
    private String unlockTip;
    private Timer guideTimer;
    private RelativeLayout guideStep1Layout;
    protected STCocosCreatorView cocosCreatorView;
    private String streamUrl;
    protected CocosGameController cocosController;
    public int gameId;
    public boolean chatConnected;
    public String sessionId;
    public int onlineCount;
    private DialogHelper popupWindow;
    private FragmentManager fragmentManager;
    private GiftAnimationManager giftAnimationManager;
    private int pkState;
    public InputFragment inputFragment;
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
    private DialogHelper mainDialog;
    private PkManager pkManager;
    private RedPacketManager redPacketManager;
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
    public HashMap<String, ArrayList<GiftBean>> giftMap;
    public int videoBitrate;
    public float scaleFactor;
    private PopupController roomPopupController;
    public HashMap<String, ArrayList<GiftBean>> roomGiftMap;
    private Timer redPacketTimer;
    public long enterTime;
    private RelativeLayout bottomLayout;
    public boolean isMuted;
    private boolean isAppActive;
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
    private boolean isPaused = false;
    public int currentGameIndex = -1;
    public RoomGameType roomGameType = RoomGameType.NONE;
    private boolean isStreaming = false;
    private boolean keepAliveEnabled = true;
    private int keepAliveInterval = 3000;
    private VideoResolution videoResolution = VideoResolution.Video_720;
    private List<JSONObject> pendingMessages = Collections.synchronizedList(new ArrayList<>());
    public int giftComboCount = 0;
    public int totalGiftCount = 0;
    private OpenfireConnector chatClient = null;
    public ArrayList<Integer> giftIds = new ArrayList<>();
    private List<GiftSeatBean> giftSeatList = new ArrayList<>();
    private List<RedPacketDialog> activeGiftWindows = new ArrayList<>();
    private List<RedPacketCountdownView> countdownViews = new ArrayList<>();
    private List<RedPacketCountdownTimer> redPacketTimers = new ArrayList<>();
    public int giftPage = 1;
    public int fansPage = 1;
    public int rankPage = 1;
    public int helpMessageWhat = 1;
    public int giftColumns = 3;
    public int defaultTab = 1;
    public List<BoxItemBean> boxItems = new ArrayList<>();
    private boolean isFirstEnter = true;
    private ArrayList<Integer> seatUserIds = new ArrayList<>();
    private int heartbeatCount = 0;
    private int reconnectInterval = 5;
    private ArrayList<String> labelList = new ArrayList<>();
    private ArrayList<String> picList = new ArrayList<>();
    public ArrayList<String> messageGroups = new ArrayList<>();
    public int selectedGiftId = -1;
    private String textArrayLabelKey = "textArrayLabel";
    private String picArrayKey = "picArray";
    private boolean isLabelLoaded = false;
    private ArrayList<String> tipList = new ArrayList<>();
    public boolean allowChat = true;
    public boolean allowGift = true;
    public boolean allowShare = true;
    // Steps through the room play guide, one step every few seconds
    public Handler guideHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            AudioShowActivity activity = AudioShowActivity.this;
            // Messages that arrive after the activity is marked to exit are only logged, not
            // applied.
            if (activity != null && !activity.shouldExitActivity) {
                try {
                    int what = message.what;
                    AudioShowActivity activity1 = AudioShowActivity.this;
                    int helpWhat = activity1.helpMessageWhat;
                    if (what == helpWhat) {
                        // While the countdown is positive the handler just re-posts itself one
                        // second later. The decrement at the end of the method runs on every path,
                        // including this one.
                        if (activity1.giftColumns > 0) {
                            sendEmptyMessageDelayed(helpWhat, 1000L);
                        } else {
                            int step = activity1.defaultTab;
                            if (step != 1) {
                                if (step != 2) {
                                    if (step != 3) {
                                        // Step 4 is the last step: pending ticks are removed and
                                        // every guide layer is hidden, so the guide ends here.
                                        if (step == 4) {
                                            removeMessages(helpWhat);
                                            AudioShowActivity.this.guideStep4Layout.setVisibility(View.GONE);
                                            AudioShowActivity.this.guideRootLayout.setVisibility(View.GONE);
                                            AudioShowActivity.this.guideMaskLayout.setVisibility(View.GONE);
                                        }
                                    } else {
                                        activity1.guideStep3Layout.setVisibility(View.GONE);
                                        AudioShowActivity.this.guideStep4Layout.setVisibility(View.VISIBLE);
                                        sendEmptyMessageDelayed(AudioShowActivity.this.helpMessageWhat, 1000L);
                                        AudioShowActivity activity2 = AudioShowActivity.this;
                                        // Resetting to 3 before the decrement below leaves 2 ticks
                                        // of countdown for the new step. With the tick that
                                        // advanced the step, that makes about 3 seconds per step.
                                        activity2.giftColumns = 3;
                                        activity2.defaultTab = 4;
                                    }
                                } else {
                                    activity1.guideStep2Layout.setVisibility(View.GONE);
                                    AudioShowActivity.this.guideStep3Layout.setVisibility(View.VISIBLE);
                                    sendEmptyMessageDelayed(AudioShowActivity.this.helpMessageWhat, 1000L);
                                    AudioShowActivity activity2 = AudioShowActivity.this;
                                    activity2.giftColumns = 3;
                                    activity2.defaultTab = 3;
                                }
                            } else {
                                activity1.guideStep1Layout.setVisibility(View.GONE);
                                AudioShowActivity.this.guideStep2Layout.setVisibility(View.VISIBLE);
                                AudioShowActivity activity2 = AudioShowActivity.this;
                                activity2.giftColumns = 3;
                                sendEmptyMessageDelayed(activity2.helpMessageWhat, 1000L);
                                AudioShowActivity.this.defaultTab = 2;
                            }
                        }
                        // This runs after every branch, so after a step change the counter is 3 -
                        // 1 = 2. After step 4 it keeps decreasing, but no message is queued any
                        // more.
                        AudioShowActivity.this.giftColumns--;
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
     * what 1 hides the VIP view and what 2 shows it. Showing is skipped while the keyboard is up,
     * so the VIP view does not cover the input area. Any other value does nothing.
     */
    public Handler vipHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            AudioShowActivity activity = AudioShowActivity.this;
            if (activity != null && !activity.shouldExitActivity) {
                AudioShowActivity activity1 = AudioShowActivity.this;
                YJLiveShowFragment fragment = activity1.liveFragment;
                if (fragment == null) {
                    return;
                }
                int what = message.what;
                if (what != 1) {
                    if (what == 2) {
                        if (activity1.isKeyboardShown) {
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
     * Same show and hide protocol as vipHandler, applied to the wave view. Unlike the others, it
     * drops messages silently after exit without logging.
     */
    public Handler resumeHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            AudioShowActivity activity = AudioShowActivity.this;
            if (activity != null && !activity.shouldExitActivity) {
                AudioShowActivity activity1 = AudioShowActivity.this;
                YJLiveShowFragment fragment = activity1.liveFragment;
                if (fragment == null) {
                    return;
                }
                int what = message.what;
                if (what != 1) {
                    if (what == 2) {
                        if (activity1.isKeyboardShown) {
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
     * what 100 hides the VIP view only if it is currently shown. what 101 hides it
     * unconditionally. Either way vipHidden ends up true.
     */
    public Handler vipStatusHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            AudioShowActivity activity = AudioShowActivity.this;
            if (activity != null && !activity.shouldExitActivity) {
                AudioShowActivity activity1 = AudioShowActivity.this;
                YJLiveShowFragment fragment = activity1.liveFragment;
                if (fragment == null) {
                    return;
                }
                int what = message.what;
                if (what != 100) {
                    if (what == 101) {
                        fragment.setVipVisible(Boolean.FALSE);
                        AudioShowActivity.this.vipHidden = true;
                    }
                } else if (!activity1.vipHidden) {
                    fragment.setVipVisible(Boolean.FALSE);
                    AudioShowActivity.this.vipHidden = true;
                }
                return;
            }
            FileLogger.logInfo("AudioShowActivity", "mVipHandler->mShouldExitActivity=true");
        }
    };
	private boolean isCocosRunning = false;
	private ArrayList<ShowPosterInfo> posterList2 = new ArrayList<>();
	private ArrayList<ShowPosterInfo> posterList = new ArrayList<>();
	public View.OnClickListener userMenuClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (Utils.isFastDoubleClick()) {
				return;
			}
			int id = view.getId();
			int flag = 0;
			switch (id) {
				case com.drameren.ui.R.id.ll_forbid_talk:
					{
						// Each row's ViewerListInfo is stored as the tag on the grandparent of the
						// clicked item, so this lookup depends on the row layout's nesting depth.
						ViewerListInfo tag = (ViewerListInfo) ((View) view.getParent().getParent()).getTag();
						if (tag != null) {
							AudioShowActivity.this.showViewerPopup(1, tag);
						}
						break;
					}
				case com.drameren.ui.R.id.ll_his_home:
					{
						if (view.getTag() != null) {
							// A tag of 1 on the profile button marks an anonymous viewer, whose
							// profile cannot be opened.
							flag = (Integer) view.getTag();
						}
						ViewerListInfo tag = (ViewerListInfo) ((View) view.getParent().getParent()).getTag();
						if (tag != null) {
							if (flag == 1) {
								Utils.showToastRes(com.drameren.ui.R.string.anonymous_can_not_check_profile_note);
							} else {
								Intent intent = new Intent(AudioShowActivity.this.getApplicationContext(), CardActivity.class);
								intent.putExtra("id", tag.uid);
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
							AudioShowActivity.this.showViewerPopup(2, tag);
						}
						break;
					}
				case com.drameren.ui.R.id.ll_promote_manager:
					{
						ViewerListInfo tag = (ViewerListInfo) ((View) view.getParent().getParent()).getTag();
						if (tag != null) {
							AudioShowActivity.this.selectedViewer = tag;
							AudioShowActivity.this.promoteText = (TextView) view.findViewById(com.drameren.ui.R.id.tv_promote_manager);
							AudioShowActivity.this.closeIcon = (ImageView) view.findViewById(com.drameren.ui.R.id.iv_promote_manager);
							// Role 0 is promoted with action 7 and role 1 is demoted with action
							// 8. Role 2 only shows a toast, and any other role does nothing.
							if (tag.role == 0) {
								AudioShowActivity.this.changeManagerRole(7, tag.uid, "");
								break;
							} else if (tag.role == 1) {
								AudioShowActivity.this.changeManagerRole(8, tag.uid, "");
								break;
							} else if (tag.role == 2) {
								Utils.showToast("\u8be5\u7528\u6237\u4e3a\u4e3b\u64ad");
							}
						}
						break;
					}
				case com.drameren.ui.R.id.ll_talkto_other:
					{
						// Unlike the other cases, this one does not check the tag or the dialog
						// for null.
						ViewerListInfo tag = (ViewerListInfo) ((View) view.getParent().getParent()).getTag();
						AudioShowActivity.this.startChatWithUser(tag.uid, tag.nickname, tag.avatar);
						AudioShowActivity.this.gameInProgressDialog.dismiss();
						break;
					}
				case com.drameren.ui.R.id.ll_tip_off:
					{
						ViewerListInfo tag = (ViewerListInfo) ((View) view.getParent().getParent()).getTag();
						if (tag != null) {
							AudioShowActivity.this.inputFragment.showFunctionPanel(tag.uid);
						}
						break;
					}
				// Tapping the guide skips ahead: the pending tick is cancelled, the countdown is
				// reset and one tick is posted at once. The layout for the next step is shown
				// directly, and defaultTab is then advanced.
				case com.drameren.ui.R.id.rl_room_play_help:
					switch (AudioShowActivity.this.defaultTab) {
						case 1:
							if (AudioShowActivity.this.guideHandler != null) {
								AudioShowActivity.this.guideHandler.removeMessages(AudioShowActivity.this.helpMessageWhat);
							}
							AudioShowActivity.this.giftColumns = 3;
							// Because the countdown was just set to 3, this immediate tick only
							// re-posts and decrements; it does not advance the step again.
							AudioShowActivity.this.guideHandler.sendEmptyMessage(AudioShowActivity.this.helpMessageWhat);
							AudioShowActivity.this.guideStep3Layout.setVisibility(View.GONE);
							AudioShowActivity.this.guideStep4Layout.setVisibility(View.GONE);
							AudioShowActivity.this.guideStep2Layout.setVisibility(View.VISIBLE);
							AudioShowActivity.this.guideStep1Layout.setVisibility(View.GONE);
							break;
						case 2:
							if (AudioShowActivity.this.guideHandler != null) {
								AudioShowActivity.this.guideHandler.removeMessages(AudioShowActivity.this.helpMessageWhat);
							}
							AudioShowActivity.this.giftColumns = 3;
							AudioShowActivity.this.guideHandler.sendEmptyMessage(AudioShowActivity.this.helpMessageWhat);
							AudioShowActivity.this.guideStep3Layout.setVisibility(View.VISIBLE);
							AudioShowActivity.this.guideStep4Layout.setVisibility(View.GONE);
							AudioShowActivity.this.guideStep2Layout.setVisibility(View.GONE);
							AudioShowActivity.this.guideStep1Layout.setVisibility(View.GONE);
							break;
						case 3:
							if (AudioShowActivity.this.guideHandler != null) {
								AudioShowActivity.this.guideHandler.removeMessages(AudioShowActivity.this.helpMessageWhat);
							}
							AudioShowActivity.this.giftColumns = 3;
							AudioShowActivity.this.guideHandler.sendEmptyMessage(AudioShowActivity.this.helpMessageWhat);
							AudioShowActivity.this.guideStep3Layout.setVisibility(View.GONE);
							AudioShowActivity.this.guideStep4Layout.setVisibility(View.VISIBLE);
							AudioShowActivity.this.guideStep2Layout.setVisibility(View.GONE);
							AudioShowActivity.this.guideStep1Layout.setVisibility(View.GONE);
							break;
						case 4:
							if (AudioShowActivity.this.guideHandler != null) {
								AudioShowActivity.this.guideHandler.removeMessages(AudioShowActivity.this.helpMessageWhat);
							}
							AudioShowActivity.this.guideStep4Layout.setVisibility(View.GONE);
							AudioShowActivity.this.guideRootLayout.setVisibility(View.GONE);
							AudioShowActivity.this.guideMaskLayout.setVisibility(View.GONE);
							break;
						default:
							break;
					}
					// This is incremented for every value, so after step 4 it is 5 and further
					// taps match no case.
					AudioShowActivity.this.defaultTab++;
					break;
				default:
					break;
			}
		}
	};
    private String stopFragmentTag = "live_sotp_fragment";
    private boolean shouldExitActivity = false;
    public boolean isGameFullScreen = false;
    private boolean isPkMode = false;
    public boolean isPkStarted = false;
    public int pkRound = 1;
    private int seekProgress = 0;
    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            // Only user drags are recorded. Progress changes set from code leave seekProgress
            // unchanged.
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
    private View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AudioShowActivity activity = AudioShowActivity.this;
            // The play state is toggled before the icon is picked: a playing state shows the pause
            // button, and a stopped state shows the start button.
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
        Iterator<Map.Entry<String, ArrayList<GiftBean>>> iterator = giftMap.entrySet().iterator();
        ArrayList<GiftBean> list = new ArrayList<>();
        while (iterator.hasNext()) {
            Map.Entry<String, ArrayList<GiftBean>> entry = iterator.next();
            // Gifts under this category key are excluded from the result.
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
     * Dismisses only when the dialog is showing. The view argument is not used. The dialog must
     * not be null.
     */
    private static void dismissIfShowing(DialogHelper dialog, View view) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
