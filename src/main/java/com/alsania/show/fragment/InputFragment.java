/*
 * Runs the input side of an audio live room: the chat box with its emoji and bullet-screen modes,
 * the bottom gift panel, the mount and guard prop panel, the song request dialog and the toolbar
 * actions. Most server calls are queued through activity.addTask with messageHandler; messages
 * with a non-zero what go to handleResponse, which switches on the task code, and what 0 drives
 * the combo countdown drawn on activity.liveFragment. The gift panel callbacks write the shared
 * gift state (giftId, giftCount, gifttplId, packGiftCount, targetUid), and sendGift reads it.
 * initChatView, reached through onRoomEntered, must run before the chat methods, and
 * showGiftDialog before the gift popups, because these calls bind the views the others use.
 */
package com.alsania.show.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.volley.toolbox.ImageLoader;
import com.drameren.ui.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.ClickSongInfo;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.SelectSongInfo;
import com.alsania.fragment.BaseFragment;
import com.alsania.resource.ResourceGiftCategoryInfo;
import com.alsania.resource.ResourceManager;
import com.alsania.show.bean.AnchorBean;
import com.alsania.show.bean.BackpackUserGradeInfo;
import com.alsania.show.bean.GiftBean;
import com.alsania.show.bean.GiftTpls;
import com.alsania.show.bean.ShowProp;
import com.alsania.show.bean.UserBean;
import com.alsania.show.view.VerticalScrollTextView;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.JoinTeamGroupActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.TeamPersonActivity;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.show.GiftPackActivity;
import com.alsania.ui.view.EmojiView;
import com.alsania.utils.Utils;
import com.alsania.view.DialogHelper;
import com.alsania.view.FreeGiftView;
import com.alsania.view.KeyboardHeightWatcher;
import com.alsania.view.LimitTipsDialog;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.LuckGiftDialog;
import com.alsania.view.PullToRefreshView;
import com.alsania.view.ReportTypeDialog;
import com.alsania.view.UserInfoDialogView;

import app.response.ServerApi;
import app.emoji.BitmapEmojiBuilder;
import event.UiCommand;
import org.greenrobot.eventbus.EventBus;
import app.show.adapter.GiftPagerAdapter;
import app.show.adapter.InputPropPagerAdapter;
import app.show.adapter.RoomGiftAdapter;
import openfire.IqCallback;
import app.recharge.RechargeNavigator;
import app.request.TaskParams;
import app.adapter.CheckSongAdapter;
import app.adapter.ClickSongAdapter;
import app.common.AppPrefs;
import app.common.ConfirmCallback;
import app.common.DateUtils;
import app.common.DensityUtils;
import app.common.DialogManager;
import app.common.FileLogger;
import app.common.LoginPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also listens for pull-to-refresh and list scrolling, and uses both to page the two song lists in
 * the song dialog.
 */
public class InputFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener, AbsListView.OnScrollListener {

    /**
     * Host activity, cast in onCreate. Nearly every method reaches roomBaseInfo, liveFragment, the
     * gift templates and the task queue through it.
     */
    public AudioShowActivity activity;
    /**
     * Application context of the host, taken in onCreate and used for inflating rows, building
     * requests and loading images.
     */
    private Context context;
    /**
     * Chat input bar, bound in initChatView. It stays null until then, which is why hideChatInput
     * returns early when it is null.
     */
    public RelativeLayout inputLayout;
    private View hideInputView;
    private ImageView danmuView;
    private EditText chatInput;
    /**
     * Page length for both song lists. A reply shorter than this marks that list as having no more
     * pages.
     */
    private int pageSize = 20;
    private InputMethodManager inputMethodManager;
    /**
     * True while the soft keyboard, not the emoji panel, is the active input. The emoji switch
     * button flips it, and the keyboard watcher reads it together with inputVisible.
     */
    private boolean keyboardMode = true;
    private LoginResultInfo loginInfo;
    private ImageLoader imageLoader;
    private DialogHelper userCardDialog;
    /**
     * Allows one user card at a time. showUserCardDialog clears it when opening a card, and
     * setUserCardPending sets it again.
     */
    private boolean userCardPending = true;
    private TextView giftMoneyText;
    private TextView propMoneyText;
    private ViewPager giftPager;
    private TextView giftReceiverText;
    /**
     * Last scroll state reported by either song list. onScroll only loads the next page while the
     * list is not idle.
     */
    private int scrollState;
    private RelativeLayout giftPanelContainer;
    private View giftRootView;
    private View giftContainerView;
    private View giftCoverView;
    private ListView giftListView;
    /**
     * Guards against overlapping page requests for the song list. loadClickSongs sets it and case
     * 30000 clears it on success and on failure.
     */
    private boolean clickSongLoading = false;
    private boolean checkSongLoading = false;
    private ListView clickSongListView;
    private ListView checkSongListView;
    private RelativeLayout clickSongLayout;
    private RelativeLayout checkSongLayout;
    private TextView clickSongTab;
    private TextView checkSongTab;
    private LoadingMoreView clickSongFooter;
    private LoadingMoreView checkSongFooter;
    /**
     * False once a page comes back shorter than pageSize or empty. onScroll then stops asking for
     * more.
     */
    private boolean clickSongHasMore = true;
    private boolean checkSongHasMore = true;
    private ClickSongAdapter clickSongAdapter;
    private CheckSongAdapter checkSongAdapter;
    private EditText songNameInput;
    private Button sendSongButton;
    private ImageView closeSongImage;
    private PullToRefreshView clickSongRefresh;
    private PullToRefreshView checkSongRefresh;
    private ClickSongClickListener clickSongListener;
    private CheckSongClickListener checkSongListener;
    private String songName;
    /**
     * Pages of the song list, appended reply by reply. A reply for offset 0 clears the list first,
     * so a pull refresh replaces it.
     */
    ArrayList<ClickSongInfo> clickSongs = new ArrayList<ClickSongInfo>();
    ArrayList<SelectSongInfo> checkSongs = new ArrayList<SelectSongInfo>();
    /**
     * Offset of the next page to ask for, advanced by the size of each reply. onHeaderRefresh
     * resets it to 0.
     */
    private int clickSongStart;
    private int checkSongStart;
    DialogHelper clickSongDialog;
    /**
     * 1 while the song list tab is shown and 2 for the selected songs tab. It chooses which list a
     * pull refresh or a scroll to the bottom loads.
     */
    private int songTab;
    // 为点歌入口请求列表时为true，结果用于判断是否可点歌
    private boolean clickSongRequest;
    /**
     * Carries both the task replies and the combo countdown ticks. Tasks queued with this handler
     * come back here, and what 0 is kept for the countdown.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // onDestroy clears the queue and nulls this field, so any message still delivered
            // afterwards is dropped here.
            if (InputFragment.this.messageHandler == null) {
                return;
            }
            int what = msg.what;
            if (what != 0) {
                // what is passed as the task code, obj as the result map and arg1 after them.
                // handleResponse only reads the first two.
                InputFragment.this.handleResponse(what, msg.obj, msg.arg1);
            } else {
                // Countdown trace: arg1 starts at 100. Each tick sets comboProgress to 100 - i and
                // reposts i - 1 after activity.displayState milliseconds, so the bar fills from 0
                // to 100 over 100 ticks. With displayState 50 that takes about 5 seconds.
                int i = msg.arg1;
                LinearLayout giveGiftBackLayout = InputFragment.this.activity.liveFragment.luckBarLayout;
                // This branch runs while the luck bar is missing or hidden. It reposts the tick
                // without checking the remaining count.
                if ((giveGiftBackLayout == null) || (giveGiftBackLayout.getVisibility() != View.VISIBLE)) {
                    Message tickMessage = new Message();
                    tickMessage.what = 0;
                    tickMessage.arg1 = (i - 1);
                    InputFragment.this.activity.liveFragment.comboProgress.setProgress(100 - i);
                    sendMessageDelayed(tickMessage, InputFragment.this.activity.displayState);
                } else if (i > 0) {
                    Message tickMessage = new Message();
                    tickMessage.what = 0;
                    tickMessage.arg1 = (i - 1);
                    sendMessageDelayed(tickMessage, InputFragment.this.activity.displayState);
                    InputFragment.this.activity.liveFragment.comboProgress.setProgress(100 - i);
                } else {
                    InputFragment.this.resetGiftSelection();
                }
            }
        }
    };
    /**
     * Text of the selected gift tab. It is compared with "幸运" to choose the lucky gift path after
     * a send, and saved through AppPrefs.saveGiftTab when the send button is used.
     */
    public String selectedTab;
    private GiftPagerAdapter giftPagerAdapter;
    /**
     * True while the chat input or the custom number dialog is expected to take input. The
     * keyboard watcher reads it.
     */
    private boolean inputVisible = false;
    /**
     * Last non-empty chat text. sendUserNote and sendFlyScreen fall back to it when the box is
     * empty at send time.
     */
    private String chatText;
    /**
     * Uid of the room's first anchor, set in initChatView. It is the default gift receiver and the
     * fuid of notes, bullet screens and prop lists.
     */
    public int anchorUid;
    /**
     * Current receiver of a gift or chat. 0 makes sendGift use type 1 and the anchor, -1 sends
     * chat as a paid note through sendUserNote, and a successful note reply resets it to 0.
     */
    private int targetUid = 0;
    private String targetNickname;
    private ViewClickListener viewClickListener;
    private EmojiView emojiView;
    private ImageView emojiSwitchView;
    /**
     * Bullet-screen mode toggled by the bullet-screen button. While on, sendChat posts the text as
     * a bullet screen, and the hint shows the free count.
     */
    private boolean danmuEnabled;
    /**
     * Free bullet screens left, as last reported by the bullet-screen endpoint. It only changes
     * the hint text.
     */
    private int freeDanmuCount;
    /**
     * Receivers offered in the receiver popup. initChatView seeds it with the anchor, and
     * addUserTarget appends new users without duplicates while holding its lock.
     */
    private ArrayList<UserBean> userList = new ArrayList<UserBean>();
    /**
     * Grid cell of the last selected gift. After a backpack send its count label shows the lowered
     * stock.
     */
    private View giftItemView;
    /**
     * Id of the selected gift. 0 means nothing is selected, and both the send button and sendGift
     * refuse to send then.
     */
    private int giftId = 0;
    /**
     * Unlock level of the selected gift. The send button refuses when it is above
     * activity.mediaType.
     */
    private int unlockLevel = 0;
    /**
     * Selected count template id, sent as gifttpl_id. giftCount is the number of gifts it stands
     * for.
     */
    public int gifttplId = 0;
    public int giftCount = 1;
    private RadioGroup.LayoutParams giftItemLayoutParams;
    /**
     * Stock of the selected gift taken from GiftBean.getGiftNum. A positive value sends it from
     * the backpack with category 999, 0 sends a bought gift, and each backpack send lowers it by
     * giftCount.
     */
    private int packGiftCount = 0;
    private int myUid;
    private BackpackUserGradeInfo gradeInfo;
    private TextView gradeText;
    private ProgressBar gradeProgress;
    private VerticalScrollTextView gradeScrollText; // 经验值滚动提示
    /**
     * Type of the selected gift. Only type 1 refreshes the combo bar after a successful send.
     */
    private int giftType = 0;
    private TextView giftChangeCountText;
    /**
     * Set while the custom number dialog is open so that the next refreshGiftPanel call returns
     * once without touching the combo bar. That call clears it.
     */
    private boolean skipGiftUpdate = false;
    private TextView giftCountTagText;
    private int armyGroupId;
    private AbsListView.LayoutParams itemLayoutParams;
    /**
     * True while the custom gift number dialog is open. isCustomNumDialogShowing exposes it to the
     * host.
     */
    private boolean customNumDialogShowing = false;
    public DialogHelper giftDialog;
    /**
     * showGiftDialog compares it with the requested type, so a panel of the same type that is
     * already showing is not rebuilt.
     */
    private int giftPanelType;//1，礼物面板；3，座驾/守护面板
    private DialogHelper fontSizeDialog;
    private int fontSize;
    private TextView luckTitleText;
    private ImageView luckyTipsView;
    private Button backpackButton;
    /**
     * lastSendTime and lastMessage throttle chat for users below the wealth limit in sendChat: a
     * minimum interval between sends and no repeat of the previous text.
     */
    private long lastSendTime = 0L;
    private String lastMessage = "";
    private String giftPicUrl;
    private boolean teamRequesting;

    public DialogHelper levelUpDialog;

    private View giftListContainer;

    private TextView giftCountText;

    private boolean atMode;
    private String atNickname;

    /**
     * Number of 8-item pages in the current gift or prop list. It sets how many indicator dots are
     * built, the pager's offscreen limit and the modulo used in onPageSelected.
     */
    private int tabPageCount = 0;

    private View blankView;
    private RadioGroup tabRadioGroup;
    private HorizontalScrollView tabScrollView;
    private LinearLayout tabLayout;
    /**
     * Cached mount and guard lists from case 20007. A successful prop use nulls it so the next
     * open fetches it again.
     */
    private LinkedHashMap<String, ArrayList<ShowProp>> propMap;
    /**
     * Chooses the list shown by the prop panel: 3 reads "座驾" from propMap, and any other value
     * reads "守护".
     */
    private int propType;
    /**
     * Song price from the 30000 reply. Both song listeners compare it with the balance before
     * asking for confirmation, so it is 0 until the first page arrives.
     */
    private int songPrice;

    /**
     * Room role copied in initChatView. 2 sends chat with no limits, and 0 or 1 go through the
     * receiver, silence and wealth checks in sendChat.
     */
    private int role;
    /**
     * Balance from the last gift list reply. The gift panel shows it when roomBaseInfo is null.
     */
    private long myMoney;
    private boolean sendingGift = false;

    /**
     * Gift lists from the latest list or send reply. showGiftDialog only reads its backpack entry
     * to wire the backpack button.
     */
    private HashMap<String, ArrayList<GiftBean>> giftListMap = null;
    /**
     * Holds just the backpack entry, so the backpack button can carry a Map.Entry tag in the same
     * form as the category tab buttons.
     */
    private HashMap<String, ArrayList<GiftBean>> packTabMap = new HashMap<String, ArrayList<GiftBean>>();

    /**
     * 初始化经验条
     */
    private void initGradeView(View giftView) {
        gradeText = (TextView) giftView.findViewById(R.id.tv_current_grade);
        gradeProgress = (ProgressBar) giftView.findViewById(R.id.progress);
        gradeScrollText = (VerticalScrollTextView) giftView.findViewById(R.id.vstv_value);

        //显示当前等级
        gradeText.setText("LV." + gradeInfo.getGrade());
        // Progress is the part of the current level already earned: span = scoreUp - score and
        // earned = span - shortScore. For score 1000, scoreUp 2000 and shortScore 400 that is 600
        // / 1000 * 100 = 60. gradeInfo must already be set by a 200004 reply.
        int progress = (int) (((gradeInfo.getScoreUp() -  gradeInfo.getScore() - gradeInfo.getShortScore()) * 1.0f / (gradeInfo.getScoreUp() -  gradeInfo.getScore())) * 100);
        gradeProgress.setProgress(progress);

        List<String> list = new ArrayList<>();
        // The scrolling hint shows the remaining experience, shortened by formatMoney, inside the
        // need_exp_value format.
        list.add(String.format(getString(R.string.need_exp_value), formatMoney(gradeInfo.getShortScore())));
        gradeScrollText.setList(list);
    }

    /**
     * True when the input is no longer than the account's bullet-screen limit. With a limit of 20,
     * 20 characters pass and 21 are refused.
     */
    private boolean checkFlyScreenWords() {
        String flyscreenText = chatInput.getText().toString();
        if (flyscreenText.length() <= loginInfo.getFly_screen_words())
            return true;
        else
            return false;
    }

    /**
     * Requests a listed song by id under code 30002. That is the same code as sendPointSong, which
     * sends a typed name instead, so both replies are handled in case 30002.
     */
    private void sendClickSong(int songId) {
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("roomid", activity.getRoomId());
        params.put("uid", loginInfo.getUserId());
        params.put("nickname", loginInfo.getUserName());
        params.put("songId", songId);
        TaskParams taskParams = new TaskParams(30002, params);
        activity.addTask(taskParams, context, messageHandler);
    }

    /**
     * 幸运礼物选中
     */
    private void showLuckyGiftPanel() {
        // Hides the combo bar and brings in the vice panel only when giftBarView is not already
        // shown. It then resets the combo hit and shows the current balance.
        activity.liveFragment.luckBarLayout.setVisibility(View.GONE);
        if (!activity.liveFragment.giftBarView.isShown()) {
            activity.liveFragment.animateVicePanel(1);
        }
        activity.liveFragment.initComboHit();
        activity.liveFragment.setCurrentMoney(activity.roomBaseInfo.getMoney());
    }

    /**
     * 格式化金额
     */
    private String formatMoney(long money) {
        // Integer division truncates: 9999 stays "9999", 12345 becomes "1万" and 250000000 becomes
        // "2亿".
        if (money < 10000) {
            return String.valueOf(money);
        } else if (money < 100000000) {
            return (money / 10000) + "万";
        } else {
            return (money / 100000000) + "亿";
        }
    }

    /**
     * Runs after a successful send of a type-1 gift. It hides the combo hit and combo gift before
     * deciding whether to show the combo bar.
     */
    private void refreshGiftPanel() {
        activity.liveFragment.hideComboHit();
        activity.liveFragment.hideComboGift();
        // The flag is consumed here, so only one refresh is skipped per custom number dialog.
        if (skipGiftUpdate) {
            skipGiftUpdate = false;
            return;
        }
        // 连送条由隐藏变为显示时才开始倒计时
        boolean startCountdown = false;
        LinearLayout luckBarLayout = activity.liveFragment.luckBarLayout;
        // The countdown only restarts when the bar goes from hidden to shown. Sends made while it
        // is already shown only update the balance, count and picture, and the running countdown
        // goes on.
        if (luckBarLayout != null && !luckBarLayout.isShown()) {
            activity.liveFragment.luckBarLayout.setVisibility(View.VISIBLE);
            activity.liveFragment.animateVicePanel(1);
            startCountdown = true;
        }
        activity.liveFragment.moneyText.setText(String.valueOf(activity.roomBaseInfo.getMoney()));
        activity.liveFragment.giftCountText.setText("" + giftCount);
        // 加载礼物图片
        imageLoader.displayImage(giftPicUrl, activity.liveFragment.giftPicView);
        // Old ticks are removed first, so only one countdown chain runs at a time.
        if (startCountdown) {
            messageHandler.removeMessages(0);
            Message tickMessage = new Message();
            tickMessage.what = 0;
            tickMessage.arg1 = 100;
            messageHandler.sendMessage(tickMessage);
        }
    }

    /**
     * The positive button opens the default recharge page. The fast-click check stops a double tap
     * from opening it twice.
     */
    private void showRechargeDialog(String message) {
        Utils.showCustomDialog(activity, getString(R.string.send_gift_alert), message,
                getString(com.dravanex.R.string.negative),
                this.getResources().getColor(com.dravanex.R.color.custom_dialog_negative),
                getString(R.string.get_money_free),
                getResources().getColor(com.dravanex.R.color.custom_dialog_positive),
                new ConfirmCallback() {
                    @Override
                    public void userAction(boolean confirm) {
                        if(confirm){
                            if (Utils.isFastClick())
                                return;
                            RechargeNavigator.openDefault(activity);
                        }
                    }
                }, true);
    }

    //点击弹出礼物的选取
    private void showGiftPopup(View view, final int giftPopType) {
        // Returns before the popup is built when there are no count templates, for the receiver
        // popup as well.
        if (activity == null || activity.giftTemplates == null || activity.giftTemplates.size() <= 0) {
            return;
        }
        // One row layout of 33dp is created once and shared by both popup adapters.
        if (itemLayoutParams == null) {
            itemLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 33.0F));
        }
        // The popup type is kept on the container, so hideGiftPanel can read it back through
        // updateArrow and flip the matching arrow down.
        giftListContainer.setTag(giftPopType);
        if (giftPopType == 0) {
            giftListView.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    return activity.giftTemplates.size();
                }

                @Override
                public Object getItem(int position) {
                    if (activity != null && activity.giftTemplates != null) {
                        return activity.giftTemplates.get(position).note;
                    }
                    return null;
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View itemView = convertView;
                    if (itemView == null) {
                        itemView = View.inflate(context, R.layout.show_room_popup_item, null);
                        itemView.setLayoutParams(itemLayoutParams);
                    }
                    TextView giftPopupItemText = (TextView) itemView;
                    // A template with count 0 shows only its note. Tapping it opens the custom
                    // number dialog instead of setting a count.
                    if (activity.giftTemplates.get(position).count == 0) {
                        giftPopupItemText.setText(activity.giftTemplates.get(position).note);
                    } else {
                        giftPopupItemText.setText(activity.giftTemplates.get(position).note + "(" + activity.giftTemplates.get(position).count + ")");
                    }
                    giftPopupItemText.setTag(activity.giftTemplates.get(position));
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (Utils.isFastClick())
                                return;
                            GiftTpls template = (GiftTpls) v.getTag();
                            gifttplId = template.gifttpl_id;
                            giftCount = template.count;
                            // The gift adapter takes the new count for the selected gift. The
                            // returned bean, when there is one, drives the experience preview.
                            GiftBean bean = giftPagerAdapter.applySelectedNum(giftCount);
                            hideGiftPanel();
                            // The custom entry sets skipGiftUpdate before opening the dialog, so
                            // the next combo refresh is skipped while the number is typed.
                            if (giftCount == 0) {
                                skipGiftUpdate = true;
                                showCustomGiftNumDialog();
                            } else {
                                if (bean != null) {
                                    updateExpProgress(bean);
                                }
                                skipGiftUpdate = false;
                                giftCountText.setText(String.valueOf(giftCount));
                            }
                        }
                    });
                    return itemView;
                }
            });
        } else if (giftPopType == 1) {
            giftListView.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    return userList.size();
                }

                @Override
                public Object getItem(int position) {
                    if ((userList != null) && (userList.size() > 0)) {
                        return userList.get(position);
                    }
                    return null;
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View itemView = convertView;
                    if (itemView == null) {
                        itemView = View.inflate(context, R.layout.show_room_popup_item, null);
                        itemView.setLayoutParams(itemLayoutParams);
                    }
                    TextView giftPopupItemText = (TextView) itemView;
                    giftPopupItemText.setText(userList.get(position).getNickname());
                    giftPopupItemText.setTag(userList.get(position));
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (Utils.isFastClick())
                                return;
                            // The row's tag holds the UserBean, so the pick sets both the receiver
                            // uid and the name shown on the panel.
                            UserBean receiver = (UserBean) v.getTag();
                            targetUid = receiver.getUid();
                            targetNickname = receiver.getNickname();
                            giftReceiverText.setText(targetNickname);
                            hideGiftPanel();
                        }
                    });
                    return itemView;
                }
            });
        }
        setArrowIcon(giftPopType, 1);
        // Places the popup centered over the tapped view, with its bottom edge at the view's top.
        // Example: a view at x 200 and 100px wide with a 216px popup gives leftMargin 142, and a
        // root 1800px tall with the view at y 1600 gives bottomMargin 200.
        int[] location = new int[2];
        view.getLocationInWindow(location);
        int popWidth = DensityUtils.dp2px(108.0F);
        int rawX = location[0] + (view.getWidth() - popWidth) / 2;
        int rawY = location[1];
        ViewGroup.MarginLayoutParams popupLayoutParams = (ViewGroup.MarginLayoutParams) giftListContainer.getLayoutParams();
        popupLayoutParams.leftMargin = rawX;
        popupLayoutParams.bottomMargin = (giftRootView.getMeasuredHeight() - rawY);
        showGiftPanelAnimation();
    }

    /**
     * Confirming sends the user to the guard flow through handleToolbarAction(1, 0), the same path
     * as the toolbar's guard item.
     */
    private void showOpenGuardDialog(String message) {
        Utils.showCustomDialog(activity, getString(R.string.prompt), message,
                getString(R.string.dialog_button_text_open_negative),
                getResources().getColor(com.dravanex.R.color.custom_dialog_negative),
                getString(R.string.dialog_button_text_open),
                getResources().getColor(com.dravanex.R.color.custom_dialog_positive),
                new ConfirmCallback() {
                    @Override
                    public void userAction(boolean confirm) {
                        if(confirm){
                            if (Utils.isFastClick())
                                return;
                            handleToolbarAction(1, 0);//开通守护
                        }
                    }
                }, true);
    }

    /**
     * Only a confirm button and no callback, so it only shows the server message.
     */
    private void showPromptDialog(String message) {
        Utils.showCustomDialog(activity, getString(R.string.prompt), message, null, 0,
                getString(R.string.dialog_button_confirm),
                getResources().getColor(com.dravanex.R.color.custom_dialog_positive),
                null, true);
    }

    /**
     * Runs before the recharge dialog when a send fails on balance. It hides the combo gift and
     * the bar background, and does nothing when the activity is gone or finishing.
     */
    private void pauseLiveShow() {
        if (activity == null || activity.isFinishing() || activity.liveFragment == null)
            return;
        activity.liveFragment.hideComboGift();
        activity.liveFragment.hideBarBg();
    }

    /**
     * Requests the next page of selected songs under code 30001. The flag stops overlapping
     * requests, and the footer shows state 0 on the first page and 1 on later pages.
     */
    private void loadCheckSongs() {
        if (!checkSongLoading) {
            checkSongLoading = true;
            if (checkSongStart == 0) {
                checkSongFooter.setState(0);
            } else {
                checkSongFooter.setState(1);
            }
            HashMap<Object, Object> params = new HashMap<Object, Object>();
            params.put("roomid", activity.getRoomId());
            params.put("startindex", checkSongStart);
            params.put("recordnum", pageSize);
            TaskParams taskParams = new TaskParams(30001, params);
            activity.addTask(taskParams, context, messageHandler);
        }
    }

    /**
     * Same paging as loadCheckSongs for the song list, under code 30000. The reply is handled in
     * case 30000, which clears the flag.
     */
    private void loadClickSongs() {
        if (!clickSongLoading) {
            clickSongLoading = true;
            if (clickSongStart == 0) {
                clickSongFooter.setState(0);
            } else {
                clickSongFooter.setState(1);
            }
            HashMap<Object, Object> params = new HashMap<Object, Object>();
            params.put("roomid", activity.getRoomId());
            params.put("startindex", clickSongStart);
            params.put("recordnum", pageSize);
            TaskParams taskParams = new TaskParams(30000, params);
            activity.addTask(taskParams, context, messageHandler);
        }
    }

    /**
     * Uses code 30001 like loadCheckSongs but sets clickSongRequest, so case 30001 treats the
     * reply as a check of whether songs may be requested. The song dialog only opens if that check
     * passes. checkSongLoading is not touched here.
     */
    private void requestCheckSongList() {
        clickSongRequest = true;
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("roomid", activity.getRoomId());
        params.put("startindex", checkSongStart);
        params.put("recordnum", pageSize);
        TaskParams taskParams = new TaskParams(30001, params);
        activity.addTask(taskParams, context, messageHandler);
    }

    /**
     * 通过礼物分类ID获取对应的礼物分类名
     */
    private String getCategoryName(int categoryId) {
        // Linear search over the activity's categories. It returns "" when the list is null or no
        // id matches, and showGiftDialog then keeps the tab at position 0.
        if (activity.giftCategories != null) {
            for (int k = 0; k < activity.giftCategories.size(); k++) {
                ResourceGiftCategoryInfo giftCategoryInfo = activity.giftCategories.get(k);
                if (giftCategoryInfo.getCategoryId() == categoryId) {
                    return giftCategoryInfo.getName();
                }
            }
        }
        return "";
    }

    /**
     * 礼物面板tab按钮选中
     */
    private void selectGiftTab(Button tabButton) {
        // All category buttons and the backpack button go back to the unselected style. The page
        // dots are also removed here, so buildPageIndicator must run after this call.
        selectedTab = tabButton.getText().toString();
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            setTabButtonStyle((Button) tabLayout.getChildAt(i), false);
        }
        setTabButtonStyle(backpackButton, false);
        tabRadioGroup.removeAllViews();
        setTabButtonStyle(tabButton, true);
    }

    //隐藏礼物数量/受赠人选择列表
    private void hideGiftPanel() {
        // Plays the exit animation on the list, hides the list and its cover, and flips the
        // matching arrow down using the type stored on the container.
        Animation giftAnimationExit = AnimationUtils.loadAnimation(activity, R.anim.gift_bottom_exit);
        giftListView.setAnimation(giftAnimationExit);
        giftListView.startAnimation(giftAnimationExit);
        giftListContainer.setVisibility(View.GONE);
        giftCoverView.setVisibility(View.GONE);
        updateArrow(giftListContainer, 2);
    }

    /**
     * 礼物背包
     */
    private void openGiftPack() {
        Intent intent = new Intent(activity, GiftPackActivity.class);
        intent.putExtra("roomid", activity.getRoomId());
        // The pack page is opened for the room's first anchor.
        intent.putExtra("anchor_uid", ((AnchorBean) activity.roomBaseInfo.getAnchors().get(0)).getAnchor_uid());
        startActivity(intent);
    }

    //查询用户是否已加入团队
    private void requestTeamInfo() {
        // Blocks a second team query until case 200029 clears the flag.
        if (teamRequesting)
            return;
        teamRequesting = true;
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("uid", loginInfo.getUserId());
        TaskParams taskParams = new TaskParams(200029, params);
        activity.addTask(taskParams, context, messageHandler);
    }

    private void sendPointSong() {
        //收键盘
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard before the song name request is sent.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("roomid", activity.getRoomId());
        params.put("uid", loginInfo.getUserId());
        params.put("nickname", loginInfo.getUserName());
        params.put("pointName", songName);
        TaskParams taskParams = new TaskParams(30002, params);
        activity.addTask(taskParams, context, messageHandler);
    }

    @SuppressWarnings("unchecked")
    private void handleResponse(Object... response) {
        Utils.dismissProgress(activity);
        int action = (Integer) response[0];
        HashMap<String, Object> result = (HashMap<String, Object>) response[1];
        if (result != null) {
            int status = (Integer) result.get(ServerApi.statusCodeKey);
            String message = (String) result.get(ServerApi.messageKey);
            switch (action) {
                case 10085: { // 使用座驾，守护
                    if (status == 0) {
                        // Clearing the cache makes the next mount or guard panel fetch fresh lists
                        // through 20007.
                        propMap = null;
                        long uCoin = ((Long) result.get("money"));
                        int eventCost = ((Integer) result.get("event_cost"));
                        if (activity.roomBaseInfo != null)
                            activity.roomBaseInfo.setMoney(uCoin);
                        // The animation timer runs for event_cost times the duration configured
                        // for event type "13". For example, a cost of 2 and a duration of 3000
                        // give 6000.
                        int duration = eventCost * ShowSelfApp.getEventDuration("13");
                        activity.startAnimationTimer(duration);
                        Utils.showToast(message);
                    } else if (status == -300 || status == -310) {
                        showRechargeDialog(message);
                    } else {
                        Utils.showToast(message);
                    }
                    break;
                }
                case 20004: { //公屏消息
                    // This code carries several actions. Action 33 reloads the gift lists and
                    // reopens the gift panel for the current receiver, actions 12 and 53 are note
                    // replies, and any other action is ignored.
                    int noteAction = (Integer) result.get("action");
                    if (noteAction == 33) {
                        if (status == 0) {
                            giftListMap = (LinkedHashMap<String, ArrayList<GiftBean>>) result.get("gift_list");
                            myMoney = (Long) result.get("money");
                            if (activity.roomBaseInfo != null)
                                activity.roomBaseInfo.setMoney(myMoney);
                            // Removing "背包" means the category loop in showGiftDialog builds no
                            // tab for it. The backpack list reaches the panel only through
                            // backpackButton and giftListMap.
                            if (activity.roomGiftMap != null && activity.roomGiftMap.containsKey("背包")) {
                                activity.roomGiftMap.remove("背包");
                            }
                            showGiftDialog(targetUid, -1, -1, 1);
                            return;
                        }
                        Utils.showToast(message);
                        return;
                    }
                    if (noteAction != 12 && noteAction != 53) {
                        return;
                    }
                    if (status == 0) {
                        // A successful note resets the receiver to 0 and empties the input.
                        targetUid = 0;
                        chatInput.setText("");
                        long remainMoney = ((Long) result.get("money"));
                        if (activity.roomBaseInfo != null)
                            activity.roomBaseInfo.setMoney(remainMoney);
                        int eventTypeId = (Integer) result.get("eventTypeId");
                        int eventCost = (Integer) result.get("event_cost");
                        // The room animation only starts when the reply names an event type and a
                        // non-zero cost.
                        if (eventTypeId != 0 && eventCost != 0) {
                            int duration = eventCost * ShowSelfApp.getEventDuration(String.valueOf(eventTypeId));
                            activity.startAnimationTimer(duration);
                        }
                        Utils.showToast(message);
                    } else if (status == -300 || status == -310) {
                        showRechargeDialog(message);
                    } else {
                        Utils.showToast(message);
                    }
                    break;
                }
                case 200004: {
                    if (status == 0) {
                        giftListMap = (LinkedHashMap<String, ArrayList<GiftBean>>) result.get("gift_list");
                        myMoney = (Long) result.get("money");
                        // Both keys are optional. -1 tells showGiftDialog to keep the saved tab
                        // and to preselect no gift.
                        int typeId = result.containsKey("typeId") ? (Integer) result.get("typeId") : -1;
                        int selectedGiftId = result.containsKey("giftId") ? (Integer) result.get("giftId") : -1;
                        // gradeInfo is replaced before showGiftDialog, because initGradeView reads
                        // it while the panel is built.
                        gradeInfo = (BackpackUserGradeInfo) result.get("gradeInfo");
                        if (activity.roomBaseInfo != null)
                            activity.roomBaseInfo.setMoney(myMoney);
                        if (activity.roomGiftMap != null) {
                            activity.roomGiftMap.remove("背包");
                        }
                        showGiftDialog(targetUid, typeId, selectedGiftId, 1);
                    } else {
                        Utils.showToast(message);
                    }
                    break;
                }
                case 200029: {
                    teamRequesting = false;
                    if (status == 0) {
                        int isJoin = (Integer) result.get("isJoin");
                        armyGroupId = (Integer) result.get("armyGroupId");
                        ((Integer) result.get("role")).intValue();
                        // isJoin 0 opens the join-team page and 1 opens the team page with the
                        // group id. Other values do nothing.
                        if (isJoin == 0) {
                            Intent intent = new Intent(activity, JoinTeamGroupActivity.class);
                            activity.startActivity(intent);
                        } else if (isJoin == 1) {
                            Intent intent = new Intent(activity, TeamPersonActivity.class);
                            intent.putExtra("jid", armyGroupId);
                            activity.startActivity(intent);
                        }
                    } else {
                        Utils.showToast(message);
                    }
                    break;
                }
                case 20006: { // 送礼物
                    // The flag is cleared before anything else. When the activity or roomBaseInfo
                    // is null, the rest of the reply is ignored.
                    sendingGift = false;
                    if (activity != null && activity.roomBaseInfo != null) {
                        FileLogger.logToConsole("tag", "giftType=" + giftType);
                        if (status == 0) {
                            long money = (Long) result.get("money");
                            if (activity.roomBaseInfo != null)
                                activity.roomBaseInfo.setMoney(money);
                            int id = (Integer) result.get("gifttpl_id"); //此次赠送礼物的模板 ID
                            if (giftMoneyText != null)
                                giftMoneyText.setText("" + money);
                            if (propMoneyText != null) {
                                propMoneyText.setText("" + money);
                            }
                            giftListMap = (LinkedHashMap<String, ArrayList<GiftBean>>) result.get("gift_list");
                            // When the reply's lists hold "背包", the stock is lowered by the sent
                            // count. For example, 10 minus 3 shows 7 on the cell, and at 0 or
                            // below the selection is cleared and the pager is rebuilt from the new
                            // backpack list.
                            if ((giftListMap != null) && (giftListMap.containsKey("背包"))) {
                                if (activity.roomGiftMap.containsKey("背包")) {
                                    activity.roomGiftMap.remove("背包");
                                }
                                packGiftCount -= giftCount;
                                if (giftItemView != null) {
                                    TextView packCountText = (TextView) giftItemView.findViewById(R.id.tv_show_gift_count);
                                    packCountText.setText("" + packGiftCount);
                                }
                                if (packGiftCount <= 0) {
                                    giftId = 0;
                                    unlockLevel = 0;
                                    giftPagerAdapter = new GiftPagerAdapter(context, giftListMap.get("背包"), "背包", this, -1);
                                    // The rebuilt pager keeps the previous tabPageCount as its
                                    // offscreen limit. The countdown ticks are removed before
                                    // resetGiftSelection so no tick reopens the bar.
                                    giftPager.setAdapter(giftPagerAdapter);
                                    giftPager.setOffscreenPageLimit(tabPageCount);
                                    messageHandler.removeMessages(0); //清掉连送计时的消息
                                    resetGiftSelection();
                                } else if (giftType == 1) {
                                    updateGiftPanelAfterSend(id);
                                }
                            } else if (giftType == 1) {
                                updateGiftPanelAfterSend(id);
                            }
                        } else if (status == -300 || status == -310) {
                            pauseLiveShow();
                            showRechargeDialog(message);
                        } else if (status == -301) {
                            showOpenGuardDialog(message);
                        } else if (status == -302) {
                            showPromptDialog(message);
                        } else {
                            Utils.showToast(message);
                        }
                    }
                    break;
                }
                case 20007: {
                    if (status == 0) {
                        // The prop lists are cached, then the prop panel opens with no receiver.
                        propMap = (LinkedHashMap<String, ArrayList<ShowProp>>) result.get("prop_list");
                        showGiftDialog(0, -1, -1, 3);//座驾礼物面板
                    } else {
                        Utils.showToast(message);
                    }
                    break;
                }
                case 30000: { // 点歌一览
                    if (status == 0) {
                        // The loading flag is cleared on success and on failure, so later pages
                        // and pull-refresh requests can still load.
                        clickSongLoading = false;
                        clickSongRefresh.onRefreshComplete();
                        ArrayList<ClickSongInfo> songList = (ArrayList<ClickSongInfo>) result.get("songlist");
                        songPrice = (Integer) result.get("pointCoin"); //歌曲价格
                        // Offset 0 means a refresh, so old rows are dropped before the new page is
                        // added.
                        if (clickSongStart == 0) {
                            clickSongs.clear();
                        }
                        if (songList != null && !songList.isEmpty()) {
                            clickSongs.addAll(songList);
                            // Example with pageSize 20: a reply of 20 keeps paging on and moves
                            // the offset to 20. A following reply of 7 moves it to 27 and turns
                            // paging off, so the footer shows state 2.
                            if (songList.size() < pageSize) {
                                clickSongHasMore = false;
                            } else {
                                clickSongHasMore = true;
                            }
                            clickSongStart += songList.size();
                        } else {
                            clickSongHasMore = false;
                        }
                        if (clickSongHasMore) {
                            clickSongFooter.setState(0);
                        } else {
                            clickSongFooter.setState(2);
                        }
                        clickSongAdapter.setData(clickSongs);
                        clickSongAdapter.notifyDataSetChanged();
                        break;
                    }
                    clickSongLoading = false;
                    clickSongRefresh.onRefreshComplete();
                    Utils.showToast(message);
                    break;
                }
                case 30001: {
                    if (status == 0) {
                        if (clickSongRequest) {
                            // A missing flag reads as -1 and, like any value other than 1, opens
                            // the song dialog. Only 1 blocks requests.
                            int isClickSong = result.containsKey("isclicksong") ? (Integer) result.get("isclicksong") : -1;
                            if (isClickSong == 1) {
                                Utils.showToastRes(R.string.toast_text_cannot_song);//不可点歌
                            } else {
                                showClickSongDialog();
                            }
                        } else {
                            // Otherwise the reply is a page of selected songs, handled as in case
                            // 30000 but read from pointSongList.
                            checkSongLoading = false;
                            checkSongRefresh.onRefreshComplete();
                            ArrayList<SelectSongInfo> songList1 = (ArrayList<SelectSongInfo>) result.get("pointSongList");
                            if (checkSongStart == 0) {
                                checkSongs.clear();
                            }
                            if (songList1 != null && !songList1.isEmpty()) {
                                checkSongs.addAll(songList1);
                                if (songList1.size() < pageSize) {
                                    checkSongHasMore = false;
                                } else {
                                    checkSongHasMore = true;
                                }
                                checkSongStart += songList1.size();
                            } else {
                                checkSongHasMore = false;
                            }
                            if (checkSongHasMore) {
                                checkSongFooter.setState(0);
                            } else {
                                checkSongFooter.setState(2);
                            }
                            checkSongAdapter.setData(checkSongs);
                            checkSongAdapter.notifyDataSetChanged();
                        }
                        clickSongRequest = false;
                    } else {
                        Utils.showToast(message);
                    }
                    break;
                }
                case 30002: {
                    if (status == 0) {
                        Utils.showToastRes(R.string.toast_text_song_succeed); // 点歌成功
                        songNameInput.setText("");
                        // The new balance comes back as an Integer under newMoney and replaces the
                        // room balance.
                        int money = (Integer) result.get("newMoney");
                        if (activity.roomBaseInfo != null)
                            activity.roomBaseInfo.setMoney(money);
                    } else {
                        Utils.showToast(message);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    private void updateGiftPanelAfterSend(int id) {
        if (activity.liveFragment == null) {
            return;
        }
        // The lucky bar is only used while recording, on the "幸运" tab and for template 1001. Every
        // other type-1 send refreshes the combo bar.
        if (activity.isRecording && "幸运".equals(selectedTab) && id == 1001) {
            showLuckyGiftPanel();
        } else {
            refreshGiftPanel();
        }
    }

    /**
     * 发送公聊天消息
     */
    private void sendUserNote(int flag) {
        // The loading view is shown here, and handleResponse dismisses it when the reply arrives.
        Utils.showLoading(activity);
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("roomid", activity.getRoomId());
        params.put("fuid", anchorUid);
        // Sent as action 53 under code 20004, so the reply takes the 12/53 branch of case 20004.
        // flag is 0 or 2 depending on whether the note alert was already shown.
        params.put("action", 53);
        if (!TextUtils.isEmpty(chatInput.getText().toString())) {
            chatText = chatInput.getText().toString();
        }
        params.put("note", chatText); // 消息内容
        params.put("flag", flag);
        TaskParams taskParams = new TaskParams(20004, params);
        activity.addTask(taskParams, context, messageHandler);
    }

    /**
     * 发送弹幕消息
     */
    private void sendFlyScreen() {
        RequestParams params = new RequestParams();
        params.putInt("fuid", anchorUid);
        if (!TextUtils.isEmpty(chatInput.getText().toString())) {
            chatText = chatInput.getText().toString();
        }
        params.putString("text", chatText);
        ResponseParser parser = new ResponseParser(1);
        // The room id is filled in after buildSignedUrl has processed the path template.
        String url = String.format(BaseHttpRequest.buildSignedUrl("v2/yrooms/%s/flyscreen", 1), "" + activity.getRoomId());
        BaseHttpRequest task = new BaseHttpRequest(url, params, parser, context);
        task.postText(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                if (result instanceof JSONObject) {
                    JSONObject json = (JSONObject) result;
                    int status = json.optInt("statuscode");
                    String message = json.optString("message");
                    // Success needs status 0 and a data object. The balance, the input and the
                    // free count are then updated, and the input closes.
                    if (status == 0 && json.optJSONObject("data") != null) { // 成功
                        JSONObject data = json.optJSONObject("data");
                        long money = data.optLong("money");
                        if (activity.roomBaseInfo != null) {
                            activity.roomBaseInfo.setMoney(money);
                        }
                        chatInput.setText("");//飞屏消息清空
                        Utils.showToast(json.optString("message"));
                        freeDanmuCount = data.optInt("count");
                        // The hint only changes in bullet-screen mode. A free count above 0 is
                        // shown in the hint, and 0 shows the hint without it.
                        if (danmuEnabled) {
                            if (freeDanmuCount > 0) {
                                chatInput.setHint(String.format(getString(R.string.danmu_hint_with_free_danmu), freeDanmuCount));
                            } else {
                                chatInput.setHint(R.string.danmu_hint_without_free_danmu);
                            }
                        }
                        hideChatInput();//弹幕并直接收键盘
                    } else if (status == -300 || status == -310) {
                        showRechargeDialog(message);
                    } else {
                        Utils.showToast(message);
                    }
                }
            }
        });
    }

    /**
     * 发送聊天消息
     */
    private void sendChatMessage(final boolean isExpression, int action, int flag) {
        final JSONObject body = new JSONObject();
        // 105 builds an enter-room body. 106 and 107 build the same chat body, typed 107, carrying
        // the input text and whether it came from quick chat.
        switch (action) {
            case 105: //进入直播间
                try {
                    body.put("type", 105)
                            .put("roomid", activity.getRoomId())
                            .put("uid", loginInfo.getUserId())
                            .put("nickname", loginInfo.getUserName())
                            .put("avatar", loginInfo.getAvatar());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 106:
            case 107:
                try {
                    body.put("type", 107)
                            .put("subtype", 1)
                            .put("from_uid", loginInfo.getUserId())
                            .put("roomid", activity.getRoomId())
                            .put("from_avatar", loginInfo.getAvatar())
                            .put("nickname", loginInfo.getUserName())
                            .put("text", chatInput.getText().toString())
                            .put("uid", loginInfo.getUserId())
                            .put("from_quickChat", (isExpression ? "1" : "0"))
                            .put("levelUrl", activity.lastChatMessage);
                    // The text is kept for the repeat check in sendChat.
                    lastMessage = chatInput.getText().toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        // The body already holds the text, so clearing the box here does not change what is sent.
        chatInput.setText("");
        final IqCallback callback = new IqCallback(body.toString()) {
            @Override
            public void onResult(JSONObject result) {
                if (result != null && result.optJSONObject("status") != null
                        && result.optJSONObject("status").optInt("statuscode") == 0 && body.optInt("type") == 106) {
                    try {
                        body.put("msgid", result.optInt("msgid"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // The IQ goes out 200 ms later, and the activity and its connection manager are checked
        // again when the runnable runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity != null && activity.getConnectionManager() != null)
                    activity.getConnectionManager().sendIq(callback);
            }
        }, 200L);
    }

    //设置自定义的礼物数量对话框
    private void showCustomGiftNumDialog() {
        // Hides the gift panel and its root while the number is typed. The dismiss listener shows
        // them again and hands the panels back to the activity.
        inputVisible = false;
        customNumDialogShowing = true;
        activity.hidePanelsForInput();
        if (giftDialog != null) {
            giftDialog.getContentView().setVisibility(View.GONE);
        }
        if (giftRootView != null) {
            giftRootView.setVisibility(View.GONE);
        }
        View dialogView = LayoutInflater.from(context).inflate(R.layout.show_defined_giftnum_layout, null);
        final DialogHelper dialogHelper = new DialogHelper();
        dialogHelper.showDialogWithStyle(activity, dialogView, 1.0f, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, R.style.dialog_transparent);
        activity.onInputDialogShown();
        final EditText numberInput = (EditText) dialogView.findViewById(R.id.et_defined_giftnum);
        //对话框消失回调
        dialogHelper.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (giftDialog != null) {
                    giftDialog.getContentView().setVisibility(View.VISIBLE);
                }
                if (giftRootView != null) {
                    giftRootView.setVisibility(View.VISIBLE);
                }
                customNumDialogShowing = false;
                activity.restorePanelsAfterInput();
                // Closing with an empty box ends the skip and falls back to a count of 1.
                if (TextUtils.isEmpty(numberInput.getText().toString())) {
                    skipGiftUpdate = false;
                    giftCount = 1;
                }
            }
        });
        numberInput.setFocusable(true);
        numberInput.setFocusableInTouchMode(true);
        numberInput.requestFocus();
        inputMethodManager = (InputMethodManager) numberInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is asked for 100 ms later, after the dialog has been shown and the field
        // focused.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                inputMethodManager.showSoftInput(numberInput, 0);
            }
        }, 100L);
        final TextView defineSureText = (TextView) dialogView.findViewById(R.id.tv_defined_sure);
        defineSureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String count = numberInput.getText().toString();
                if (!TextUtils.isEmpty(count)) {
                    // Counts above 3344 are refused with a toast and the dialog stays open. 0
                    // becomes 1. Closing with an empty box leaves the count to the dismiss
                    // listener.
                    if (Integer.parseInt(count) > 3344) {
                        Utils.showToast("礼物数量至多3344");
                        return;
                    }
                    if (Integer.parseInt(count) == 0) {
                        giftCount = 1;
                    } else {
                        giftCount = Integer.parseInt(count);
                    }
                    giftCountText.setText("" + giftCount);
                }
                dialogHelper.dismiss();
            }
        });
        numberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str;
                // While typing, any value above 3344 is replaced with "3344", and the cursor moves
                // to its end at index 4.
                if ((s != null)
                        && (!TextUtils.isEmpty(str = s.toString())) && (Integer.parseInt(str) > 3344)) {
                    numberInput.setText("3344");
                    numberInput.setSelection(4);
                }
            }
        });
    }

    private void muteRoom() {
        if (Utils.isFastClick()) {
            return;
        }
        // Shows a non-cancelable progress dialog, then sends a PUT to the room's silence-all URL
        // with the room id formatted in Locale.US. The reply dismisses the dialog and shows a
        // toast.
        Utils.showProgressDialog(getActivity(), null, false, false);
        RequestParams params = new RequestParams();
        ResponseParser parser = new ResponseParser(1);
        String url = BaseHttpRequest.buildSignedUrl
                (String.format(Locale.US, ServerApi.silentAllUrl, activity.getRoomId()), 1);
        BaseHttpRequest task = new BaseHttpRequest(url, params, parser, getActivity());
        task.putText(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                Utils.dismissProgress(getActivity());
                if (result instanceof JSONObject) {
                    JSONObject json = (JSONObject) result;
                    int status = json.optInt("statuscode");
                    if (status == 0) {
                        Utils.showToast("禁言成功");
                    } else {
                        Utils.showToast(json.optString("message"));
                    }
                }
            }
        });
    }

    private void setTabButtonStyle(Button tab, boolean selected) {
        // Selected tabs use the selected color at 14dp and the others the unselected color at
        // 13dp. Neither keeps a background.
        if (selected) {
            tab.setBackgroundDrawable(null);
            tab.setTextColor(getResources().getColor(R.color.color_room_gift_tex_selected1));
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp2px(14.0F));
        } else {
            tab.setBackgroundDrawable(null);
            tab.setTextColor(getResources().getColor(R.color.color_room_gift_name_unselect1));
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp2px(13.0F));
        }
    }

    private void showFontSizeDialog() {
        // Any open font dialog is closed first, so only one is shown.
        if (fontSizeDialog != null && fontSizeDialog.isShowing()) {
            fontSizeDialog.dismiss();
        }
        activity.hideActivityEntrances();
        fontSizeDialog = new DialogHelper();
        View dialogView = View.inflate(activity, R.layout.layout_font_size_set, null);
        View bgView = dialogView.findViewById(R.id.view);
        SeekBar sizeSeekBar = (SeekBar) dialogView.findViewById(R.id.seekBar);
        final ImageView previewSmallView = (ImageView) dialogView.findViewById(R.id.iv_select1);
        final ImageView previewMidView = (ImageView) dialogView.findViewById(R.id.iv_select2);
        final ImageView previewLargeView = (ImageView) dialogView.findViewById(R.id.iv_select3);
        final TextView fontPreviewText = (TextView) dialogView.findViewById(R.id.tv_content);
        TextView confirmText = (TextView) dialogView.findViewById(R.id.tv_confirm);

        fontPreviewText.setTextSize(fontSize = activity.getFontSize());
        // Sizes 14, 16 and 18 map to seek positions 0, 50 and 100 through (size - 14) * 25.
        sizeSeekBar.setProgress((fontSize - 14) * 25);
        int currentSize = activity.getFontSize();
        // The larger dot marks the current size. A size outside 14, 16 and 18 marks none of them.
        switch (currentSize) {
            case 14:
                previewSmallView.setImageResource(R.drawable.progress_circle_big);
                previewMidView.setImageResource(R.drawable.progress_circle);
                previewLargeView.setImageResource(R.drawable.progress_circle);
                break;
            case 16:
                previewSmallView.setImageResource(R.drawable.progress_circle);
                previewMidView.setImageResource(R.drawable.progress_circle_big);
                previewLargeView.setImageResource(R.drawable.progress_circle);
                break;
            case 18:
                previewSmallView.setImageResource(R.drawable.progress_circle);
                previewMidView.setImageResource(R.drawable.progress_circle);
                previewLargeView.setImageResource(R.drawable.progress_circle_big);
                break;
        }

        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Positions up to 25 pick 14, 75 and above pick 18, and anything between picks 16.
                // The dots only change when the size changes, but the preview text is set on every
                // move.
                if (progress <= 25) {
                    if (fontSize != 14) {
                        fontSize = 14;
                        previewSmallView.setImageResource(R.drawable.progress_circle_big);
                        previewMidView.setImageResource(R.drawable.progress_circle);
                        previewLargeView.setImageResource(R.drawable.progress_circle);
                    }
                } else if (progress >= 75) {
                    if (fontSize != 18) {
                        fontSize = 18;
                        previewSmallView.setImageResource(R.drawable.progress_circle);
                        previewMidView.setImageResource(R.drawable.progress_circle);
                        previewLargeView.setImageResource(R.drawable.progress_circle_big);
                    }
                } else if (fontSize != 16) {
                    fontSize = 16;
                    previewSmallView.setImageResource(R.drawable.progress_circle);
                    previewMidView.setImageResource(R.drawable.progress_circle_big);
                    previewLargeView.setImageResource(R.drawable.progress_circle);
                }
                fontPreviewText.setTextSize(fontSize);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen size is saved, passed to activity.setSeatIndex, and the dialog
                // closes. The dismiss listener then shows the activity entrances again.
                AppPrefs.saveFontSize(fontSize);
                activity.setSeatIndex(fontSize);
                fontSizeDialog.dismiss();
            }
        });

        fontSizeDialog.showDialogWithStyle(activity, dialogView, 1.0f, Gravity.BOTTOM, DensityUtils.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, 0, R.style.dialog_transparent);
        fontSizeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                activity.showActivityEntrances();
            }
        });

        bgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fontSizeDialog.dismiss();
            }
        });
    }

    private void showFanTicketDialog() {
        // Without fan ticket info only a waiting toast is shown.
        if (activity.freeGiftInfo == null) {
            Utils.showToast("正在获取粉丝票信息");
            return;
        }
        int freeGiftShownLevel = ResourceManager.getFreeGiftShownLevel();
        // Credit below the shown level is refused, and the message shows one level less. A level
        // of 5 is shown as 4. Otherwise the free gift view opens over half the screen.
        if (activity.freeGiftInfo.credit < freeGiftShownLevel) {
            Utils.showToast(String.format(getResources().getString(R.string.text_limit_level), freeGiftShownLevel - 1));
        } else {
            DialogHelper dialogHelper = new DialogHelper();
            FreeGiftView freeGiftView = new FreeGiftView(activity, dialogHelper);
            dialogHelper.showDialogWithStyle(activity, freeGiftView.createView(), 1.0f, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, Utils.getScreenHeight() / 2, 0, R.style.dialog_transparent);
        }
    }

    /**
     * 构建Tab底部的分页指针
     *
     * @param indicatorCount
     */
    private void buildPageIndicator(int indicatorCount) {
        // Dots are only built for two or more pages. Each dot is 4dp with a 4dp left margin, and
        // the layout params are created once and shared.
        if (indicatorCount > 1) {
            for (int i = 0; i < indicatorCount; i++) {
                final RadioButton radioButton = new RadioButton(context);
                if (giftItemLayoutParams == null) {
                    giftItemLayoutParams = new RadioGroup.LayoutParams(DensityUtils.dip2px(context, 4.0F), DensityUtils.dip2px(context, 4.0F));
                    giftItemLayoutParams.leftMargin = DensityUtils.dip2px(context, 4.0F);
                }
                radioButton.setButtonDrawable(R.drawable.selector_room_gift_radio);
                radioButton.setGravity(Gravity.CENTER);
                radioButton.setLayoutParams(giftItemLayoutParams);
                //点击切换到对应的礼物页
                radioButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a dot finds its index in the group and moves the pager to that
                        // page if it is not already there.
                        if (tabRadioGroup != null) {
                            for (int index = 0; index < tabRadioGroup.getChildCount(); index++) {
                                if (tabRadioGroup.getChildAt(index).equals(radioButton)) {
                                    if (giftPager.getCurrentItem() != index) {
                                        giftPager.setCurrentItem(index);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                });
                tabRadioGroup.addView(radioButton);
            }
            ((RadioButton) tabRadioGroup.getChildAt(0)).setChecked(true);
        }
    }

    /**
     * Handles taps on the category and backpack tab buttons. tabType 1 rebuilds the gift pager,
     * and other types only change the tab style.
     */
    class GiftTabClickListener implements View.OnClickListener {
        private int tabType;

        public GiftTabClickListener(int tabType) {
            this.tabType = tabType;
        }

        @Override
        public void onClick(View v) {
            if (Utils.isFastClick()) {
                return;
            }
            Button tab = (Button) v;
            String key = tab.getText().toString();
            // A tap on the tab that is already selected does nothing.
            if (!TextUtils.isEmpty(selectedTab) && selectedTab.equals(key)) {
                return;
            }
            if (luckyTipsView != null) {
                if ("幸运".equals(key)) {
                    luckyTipsView.setVisibility(View.VISIBLE);
                } else {
                    luckyTipsView.setVisibility(View.GONE);
                }
            }

            // 礼物面板tab按钮选中
            selectGiftTab(tab);

            // The key is read again from the entry held in the tag, and the selected gift is
            // cleared because it belongs to the old tab.
            key = (String) ((Map.Entry) v.getTag()).getKey();
            giftId = 0;
            unlockLevel = 0;

            if (tabType == 1) {
                ArrayList<GiftBean> giftList = (ArrayList<GiftBean>) ((Map.Entry) v.getTag()).getValue();
                //显示分页滚动条
                if (giftList.size() % 8 == 0) {
                    tabPageCount = giftList.size() / 8;
                } else {
                    tabPageCount = (giftList.size() / 8) + 1;
                }
                buildPageIndicator(tabPageCount);

                // Old ticks are removed and the combo bar is reset before the new tab's adapter
                // replaces the pager content.
                messageHandler.removeMessages(0);
                resetGiftSelection();
                giftPagerAdapter = new GiftPagerAdapter(context, giftList, key, InputFragment.this, -1);
                giftPager.setAdapter(giftPagerAdapter);
                giftPager.setOffscreenPageLimit(tabPageCount);
            }
        }
    }

    class GiftPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * The modulo keeps the page index inside the dot range.
         */
        @Override
        public void onPageSelected(int position) {
            ((RadioButton) tabRadioGroup.getChildAt(position % tabPageCount)).setChecked(true);
        }
    }

    /**
     * Hides the combo bar, blanks its count, zeroes its progress and slides the vice panel back
     * with animateVicePanel(0).
     */
    public void resetGiftSelection() {
        activity.liveFragment.luckBarLayout.setVisibility(View.GONE);
        activity.liveFragment.giftCountText.setText("");
        activity.liveFragment.comboProgress.setProgress(0);
        activity.liveFragment.animateVicePanel(0);
    }

    final void useProp(ShowProp showProp) {
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("uid", myUid);
        // Prop type 0 is used on the user's own uid and type 1 on the anchor's.
        if (showProp.type == 0) {
            params.put("fuid", myUid);
        } else if (showProp.type == 1) {
            params.put("fuid", anchorUid);
        }
        // A prop with a remaining time is renewed with type 2 and renew_id. Otherwise it is bought
        // with type 1 and admin_pid. The reply is handled in case 10085.
        if (!"".equals(showProp.remain)) {
            params.put("type", 2); // 续费
            params.put("admin_pid", showProp.renew_id);
        } else {
            params.put("type", 1);
            params.put("admin_pid", showProp.admin_pid);
        }
        params.put("used", 2);
        params.put("roomid", activity.getRoomId());
        TaskParams task = new TaskParams(10085, params);
        activity.addTask(task, context, messageHandler);
    }

    /**
     * Plays the enter animation and shows the popup list with the cover behind it. Tapping the
     * cover runs hideGiftPanel.
     */
    private void showGiftPanelAnimation() {
        Animation giftAnimationEnter = AnimationUtils.loadAnimation(activity, R.anim.gift_bottom_enter);
        giftListView.setAnimation(giftAnimationEnter);
        giftListView.startAnimation(giftAnimationEnter);
        giftListContainer.setVisibility(View.VISIBLE);
        giftCoverView.setVisibility(View.VISIBLE);
    }

    /**
     * Empty descriptions are skipped. Otherwise the title shows the text and fades from opaque to
     * clear over 3000 ms. fillAfter keeps it clear even though it stays VISIBLE.
     */
    private void showLuckyTips(String description) {
        if (TextUtils.isEmpty(description))
            return;
        if (luckTitleText.getVisibility() != View.VISIBLE) {
            luckTitleText.setVisibility(View.VISIBLE);
        }
        luckTitleText.setText(description);
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(3000);
        animation.setFillAfter(true);
        luckTitleText.startAnimation(animation);
    }

    /**
     * Marks the limit tips as shown, then opens the limit tips dialog at 320 by 558 dp unless a
     * card dialog is already showing. Touches outside do not close it.
     */
    public void showRoomMenu(RoomGiftAdapter.GiftDismissCallback callback) {
        AppPrefs.markLimitTipsShown();
        if (activity != null && (userCardDialog == null || !userCardDialog.isShowing())) {
            userCardDialog = new DialogHelper();
            userCardDialog.setCanceledOnTouchOutside(false);
            LimitTipsDialog limitTipsDialog = new LimitTipsDialog(activity, userCardDialog, this, callback);
            userCardDialog.showDialogWithStyle(activity, limitTipsDialog.createView(), 1.0F,
                    Gravity.CENTER, DensityUtils.dp2px(320.0F), DensityUtils.dp2px(558.0F), 0, R.style.dialog);
        }
    }

    /**
     * Opens the report type sheet for the given anchor at the bottom of the screen.
     */
    public void showFunctionPanel(int anchorId) {
        DialogHelper dialogHelper = new DialogHelper();
        ReportTypeDialog reportTypeDialog = new ReportTypeDialog(context, dialogHelper, this, anchorId);
        dialogHelper.showDialog(activity, reportTypeDialog.createView(), 1.0f, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
    }

    public void dismissClickSongDialog() {
        if (clickSongDialog != null && clickSongDialog.isShowing()) {
            clickSongDialog.dismiss();
        }
    }

    //点歌对话框
    public void showClickSongDialog() {
        // Each call rebuilds the dialog with new adapters, footers and listeners. The loaded rows
        // and offsets stay in the fragment fields and are passed to the new adapters when the next
        // reply arrives.
        if (clickSongDialog != null && clickSongDialog.isShowing()) {
            clickSongDialog.dismiss();
        }
        clickSongDialog = new DialogHelper();
        View dialogView = View.inflate(activity, R.layout.show_clicksong_dialog, null);
        // The dialog opens on the song list tab. Its pull view starts a refresh with this fragment
        // already registered as its listener.
        songTab = 1;
        clickSongListener = new ClickSongClickListener();
        checkSongListener = new CheckSongClickListener();
        clickSongRefresh = (PullToRefreshView) dialogView.findViewById(R.id.refresh_clicksong);
        checkSongRefresh = (PullToRefreshView) dialogView.findViewById(R.id.refresh_checksong);
        clickSongLayout = (RelativeLayout) dialogView.findViewById(R.id.rl_clicksong);
        checkSongLayout = (RelativeLayout) dialogView.findViewById(R.id.rl_checksong);
        clickSongTab = (TextView) dialogView.findViewById(R.id.tv_click_song);
        checkSongTab = (TextView) dialogView.findViewById(R.id.tv_select_song);

        songNameInput = (EditText) dialogView.findViewById(R.id.tv_input_song);
        sendSongButton = (Button) dialogView.findViewById(R.id.bt_clicksong_send);
        closeSongImage = (ImageView) dialogView.findViewById(R.id.iv_clicksong_close);
        clickSongListView = (ListView) dialogView.findViewById(R.id.lv_clicksong);
        checkSongListView = (ListView) dialogView.findViewById(R.id.lv_checksong);
        sendSongButton.setOnClickListener(clickSongListener);

        checkSongAdapter = new CheckSongAdapter(context);
        checkSongFooter = new LoadingMoreView(getActivity());
        checkSongListView.addFooterView(checkSongFooter.createView());
        checkSongListView.setAdapter(checkSongAdapter);
        checkSongListView.setOnScrollListener(this);
        clickSongAdapter = new ClickSongAdapter(activity.getRoomId(), loginInfo, checkSongListener, context);
        clickSongFooter = new LoadingMoreView(getActivity());
        clickSongListView.addFooterView(clickSongFooter.createView());
        clickSongListView.setAdapter(clickSongAdapter);
        clickSongListView.setOnScrollListener(this);
        clickSongRefresh.setOnHeaderRefreshListener(this);
        clickSongRefresh.refresh();
        checkSongRefresh.setOnHeaderRefreshListener(this);
        clickSongTab.setOnClickListener(clickSongListener);
        checkSongTab.setOnClickListener(clickSongListener);

        clickSongDialog.showDialog(activity, dialogView, 1.0f, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);

        //关闭清单
        closeSongImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickSongDialog.dismiss();
            }
        });
    }

    public void dismissGiftDialog() {
        // The type-1 gift panel is a view inside giftPanelContainer, not a dialog. A click on
        // blankView removes it, so that branch closes it.
        if (giftDialog != null && giftDialog.isShowing()) {
            giftDialog.dismiss();
        }
        if (blankView != null && blankView.isShown()) {
            blankView.performClick();
        }
    }

    /**
     * With showEmojiIcon true the emoji panel is shown in place of the keyboard. Otherwise the
     * keyboard is asked for 100 ms later, after the input has focus.
     */
    public void showChatInput(boolean showEmojiIcon) {
        inputVisible = true;
        chatInput.setVisibility(View.VISIBLE);
        inputLayout.setVisibility(View.VISIBLE);
        chatInput.setFocusable(true);
        chatInput.setFocusableInTouchMode(true);
        chatInput.requestFocus();
        if (showEmojiIcon) {
            keyboardMode = false;
            emojiSwitchView.setImageResource(R.drawable.icon_emoji);
            emojiView.setVisibility(View.VISIBLE);
        } else {
            keyboardMode = true;
            emojiView.setVisibility(View.GONE);
            emojiSwitchView.setImageResource(R.drawable.icon_emoji_pink);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    inputMethodManager.showSoftInput(chatInput, 0);
                }
            }, 100L);
        }
    }

    public void reportUser(String title, int uid) {
        // This title opens the report web page. Any other title goes to the activity's report
        // dialog with type 3 and the user's uid.
        if ("返现违规".equals(title)) {
            Intent intent = new Intent(activity, HtmlDisplayActivity.class);
            intent.putExtra("title", "举报");
            intent.putExtra("url", ResourceManager.getWXUrl());
            startActivity(intent);
        } else {
            activity.showReportDialog(3, uid, title);
        }
    }

    public void showAtInput(String nickname) {
        inputVisible = true;
        atMode = true;
        atNickname = nickname;
        chatInput.setVisibility(View.VISIBLE);
        inputLayout.setVisibility(View.VISIBLE);
        emojiView.setVisibility(View.GONE);
        chatInput.setFocusable(true);
        chatInput.setFocusableInTouchMode(true);
        chatInput.requestFocus();
        chatInput.setText("@" + nickname + " ");
        chatInput.setSelection(chatInput.getText().toString().length());
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                inputMethodManager.showSoftInput(chatInput, 0);
            }
        }, 100L);
    }

    public void updateExpProgress(GiftBean giftBean) {
        // Previews the gain from the current selection on the secondary bar. With span 1000,
        // shortScore 400 and 3 gifts worth 50 each, the gain is 150 and the bar shows (600 + 150)
        // / 1000 * 100 = 75, ahead of the primary 60.
        long wealthvalue = giftBean.getSelectedNum() * giftBean.getWealthvalue();//选中数量 * 单个礼物经验值
        int progress = (int) (((gradeInfo.getScoreUp() -  gradeInfo.getScore() - gradeInfo.getShortScore() + wealthvalue) * 1.0f / (gradeInfo.getScoreUp() -  gradeInfo.getScore())) * 100);
        gradeProgress.setSecondaryProgress(progress);

        List<String> list = new ArrayList<>();
        list.add("+" + formatMoney(wealthvalue));
        list.add(String.format(getString(R.string.need_exp_value), formatMoney(gradeInfo.getShortScore())));
        // The hint scrolls between the gain, such as "+150", and the remaining experience.
        gradeScrollText.setScrollList(list);
        gradeScrollText.startScroll();
    }

    public void selectGift(GiftBean giftBean, String galleryName, View giftView) {
        // These locals shadow the fields. Only this.giftCount, set in the special cases below,
        // changes the sent count.
        int giftId = Integer.parseInt(giftBean.getId());
        int giftCount = giftBean.getGiftNum();//总数
        String description = giftBean.getNote();
        giftBean.getPrice();
        int giftType = giftBean.getType();//礼物类型
        String giftPicUrl = giftBean.getPic_url();//礼物图片链接
        // Picking a different gift stops the countdown and clears the combo bar. Picking the same
        // gift again keeps them.
        if (this.giftId != giftId) {
            messageHandler.removeMessages(0);
            resetGiftSelection();
        }
        giftItemView = giftView;//礼物项
        this.giftId = giftId;//礼物id
        unlockLevel = giftBean.getUnlockLevel();//解锁等级
        packGiftCount = giftCount;// 礼物总数
        this.giftType = giftType;//礼物类型
        this.giftPicUrl = giftPicUrl;//礼物图片链接
        showLuckyTips(description);
        // 这两种礼物数量固定为1
        if (this.giftId == 408 || this.giftId == 410) {
            this.gifttplId = activity.giftTemplates.get(0).gifttpl_id;
            this.giftCount = 1;
            giftCountText.setText("1");
        }
        try {
            // Gift 512 keeps only templates 0 and 2 from the full list in giftTemplates2. Other
            // gifts get the full list back whenever the sizes differ. Any exception here is
            // ignored.
            if (giftId == 512) {
                // 只保留第一个和第三个数量模板
                if (activity.giftTemplates2.size() > 2) {
                    activity.giftTemplates.clear();
                    activity.giftTemplates.add(activity.giftTemplates2.get(0));
                    activity.giftTemplates.add(activity.giftTemplates2.get(2));
                    this.gifttplId = activity.giftTemplates.get(0).gifttpl_id;
                    giftCountText.setText("1");
                    this.giftCount = activity.giftTemplates.get(0).count;
                }
            } else {
                if (activity.giftTemplates.size() != activity.giftTemplates2.size()) {
                    activity.giftTemplates.clear();
                    activity.giftTemplates.addAll(activity.giftTemplates2);
                }
            }
        } catch (Exception e) {
        }
        // Every selection updates the experience preview for the gift's selected number.
        updateExpProgress(giftBean);
    }

    /**
     * Moves to the next template and wraps after the last. With counts [1, 10, 99], 10 moves to 99
     * and 99 moves to 1. If the current id is not in the list, the count is returned unchanged.
     */
    public int nextGiftTemplate() {
        if (activity.giftTemplates == null) {
            return 0;
        }
        for (int i = 0; i < activity.giftTemplates.size(); i++) {
            GiftTpls tpls = activity.giftTemplates.get(i);
            if (gifttplId == tpls.gifttpl_id) {
                if (i == activity.giftTemplates.size() - 1) {
                    tpls = activity.giftTemplates.get(0);
                } else {
                    tpls = activity.giftTemplates.get(i + 1);
                }
                gifttplId = tpls.gifttpl_id;
                giftCount = tpls.count;
                giftCountText.setText(String.valueOf(giftCount));
                break;
            }
        }
        return giftCount;
    }

    public void sendTypedGift(int typeId, int giftId) {
        // The count goes back to 1 and the combo bar is cleared before the user's own uid is sent
        // under code 200004. The reply, handled in case 200004, opens the gift panel on the named
        // category and gift.
        giftCount = 1;
        resetGiftSelection();
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("typeId", typeId);
        params.put("giftId", giftId);
        params.put("fuid", AppPrefs.getLoginInfo(activity).getUserId());
        TaskParams taskParams = new TaskParams(200004, params);
        activity.addTask(taskParams, context, messageHandler);
    }

    public void handleToolbarAction(int toolbarItemIndex , int pos) {
        switch (toolbarItemIndex) {
            case  1://开通守护
                if(ResourceManager.getUseNewGuard()){
                    String guardURL = ResourceManager.getRoomGuardNewUrl();
                    if (guardURL != null) {
                        // anchorId is added as the first query parameter or appended with "&".
                        // Example: "page?x=1" becomes "page?x=1&anchorId=5".
                        if (guardURL.contains("?")) {
                            guardURL = guardURL + "&anchorId=" + activity.anchorBean.getAnchor_uid();
                        } else {
                            guardURL = guardURL + "?anchorId=" + activity.anchorBean.getAnchor_uid();
                        }
                        activity.sendLiveMessage(guardURL);
                        activity.dismissMoreMenu();
                    }
                }else{
                    propType = 2; //守护
                    // Cached prop lists open the panel directly. Otherwise they are fetched under
                    // code 20007, whose reply opens it.
                    if (propMap != null && propMap.size() > 0) {
                        showGiftDialog(0, -1, -1, 3);
                    } else {
                        HashMap<Object, Object> params = new HashMap<Object, Object>();
                        params.put("anchor_uid", anchorUid);
                        TaskParams taskParams = new TaskParams(20007, params);
                        activity.addTask(taskParams, context, messageHandler);
                    }
                }
                break;
            case  2://座驾
                propType = 3; //座驾
                if (propMap != null && propMap.size() > 0) {
                    showGiftDialog(0, -1, -1, 3);
                } else {
                    HashMap<Object, Object> params = new HashMap<Object, Object>();
                    params.put("anchor_uid", anchorUid);
                    TaskParams taskParams = new TaskParams(20007, params);
                    activity.addTask(taskParams, context, messageHandler);
                }
                break;
            case 3: //用户充值
                activity.dismissMoreMenu();
                RechargeNavigator.openDefault(activity);
                break;
            // The song dialog is not opened here. requestCheckSongList first asks whether songs
            // may be requested, and case 30001 opens the dialog.
            case 9://点歌
                activity.dismissMoreMenu();
                requestCheckSongList();
                break;
            case  11://我的背包
                activity.dismissMoreMenu();
                openGiftPack();
                break;
            case 15:
                activity.dismissMoreMenu();
                activity.showMorePanel(1);
                break;
            case 18:
                activity.dismissMoreMenu();
                showUserCardDialog();
                break;
            case 21:
                showFunctionPanel(anchorUid);
                break;
            case  22://团队
                activity.dismissMoreMenu();
                requestTeamInfo();
                break;
            case  25:
                activity.dismissMoreMenu();
                activity.showMorePanel(2);
                break;
            case 26:
                activity.hideActivityEntrances();
                activity.showHeartDialog();
                break;
            case 45: //打开红包
                EventBus.getDefault().post(new UiCommand(UiCommand.UiAction.SHOW_RED_PACKET_DIALOG));
                break;
            case  1053://粉丝票
                showFanTicketDialog();
                break;
            case  5128://全场禁言
                // Asks for confirmation before muting the whole room. Only a confirm runs
                // muteRoom.
                Utils.showCustomDialog(getActivity(), null, "是否开启全场禁言功能？", "取消", com.dravanex.R.color.custom_dialog_negative, "确认", com.dravanex.R.color.custom_dialog_positive, new ConfirmCallback() {
                    @Override
                    public void userAction(boolean confirm) {
                        if (confirm) {
                            muteRoom();
                        }
                    }
                }, false);
                break;
            case  5136://字体设置
                showFontSizeDialog();
                break;
        }
    }

    /**
     * Hides the bar, the emoji panel and the keyboard, then gives the bottom bar, the chat list
     * and the entrances back to the activity. It returns early before initChatView has run.
     */
    public void hideChatInput() {
        if (inputLayout == null)
            return;
        inputLayout.setVisibility(View.GONE);
        emojiView.setVisibility(View.GONE);
        inputVisible = false;
        inputMethodManager.hideSoftInputFromWindow(chatInput.getWindowToken(), 2);
        activity.showActivityEntrances();
        activity.showBottomBar();
        activity.showChatList();
    }

    /** The emoji panel under the chat input. */
    public void hideFacePanel() {
        if (emojiView != null) {
            emojiView.setVisibility(View.GONE);
        }
    }

    /** The panels this fragment opens over the room: the gift panel and the song list. */
    public void hideMorePanel() {
        dismissGiftDialog();
        dismissClickSongDialog();
    }

    public void hideKeyboard() {
        if (inputMethodManager != null) {
            // The flag value 2 is InputMethodManager.HIDE_NOT_ALWAYS.
            inputMethodManager.hideSoftInputFromWindow(chatInput.getWindowToken(), 2);
        }
    }

    public void loadAnchorInfo() {
        targetNickname = activity.anchorBean.getAnchor_nickname();
        targetUid = activity.anchorBean.getAnchor_uid();
    }

    /** The room's data has come: the chat input and the gift receiver are set up from its anchors. */
    public void onRoomEntered() {
        initChatView();
    }

    /** A tap on an interaction box item: the box dialog closes and the item's game opens. */
    public void onInteractionClick(int gameCode) {
        activity.dismissBoxDialog();
        activity.openGame(gameCode);
    }

    public void initChatView() {
        // The first anchor becomes the default receiver and the only entry in the receiver list.
        targetUid = ((AnchorBean) activity.roomBaseInfo.getAnchors().get(0)).getAnchor_uid();
        targetNickname = ((AnchorBean) activity.roomBaseInfo.getAnchors().get(0)).getAnchor_nickname();
        anchorUid = targetUid;
        UserBean guest = new UserBean();
        guest.setUid(anchorUid);
        guest.setNickname(targetNickname);
        userList.clear();
        userList.add(guest);
        inputLayout = (RelativeLayout) findView(R.id.rl_input);
        hideInputView = findView(R.id.view_hide_input);
        emojiSwitchView = (ImageView) findView(R.id.iv_chat_switch);
        chatInput = (EditText) findView(R.id.et_chat_context);
        TextView sendMsgText = (TextView) findView(R.id.btn_chat_send);
        danmuView = (ImageView) findView(R.id.iv_danmu);
        emojiView = (EmojiView) findView(R.id.emoji_view);
        inputMethodManager = (InputMethodManager) chatInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        loginInfo = AppPrefs.getLoginInfo(activity);
        // Only roles 0, 1 and 2 are copied. Any other value keeps the previous role.
        if (activity.roomBaseInfo.getRole() == 1) {
            role = 1;
        } else if (activity.roomBaseInfo.getRole() == 2) {
            role = 2;
        } else if (activity.roomBaseInfo.getRole() == 0) {
            role = 0;
        }
        // One ViewClickListener is kept in the field and shared here. showGiftDialog reuses it for
        // the gift panel's buttons.
        sendMsgText.setOnClickListener(viewClickListener = new ViewClickListener());
        emojiSwitchView.setOnClickListener(viewClickListener);
        chatInput.setOnClickListener(viewClickListener);
        hideInputView.setOnClickListener(viewClickListener);
        emojiView.setOnEmojiClickListener(new EmojiView.OnEmojiClickListener() {
            @Override
            public void onClick(String emoji) {
                chatInput.append(BitmapEmojiBuilder.toSpannable(emoji));
            }
        });

        danmuView.setOnClickListener(new View.OnClickListener() {
            //弹幕按钮
            @Override
            public void onClick(View v) {
                // Each tap flips bullet-screen mode and swaps the icon and hint. Turning it off
                // restores the normal input hint.
                danmuEnabled = !danmuEnabled;
                if (danmuEnabled) {
                    danmuView.setImageResource(R.drawable.icon_danmu_pink);
                    if (freeDanmuCount > 0) {
                        chatInput.setHint(String.format(getString(R.string.danmu_hint_with_free_danmu), freeDanmuCount));
                    } else {
                        chatInput.setHint(R.string.danmu_hint_without_free_danmu);
                    }
                } else {
                    danmuView.setImageResource(R.drawable.icon_danmu_gray);
                    chatInput.setHint(getResources().getString(R.string.input_hint_txt));
                }
            }
        });

        // The free bullet-screen count is fetched once the views exist, so its reply can update
        // the hint.
        loadFlyScreenCount();
    }

    @Override
    protected void initViews() {
    }

    /**
     * 按钮点击事件监听
     */
    class ViewClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Every button handled here ignores taps that come too fast.
            if (Utils.isFastClick()) {
                return;
            }
            switch (view.getId()) {
                case R.id.btn_chat_send: //发送消息
                    sendChat(false, "");
                    break;
                case R.id.view_hide_input:
                    // Tapping the area above the input closes the input the same way as
                    // hideChatInput, without resetting inputVisible.
                    inputMethodManager.hideSoftInputFromWindow(chatInput.getWindowToken(), 2);
                    emojiView.setVisibility(View.GONE);
                    inputLayout.setVisibility(View.GONE);
                    activity.showActivityEntrances();
                    activity.showBottomBar();
                    activity.showChatList();
                    break;
                //点击聊天输入框
                case R.id.et_chat_context:
                    inputVisible = true;
                    keyboardMode = true;
                    chatInput.setFocusable(true);
                    chatInput.setFocusableInTouchMode(true);
                    chatInput.requestFocus();
                    inputMethodManager.showSoftInput(chatInput, 0);
                    emojiView.setVisibility(View.GONE);
                    emojiSwitchView.setImageResource(R.drawable.icon_emoji_pink);
                    break;
                //表情/键盘切换
                case R.id.iv_chat_switch:
                    // In keyboard mode the emoji panel replaces the keyboard. Otherwise
                    // showChatInput(false) brings the keyboard back.
                    if (keyboardMode) {
                        keyboardMode = false;
                        emojiSwitchView.setImageResource(R.drawable.icon_emoji);
                        emojiView.setVisibility(View.VISIBLE);
                        hideKeyboard();
                    } else {
                        keyboardMode = true;
                        emojiView.setVisibility(View.GONE);
                        showChatInput(false);
                        emojiSwitchView.setImageResource(R.drawable.icon_emoji_pink);
                    }
                    break;
                //幸运礼物标识
                case R.id.iv_lucky_gift_tips:
                    activity.sendLiveMessage(ResourceManager.getLuckyGiftRulesUrl());
                    break;
                //底部礼物面板里的更改数量button
                case R.id.rl_gift_changeP:
                    // Gifts 408 and 410 have a fixed count, so only the first template is kept and
                    // a tip is shown instead of the popup.
                    if (giftId != 408 && giftId != 410) {
                        showGiftPopup(view, 0);
                        break;
                    }
                    gifttplId = activity.giftTemplates.get(0).gifttpl_id;
                    Utils.showToast(getString(R.string.show_gift_num_one_tip));
                    break;
                case R.id.tv_show_gift_recharge_tag:
                case R.id.iv_show_gift_recharge: //点击去充值的跳转到充值入口
                case R.id.tv_show_gift_money:
                    // Every recharge entry closes the song dialog, the prop dialog and the gift
                    // panel before opening the recharge page.
                    if (clickSongDialog != null)
                        clickSongDialog.dismiss();
                    if (giftDialog != null && giftDialog.isShowing()) {
                        giftDialog.dismiss();
                    }
                    if (blankView != null) {
                        blankView.performClick();
                    }
                    RechargeNavigator.openDefault(activity);
                    break;
                //发送礼物到指定受赠人
                case R.id.bt_show_send_bt:
                    // Send checks run in order: a gift must be selected, the receiver must not be
                    // the user, and the unlock level must not exceed mediaType. Only then do the
                    // panels close, the tab is saved and sendGift runs.
                    if (giftId == 0) {
                        Utils.showToast("请选择礼物！");
                        return;
                    }
                    if (loginInfo.getUserId() == targetUid) {
                        Utils.showToast("不可以给自己赠送礼物哦");
                        return;
                    }
                    if (unlockLevel > activity.mediaType) {
                        DialogManager.getInstance().showTipDialog(activity, "权限不足", "您的等级不足，无法赠送该礼物", "", 0, true, null);
                        return;
                    }
                    if (giftDialog != null && giftDialog.isShowing()) {
                        giftDialog.dismiss();
                    }
                    if (blankView != null && blankView.isShown()) {
                        blankView.performClick();
                    }
                    AppPrefs.saveGiftTab(selectedTab);
                    sendGift();
                    break;
                case R.id.rl_gift_root:
                    // An open popup closes first. Otherwise the tap closes the prop dialog.
                    if (giftListContainer.isShown()) {
                        hideGiftPanel();
                    } else if (giftDialog != null) {
                        giftDialog.dismiss();
                    }
                    break;
                case R.id.rv_gift_receiver:
                    showGiftPopup(view, 1);
                    break;
                case R.id.view_gift_cover:
                    hideGiftPanel();
                    break;
                default:
                    break;
            }
        }
    }

    public void showLuckGiftDialog() {
        Long lastCheckTime = AppPrefs.getLastLuckCheckTime();
        // The dialog only shows when nLevel is set and below mediaType, and either the last check
        // is at least checkLuckTimes days old or none was ever recorded (0). It is not shown twice
        // at once.
        int elapsed = DateUtils.daysSince(lastCheckTime.intValue());
        String nLevel = ResourceManager.getNLevel();
        int checkLuckTimes = ResourceManager.getCheckLuckTimes();
        if (activity != null && !nLevel.equals("") && activity.mediaType > Integer.parseInt(nLevel)
                && (elapsed >= checkLuckTimes || lastCheckTime.longValue() == 0L)) {
            if (levelUpDialog != null && levelUpDialog.isShowing()) {
                return;
            }
            levelUpDialog = new DialogHelper();
            levelUpDialog.setCanceledOnTouchOutside(false);
            LuckGiftDialog luckGiftDialog = new LuckGiftDialog(activity, levelUpDialog);
            levelUpDialog.showDialogWithStyle(activity, luckGiftDialog.createView(), 1.0F, Gravity.CENTER, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, R.style.dialog);
        }
    }

    /**
     * 座驾/守护详情
     */
    public void showPropDetail(final ShowProp prop) {
        // Shows a prop's picture, name, prices, duration and optional description. The buy button
        // reads as renew when the prop has remaining time, and either way it calls useProp and
        // closes the dialog.
        final DialogHelper propDialog = new DialogHelper();
        View detailView = View.inflate(context, R.layout.show_car_detail_layout, null);
        ImageView propImage = (ImageView) detailView.findViewById(R.id.iv_show_prop_pic);
        TextView nameText = (TextView) detailView.findViewById(R.id.tv_content);
        TextView priceText = (TextView) detailView.findViewById(R.id.tv_show_prop_gold);
        TextView renewPriceText = (TextView) detailView.findViewById(R.id.tv_show_prop_renewals);
        TextView durationText = (TextView) detailView.findViewById(R.id.tv_show_prop_duration);
        TextView descrText = (TextView) detailView.findViewById(R.id.show_prop_descr);
        Button buyButton = (Button) detailView.findViewById(R.id.bt_buy);
        imageLoader.displayImage(prop.pic_url, propImage);
        nameText.setText(prop.name);
        priceText.setText(prop.price + getString(R.string.text_buy_unit));
        renewPriceText.setText(prop.renew_price + getString(R.string.text_buy_unit));
        descrText.setVisibility(TextUtils.isEmpty(prop.descr) ? View.GONE : View.VISIBLE);
        descrText.setText(prop.descr);
        durationText.setText(prop.duration + "天");
        descrText.setMovementMethod(ScrollingMovementMethod.getInstance());
        if (!"".equals(prop.remain)) {
            buyButton.setText(R.string.text_renew);
        }
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                useProp(prop);
                propDialog.close();
            }
        });
        detailView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                propDialog.close();
            }
        });
        propDialog.showWithAnimation(activity, detailView, 1.0F, Gravity.CENTER, R.style.anim_sclae_inout_style);
    }

    /**
     * Restarts the combo countdown from 100, removing any tick chain that is already running.
     */
    public void startGiftCountdown() {
        messageHandler.removeMessages(0);
        Message tickMessage = new Message();
        tickMessage.what = 0;
        tickMessage.arg1 = 100;
        messageHandler.sendMessage(tickMessage);
    }

    class CheckSongClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The song id comes from the view's tag, or from the view id when no tag is set.
            final int songId = v.getTag() == null ? v.getId() : (Integer) v.getTag();
            // With enough balance the user confirms the price before the request is sent.
            // Otherwise the user is offered recharge.
            if (activity.roomBaseInfo.getMoney() >= songPrice) {
                Utils.showCustomDialog(activity, null, String.format(getString(R.string.dialog_text_ask_click_song), songPrice), getString(com.dravanex.R.string.negative),
                        getResources().getColor(com.dravanex.R.color.custom_dialog_negative), getString(com.dravanex.R.string.positive),
                        getResources().getColor(com.dravanex.R.color.custom_dialog_positive), new ConfirmCallback() {

                            @Override
                            public void userAction(boolean confirm) {
                                if (confirm) {
                                    sendClickSong(songId);
                                }
                            }
                        }, true);
            } else {
                Utils.showCustomDialog(activity, null, getString(R.string.dialog_text_gold_low), getString(com.dravanex.R.string.negative),
                        getResources().getColor(com.dravanex.R.color.custom_dialog_negative), getString(com.dravanex.R.string.positive),
                        getResources().getColor(com.dravanex.R.color.custom_dialog_positive), new ConfirmCallback() {

                            @Override
                            public void userAction(boolean confirm) {
                                if (confirm) {
                                    RechargeNavigator.openDefault(activity);
                                }
                            }
                        }, true);
            }
        }

    }

    /**
     * Asks the same bullet-screen endpoint with a GET for the free count. The reply is ignored
     * while activity.isVideoEnabled() is true, and the hint only changes in bullet-screen mode.
     */
    public void loadFlyScreenCount() {
        RequestParams params = new RequestParams();
        ResponseParser parser = new ResponseParser(1);
        String url = String.format(BaseHttpRequest.buildSignedUrl("v2/yrooms/%s/flyscreen", 1), "" + activity.getRoomId());
        BaseHttpRequest task = new BaseHttpRequest(url, params, parser, context);
        task.getRequest(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                if (activity.isVideoEnabled()) {
                    return;
                }
                if (result instanceof JSONObject) {
                    JSONObject json = (JSONObject) result;
                    int status = json.optInt("statuscode");
                    if (status == 0 && json.optJSONObject("data") != null) {
                        JSONObject data = json.optJSONObject("data");
                        freeDanmuCount = data.optInt("count");
                        if (danmuEnabled) {
                            if (freeDanmuCount > 0) {
                                chatInput.setHint(String.format(getString(R.string.danmu_hint_with_free_danmu), freeDanmuCount));
                            } else {
                                chatInput.setHint(R.string.danmu_hint_without_free_danmu);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * The host must set this container before showGiftDialog opens a type-1 panel, because the
     * panel is added into it.
     */
    public void setGiftPanelContainer(RelativeLayout layout) {
        giftPanelContainer = layout;
    }

    public void sendGift() {
        if (clickSongDialog != null)
            clickSongDialog.dismiss();
        int type;
        // A chosen receiver sends type 2. With no receiver, type 1 is used and the anchor becomes
        // the receiver, which stays in targetUid afterwards.
        if (targetUid != 0) {
            type = 2;
        } else {
            type = 1;
            targetUid = anchorUid;
        }
        if (giftId == 0) {
            Utils.showToast("未选择礼物");
            return;
        }

        // Backpack gifts need enough stock: 5 in stock with a count of 10 only shows a toast. A
        // count below 1 is sent as 1, and the category is 999.
        if (packGiftCount > 0) { //背包礼物，数量不足时不发送
            if (packGiftCount < giftCount) {
                Utils.showToastRes(R.string.toast_text_pack_gift_lacked);
                return;
            }
            sendingGift = true;
            HashMap<Object, Object> params = new HashMap<Object, Object>();
            if (giftCount < 1) {
                params.put("giftcount", 1);
            } else {
                params.put("giftcount", giftCount);
            }
            params.put("category", "999"); // 背包
            params.put("type", type);
            params.put("roomid", activity.getRoomId());
            params.put("fuid", targetUid); // 指定受赠人
            params.put("giftid", giftId);
            params.put("gifttpl_id", gifttplId);
            TaskParams taskParams = new TaskParams(20006, params);
            activity.addTask(taskParams, context, messageHandler);
        } else if (packGiftCount == 0) {
            HashMap<Object, Object> params = new HashMap<Object, Object>();
            if (giftCount < 1) {
                params.put("giftcount", 1);
            } else {
                params.put("giftcount", giftCount);
            }
            sendingGift = true;
            params.put("type", type);
            params.put("roomid", activity.getRoomId());
            params.put("fuid", targetUid); // 指定受赠人
            params.put("giftid", giftId);
            params.put("gifttpl_id", gifttplId);
            TaskParams taskParams = new TaskParams(20006, params);
            activity.addTask(taskParams, context, messageHandler);
        }
    }

    public void sendChat(boolean isExpression, String data) {
        LoginPrefs loginprefs = LoginPrefs.getInstance();
        if (isExpression) {
            chatInput.setText(data);
        }
        String message = chatInput.getText().toString();
        // The text must have a non-space character and at most 100 characters. Whitespace-only
        // input is cleared and a prompt is shown.
        if (!TextUtils.isEmpty(message) && (!message.matches("\\s*"))) {
            if (message.length() > 100) {
                Utils.showToastRes(R.string.tolong_alertmessage);//  输入过长
                return;
            }
            // Bullet-screen mode applies to typed text only: quick chat expressions go on as chat.
            // It still checks for silence and the bullet-screen length limit first.
            if (!isExpression && danmuEnabled) {
                if (activity.roomBaseInfo != null && activity.roomBaseInfo.getSilent() == 1) {
                    Utils.showToast("您已被禁言");
                    return;
                }
                if (checkFlyScreenWords()) {
                    sendFlyScreen();
                    atMode = false;
                } else {
                    Utils.showToast(loginInfo.getFly_screen_alertmessage());
                }
                return;
            }
            // Role 2 sends chat with no limits. Roles 0 and 1 are checked below by receiver,
            // silence and wealth.
            if (role == 2) {
                sendChatMessage(isExpression, 106, 1);
                atMode = false;
            } else if (role == 0 || role == 1) {
                // A receiver of -1 sends a paid note instead of chat. Flag 0 is used once the note
                // alert has been shown and 2 before that.
                if (targetUid == -1) {
                    if (AppPrefs.isAlertShown(53)) {
                        sendUserNote(0);
                    } else {
                        sendUserNote(2);
                    }
                } else {
                    if (activity.roomBaseInfo != null && activity.roomBaseInfo.getSilent() == 1) {
                        Utils.showToast("您已被禁言");
                        return;
                    }
                    // Users at or above the minimum wealth credit, or with a non-zero colIndex,
                    // send without the interval, repeat and length limits.
                    if (loginprefs.getWealthCredit() >= loginInfo.getMin_wealth_credit() || activity.colIndex != 0) {
                        if (targetUid == 0) {
                            sendChatMessage(isExpression, 107, 1);
                        } else {
                            sendChatMessage(isExpression, 107, 2);
                        }
                        atMode = false;
                    } else {
                        // The other users are limited: the minimum interval must have passed since
                        // the last send, the text must differ from the last message, and it must
                        // fit the limited length.
                        if (System.currentTimeMillis() - lastSendTime > loginInfo.getMin_sendmsg_interval()) {
                            if (!lastMessage.equals(message)) {
                                if (atMode) {
                                    // In @ mode the prefix is not counted. "@bob hello" with the
                                    // nickname "bob" counts 10 - 3 - 1 = 6 characters.
                                    if ((message.length() - atNickname.length() - 1) > loginInfo.getMax_msglength_forlimitation()) {
                                        Utils.showToast(loginInfo.getMsg_tolong_alertmessage());
                                        return;
                                    } else {
                                        lastSendTime = System.currentTimeMillis();
                                        sendChatMessage(isExpression, 107, 1);
                                        atMode = false;
                                    }
                                } else {
                                    if (message.length() > loginInfo.getMax_msglength_forlimitation()) {
                                        Utils.showToast(loginInfo.getMsg_tolong_alertmessage());
                                    } else {
                                        lastSendTime = System.currentTimeMillis();
                                        sendChatMessage(isExpression, 107, 1);
                                        atMode = false;
                                    }
                                }
                            } else {
                                Utils.showToast(loginInfo.getRepeat_sendmsg_alertmessage());// 不允许重复发送相同消息
                            }
                        } else {
                            Utils.showToast(loginInfo.getMin_sendmsg_alertmessage());// 发送间隔过短
                        }
                    }
                }
            }
        } else {
            if (message.matches("\\s+")) {
                chatInput.setText("");
            }
            Utils.showToastRes(R.string.toast_text_please_input_sth);
            atMode = false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The host activity and its application context are taken before super.onCreate, so they
        // are ready for the base class and the keyboard listener.
        activity = (AudioShowActivity) getActivity();
        context = activity.getApplicationContext();
        imageLoader = ImageLoader.getInstance(context);
        myUid = AppPrefs.getLoginInfo(context).getUserId();
        registerKeyboardListener();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View createView() {
        return View.inflate(context, R.layout.show_input, null);
    }

    @Override
    public void onDestroy() {
        // Queued replies and ticks are cleared and the handler is nulled, so later messages are
        // dropped and no new tick is posted.
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }
        if (clickSongDialog != null)
            clickSongDialog.dismiss();
        if (levelUpDialog != null) {
            levelUpDialog.dismiss();
            levelUpDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onVisible() {
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A pull refresh restarts the visible tab's list from offset 0. The reply clears the old
        // rows.
        if (songTab == 1) {
            clickSongStart = 0;
            loadClickSongs();
        } else if (songTab == 2) {
            checkSongStart = 0;
            loadCheckSongs();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // Loads when the last row, the footer included, is visible while the list is moving.
            // For example, first 15 and 6 visible reach item 20 of 21. The loading and has-more
            // flags stop duplicate or useless requests.
            if ((firstVisibleItem + visibleItemCount - 1) == (totalItemCount - 1)) {
                if (songTab == 1) {
                    if (clickSongHasMore && !clickSongLoading) {
                        loadClickSongs();
                    }
                } else if (songTab == 2) {
                    if (checkSongHasMore && !checkSongLoading) {
                        loadCheckSongs();
                    }
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    class ClickSongClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The two tabs swap layouts and styles. Opening the selected songs tab also starts its
            // refresh, and the send button checks the name and the balance before confirming.
            switch (v.getId()) {
                case R.id.tv_click_song:
                    songTab = 1;
                    clickSongLayout.setVisibility(View.VISIBLE); //清单显示
                    checkSongLayout.setVisibility(View.GONE);
                    clickSongTab.setBackgroundResource(R.drawable.show_gift_tab_select);
                    clickSongTab.setTextColor(Color.parseColor("#000000"));
                    checkSongTab.setBackgroundDrawable(null);
                    checkSongTab.setTextColor(Color.parseColor("#ae9381"));
                    break;
                case R.id.tv_select_song:
                    songTab = 2;
                    checkSongLayout.setVisibility(View.VISIBLE);
                    clickSongLayout.setVisibility(View.GONE);   //清单隐藏
                    checkSongTab.setBackgroundResource(R.drawable.show_gift_tab_select);
                    checkSongTab.setTextColor(Color.parseColor("#000000"));
                    clickSongTab.setBackgroundDrawable(null);
                    clickSongTab.setTextColor(Color.parseColor("#ae9381"));
                    checkSongRefresh.refresh();
                    break;
                case R.id.bt_clicksong_send:
                    songName = songNameInput.getText().toString();
                    if ((songName != null) && (!"".equals(songName))) {//判断输入框不等于空
                        if (activity.roomBaseInfo.getMoney() >= songPrice) {//判断余额足够
                            Utils.showCustomDialog(activity, null, String.format(getString(R.string.dialog_text_ask_click_song), songPrice), getString(com.dravanex.R.string.negative),
                                    getResources().getColor(com.dravanex.R.color.custom_dialog_negative), getString(com.dravanex.R.string.positive),
                                    getResources().getColor(com.dravanex.R.color.custom_dialog_positive), new ConfirmCallback() {

                                        @Override
                                        public void userAction(boolean confirm) {
                                            if (confirm) {
                                                sendPointSong();
                                            }
                                        }
                                    }, true);
                        } else {
                            Utils.showCustomDialog(activity, null, getString(R.string.dialog_text_gold_low), getString(com.dravanex.R.string.negative),
                                    getResources().getColor(com.dravanex.R.color.custom_dialog_negative), getString(com.dravanex.R.string.positive),
                                    getResources().getColor(com.dravanex.R.color.custom_dialog_positive), new ConfirmCallback() {

                                        @Override
                                        public void userAction(boolean confirm) {
                                            if (confirm) {
                                                RechargeNavigator.openDefault(activity);
                                            }
                                        }
                                    }, true);
                        }
                    } else {
                        Utils.showToastRes(R.string.toast_text_please_input_song_name); // 请输入歌曲名
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 显示用户卡片弹框
     */
    private void showUserCardDialog() {
        // Opens the user card for the logged-in user once. setUserCardPending must be called
        // before another card can open.
        if (loginInfo != null && userCardPending) {
            new UserInfoDialogView(InputFragment.this, activity, activity.getRoomId(), loginInfo.getUserId());
            userCardPending = false;
        }
    }

    // 默认选中第一个礼物数量模板
    public void selectFirstGift() {
        // Selects the first count template. It does nothing while there are no templates.
        if (activity == null || activity.giftTemplates == null
                || activity.giftTemplates.size() == 0) {
            return;
        }
        GiftTpls tpls = activity.giftTemplates.get(0);
        gifttplId = tpls.gifttpl_id;
        giftCount = tpls.count;
        giftCountText.setText(String.valueOf(giftCount));
    }

    /**
     * 点击礼物图标后展示选择礼物列表
     */
    public void showGiftDialog(int receiverUid, int categoryId, int selectedGiftId, final int panelType) {
        // A panel of the same type that is already showing is kept. A different type is closed
        // before the new one is built.
        if (giftDialog != null && giftDialog.isShowing()) {
            if (giftPanelType == panelType) {
                return;
            } else {
                giftDialog.dismiss();
            }
        }

        activity.hideActivityEntrances();
        giftPanelType = panelType;
        this.targetUid = receiverUid;
        View dialogView = null;
        // Type 1 is inflated into giftPanelContainer and sized through setGiftPanelHeight. Other
        // types get a new dialog.
        if (panelType == 1) {
            if (giftPanelContainer.getChildCount() > 0) {
                giftPanelContainer.removeAllViews();
            }
            dialogView = View.inflate(activity, R.layout.show_gift_dialog, null);
            activity.setGiftPanelHeight(getResources().getDimensionPixelSize(R.dimen.gift_view_height)
                    + getResources().getDimensionPixelSize(R.dimen.gift_view_hint_height));
            initGradeView(dialogView);
            blankView = dialogView.findViewById(R.id.view_blank);
        } else {
            giftDialog = new DialogHelper();
            dialogView = View.inflate(activity, R.layout.show_other_function_dialog, null);
        }

        tabScrollView = (HorizontalScrollView) dialogView.findViewById(R.id.scrollv_show_addtab);
        tabLayout = (LinearLayout) dialogView.findViewById(R.id.ll_show_addtab);

        // 礼物，座驾，守护分类bar
        LinearLayout showTabLinearLayout = (LinearLayout) dialogView.findViewById(R.id.ll_show_tab);
        luckTitleText = (TextView) dialogView.findViewById(R.id.tv_title_luck);
        backpackButton = (Button) dialogView.findViewById(R.id.bt_back_pack);
        luckyTipsView = (ImageView) dialogView.findViewById(R.id.iv_lucky_gift_tips);//幸运礼物标识
        giftMoneyText = (TextView) dialogView.findViewById(R.id.tv_show_gift_money);
        propMoneyText = (TextView) dialogView.findViewById(R.id.tv_show_prop_money);
        giftPager = (ViewPager) dialogView.findViewById(R.id.vp_show_gift_scroll);
        final Button mSendBt = (Button) dialogView.findViewById(R.id.bt_show_send_bt);
        RelativeLayout giftChangeCountRL = (RelativeLayout) dialogView.findViewById(R.id.rl_gift_changeP);//更改数量layout
        giftCountText = (TextView) dialogView.findViewById(R.id.tv_show_gift_personP); //礼物数量
        giftCountTagText = (TextView) dialogView.findViewById(R.id.tv_show_gift_count_tag);
        giftReceiverText = (TextView) dialogView.findViewById(R.id.tv_gift_receiver);
        giftChangeCountText = (TextView) dialogView.findViewById(R.id.bt_show_gift_changeP); // 数量
        final RelativeLayout giftReceiverRL = (RelativeLayout) dialogView.findViewById(R.id.rv_gift_receiver);
        ImageView rechargeImage = (ImageView) dialogView.findViewById(R.id.iv_show_gift_recharge);
        tabRadioGroup = (RadioGroup) dialogView.findViewById(R.id.radioGroup);
        giftListView = (ListView) dialogView.findViewById(R.id.select_gift_list_view);
        giftListContainer = dialogView.findViewById(R.id.ll_gift_list);
        giftRootView = dialogView.findViewById(R.id.rl_gift_root);
        giftContainerView = dialogView.findViewById(R.id.rl_gift);
        giftCoverView = dialogView.findViewById(R.id.view_gift_cover);
        if (giftRootView != null) {
            giftRootView.setOnClickListener(viewClickListener);
        }
        if (giftContainerView != null) {
            giftContainerView.setOnClickListener(viewClickListener);
        }
        if (giftCoverView != null) {
            giftCoverView.setOnClickListener(viewClickListener);
        }
        if (luckyTipsView != null) {
            luckyTipsView.setOnClickListener(viewClickListener);
        }
        // 余额
        if (activity.roomBaseInfo != null) {
            giftMoneyText.setText(String.valueOf(activity.roomBaseInfo.getMoney()));
            propMoneyText.setText(String.valueOf(activity.roomBaseInfo.getMoney()));
        } else {
            giftMoneyText.setText(String.valueOf(myMoney));
            propMoneyText.setText(String.valueOf(myMoney));
        }
        giftReceiverText.setText(targetNickname);
        giftReceiverRL.setOnClickListener(new ViewClickListener()); //点击选择受赠人
        dialogView.findViewById(R.id.tv_show_gift_recharge_tag).setOnClickListener(viewClickListener); //点击去充值的跳转到充值入口
        giftMoneyText.setOnClickListener(viewClickListener); //点击去充值的跳转到充值入口
        rechargeImage.setOnClickListener(viewClickListener); //点击去充值的跳转到充值入口
        giftChangeCountRL.setOnClickListener(viewClickListener); // 更改数量listener
        mSendBt.setOnClickListener(viewClickListener); // 礼物选择面板里送礼物listener
        mSendBt.setVisibility(View.VISIBLE);
        GiftTabClickListener tabLClickListener = new GiftTabClickListener(panelType);
        tabRadioGroup.removeAllViews();
        // Ticks are removed and the combo bar is reset before the new panel is filled.
        messageHandler.removeMessages(0);
        resetGiftSelection();
        if (panelType == 1) { // 礼物面板
            if (activity.giftTemplates != null && activity.giftTemplates.size() > 0) {
                gifttplId = activity.giftTemplates.get(0).gifttpl_id; // 默认设置
                giftCount = activity.giftTemplates.get(0).count;
                // A first template with count 0 is shown and sent as 1.
                if (giftCount == 0) {
                    giftCount = 1;
                }
                giftCountText.setText("" + giftCount);
            }
            giftId = 0;
            unlockLevel = 0;
            dialogView.findViewById(R.id.rl_show_gift_change_count).setVisibility(View.VISIBLE);
            dialogView.findViewById(R.id.rl_show_prop_change_count).setVisibility(View.GONE);
            String packName = getString(R.string.tex_packsack);
            // The backpack button only gets a tag and listener when the last gift lists hold a
            // backpack entry. Without them its null tag makes the code below fall back to a
            // category tab.
            if ((giftListMap != null) && (giftListMap.containsKey(getString(R.string.tex_packsack)))) {
                packTabMap.clear();
                packTabMap.put(packName, giftListMap.get(packName));
                for (Map.Entry<String, ArrayList<GiftBean>> entry : packTabMap.entrySet()) {
                    backpackButton.setTag(entry);
                    backpackButton.setOnClickListener(tabLClickListener);
                }
            }
            if ((activity.roomGiftMap != null) && (activity.roomGiftMap.size() > 0)) {
                String sortName = AppPrefs.getSpGiftTab(); //从本地获取分类名
                // A category id from a reply takes priority over the tab saved in preferences.
                if (categoryId > 0) {
                    sortName = getCategoryName(categoryId); //根据分类id获取tab名
                }
                Iterator<Map.Entry<String, ArrayList<GiftBean>>> iter = activity.roomGiftMap.entrySet().iterator();
                int mPos = 0;
                int position = 0;
                while (iter.hasNext()) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dip2px(context, 50.0F), DensityUtils.dip2px(context, 25.0F));
                    params.gravity = Gravity.CENTER_VERTICAL;
                    params.leftMargin = DensityUtils.dp2px(4.0F);
                    params.rightMargin = DensityUtils.dp2px(5.0F);
                    Map.Entry<String, ArrayList<GiftBean>> entry = iter.next();
                    String categoryName = entry.getKey();//分类名
                    Button tabButton = new Button(getContext());
                    tabButton.setText(categoryName);
                    setTabButtonStyle(tabButton, false);
                    tabButton.setSingleLine();
                    tabButton.setTag(entry);
                    tabButton.setGravity(Gravity.CENTER);
                    tabButton.setPadding(0, 0, 0, 0);
                    tabButton.setOnClickListener(tabLClickListener); //tab 点击事件
                    // position records the index of the tab named by sortName. It stays 0 when no
                    // tab matches.
                    if (categoryName.equals(sortName)) {
                        position = mPos;
                    }
                    mPos++;
                    tabLayout.addView(tabButton, params);
                }

                Button mClickButton = null;
                // A saved tab of 背包 selects the backpack button when it holds a list. Any other
                // name, or no match, falls back to the tab at position, which defaults to 0.
                if (TextUtils.isEmpty(sortName) ||
                        !"背包".equals(sortName) || backpackButton.getTag() == null) {
                    mClickButton = (Button) tabLayout.getChildAt(position);
                } else {
                    mClickButton = backpackButton;
                }

                String tab = (String) ((Map.Entry) mClickButton.getTag()).getKey();
                if (luckyTipsView != null) {
                    // 幸运礼物标识只在幸运礼物页显示
                    luckyTipsView.setVisibility("幸运".equals(tab) ? View.VISIBLE : View.GONE);
                }

                ArrayList<GiftBean> giftList = (ArrayList<GiftBean>) ((Map.Entry) mClickButton.getTag()).getValue();
                //背包为空时改选第一个tab
                if ("背包".equals(tab) && (giftList == null || giftList.size() == 0)) {
                    mClickButton = (Button) tabLayout.getChildAt(0);
                    tab = (String) ((Map.Entry) mClickButton.getTag()).getKey();
                    giftList = (ArrayList<GiftBean>) ((Map.Entry) mClickButton.getTag()).getValue();
                }

                selectGiftTab(mClickButton);
                // With no list for the chosen tab the panel stays unfilled and is not added to the
                // container.
                if (giftList == null) {
                    return; //未获取到礼物列表
                }
                //position大于4时，实现分类tab左移
                if (position > 4) {
                    final int movePos = position;
                    tabScrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (tabScrollView != null) {
                                tabScrollView.scrollBy(DensityUtils.dp2px(54.0F) * (movePos - 4), 0);
                            }
                        }
                    }, 200L);
                }
                //显示分页滚动条
                if (giftList.size() % 8 == 0) {
                    tabPageCount = giftList.size() / 8;
                } else {
                    tabPageCount = (giftList.size() / 8) + 1;
                }
                buildPageIndicator(tabPageCount);
                giftPager.setOnPageChangeListener(new GiftPageChangeListener());
                giftPagerAdapter = new GiftPagerAdapter(context, giftList, tab, InputFragment.this, selectedGiftId);
                giftPager.setAdapter(giftPagerAdapter);
                giftPager.setOffscreenPageLimit(tabPageCount);
                //根据礼物id选择对应的礼物页
                int index = -1;
                // Finds the page that holds the preselected gift from its 1-based place: places 8,
                // 9 and 17 land on pages 0, 1 and 2.
                for (int i = 0; i < giftList.size(); i++) {
                    int id = Integer.valueOf(giftList.get(i).getId());
                    if (selectedGiftId == id) {
                        int c = i + 1;
                        if (c % 8 == 0) {
                            index = c / 8 - 1;
                        } else {
                            index = c / 8;
                        }
                        break;
                    }
                }
                if (index > -1) {
                    giftPager.setCurrentItem(index);
                }
            }
            if (giftPanelContainer.getChildCount() == 0) {
                giftPanelContainer.addView(dialogView);
            }
            // This touch listener consumes every event and closes the panel on ACTION_DOWN. The
            // click listener therefore runs only through performClick, as dismissGiftDialog, the
            // send button and the recharge buttons use.
            blankView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        giftPanelContainer.removeAllViews();
                        activity.setGiftPanelHeight(0);
                        activity.showActivityEntrances();
                    }
                    return true;
                }
            });
            blankView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    giftPanelContainer.removeAllViews();
                    activity.setGiftPanelHeight(0);
                    activity.showActivityEntrances();
                }
            });
        } else if (panelType == 3) { //座驾,守护
            if (propMap != null) {
                dialogView.findViewById(R.id.rl_show_gift_change_count).setVisibility(View.GONE);
                dialogView.findViewById(R.id.rl_show_prop_change_count).setVisibility(View.VISIBLE);
                showTabLinearLayout.setVisibility(View.GONE);
                ArrayList<ShowProp> list = null;
                // The prop panel hides the category bar and count row, shows the prop list picked
                // by propType in 8-item pages, and its buy button opens recharge.
                if (propType == 3) {
                    list = propMap.get("座驾");
                } else {
                    list = propMap.get("守护");
                }
                if (list != null) {
                    //显示分页滚动条
                    if (list.size() % 8 == 0) {
                        tabPageCount = list.size() / 8;
                    } else {
                        tabPageCount = (list.size() / 8) + 1;
                    }
                    buildPageIndicator(tabPageCount);
                    giftPager.setOnPageChangeListener(new GiftPageChangeListener());
                    giftPager.setAdapter(new InputPropPagerAdapter(context, list, InputFragment.this));
                }
                Button buyPropBtn = (Button) dialogView.findViewById(R.id.bt_show_prop_bt);
                buyPropBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RechargeNavigator.openDefault(activity);
                    }
                });
            }
            // Only the prop panel is shown as a dialog. Closing it shows the activity entrances
            // again.
            giftDialog.showDialogWithStyle(activity, dialogView, 1.0f, Gravity.BOTTOM, DensityUtils.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, 0, R.style.dialog_transparent); //底部座驾面板弹出
            giftDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (panelType == 1) {
                        activity.setGiftPanelHeight(0);
                    }
                    activity.showActivityEntrances();
                }
            });
        }
    }

    /**
     * 选择受赠人
     */
    public void addUserTarget(UserBean target) {
        if (target == null) {
            return;
        }
        // The list and receiver are changed under the list's lock. A user already in the list by
        // equals is not added twice, but still becomes the receiver.
        synchronized (userList) {
            if (!userList.contains(target)) {
                userList.add(target);
            }
            targetUid = target.getUid();
            targetNickname = target.getNickname();
            activity.refreshGiftTarget(-1, -1);
        }
    }

    /**
     * Action 0 changes the count tag's arrow and action 1 the change count button's arrow. State 1
     * points up and any other state points down.
     */
    public void setArrowIcon(int action, int state) {
        if (action == 0) {
            if (state == 1) {
                giftCountTagText
                        .setBackgroundResource(R.drawable.show_giftcount_pull_up);
            } else {
                giftCountTagText
                        .setBackgroundResource(R.drawable.show_giftcount_pull_down);
            }
        } else if (action == 1) {
            if (state == 1) {
                giftChangeCountText
                        .setBackgroundResource(R.drawable.show_giftcount_pull_up);
            } else {
                giftChangeCountText
                        .setBackgroundResource(R.drawable.show_giftcount_pull_down);
            }
        }
    }

    public void updateArrow(View view, int state) {
        try {
            // The view's tag must hold the Integer action set by showGiftPopup. A missing or
            // different tag throws, and the exception is caught and printed.
            int action = (Integer) view.getTag();
            setArrowIcon(action, state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Attaches a keyboard height watcher to the host activity. It is called once from onCreate,
     * and the hidden callback does nothing.
     */
    private void registerKeyboardListener() {
        KeyboardHeightWatcher.attach(activity, new KeyboardHeightWatcher.KeyboardListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                if (inputVisible && keyboardMode) {
                    hideChatInput();
                }
            }

            @Override
            public void onKeyboardHidden(int keyboardHeight) {
            }
        });
    }

    /**
     * Lets the user card opened by showUserCardDialog allow the next one after it closes.
     */
    public void setUserCardPending() {
        this.userCardPending = true;
    }

    public void setLiveTab(int tab){
        activity.setLiveTab(tab);
    }

    /**
     * Lets the host tell whether the custom gift number dialog is open.
     */
    public boolean isCustomNumDialogShowing(){
        return customNumDialogShowing;
    }
}
