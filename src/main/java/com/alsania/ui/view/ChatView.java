/*
 * Runs a one-to-one chat panel inside the audio show activity. Outgoing messages are written to
 * MessageStore first and then handed to MessageRetryScheduler for delivery. The list is rebuilt
 * from the store when broadcasts report a sent message, an incoming message or a failed send.
 * Setup runs in a fixed order: the constructor stores the partner through setCurrentChatUserInfo,
 * which runs initViews. The list, input box and send button exist only after the first history
 * page is applied. Server calls go through sendRequest and TaskManager and return to
 * responseHandler by request code, while gift selection lives in fields shared by the panel
 * listeners and sendGift.
 */
package com.alsania.ui.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.volley.toolbox.ImageLoader;
import com.drameren.ui.R;
import com.blankj.utilcode.util.ImageUtils;
import com.bumptech.glide.Glide;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.MessageInfo;
import com.alsania.domain.MessageUserInfo;
import com.alsania.domain.NotificationNumber;
import com.alsania.domain.PropInfo;
import com.alsania.domain.QuickReply;
import com.alsania.resource.ResourceManager;
import com.alsania.show.bean.GiftBean;
import com.alsania.show.bean.GiftTpls;
import com.alsania.show.bean.UserBean;
import com.alsania.ui.CardActivity;
import com.alsania.ui.VIPActivity;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;
import com.alsania.view.BottomPopupWindow;

import app.adapter.MessageListAdapter;
import app.show.adapter.RoomGiftAdapter;
import app.show.adapter.GiftPagerAdapter;

import callback.ActivityCallback;

import app.response.ServerApi;

import app.emoji.BitmapEmojiBuilder;
import app.emoji.EmojiLoader;
import app.emoji.AssetEmojiBuilder;

import app.message.MessageStore;
import app.message.GiftHelper;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import app.common.DensityUtils;
import app.common.ConfirmCallback;
import app.common.ScreenUtils2;
import app.common.XmppManager;
import app.common.FileLogger;
import util.MessageFormatter;
import app.common.AppPrefs;
import app.common.LoginPrefs;

import app.recharge.RechargeNavigator;

import app.request.TaskParams;
import app.request.TaskManager;

import messaging.MessageRetryScheduler;

import app.account.CustomerServiceManager;

/**
 * Chat panel for one private conversation inside the audio show screen. It keeps the message list
 * in step with the local MessageStore and the IM broadcasts, and it also hosts the gift and prop
 * panels for the chat partner.
 */
@SuppressLint("NewApi")
public class ChatView extends RelativeLayout implements chat.ChatView {
    private String selectedGiftImage;
    private String selectedGiftName;
    private AudioShowActivity activity;
    private LoginResultInfo loginInfo;
    /**
     * Loads prop images and VIP badges. It is assigned in the first history callback, so the prop
     * dialog depends on that callback having run.
     */
    ImageLoader imageLoader;
    private InputMethodManager inputMethodManager;
    private InputMethodManager dialogInputMethodManager;
    private EmojiView emojiView;
    /**
     * True while the emoji panel is hidden. Every path that sets emojiView to GONE also sets this
     * to true, and the emoji button opens the panel only when it is true.
     */
    private boolean emojiShown = true;
    private ListView groupListView;
    private PopupWindow groupPopup;
    private AbsListView.LayoutParams popupLayoutParams;
    /**
     * Sent to the partner after login and in reply to incoming messages. MessageReceiver does not
     * reply when the incoming message itself has type 4, the type this packet carries.
     */
    String heartbeatPacket = "{\"type\":4,\"_seq\":\"0\"}";
    private XmppManager imClient;
    /**
     * Kept in display order with the newest message at the end. Sends append to it, history pages
     * are prepended, and the receiver replaces it with a fresh reversed query result, so the
     * object itself can change.
     */
    private List<MessageInfo> messageList = new ArrayList<>();
    private ListView chatListView;
    private MessageListAdapter chatAdapter;
    private Button sendButton;
    private ImageView emojiButton;
    private EditText inputEdit;
    private RelativeLayout inputContainer;
    private int userId;
    /**
     * Partner's user id. It stays 0 until setCurrentChatUserInfo copies the fuid of the given
     * MessageUserInfo.
     */
    private int targetUserId = 0;
    private String targetAvatar = "";
    private String targetNickname = "";
    private int targetLevel = 0;
    private int targetGender = 2;
    /**
     * Text queued for sending instead of the input box text. The resend menu item sets it, and the
     * send button reads it first. While it is non-empty, a send leaves the input box text
     * untouched.
     */
    String pendingText = "";
    /**
     * Compared against "1". That value swaps the text input row for the customer-service row,
     * hides the more-menu button and is passed to the adapter as the chat mode.
     */
    private String isOfficial;
    private ImageView sendGiftView;
    /**
     * Supplies the privilege checks ("4" before sends, "5" before clearing state-six messages),
     * records use, and provides hint text and VIP icon URLs.
     */
    private GiftHelper privilegeManager;
    private MessageReceiver msgReceiver;
    private IntentFilter intentFilter;
    private int roomId;
    private RelativeLayout kefuLayout;
    private TextView titleView;
    private List<QuickReply> quickReplies = new ArrayList<>();
    /**
     * Row count after the last history merge. While it is 0, the next page replaces the list
     * instead of being prepended to it.
     */
    private int loadedCount = 0;
    /**
     * Rows per history page. A page shorter than this ends paging.
     */
    private int pageSize = 20;
    private boolean hasMoreHistory = true;
    /**
     * Thread of the running history load. loadHistory does nothing while this thread is alive.
     */
    Thread loadThread;
    private boolean loadingFlag;
    /**
     * Last scroll state reported by the list. History is paged only when this is not idle, so a
     * programmatic jump to the top does not trigger a load.
     */
    private int scrollState;
    private MessageStore chatDatabase;
    /**
     * Gift receivers. initViews adds only the partner, and sendGift falls back to the first entry
     * when giftReceiverUid is 0.
     */
    private ArrayList<UserBean> recipients = new ArrayList<>();
    View giftPanelView;
    /**
     * 0 means no receiver was chosen, and sendGift then uses the first recipient.
     */
    private int giftReceiverUid = 0;
    /**
     * 0 means no gift is picked. The send button refuses to send until onGiftSelected sets it, and
     * opening the panel or switching tabs resets it to 0.
     */
    private int giftId; //礼物ID
    /**
     * Reset to 1 each time the panel opens. A template row or the custom-count dialog changes it;
     * that dialog caps it at 3344 and turns 0 into 1.
     */
    private int giftCount = 1; //个数
    /**
     * 0 lets sendGift fall back to the first entry in giftTplList.
     */
    private int giftTplId = 0; //组合的模板ID
    private String userAvatar;
    private RadioGroup giftIndicatorGroup;
    private ImageView backView;
    private ImageView recordView;
    /**
     * Above 0 means the picked gift comes from the pack. sendGift then adds category 999 and
     * refuses counts above this number, and the 20026 response refreshes the "背包" tab.
     */
    private int packGiftCount = 0; //背包中礼物数量

    /**
     * Maps tab name to gift list. Insertion order fixes the order of the tab buttons. It is filled
     * by the 20025 response from ResourceManager for this room.
     */
    private LinkedHashMap<String, ArrayList<GiftBean>> giftMap;
    private BottomPopupWindow giftDialogWindow;
    /**
     * Source of the user's VIP level for the prop checks.
     */
    private LoginPrefs vipManager;
    private TextView giftMoneyText;
    private ImageView rechargeView;
    private TextView giftCountText;
    private RelativeLayout giftPersonLayout;
    private Button giftSendButton;
    private LinearLayout giftTabLayout;
    private ViewPager giftPager;
    /**
     * Number of eight-gift pages in the current tab, rounded up.
     */
    private int giftPageCount = 0;
    /**
     * Set once a 20025 response succeeds. Until then the gift button requests the list instead of
     * opening the panel.
     */
    private boolean giftListLoaded = false;
    private View.OnClickListener outerClickListener;
    /**
     * Holds the pack list from the last 20026 response. It replaces the "背包" tab list when a pack
     * gift was sent.
     */
    private ArrayList<GiftBean> packageGifts = null; //刷新背包

    /**
     * Category of the prop last tapped in the prop dialog. The 10085 response shows the partner's
     * location only when it is 3.
     */
    private int propCategory;

    /**
     * Count templates listed in the count popup. sendGift uses the first entry as the default
     * template.
     */
    private ArrayList<GiftTpls> giftTplList;
    private List<PropInfo> propList;
    /**
     * Current prop dialog. It is set to null after any tap inside it.
     */
    Dialog propDialog;
    /**
     * Text posted as a type 22 local message once a 10057 response succeeds, then cleared.
     */
    private String propMessage;

    /**
     * Balance shown in the gift panel. It is set from "money" in the 20025 response and from the
     * balance in the 20026 response.
     */
    private long giftMoney;
    /**
     * Balance taken from "money" in the 20026 response.
     */
    private long lotteryMoney;

    public ChatView(AudioShowActivity activity, MessageUserInfo userInfo,
                    int roomId, View.OnClickListener listener) {
        // The listener, activity and roomId are stored before setCurrentChatUserInfo because that
        // call runs initViews. initViews inflates with activity and wires outerClickListener onto
        // the empty area and back button, and the 20025 response reads roomId.
        super(activity);
        outerClickListener = listener;
        this.activity = activity;
        this.roomId = roomId;
        setCurrentChatUserInfo(userInfo);
    }

    /**
     * Left empty; this view handles no permission results.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
    }

    /**
     * Left empty; results from started activities are not used here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Redraws the list on request. The only sender, the send-failure branch of MessageReceiver,
     * passes a Float 10 in obj.
     */
    private Handler refreshHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // obj must be a Float. It is unboxed to float and cast to int, so 10f becomes 10; any
            // other object type throws ClassCastException.
            int type = (int) (float) (Float) msg.obj;
            switch (type) {
                case 10:
                    // The list view exists only after the first history page is applied, so a
                    // refresh before that is dropped.
                    if (chatListView == null)
                        return;
                    chatAdapter.updateMessages(messageList, true);
                    // Selecting the position equal to the count scrolls to the last row.
                    chatListView.setSelection(chatAdapter.getCount());
                    break;

                default:
                    break;
            }
        }

    };

    /**
     * Every request from this view reports here, keyed by request code in msg.what. The loading
     * flag and spinner are cleared first, so they end even when the map is null.
     */
    private Handler responseHandler = new Handler() {

        public void handleMessage(Message msg) {
            loadingFlag = false;
            Utils.dismissLoading(activity);
            int responseURL = msg.what;
            @SuppressWarnings("unchecked")
            HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
            if (map != null) {
                // Status and text are read with the ServerApi keys. The status must be present as
                // an Integer, because it is unboxed directly.
                int result = (Integer) map.get(ServerApi.statusCodeKey);
                String message = (String) map.get(ServerApi.messageKey);
                switch (responseURL) {
                    // Response to kickUser, sent when a prop is used on the partner.
                    case 10085:
                        // For -300, showVipDialog gets the get_money_free label, so confirming
                        // opens recharge.
                        if (result == -300) {
                            showVipDialog(message, activity.getString(R.string.get_money_free), activity.getString(R.string.negative));
                        } else if (result == 0) {
                            // Category 3 returns coordinates. Turning them into a place name runs
                            // off the UI thread, and the dialog opens only if this view is still
                            // attached when that finishes.
                            if (propCategory == 3) {
                                // The coordinates arrive as strings under the "longitude" and
                                // "latitude" keys.
                                final String longitude = (String) map.get("longitude");
                                final String latitude = (String) map.get("latitude");
                                Thread task = new Thread() {
                                    @Override
                                    public void run() {
                                        final String location = Utils.getLocationName(latitude,
                                                longitude);
                                        if (isAttachedToWindow()) {
                                            activity.runOnUiThread(new Runnable() {

                                                @Override
                                                public void run() {
                                                    showLocation(location);
                                                }
                                            });
                                        }
                                    }
                                };
                                task.start();
                            } else {
                                Utils.showToast(message);
                            }
                        } else {
                            Utils.showToast(message);
                        }
                        break;
                    // Response to getGiftInfo. It stores the templates, this room's gift map and
                    // the balance but does not open the panel, so the user taps the gift button
                    // again.
                    case 20025:
                        if (result == ServerApi.defaultCodeA) {
                            giftListLoaded = true;
                            giftTplList = ResourceManager.getGiftTplsListRemoveZeroData();
                            giftMap = ResourceManager.getGiftListData(roomId).giftMap;
                            if (giftTplList != null && giftTplList.size() > 0) {
                                for (int i = 0; i < giftTplList.size(); i++) {
                                    GiftTpls giftTpls = giftTplList.get(i);
                                    if (giftTpls.count == 0) {
                                        giftTplList.remove(giftTpls);
                                    }
                                }
                            }
                            // "money" must be a Long here. It becomes the balance shown the next
                            // time initGiftPanel runs.
                            giftMoney = (Long) map.get("money");
                        } else {
                            Utils.showToast(message);
                        }
                        break;

                    // Response to sendGift.
                    case 20026:
                        if (result == ServerApi.defaultCodeA) {
                            // The field lotteryMoney takes the new balance from "money". The local
                            // int lotteryMoney declared below shadows it and holds the lottery
                            // gold, which is why giftMoney reads the field through ChatView.this.
                            lotteryMoney = (Long) map.get("money");
                            packageGifts = (ArrayList<GiftBean>) map.get("packagegifts");
                            String giftName = (String) map.get("giftname");
                            String giftImage = (String) map.get("giftimage");
                            int lotteryCount = (Integer) map.get("lotterycount");
                            int lotteryMoney = (Integer) map.get("lotterygold");
                            int choosedGiftId = (Integer) map.get("giftid");

                            int mGiftCount = (Integer) map.get("giftcount");
                            giftMoney = ChatView.this.lotteryMoney;

                            // After a pack gift, the "背包" tab list is replaced by the returned
                            // pack list, or by an empty list when none came back. The next panel
                            // build then shows the updated stock.
                            if (packGiftCount > 0) {
                                if (packageGifts != null) {
                                    if (giftMap != null && giftMap.containsKey("背包")) {//刷新背包
                                        giftMap.remove("背包");
                                        giftMap.put("背包", packageGifts);
                                    }
                                } else {
                                    packageGifts = new ArrayList<>();//刷新背包
                                    giftMap.remove("背包");
                                    giftMap.put("背包", packageGifts);
                                }
                            }
                            // Posts a type 25 gift notice whose payload joins image, name, gift id
                            // and count with "||". For example, three of gift 7 gives
                            // img||Rose||7||3.
                            sendChatMessage("", "",
                                    25, 0, giftImage + "||"
                                            + giftName + "||" + choosedGiftId + "||"
                                            + mGiftCount, giftName, mGiftCount,
                                    0, 0);
                            // A type 26 lottery notice goes out only when both the win count and
                            // the gold are non-zero. Its payload is
                            // sender||count||name||image||gold.
                            if (lotteryCount != 0 && lotteryMoney != 0) {
                                String senderName = loginInfo.getUserName();
                                sendChatMessage("", "",
                                        26, 0,
                                        senderName + "||" + lotteryCount + "||"
                                                + giftName + "||" + giftImage + "||"
                                                + lotteryMoney, giftName, 0,
                                        lotteryCount, lotteryMoney);
                            }
                            lotteryCount = 0 + lotteryCount;
                            lotteryMoney = 0 + lotteryMoney;

                            // showGiftPanel toggles the panel. With the panel still in
                            // inputContainer, this call removes it and resets the selection.
                            showGiftPanel(0);
                        } else if (result != -300 && result != -310) {
                            Utils.showToast(message);
                        } else {
                            showGiftAlert(message);
                        }
                        break;

                    // Response to blockUser.
                    case 10059:
                        if (result == ServerApi.defaultCodeA) {
                            Utils.showToastById(R.string.block_user_success);
                        } else {
                            Utils.showToast(message);
                        }
                        break;
                    // On success the stored propMessage is posted to the chat as type 22 and then
                    // cleared. -300 and -310 lead to showVipDialog with the recharge label.
                    case 10057:
                        if (result == -300 || result == -310) {
                            showVipDialog(message, activity.getString(R.string.get_money_free), activity.getString(R.string.negative));
                        } else if (result == 0) {
                            sendLocalMessage(propMessage, 22);
                            propMessage = "";
                            Utils.showToast(message);
                        } else {
                            Utils.showToast(message);
                        }
                        break;

                    // Props are narrowed to one per category by sortPropsByCategory, and the
                    // dialog opens only if at least one is left.
                    case 10083:
                        if (result == ServerApi.defaultCodeA) {
                            List<PropInfo> tpProps = (List<PropInfo>) map.get("props");

                            if (tpProps != null && tpProps.size() > 0) {
                                propList = sortPropsByCategory(tpProps);

                                if (propList.size() > 0) {
                                    showPropDialog();
                                }
                            }
                        } else {
                            Utils.showToast(message);
                        }
                        break;
                    // Success is silent; only a failure shows the server text.
                    case 10068:
                        if (result != ServerApi.defaultCodeA) {
                            Utils.showToast(message);
                        }
                        break;
                }
            }
        }

    };

    /**
     * Adds one dot per gift page and checks the first. Nothing is added for a single page or for
     * none.
     */
    private void setupPageIndicators(int pageCount) {

        if (pageCount > 1) {

            for (int i = 0; i < pageCount; i++) {

                RadioButton radioButton = new RadioButton(activity);
                radioButton.setButtonDrawable(new BitmapDrawable());
                radioButton.setBackgroundResource(R.drawable.show_gift_radio);
                RadioGroup.LayoutParams params = null;
                // radioLayoutParams is built once, 6dp square with a 10dp left margin. The same
                // object is then set on every dot of every tab.
                if (radioLayoutParams == null) {
                    params = radioLayoutParams = new RadioGroup.LayoutParams(DensityUtils.dp2px(getContext(), 6), DensityUtils.dp2px(getContext(), 6));
                    params.leftMargin = DensityUtils.dp2px(getContext(), 10);
                }
                radioButton.setLayoutParams(radioLayoutParams);
                giftIndicatorGroup.addView(radioButton);
            }

            // Reached only with two or more dots, so child 0 exists.
            RadioButton firstSelected = (RadioButton) giftIndicatorGroup.getChildAt(0);
            firstSelected.setChecked(true);
        }
    }

    /**
     * Confirming blocks the partner through blockUser with type 1; cancelling does nothing.
     */
    private void showBlockConfirm(String message) {
        Utils.showCustomDialog(activity, getResources()
                        .getString(R.string.prompt),
                message,
                getResources()
                        .getString(R.string.negative),
                getResources()
                        .getColor(R.color.custom_dialog_negative),
                getResources()
                        .getString(R.string.positive),
                getResources()
                        .getColor(
                                R.color.custom_dialog_positive),
                new ConfirmCallback() {

                    @Override
                    public void userAction(boolean confirm) {
                        if (confirm) {
                            blockUser(targetUserId, 1);
                        }
                    }
                },
                true);

    }

    /**
     * Shown for -300 and -310 gift-send results. Confirming opens recharge unless the tap came too
     * soon after the previous one.
     */
    private void showGiftAlert(String message) {
        Utils.showCustomDialog(activity,
                getResources().getString(R.string.send_gift_alert), message,
                getResources().getString(R.string.negative),
                getResources().getColor(R.color.custom_dialog_negative),
                getResources().getString(R.string.get_money_free),
                getResources().getColor(R.color.custom_dialog_positive),
                new ConfirmCallback() {

                    @Override
                    public void userAction(boolean confirm) {
                        if (confirm) {
                            if (Utils.isFastClick()) {
                                return;
                            }
                            RechargeNavigator.openDefault(activity);
                        }
                    }
                },
                true);
    }

    /**
     * Loads the next older page from MessageStore on a worker thread, merges it on the UI thread,
     * then runs callback there. The offset is messageList.size(), so with 20 messages shown the
     * query starts at row 20 and asks for pageSize rows.
     */
    private void loadHistory(final Runnable callback) {
        // Only one load runs at a time. A scroll to the top while a page is still loading is
        // ignored.
        if (loadThread != null && loadThread.isAlive()) {
            return;
        }
        // With no more history nothing runs, not even callback. The first call from initViews
        // therefore depends on hasMoreHistory starting as true.
        if (hasMoreHistory) {
            Utils.showLoading(activity);
            loadThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    // The offset is read on the worker thread, before the UI thread changes the
                    // list.
                    final List<MessageInfo> list = chatDatabase.getMessages(userId,
                            targetUserId, messageList.size(), pageSize);
                    // With a null result nothing is merged and callback does not run.
                    if (list != null) {
                        // Reversed before being prepended, just as the receiver reverses
                        // getMessages results before display.
                        Collections.reverse(list);
                        // Emoji in each message are preloaded on the worker thread, before the
                        // page reaches the UI thread.
                        for (MessageInfo info : list) {
                            AssetEmojiBuilder.preloadEmojis(info.getMessage());
                        }
                        // The worker waits on this latch until the UI thread has merged the page.
                        // That keeps loadThread alive, and so blocks another load, until
                        // messageList has its new size.
                        final CountDownLatch applied = new CountDownLatch(1);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The first page replaces whatever the list held.
                                if (loadedCount == 0)
                                    messageList.clear();
                                // A short page ends paging. With pageSize 20, a page of 13 rows
                                // sets hasMoreHistory to false; exactly 20 rows keeps it true, so
                                // the next load may return nothing.
                                if (list.size() < pageSize)
                                    hasMoreHistory = false;
                                else
                                    hasMoreHistory = true;
                                // Counts the rows after this merge; for example, 20 shown plus 13
                                // loaded gives 33.
                                loadedCount = messageList.size() + list.size();
                                messageList.addAll(0, list);
                                Utils.dismissLoading(activity);
                                applied.countDown();
                                if (callback != null)
                                    callback.run();
                            }
                        });
                        try {
                            applied.await();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                }
            });
            loadThread.start();
        }
    }

    private void initViews(Context context) {

        setVisibility(View.VISIBLE);
        View view = View.inflate(activity, R.layout.view_liveroom_chat, this);
        inputContainer = view.findViewById(R.id.rl_gift_content);
        findViewById(R.id.chat_view_empty).setOnClickListener(outerClickListener);
        chatClickListener = new ChatClickListener();
        chatDatabase = new MessageStore();
        loginInfo = AppPrefs.getLoginInfo(activity);
        imClient = XmppManager.getInstance();
        titleView = view.findViewById(R.id.tv_liveroom_title);
        editLayout = view.findViewById(R.id.ll_edit);
        kefuLayout = view.findViewById(R.id.rl_kefu);
        // Logs in to the IM service with the user's id and sends heartbeatPacket to the partner,
        // on a worker thread. The title is set in finally, so it shows the nickname or the
        // not-connected text even when login throws.
        new Thread() {
            public void run() {
                try {
                    imClient.loginWithId(loginInfo.getUserId());
                    imClient.sendChatMessage(targetUserId + "",
                            heartbeatPacket, activity);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (imClient.isLoggedIn()) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                titleView.setText(targetNickname);
                            }
                        });
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                titleView.setText("未连接");
                            }
                        });
                    }
                }

            }
        }.start();
        vipManager = LoginPrefs.getInstance();
        if (loginInfo != null) {
            userId = loginInfo.getUserId();
            userAvatar = loginInfo.getAvatar();
        }
        privilegeManager = GiftHelper.getInstance();
        intentFilter = new IntentFilter();
        // Covers the receive, send success, send failure, login success and connection close
        // actions. The priority lets MessageReceiver handle ordered broadcasts before
        // lower-priority receivers, which it then blocks with abortBroadcast.
        intentFilter.addAction("com.alsania.receive_openfiremsg");
        intentFilter.addAction("com.alsania.send_openfiremsg_success");
        intentFilter.addAction("com.alsania.action_openfire_msg_sendfail");
        intentFilter.addAction("com.alsania.action_openfire_login_success");
        intentFilter.addAction("com.alsania.action_openfire_connect_close");
        intentFilter.setPriority(1000);
        msgReceiver = new MessageReceiver();
        // The partner becomes the only default gift receiver.
        UserBean user = new UserBean();
        user.setUid(targetUserId);
        user.setNickname(targetNickname);
        user.setAvatar(targetAvatar);
        recipients.add(user);
        // Official accounts get the customer-service row instead of the text input.
        if ("1".equals(isOfficial)) {
            editLayout.setVisibility(GONE);
            kefuLayout.setVisibility(VISIBLE);
        } else {
            editLayout.setVisibility(VISIBLE);
            kefuLayout.setVisibility(GONE);
        }
        kefuLayout.setOnClickListener(view1 -> onCardClick(view1));
        // Adapter callbacks: using a prop calls kickUser, thanking a gift removes that message
        // from the list only, and sendText posts a local message of the given type.
        chatAdapter = new MessageListAdapter(activity, messageList, targetAvatar,
                new MessageListAdapter.ChatActionListener() {
                    @Override
                    public void useProp(int admin_pid) {
                        kickUser(admin_pid);
                    }

                    @Override
                    public void thankGift(String message_id, long dateline) {
                        removeMessageById(message_id);
                    }

                    @Override
                    public void sendText(String pendingText, int mType, boolean goon) {
                        sendLocalMessage(pendingText, mType);
                    }
                });

        // The remaining views are looked up only after the first page is applied. chatListView,
        // inputEdit, sendButton and inputMethodManager stay null until this callback runs on the
        // UI thread.
        loadHistory(new Runnable() {

            @Override
            public void run() {
                backView = findViewById(R.id.iv_liveroom_back);
                recordView = findViewById(R.id.tv_liveroom_record);
                backView.setOnClickListener(outerClickListener);
                recordView.setVisibility("1".equals(isOfficial) ? View.GONE : View.VISIBLE);
                recordView.setOnClickListener(chatClickListener);
                titleView.setSelected(true);
                imageLoader = ImageLoader.getInstance(activity.getApplicationContext());
                setupChatList();
                sendGiftView = findViewById(R.id.iv_chat_send_gift);
                sendGiftView.setOnClickListener(chatClickListener);
                // When privilege "5" is allowed for this pair, the store clears this user's
                // state-six messages.
                if (privilegeManager.isAllowed("5", loginInfo.getUserId(), targetUserId))
                    chatDatabase.clearStateSixMessages(loginInfo.getUserId());
                inputMethodManager = (InputMethodManager) inputEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            }
        });
        // Requests the gift list right away, so the panel can open on the first tap once the
        // response has arrived.
        getGiftInfo();
        emojiView = (EmojiView) findViewById(R.id.emoji_view);
        emojiView.setOnEmojiClickListener(new EmojiView.OnEmojiClickListener() {
            @Override
            public void onClick(String text) {
                inputEdit.append(BitmapEmojiBuilder.toSpannable(text));
            }
        });
        // The emoji panel starts hidden, which matches emojiShown being true.
        emojiShown = true;
        emojiView.setVisibility(View.GONE);
    }

    //***************************************************礼物************************************************************
    private void initGiftPanel() {
        // Each call inflates a fresh panel. Listeners, tabs and dots are therefore set up again
        // every time showGiftPanel opens it.
        giftPanelView = View.inflate(activity, R.layout.view_liveroom_gift, null);
        giftTabLayout = giftPanelView.findViewById(R.id.ll_show_addtab);
        giftMoneyText = giftPanelView.findViewById(R.id.tv_show_gift_money);
        // The balance shown is the value held when the panel is built; it is not updated while the
        // panel stays open.
        giftMoneyText.setText(String.valueOf(giftMoney));
        giftPager = giftPanelView.findViewById(R.id.vp_show_gift_scroll);
        giftSendButton = giftPanelView.findViewById(R.id.bt_show_send_bt);
        giftPersonLayout = giftPanelView.findViewById(R.id.rl_gift_changeP);
        giftCountText = giftPanelView.findViewById(R.id.tv_show_gift_personP);
        rechargeView = giftPanelView.findViewById(R.id.iv_show_gift_recharge);
        giftIndicatorGroup = giftPanelView.findViewById(R.id.radioGroup);

        GiftClickListener onClickListener = new GiftClickListener();
        giftPanelView.findViewById(R.id.tv_show_gift_recharge_tag).setOnClickListener(onClickListener);
        giftMoneyText.setOnClickListener(onClickListener);
        rechargeView.setOnClickListener(onClickListener);
        giftPersonLayout.setOnClickListener(onClickListener);
        giftSendButton.setOnClickListener(onClickListener);

        //tab + page
        giftIndicatorGroup.removeAllViews();
        ScreenUtils2.initScreenSize(activity);

        Iterator<Map.Entry<String, ArrayList<GiftBean>>> iterator = giftMap
                .entrySet().iterator();

        GiftTabClickListener tabClickListener = new GiftTabClickListener();

        for (int i = 0; iterator.hasNext() && i <= 5; i++) {
            Map.Entry<String, ArrayList<GiftBean>> entry = iterator.next();
            String key = entry.getKey();
        }

        // Each tab button keeps its Map.Entry as the tag. GiftTabClickListener reads the tag back
        // to get the tab's name and gifts.
        if (giftMap != null) {
            iterator = giftMap.entrySet().iterator();
            while (iterator.hasNext()) {
                LinearLayout.LayoutParams tabLayoutParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(activity, 50), DensityUtils.dp2px(activity, 24));
                tabLayoutParams.gravity = Gravity.CENTER_VERTICAL;
                tabLayoutParams.leftMargin = DensityUtils.dp2px(activity, 7);
                tabLayoutParams.rightMargin = DensityUtils.dp2px(activity, 7);

                Map.Entry<String, ArrayList<GiftBean>> entry = iterator.next();
                String key = entry.getKey();
                Button button = new Button(activity);
                button.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
                button.setTextColor(Color.parseColor("#d4d4d4"));
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp2px(activity, 12));
                button.setText(key);
                button.setPadding(0, 0, 0, 0);
                button.setSingleLine();
                button.setTag(entry);
                button.setOnClickListener(tabClickListener);
                giftTabLayout.addView(button, tabLayoutParams);
            }
            // The first tab starts selected, and its gift list sets the page count.
            Button firstTab = (Button) giftTabLayout.getChildAt(0);
            firstTab.setBackgroundResource(R.drawable.show_gift_tab_select);
            firstTab.setTextColor(Color.WHITE);
            //判断第一个Tab下的礼物个数并设置页码
            String key = firstTab.getText().toString();
            ArrayList<GiftBean> giftList = giftMap.get(key);
            // Eight gifts per page, rounded up: 17 gifts give 17 / 8 + 1 = 3 pages, 16 give 2, and
            // 0 give 0.
            if ((giftList.size() % 8) == 0) {
                giftPageCount = (giftList.size() / 8);
            } else {
                giftPageCount = (giftList.size()) / 8 + 1;
            }
            setupPageIndicators(giftPageCount);
            giftPager.setOnPageChangeListener(new GiftPageChangeListener());
            giftPager.setAdapter(new GiftPagerAdapter(activity, giftList,
                    key, new RoomGiftAdapter.OnGiftSelectListener() {
                @Override
                public void onSelected(int giftId, int packGiftCount, String giftName,
                                       String personMore, String giftImage, String category) {
                    onGiftSelected(giftId, packGiftCount, giftName, personMore,
                            giftImage, category);
                }

            }));
            // The offscreen limit equals the page count, so every page of the tab stays built
            // while swiping.
            giftPager.setOffscreenPageLimit(giftPageCount);

            // The selection is cleared, so the send button asks for a gift until one is picked.
            giftId = 0;
        }
    }

    /**
     * Shows the partner's location. The negative button is labelled copy_location, so the
     * not-confirmed answer copies the place name to the clipboard.
     */
    private void showLocation(final String location) {
        String message = activity.getString(R.string.check_ta_location) + location
                + activity.getString(R.string.check_ta_location2);
        Utils.showCustomDialog(activity, null,
                message,
                getResources().getString(R.string.copy_location),
                getResources().getColor(R.color.custom_dialog_negative),
                getResources().getString(R.string.positive),
                getResources().getColor(R.color.custom_dialog_negative),
                new ConfirmCallback() {

                    @Override
                    public void userAction(boolean confirm) {
                        if (!confirm) {
                            ClipboardManager cmb = (ClipboardManager) activity
                                    .getSystemService(Context.CLIPBOARD_SERVICE);
                            cmb.setText(location);
                            Utils.showToastById(R.string.copy_success);
                        }
                    }
                }, true);
    }

    /**
     * Created by the first setupPageIndicators call and reused for every dot after that.
     */
    private RadioGroup.LayoutParams radioLayoutParams;
    /**
     * One handler shared by the more button, input box, send, emoji and gift buttons.
     */
    private ChatClickListener chatClickListener;
    private LinearLayout editLayout;

    /**
     * Builds a centered menu with block, report, partner card and cancel entries. Only the cancel
     * entry calls dismiss here.
     */
    private void showMoreMenu() {
        BottomPopupWindow morePopup = new BottomPopupWindow();
        View menuView = LayoutInflater.from(activity).inflate(
                R.layout.chat_more_dialog, null);
        TextView blockButton = (TextView) menuView
                .findViewById(R.id.tv_chat_more_dialog_blacklist);
        TextView reportButton = (TextView) menuView
                .findViewById(R.id.tv_chat_more_dialog_report);
        TextView cardButton = (TextView) menuView
                .findViewById(R.id.tv_chat_more_dialog_homepage);
        TextView cancelButton = (TextView) menuView
                .findViewById(R.id.tv_chat_more_dialog_cancel);
        reportButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                reportUser();
            }

        });
        blockButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showBlockConfirm(activity.getString(R.string.block_user_alert));
            }

        });
        cardButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the partner's card screen with the partner's id in the "id" extra.
                Intent intent = new Intent();
                intent.setClass(activity, CardActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("id", targetUserId);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }

        });
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                morePopup.dismiss();
            }
        });
        morePopup.show(activity, menuView, 1.0f, Gravity.CENTER,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                R.style.anim_sclae_inout_style);
    }

    @SuppressLint("InflateParams")
    private void showGiftCountPopup(View parent) {
        if (groupPopup == null) {
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.group_list, null);
            groupListView = (ListView) view.findViewById(R.id.lv_show);
            groupPopup = new PopupWindow(view, DensityUtils.dp2px(activity, 108),
                    DensityUtils.dp2px(activity, 163));
        }
        if (popupLayoutParams == null)
            popupLayoutParams = new AbsListView.LayoutParams(
                    LayoutParams.MATCH_PARENT, DensityUtils.dp2px(activity, 33));
        groupListView.setAdapter(new BaseAdapter() {

            @Override
            public View getView(final int position, View convertView,
                                ViewGroup parent) {
                if (convertView == null) {
                    convertView = View.inflate(activity,
                            R.layout.show_popup_item, null);
                    convertView.setLayoutParams(popupLayoutParams);
                }
                TextView textView = (TextView) convertView;
                // A template with count 0 shows its note text, and picking it opens the
                // custom-count dialog.
                if (giftTplList.get(position).count == 0) {
                    textView.setText(giftTplList.get(position).note);
                } else {
                    textView.setText(giftTplList.get(position).count + "");
                }
                textView.setTag(giftTplList.get(position));
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (Utils.isFastClick()) {
                            return;
                        }
                        // The tapped row's template sets both giftTplId and giftCount.
                        GiftTpls tpls = (GiftTpls) v.getTag();
                        if (tpls != null) {
                            giftTplId = tpls.gifttpl_id;
                            giftCount = tpls.count;
                        }
                        groupPopup.dismiss();

                        if (giftCount == 0) {
                            showCustomGiftCountDialog();
                        } else {
                            giftCountText.setText(giftCount + "");
                        }
                    }
                });
                return convertView;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public Object getItem(int position) {
                return giftTplList.get(position).note;
            }

            @Override
            public int getCount() {
                return giftTplList.size();
            }
        });

        groupPopup.setFocusable(true);
        groupPopup.setOutsideTouchable(true);
        groupPopup.setBackgroundDrawable(new BitmapDrawable());

        int[] location = new int[2];
        parent.getLocationInWindow(location);
        // Aligns the right edges and puts the popup's bottom at the view's top. For a view at x
        // 400, y 1200 with width 200 and a 300 by 450 px popup, x is 300 and y is 750.
        int x = location[0] + parent.getWidth() - groupPopup.getWidth();
        int y = location[1] - groupPopup.getHeight();
        groupPopup.showAtLocation(parent, Gravity.LEFT | Gravity.TOP, x, y);

    }

    /**
     * The positive label belButton decides the action. When it equals the get_money_free text,
     * confirming opens recharge; otherwise it opens the VIP screen. The negative button only
     * closes.
     */
    private void showVipDialog(String message, final String belButton, final String negaButton) {
        Utils.showCustomDialog(activity, null,
                message,
                negaButton,
                getResources().getColor(R.color.custom_dialog_negative),
                belButton,
                getResources().getColor(R.color.custom_dialog_positive),
                new ConfirmCallback() {

                    @Override
                    public void userAction(boolean confirm) {
                        if (confirm) {
                            if (activity.getString(R.string.get_money_free)
                                    .equals(belButton)) {
                                RechargeNavigator.openDefault(activity);
                            } else {
                                Intent intent = new Intent(
                                        activity
                                                .getApplicationContext(),
                                        VIPActivity.class);
                                activity.startActivity(intent);
                            }
                        }
                    }
                },
                true);

    }

    /**
     * Shows propList as a bottom-sheet grid. Each cell gets a PropClickListener bound to its own
     * position, and the cancel button gets one bound to position 0.
     */
    private void showPropDialog() {
        if (propList == null || propList.size() == 0) {
            return;
        }
        propDialog = new Dialog(activity, R.style.dialog);
        View view = View.inflate(activity, R.layout.prop_dialog, null);
        GridView propGridView = (GridView) view.findViewById(R.id.gv_prop_list);
        propGridView.setAdapter(new BaseAdapter() {

            @Override
            @SuppressLint("ViewHolder")
            public View getView(int position, View convertView,
                                ViewGroup parent) {
                // Cells are inflated anew on every call rather than reused.
                View view = View.inflate(activity, R.layout.prop_dialog_item,
                        null);
                ImageView propImage = (ImageView) view
                        .findViewById(R.id.iv_prop_image);
                ImageView vipImage = (ImageView) view
                        .findViewById(R.id.iv_vip_image);
                TextView countText = (TextView) view
                        .findViewById(R.id.tv_prop_count);
                TextView nameText = (TextView) view
                        .findViewById(R.id.tv_prop_name);
                view.setOnClickListener(new PropClickListener(position));
                // The VIP badge appears only for props with a level requirement.
                if (propList.get(position).getVip_level() != 0) {
                    vipImage.setVisibility(VISIBLE);
                    imageLoader
                            .displayImage(
                                    privilegeManager.getVipIconUrl(propList.get(
                                            position).getVip_level(), 0),
                                    vipImage);
                }
                imageLoader.displayImage(propList.get(position).getImage(),
                        propImage);
                // The owned count is shown only when it is above 0.
                if (propList.get(position).getOwn_num() > 0) {
                    countText.setText(propList.get(position).getOwn_num() + "");
                } else {
                    countText.setVisibility(GONE);
                }
                nameText.setText(propList.get(position).getName());
                return view;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public int getCount() {
                return propList.size();
            }
        });
        Button btnCancle = (Button) view.findViewById(R.id.btn_cancle);
        btnCancle.setOnClickListener(new PropClickListener(0));
        propDialog.setContentView(view);
        propDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        propDialog.getWindow().setGravity(Gravity.BOTTOM);
        propDialog.getWindow().setWindowAnimations(R.style.animationStyle);
        propDialog.setCanceledOnTouchOutside(true);
        propDialog.show();
    }

    /**
     * Captures the prop when it is constructed, so each cell acts on its own prop even if propList
     * is replaced later.
     */
    private class PropClickListener implements View.OnClickListener {
        private PropInfo propInfo;

        public PropClickListener(int position) {
            propInfo = propList.get(position);
        }

        @Override
        public void onClick(View view) {
            // propCategory is set before the cancel check, so tapping cancel also records the
            // category of the position-0 prop.
            propCategory = propInfo.getCategory();
            if (view.getId() != R.id.btn_cancle) {
                // VIP level is checked first, then ownership. A prop needing level 2 for a level-1
                // user gets the VIP dialog, an allowed but unowned prop asks the user to pay its
                // spend, and an owned prop is used at once.
                if (vipManager.getVipLevel() < propInfo.getVip_level()) {
                    String levelName;
                    if (propInfo.getVip_level() == 1) {
                        levelName = activity.getString(R.string.card_vip_level1);
                    } else if (propInfo.getVip_level() == 2) {
                        levelName = activity.getString(R.string.card_vip_level2);
                    } else if (propInfo.getVip_level() == 3) {
                        levelName = activity.getString(R.string.card_vip_level3);
                    } else {
                        levelName = null;
                    }
                    // The level name appears twice in the alert, between the three card_prop_alert
                    // parts.
                    String alert = activity.getString(R.string.card_prop_alert1) + levelName
                            + activity.getString(R.string.card_prop_alert2) + levelName
                            + activity.getString(R.string.card_prop_alert3);
                    // The positive label is card_prop_alert4, not get_money_free, so showVipDialog
                    // opens the VIP screen on confirm.
                    showVipDialog(alert, activity.getString(R.string.card_prop_alert4),
                            activity.getString(R.string.negative));
                } else if (propInfo.getOwn_num() <= 0) {
                    String alert = privilegeManager.getText(134, "" + propInfo.getAdmin_pid())
                            + activity.getString(R.string.card_pay_alert1) + propInfo.getSpend()
                            + activity.getString(R.string.card_pay_alert2);
                    confirmKick(alert, propInfo.getAdmin_pid());
                } else {
                    kickUser(propInfo.getAdmin_pid());
                }
            }
            // The dialog closes after any tap, including cancel.
            propDialog.dismiss();
            propDialog = null;
        }
    }

    class GiftPageChangeListener implements
            ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int index) {
            // The index is taken modulo giftPageCount; with 3 pages, index 2 checks dot 2.
            RadioButton selectRadioButton = (RadioButton) giftIndicatorGroup.getChildAt(index % giftPageCount);
            selectRadioButton.setChecked(true);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Reports the partner through a direct HTTP request instead of TaskManager, then shows the
     * returned message as a toast.
     */
    private void reportUser() {
        RequestParams params = new RequestParams();
        params.put("action", 3);
        params.put("uid", targetUserId);
        params.put("flag", 0);
        params.put("roomid", 0);
        String httpURL = BaseHttpRequest.buildUrl("serv_interact_shall.php", 0);
        // Parses the reply into a map, from which the "message" key is read.
        ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_HASH_MAP_TYPE);
        BaseHttpRequest task = new BaseHttpRequest(httpURL, params, parser, activity);
        task.execute(new OnRequestFinishListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onRequestFinish(BaseHttpRequest task, Object result) {
                HashMap<String, Object> map = (HashMap<String, Object>) result;
                String message = (String) map.get("message");
                Utils.showToast(message);
            }

        });
    }

    /**
     * This sends a rich message of type 2, 3, 25 or 26. It only runs when the payload that matches
     * the type is non-empty. It checks privilege "4", saves to the database, updates the
     * conversation, then hands the message to MessageRetryScheduler.
     */
    private void sendChatMessage(String localSource, String networkSource,
                                 int mType, int type_voice_gift,
                                 String msg, String giftName,
                                 int choosedGiftCount, int giftCount,
                                 int giftMoney) {
        // message starts as networkSource, which types 2 and 3 send as their text. Types 25 and 26
        // replace it with a formatted notice below.
        String message = networkSource;
        // Time in whole seconds.
        long sysDataTime = System.currentTimeMillis() / 1000;
        // Each type needs its own payload: type 2 a local source, type 3 a network source, and
        // types 25 and 26 a non-empty msg. Otherwise nothing happens, not even clearing
        // pendingText.
        if ((mType == 2 && (localSource != null && !localSource
                .equals(""))) || (mType == 3 && (networkSource != null && !networkSource
                .equals("")))
                || (mType == 25 && !msg.equals(""))
                || (mType == 26 && !msg.equals(""))) {
            // Without privilege "4" a card dialog with the hint from getHintText is shown and
            // nothing is stored; pendingText is still cleared afterwards.
            if (!privilegeManager.isAllowed("4",
                    loginInfo.getUserId(), targetUserId)) {
                String tag = privilegeManager.getHintText(
                        116, targetGender,
                        loginInfo.getGender(), "0");
                Utils.showCardDialog(activity, tag,
                        activity.getString(R.string.have_card),
                        activity.getString(R.string.leave_out));
            } else {
                // Ordering value one past the last shown message, or 0 for an empty list. A last
                // message at 500 gives 501.
                long lastInsertSysdate = messageList == null
                        || messageList.size() == 0 ? 0
                        : messageList.get(messageList.size() - 1)
                        .getSysdateline() + 1;

                // Type 25 text names the sender, the partner, the count and the gift. Type 26 text
                // names the sender, the win count, the gift and the gold.
                if (mType == 25) {
                    message = formatGiftMessage(loginInfo.getUserName(),
                            targetNickname, giftName, choosedGiftCount);
                } else if (mType == 26) {
                    message = formatLotteryMessage(loginInfo.getUserName(),
                            giftCount, giftName, giftMoney);
                } else if (mType != 3 && mType != 2) {
                    message = null;
                }
                int mFuid = userId;
                int mTuid = targetUserId;
                String schedule = userAvatar;
                MessageInfo info = new MessageInfo(mFuid,
                        mTuid, message,
                        mType, 2, sysDataTime, userId,
                        localSource,
                        12, 13,
                        schedule,
                        loginInfo.getGender(),
                        type_voice_gift, networkSource, msg,
                        lastInsertSysdate,
                        loginInfo.getUserName());
                // The lottery fields are set only when both count and gold are non-zero; otherwise
                // both are 0.
                info.setGiftNum(choosedGiftCount);
                if (giftCount != 0 && giftMoney != 0) {
                    info.setLotteryCount(giftCount);
                    info.setLotteryGold(giftMoney);
                } else {
                    info.setLotteryCount(0);
                    info.setLotteryGold(0);
                }
                // The same key goes on the message and on its conversation row.
                String messagekey = Utils.createMessageKey();
                info.setMessageKey(messagekey);

                messageList.add(info);
                long lastInsertId = -1;
                try {
                    lastInsertId = chatDatabase
                            .insertMessage(info);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                // A negative id means the insert failed, and nothing is scheduled or redrawn.
                if (lastInsertId < 0) {
                    return;
                }
                // Updates the partner's conversation entry so that this message becomes its
                // latest.
                if (loginInfo != null) {
                    MessageUserInfo messageUserInfo = new MessageUserInfo(
                            userId, targetUserId, message, mType,
                            2, sysDataTime, userId,
                            targetAvatar, loginInfo.getGender(),
                            targetNickname, targetLevel, targetUserId);
                    messageUserInfo.setMessageKey(messagekey);
                    // The input box is cleared only when this send did not come from pendingText,
                    // so a resend keeps the user's draft.
                    if (TextUtils.isEmpty(pendingText))
                        inputEdit.setText("");
                    try {
                        chatDatabase.upsertNewUser(messageUserInfo, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The row id is set before formatting. The scheduler and any later send-failure
                // broadcast then carry the id that MessageReceiver matches against getId.
                info.setId(lastInsertId + "");
                String sendMessage = MessageFormatter.format(info,
                        loginInfo.getUserName(), targetLevel);
                // Records a use of privilege "4" for this pair.
                privilegeManager.markUsed(userId, targetUserId,
                        "4");
                // Delivery is handed to MessageRetryScheduler together with the row id and the
                // store.
                MessageRetryScheduler
                        .getInstance(activity.getApplicationContext())
                        .schedule(targetUserId, lastInsertId, sendMessage,
                                chatDatabase);
                // Makes the list visible and scrolls it to the new last row.
                chatListView.setVisibility(View.VISIBLE);
                chatAdapter.updateMessages(messageList, true);
                chatListView.setSelection(chatAdapter.getCount());
            }
            pendingText = "";
        }
    }

    /**
     * Blocks fuid through request 10059; the result comes back to responseHandler.
     */
    private void blockUser(int fuid, int type) {
        HashMap<Object, Object> data = new HashMap<Object, Object>();
        data.put("fuid", fuid);
        data.put("type", type);
        TaskParams request = new TaskParams(
                10059, data);
        sendRequest(request, activity.getApplicationContext(), responseHandler);
    }

    // 显示自定义礼物数量
    private void showCustomGiftCountDialog() {

        // Hides the input row and the gift container while the count popup is open; the dismiss
        // listener shows them again.
        findViewById(R.id.ll_input).setVisibility(GONE);
        inputContainer.setVisibility(GONE);
        View contentView = LayoutInflater.from(activity).inflate(
                R.layout.show_defined_giftnum_layout, null);
        BottomPopupWindow giftNumWindow = new BottomPopupWindow();
        giftNumWindow.showWithOffset(activity, contentView, 1.0f,
                Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 0,
                R.style.dialog_transparent);
        final EditText giftNumberEditText = (EditText) contentView.findViewById(R.id.et_defined_giftnum);
        giftNumWindow.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                findViewById(R.id.ll_input).setVisibility(VISIBLE);
                inputContainer.setVisibility(VISIBLE);
            }
        });
        giftNumberEditText.setFocusable(true);
        giftNumberEditText.setFocusableInTouchMode(true);
        giftNumberEditText.requestFocus();
        dialogInputMethodManager = (InputMethodManager) giftNumberEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard request waits 100 ms after the popup is shown, using the manager taken from
        // the edit box's context.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialogInputMethodManager.showSoftInput(giftNumberEditText, 0);
            }
        }, 100);

        ((TextView) contentView.findViewById(R.id.tv_defined_sure))
                .setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String numberStr = giftNumberEditText.getText()
                                .toString();

                        // An empty box closes the popup and keeps the previous count. 5000 shows a
                        // toast and keeps the popup open, 0 becomes 1, and 12 sets the count to
                        // 12.
                        if (!TextUtils.isEmpty(numberStr)) {
                            int numberInt = Integer.parseInt(numberStr);
                            if (numberInt > 3344) {
                                Utils.showToast("礼物数量至多3344");
                                return;
                            } else {
                                if (Integer.parseInt(numberStr) == 0) {
                                    numberStr = "1";
                                }
                            }
                            giftCount = Integer.parseInt(numberStr);
                            giftCountText.setText(giftCount + "");
                        }
                        giftNumWindow.dismiss();
                    }
                });

        giftNumberEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Typing past the cap resets the text to 3344 with the cursor after its four
                // digits; typing 5000 leaves 3344.
                if (s != null) {
                    String text = s.toString();
                    if (!TextUtils.isEmpty(text)) {
                        int giftNum = Integer.parseInt(text);
                        if (giftNum > 3344) {
                            giftNumberEditText.setText("3344");
                            giftNumberEditText.setSelection(4);
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Switches the pager to the tapped tab. All tab styles reset, the tapped tab is highlighted,
     * and the selection and dots are cleared and rebuilt for that tab's gift count.
     */
    class GiftTabClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (Utils.isFastClick()) {
                return;
            }
            for (int i = 0; i < giftTabLayout.getChildCount(); i++) {
                giftTabLayout.getChildAt(i).setBackgroundDrawable(null);
                ((Button) giftTabLayout.getChildAt(i)).setTextColor(Color
                        .parseColor("#d4d4d4"));
            }

            String key = ((Map.Entry<String, ArrayList<GiftBean>>) v
                    .getTag()).getKey();
            // A tab change drops the picked gift, so the send button asks for a new pick.
            giftId = 0;
            giftIndicatorGroup.removeAllViews();//切换礼物类别时移除radiobutton
            v.setBackgroundResource(R.drawable.show_gift_tab_select);
            ((Button) v).setTextColor(Color.WHITE);
            ArrayList<GiftBean> giftList = ((Map.Entry<String, ArrayList<GiftBean>>) v
                    .getTag()).getValue();

            if ((giftList.size() % 8) == 0) {
                giftPageCount = (giftList.size() / 8);
            } else {
                giftPageCount = (giftList.size()) / 8 + 1;
            }
            setupPageIndicators(giftPageCount);
            giftPager.setAdapter(new GiftPagerAdapter(activity, giftList,
                    key, new RoomGiftAdapter.OnGiftSelectListener() {
                @Override
                public void onSelected(int giftId, int packGiftCount, String giftName,
                                       String personMore, String giftImage, String category) {
                    onGiftSelected(giftId, packGiftCount, giftName, personMore,
                            giftImage, category);
                }

            }));
            giftPager.setOffscreenPageLimit(giftPageCount);
        }
    }

    class GiftClickListener implements OnClickListener {

        @Override
        public void onClick(View view) {
            // A fast repeated tap is ignored for every button handled here.
            if (Utils.isFastClick()) {
                return;
            }
            switch (view.getId()) {
                // The recharge entries close giftDialogWindow if one exists and open recharge.
                // Send needs a picked gift, and the count row opens the template popup.
                case R.id.tv_show_gift_recharge_tag:
                case R.id.tv_show_gift_money:
                case R.id.iv_show_gift_recharge:
                    if (giftDialogWindow != null) {
                        giftDialogWindow.dismiss();
                    }
                    RechargeNavigator.openDefault(activity);
                    break;
                case R.id.bt_show_send_bt:
                    if (giftId == 0) {
                        Utils.showToast("请选择礼物！");
                        return;
                    }
                    sendGift();
                    break;
                case R.id.rl_gift_changeP:
                    showGiftCountPopup(view);
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * Keeps one prop per category and orders them 1, 3, 2. A later prop overwrites an earlier one
     * in the same category, and other categories are dropped: [cat 2 A, cat 1 B, cat 2 C] gives
     * [B, C].
     */
    private List<PropInfo> sortPropsByCategory(List<PropInfo> groupProps) {
        List<PropInfo> tpList = new ArrayList<PropInfo>();
        PropInfo propCar = null;
        PropInfo propBubble = null;
        PropInfo propCard = null;
        for (PropInfo propInfo : groupProps) {
            if (propInfo.getCategory() == 2) {
                propCard = propInfo;
            } else if (propInfo.getCategory() == 3) {
                propBubble = propInfo;
            } else if (propInfo.getCategory() == 1) {
                propCar = propInfo;
            }
        }
        if (propCar != null)
            tpList.add(propCar);
        if (propBubble != null)
            tpList.add(propBubble);
        if (propCard != null)
            tpList.add(propCard);
        return tpList;
    }

    /**
     * Handles the broadcasts registered in onAttachedToWindow. A send success or an incoming
     * message reloads the newest rows from the store, a send failure marks a row as failed, and
     * login or connection close updates the title.
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive while detached are ignored and not aborted.
            if (!isAttachedToWindow()) {
                return;
            }
            if ("com.alsania.send_openfiremsg_success".equals(intent.getAction())) {
                // Reads as many rows from offset 0 as are shown now. The sent message is already
                // in messageList, so the count covers it.
                final List<MessageInfo> tmpList = chatDatabase.getMessages(userId,
                        targetUserId, 0, messageList.size());
                if (tmpList != null && tmpList.size() > 0) {
                    // Only the first row's emoji are preloaded, and the list swap waits for that
                    // load to succeed.
                    EmojiLoader.preloadEmojis(tmpList.get(0).getMessage(),
                            new EmojiLoader.EmojiLoadListener() {
                                @Override
                                public void onSuccess() {
                                    // The reloaded list replaces messageList, so the adapter
                                    // receives a new list object.
                                    messageList = tmpList;
                                    Collections.reverse(messageList);
                                    chatAdapter.updateMessages(messageList, true);
                                    chatListView.setSelection(chatAdapter.getCount());
                                }
                            });
                }
                // Stops this ordered broadcast from reaching lower-priority receivers.
                this.abortBroadcast();
            } else if ("com.alsania.receive_openfiremsg".equals(intent.getAction())) {
                Bundle bundle = intent.getExtras();
                // "from" and "type" are read from the broadcast extras.
                String fromID = bundle.getString("from");
                int mType = bundle.getInt("type");
                // fromID must parse as an integer. A message from the partner of any type except 4
                // is answered with heartbeatPacket, and the conversation is marked read.
                if (Integer.parseInt(fromID) == targetUserId) {
                    if (mType != 4) {
                        imClient.sendChatMessage(targetUserId + "",
                                heartbeatPacket, context);
                    }
                    chatDatabase.markConversationRead(1, targetUserId, userId);
                }
                if (privilegeManager.isAllowed("5", loginInfo.getUserId(), targetUserId))
                    chatDatabase.clearStateSixMessages(loginInfo.getUserId());

                // Reads one row more than are shown, to include the incoming message; with 20
                // shown, 21 rows are read.
                final List<MessageInfo> tmpList = chatDatabase.getMessages(userId,
                        targetUserId, 0, messageList.size() + 1);
                if (tmpList != null && tmpList.size() > 0) {
                    EmojiLoader.preloadEmojis(tmpList.get(0).getMessage(),
                            new EmojiLoader.EmojiLoadListener() {
                                @Override
                                public void onSuccess() {
                                    messageList = tmpList;
                                    Collections.reverse(messageList);
                                    chatAdapter.updateMessages(messageList, true);
                                    chatListView.setSelection(chatAdapter.getCount());
                                }
                            });
                }
                this.abortBroadcast();
            } else if ("com.alsania.action_openfire_msg_sendfail"
                    .equals(intent.getAction())) {
                if (messageList != null) {
                    // msgid is the row id the scheduler was given. The matching message gets state
                    // 4, and the list is redrawn through refreshHandler.
                    long dbId = intent.getLongExtra("msgid", -1);
                    for (MessageInfo msg : messageList) {
                        if (dbId == Long.parseLong(msg.getId())) {
                            msg.setState(4);
                            break;
                        }
                    }
                }
                Message m = refreshHandler.obtainMessage();
                // Must be a Float, since refreshHandler unboxes obj as one.
                Float refreshType = 10f;
                m.obj = refreshType;
                refreshHandler.sendMessage(m);
                this.abortBroadcast();
            } else if ("com.alsania.action_openfire_login_success".equals(intent.getAction())) {
                titleView.setText(targetNickname);
            } else if ("com.alsania.action_openfire_connect_close".equals(intent.getAction())) {
                titleView.setText("未连接");
            }
        }
    }

    /**
     * Uses prop admin_pid on the partner through request 10085, with "used" set to 2.
     */
    public void kickUser(int admin_pid) {
        HashMap<Object, Object> data = new HashMap<Object, Object>();
        data.put("admin_pid", admin_pid);
        data.put("uid", loginInfo.getUserId());
        data.put("fuid", targetUserId);
        data.put("used", 2);
        TaskParams request = new TaskParams(
                10085, data);
        sendRequest(request, activity, responseHandler);
    }

    /**
     * Shows only a confirm button; confirming uses the prop through kickUser.
     */
    public void confirmKick(String alert, final int admin_pid) {
        Utils.showCustomDialog(activity, null, alert,
                null,
                0,
                getResources().getString(
                        R.string.positive),
                getResources().getColor(
                        R.color.custom_dialog_positive),
                new ConfirmCallback() {
                    @Override
                    public void userAction(boolean confirm) {
                        if (confirm) {
                            kickUser(admin_pid);
                        }
                    }
                }, true);
    }

    /**
     * 从列表中删除数据
     */
    public void removeMessageById(String message_id) {
        // Removes the first message whose id equals message_id from the list only; this method
        // does not touch the store.
        if (message_id == null) {
            return;
        }
        int size = messageList.size();
        for (int i = 0; i < size; i++) {
            if (message_id.equals(messageList.get(i).getId())) {
                messageList.remove(i);
                chatAdapter.updateMessages(messageList, true);
                chatListView.setSelection(chatAdapter.getCount());
                break;
            }
        }
    }

    /**
     * Menu ids are 0 copy, 1 delete from the database and the list, 2 resend through pendingText
     * and the send button, and 3 load the image file and save it to the album.
     */
    @Override
    public void onContextItemSelected(MenuItem item) {
        // The menu item's intent extras carry content, time and id for the pressed message, and
        // item 3 also reads "bitmap".
        CharSequence content = item.getIntent().getExtras().getCharSequence("content");
        long time = item.getIntent().getExtras().getLong("time");
        String messageId = item.getIntent().getExtras().getString("id");
        switch (item.getItemId()) {
            case 0:
                if (!TextUtils.isEmpty(content)) {
                    ClipboardManager cmb = (ClipboardManager) activity
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(content);
                }
                break;
            case 1:
                // The message is deleted from the store by id and time first, then from the list.
                chatDatabase.deleteMessageById(messageId, time);
                removeMessageById(messageId);
                break;
            case 2:
                if (!TextUtils.isEmpty(content)) {
                    // Resending goes through the send button path with pendingText, which that
                    // path prefers over the input box.
                    pendingText = content.toString();
                    sendButton.performClick();
                }
                break;
            case 3:
                final String bitmapUrl = item.getIntent().getExtras().getString("bitmap");
                io.reactivex.Observable.create(new ObservableOnSubscribe<File>() {

                    @Override
                    public void subscribe(ObservableEmitter<File> e) throws Exception {
                        // Glide downloads the original image file on an IO thread. The decode and
                        // save follow on the main thread, and a failure shows a tip.
                        File srcfile = Glide.with(activity).download(bitmapUrl).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                        e.onNext(srcfile);
                        e.onComplete();
                    }

                }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<File>() {
                    @Override
                    public void accept(File file) throws Exception {
                        FileInputStream fis = new FileInputStream(file.getAbsolutePath());
                        Bitmap bitmap = BitmapFactory.decodeStream(fis);
                        // Menu item 3 is the adapter's "save" item: the image goes to the album.
                        saveImage(bitmap);
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        Utils.showTip("图片保存失败");
                    }
                });
                break;
        }
    }

    /**
     * Marks the conversation read, binds the adapter, and wires the paging scroll listener and the
     * input controls. It runs from the first history callback, so the adapter already holds the
     * first page.
     */
    public void setupChatList() {

        chatDatabase.markConversationRead(1,
                targetUserId, userId);
        chatListView = (ListView) findViewById(R.id.lv_chat_context);
        chatListView.setAdapter(chatAdapter);
        chatAdapter.notifyDataSetChanged();
        chatListView.setSelection(chatAdapter.getCount());
        chatListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int newState) {
                scrollState = newState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Pages older history when the user scrolls the first row into view. The callback
                // redraws without moving the selection.
                if (scrollState != SCROLL_STATE_IDLE && firstVisibleItem == 0) {
                    if (hasMoreHistory) {
                        loadHistory(new Runnable() {
                            @Override
                            public void run() {
                                chatAdapter.updateMessages(messageList, true);
                            }
                        });
                    }
                }
            }
        });
        chatAdapter.setChatMode(isOfficial);
        inputEdit = (EditText) findViewById(R.id.et_chat_context);
        // The input box stays unfocusable until it is tapped, which keeps the keyboard closed when
        // the view opens. The tap handler makes it focusable and opens the keyboard.
        inputEdit.setFocusable(false);
        inputEdit.setFocusableInTouchMode(false);
        inputEdit.setOnClickListener(chatClickListener);
        sendButton = (Button) findViewById(R.id.btn_chat_send);
        sendButton.setOnClickListener(chatClickListener);

        emojiButton = findViewById(R.id.iv_input_emoji);
        emojiButton.setOnClickListener(chatClickListener);
        sendButton.setVisibility(View.VISIBLE);
    }

    /**
     * Requests the logged-in user's gifts as request 20025. The response fills giftMap,
     * giftTplList and giftMoney.
     */
    public void getGiftInfo() {
        //获取礼物信息
        HashMap<Object, Object> data = new HashMap<Object, Object>();
        data.put("fuid", AppPrefs.getLoginInfo(activity).getUserId());
        TaskParams request = new TaskParams(
                20025, data);
        sendRequest(request, activity, responseHandler);
    }

    public void saveImage(Bitmap bitmap) {
        // Saves the bitmap as PNG at quality 100 into the album, then reports the path or a
        // failure on the UI thread.
        final File savedFile = ImageUtils.save2Album(bitmap, "", Bitmap.CompressFormat.PNG, 100, false);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (savedFile != null && savedFile.exists()) {
                    Utils.showTip("图片已保存到：" + savedFile.getAbsolutePath());
                } else {
                    Utils.showTip("图片保存失败");
                }
            }
        });
    }

    private class ChatClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_liveroom_record:
                    showMoreMenu();
                    break;
                case R.id.iv_input_emoji:
                    // The emoji button first hides the keyboard, then toggles the panel. Opening
                    // it also removes the gift panel from inputContainer.
                    inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    if (emojiShown) {
                        emojiShown = false;
                        inputContainer.removeAllViews();
                        chatListView.setSelection(chatAdapter.getCount());
                        sendButton.setVisibility(View.VISIBLE);
                        inputEdit.setVisibility(View.VISIBLE);
                        emojiView.setVisibility(View.VISIBLE);
                    } else {
                        emojiShown = true;
                        emojiView.setVisibility(View.GONE);
                    }
                    break;
                case R.id.btn_chat_send:
                    emojiShown = true;
                    emojiView.setVisibility(View.GONE);
                    long sysDataTime = System.currentTimeMillis() / 1000;
                    // pendingText wins over the input box. Whitespace-only text is ignored, and
                    // pendingText is not cleared in that case.
                    String content = !TextUtils.isEmpty(pendingText) ? pendingText : inputEdit.getText().toString();
                    if (content == null || content.equals("") || content.matches("\\s*"))
                        return;
                    // Without privilege "4" nothing is stored and pendingText is dropped.
                    if (!privilegeManager.isAllowed("4",
                            loginInfo.getUserId(), targetUserId)) {
                        String tag = privilegeManager.getHintText(
                                116, targetGender,
                                loginInfo.getGender(), "0");
                        Utils.showCardDialog(activity, tag,
                                activity.getString(R.string.have_card),
                                activity.getString(R.string.leave_out));
                        pendingText = "";
                        return;
                    }
                    long lastInsertSysdate = messageList == null
                            || messageList.size() == 0 ? 0
                            : messageList.get(messageList.size() - 1)
                            .getSysdateline() + 1;
                    int mFuid = userId;
                    int mTuid = targetUserId;
                    String s = userAvatar;
                    // Text messages are type 1 and start in state 2; a send-failure broadcast
                    // later sets state 4.
                    MessageInfo info = new MessageInfo(mFuid,
                            mTuid, content,
                            1, 0, sysDataTime, userId, "",
                            12, 13,
                            s, loginInfo.getGender(), 0,
                            "", "", lastInsertSysdate, loginInfo.getUserName());
                    info.setState(2);
                    String messagekey = Utils.createMessageKey();
                    info.setMessageKey(messagekey);

                    // Unlike sendChatMessage, the message joins the list only after a successful
                    // insert.
                    long lastInsertId = -1;
                    try {
                        lastInsertId = chatDatabase
                                .insertMessage(info);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    if (lastInsertId < 0) {
                        return;
                    }
                    if (loginInfo != null) {
                        MessageUserInfo messageUserInfo = new MessageUserInfo(
                                userId, targetUserId, content,
                                1,
                                2, sysDataTime, userId,
                                targetAvatar, loginInfo.getGender(),
                                targetNickname, targetLevel, targetUserId);
                        // Only this path copies isOfficial onto the conversation row.
                        messageUserInfo.setIsOfficial(isOfficial);
                        messageUserInfo.setMessageKey(messagekey);
                        if (TextUtils.isEmpty(pendingText))
                            inputEdit.setText("");
                        try {
                            chatDatabase.upsertNewUser(messageUserInfo, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    info.setId(lastInsertId + "");
                    String sendMessage = MessageFormatter.format(info,
                            loginInfo.getUserName(), targetLevel);
                    privilegeManager.markUsed(userId, targetUserId,
                            "4");
                    MessageRetryScheduler
                            .getInstance(activity.getApplicationContext())
                            .schedule(targetUserId, lastInsertId, sendMessage,
                                    chatDatabase);
                    // Added after scheduling; the redraw waits for the message's emoji to load.
                    messageList.add(info);
                    EmojiLoader.preloadEmojis(info.getMessage(),
                            new EmojiLoader.EmojiLoadListener() {
                                @Override
                                public void onSuccess() {
                                    chatAdapter.updateMessages(messageList, true);
                                    chatListView.setSelection(chatAdapter.getCount());
                                }
                            });
                    pendingText = "";
                    break;
                case R.id.iv_chat_send_gift://发送礼物
                    // With a network connection, the gift button opens or closes the panel if
                    // gifts are loaded, and otherwise requests them.
                    inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    if (Utils.isNetworkAvailable(activity)) {
                        if (giftListLoaded) {
                            showGiftPanel(0);
                        } else {
                            getGiftInfo();
                        }
                    } else {
                        Utils.showToastById(R.string.no_connectivity_internet);
                    }
                    break;
                // The first tap makes the box focusable, closes the emoji and gift panels, and
                // opens the keyboard.
                case R.id.et_chat_context:
                    inputEdit.setFocusable(true);
                    inputEdit.setFocusableInTouchMode(true);
                    inputEdit.requestFocus();
                    emojiShown = true;
                    emojiView.setVisibility(View.GONE);
                    inputContainer.removeAllViews();
                    inputMethodManager.showSoftInput(inputEdit, 0);
                    break;
            }
        }
    }

    /**
     * Posts a local message of any type without checking privilege "4", though it still records
     * "4" as used. The adapter's sendText uses it, and so does the type 22 notice after a prop
     * succeeds. The parameter pendingText shadows the field.
     */
    public void sendLocalMessage(String pendingText, int type) {
        long sysDataTime = System.currentTimeMillis() / 1000;
        long lastInsertSysdate = messageList == null
                || messageList.size() == 0 ? 0
                : messageList.get(messageList.size() - 1)
                .getSysdateline() + 1;
        int mFuid = userId;
        int mTuid = targetUserId;
        String s = userAvatar;
        MessageInfo info = new MessageInfo(mFuid,
                mTuid, pendingText,
                type, 0, sysDataTime, userId, "",
                12, 13,
                s, loginInfo.getGender(), 0,
                "", "", lastInsertSysdate, loginInfo.getUserName());
        info.setState(2);
        String messagekey = Utils.createMessageKey();
        info.setMessageKey(messagekey);
        // The message joins the list before the insert; after a failed insert the method returns
        // before any redraw.
        messageList.add(info);

        long lastInsertId = -1;
        try {
            lastInsertId = chatDatabase
                    .insertMessage(info);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        if (lastInsertId < 0) {
            return;
        }
        if (loginInfo != null) {
            MessageUserInfo messageUserInfo = new MessageUserInfo(
                    userId, targetUserId, pendingText,
                    type,
                    2, sysDataTime, userId,
                    targetAvatar, loginInfo.getGender(),
                    targetNickname, targetLevel, targetUserId);
            messageUserInfo.setMessageKey(messagekey);

            try {
                chatDatabase.upsertNewUser(messageUserInfo, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This path clears the input box whether or not the text came from pendingText.
            inputEdit.setText("");
        }
        info.setId(lastInsertId + "");
        // Formatting needs the user name from loginInfo.
        String sendMessage = "";
        if (loginInfo != null) {
            sendMessage = MessageFormatter.format(info,
                    loginInfo.getUserName(), targetLevel);
        }
        privilegeManager.markUsed(userId, targetUserId,
                "4");
        MessageRetryScheduler
                .getInstance(activity.getApplicationContext())
                .schedule(targetUserId, lastInsertId, sendMessage,
                        chatDatabase);
        chatAdapter.updateMessages(messageList, true);
        chatListView.setSelection(chatAdapter.getCount());
    }

    private void onCardClick(View view) {
        // Tapping the customer-service row asks CustomerServiceManager for a session for the
        // current user.
        CustomerServiceManager.getInstance().requestForCurrentUser(activity);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The receiver is registered from attach to detach, and MessageReceiver also checks
        // attachment itself.
        activity.registerReceiver(msgReceiver, intentFilter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // On detach the adapter is released, the app-wide chat badge is set from the store's
        // unread count, and the receiver is removed.
        chatAdapter.release();
        NotificationNumber.getShareNotificationNum().setChatNum(chatDatabase.getUnreadCount(loginInfo.getUserId()));
        activity.unregisterReceiver(msgReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the emoji panel if it is showing, and otherwise hides this whole view.
        // Either way false is returned, so the key is reported as unhandled.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (emojiView.isShown()) {
                emojiShown = true;
                emojiView.setVisibility(View.GONE);
            } else {
                setVisibility(View.GONE);
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onGiftSelected(int giftId, int count, String giftName, String key, String giftImage, String tips) {
        // Records the picked gift. count is stored as packGiftCount, which sendGift uses to choose
        // the pack path; key and tips are not stored.
        this.giftId = giftId;
        selectedGiftImage = giftImage;
        packGiftCount = count;
        selectedGiftName = giftName;
    }

    /***
     * 显示礼物
     */
    public void showGiftPanel(int type) {
        // Reset on every call, whether it opens or closes the panel. type becomes the receiver (0
        // means the partner), the template becomes 0, the gift is cleared and the count is 1.
        giftReceiverUid = type;
        giftTplId = 0;
        giftId = 0;
        giftCount = 1;

        // Toggle: a filled container is emptied, which closes the panel. An empty one gets a new
        // panel, and the emoji panel is hidden.
        if (inputContainer.getChildCount() > 0) {
            inputContainer.removeAllViews();
        } else {
            initGiftPanel();
            inputContainer.addView(giftPanelView);
            emojiShown = true;
            emojiView.setVisibility(View.GONE);
        }
    }

    public void sendGift() {
        // A receiver of 0 falls back to the first recipient, the partner.
        if (giftReceiverUid == 0 && recipients != null) {
            giftReceiverUid = recipients.get(0).getUid();
        }
        if (giftTplId == 0) {
            // With no template picked, the first template from the 20025 response is used.
            giftTplId = giftTplList.get(0).gifttpl_id;
        }
        if (packGiftCount > 0) {
            // Pack gifts cannot exceed stock. With 3 owned and a count of 5, a toast is shown and
            // nothing is sent.
            if (packGiftCount < giftCount) {
                Utils.showToastById(R.string.toast_text_pack_gift_lacked);
                return;
            }
            HashMap<Object, Object> data = new HashMap<Object, Object>();
            // Pack sends add category 999; both paths use request 20026.
            data.put("category", "999");
            data.put("fuid", giftReceiverUid);
            data.put("giftid", giftId);
            data.put("gifttpl_id", giftTplId);
            data.put("giftcount", giftCount);
            TaskParams request = new TaskParams(
                    20026, data);
            sendRequest(request, activity, responseHandler);
        } else {
            HashMap<Object, Object> data = new HashMap<Object, Object>();
            data.put("fuid", giftReceiverUid);
            data.put("giftid", giftId);
            data.put("gifttpl_id", giftTplId);
            data.put("giftcount", giftCount);
            TaskParams request = new TaskParams(
                    20026, data);
            sendRequest(request, activity, responseHandler);
        }
    }

    public void sendRequest(TaskParams request, Context context, Handler requestHandler) {
        // Being offline only shows a toast. The request is still handed to TaskManager.
        if (!Utils.isNetworkConnected(context.getApplicationContext())) {
            Utils.showToast(context.getResources().getString(
                    R.string.no_connectivity_internet));
        }
        // Tags the request with this class's simple name before handing it to TaskManager, which
        // reports back to requestHandler.
        request.getExtras().put("activityName", getClass().getSimpleName());
        FileLogger.logToConsole("activityName----->", getClass().getSimpleName());
        TaskManager.executeWithHandler(request, context, requestHandler);
    }

    public void setCurrentChatUserInfo(MessageUserInfo user) {
        // Copies the partner's id, avatar, name, gender and official flag, then builds the whole
        // view. initViews reads these fields, so they must be set first, and every call runs
        // initViews again.
        targetUserId = user.getFuid();
        targetAvatar = user.getAvatar();
        targetNickname = user.getNickname();
        targetGender = user.getGender();
        isOfficial = user.getIsOfficial();
        initViews(activity);
    }

    /**
     * 格式化中奖消息
     *
     * @param nickname 用户昵称
     * @param money    中奖倍数
     * @param giftName 中奖礼物名称
     * @param count    获得的友币数
     */
    private String formatLotteryMessage(String nickname, int money, String giftName, int count) {
        // The arguments fill %s %d %s %d in order: (A, 5, Rose, 200) gives
        // 恭喜【A】喜中【5】倍【Rose】大奖，获得【200】友币！.
        return String.format(lotteryMessageFormat, nickname, money, giftName, count);
    }

    /**
     * 格式化礼物消息
     *
     * @param fromeUser 赠送礼物用户
     * @param toUser    接受礼物用户
     * @param giftName  礼物名称
     * @param giftCount 礼物数量
     */
    private String formatGiftMessage(String fromeUser, String toUser, String giftName, int giftCount) {
        // Count and name swap places to match %s %s %d %s: (A, B, Rose, 3) gives 【A】送【B】3个【Rose】.
        return String.format(giftMessageFormat, fromeUser, toUser, giftCount, giftName);
    }

    /**
     * Filled by formatGiftMessage with sender, receiver, count and gift name.
     */
    String giftMessageFormat = "【%s】送【%s】%d个【%s】";
    /**
     * Filled by formatLotteryMessage with sender, multiplier, gift name and coins.
     */
    String lotteryMessageFormat = "恭喜【%s】喜中【%d】倍【%s】大奖，获得【%d】友币！";
}
