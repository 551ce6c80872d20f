/*
 * Runs a one-to-one chat screen with the user whose id arrives in the "fuid" extra. Stored
 * messages are loaded into the shared messages list page by page. Text, gift and lucky-win
 * messages are inserted into MessageStore, recorded in the conversation entry and handed as
 * formatted XML to MessageRetryScheduler, and MessageListAdapter redraws the ListView after each
 * change. Server calls for blocking, gift lists, gift sending and props are queued with addTask,
 * and their results come back through refresh, keyed by task id. A receiver registered in onResume
 * reloads the list when messages are sent or arrive, and flags failed sends. The gift panel keeps
 * the current choice in fields that setGiftParams, the count popup and the custom-count dialog
 * write and that sendGift reads.
 */
package com.alsania.ui.notificationbox;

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
import android.os.Build;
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
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.MessageInfo;
import com.alsania.domain.MessageUserInfo;
import com.alsania.domain.NotificationNumber;
import com.alsania.domain.PropInfo;
import com.alsania.resource.ResourceManager;
import com.alsania.show.bean.GiftBean;
import com.alsania.show.bean.GiftTpls;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.CardActivity;
import com.alsania.ui.VIPActivity;
import com.alsania.ui.view.EmojiView;
import com.alsania.utils.Utils;
import com.alsania.view.DialogHelper;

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

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.functions.Consumer;

import schedulers.SchedulerProvider;

import org.json.JSONObject;

import app.message.GiftHelper;
import app.message.MessageStore;

import app.show.adapter.GiftPagerAdapter;

import app.adapter.MessageListAdapter;

import app.emoji.AssetEmojiBuilder;
import app.emoji.BitmapEmojiBuilder;
import app.emoji.EmojiLoader;

import app.common.AppPrefs;
import app.common.ConfirmCallback;
import app.common.LoginPrefs;
import util.MessageFormatter;
import app.common.XmppManager;
import app.common.ScreenUtils2;
import app.common.AppPaths;
import app.common.DensityUtils;

import app.response.ServerApi;
import app.recharge.RechargeNavigator;
import app.request.TaskManager;
import app.request.TaskParams;
import app.account.CustomerServiceManager;
import messaging.MessageRetryScheduler;
import permission.PermissionCallback;
import permission.PermissionDialogs;
import permission.PermissionRequest;

/**
 * Several dialogs, popups and grid cells here are inflated with a null parent, so the lint check
 * for that is switched off for the whole activity rather than at each call.
 */
@SuppressLint("InflateParams")
public class ChatActivity extends BaseActivity {

    /**
     * One listener instance is shared by the back arrow, the more button, the input field, the
     * emoji button, the send button and the gift icon, and it picks its action from the clicked
     * view's id.
     */
    private class ChatInputClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Declared outside the switch because Java case labels share one scope, and only the
            // send case reads it, as whole seconds since the epoch.
            long currentTimestampSec;
            switch (v.getId()) {
                case R.id.iv_history_back:
                    finish();
                    break;
                case R.id.tv_clear_record:
                    showMoreDialog();
                    break;
                // init makes the field non-focusable, so the keyboard does not open on its own
                // when the screen loads. The first tap turns focus on here, closes the emoji, gift
                // and cover layers that would sit over the keyboard, and opens the keyboard.
                case R.id.et_chat_context:
                    inputEdit.setFocusable(true);
                    inputEdit.setFocusableInTouchMode(true);
                    inputEdit.requestFocus();
                    emojiView.setVisibility(View.GONE);
                    giftLayout.setVisibility(View.GONE);
                    coverView.setVisibility(View.GONE);
                    inputMethodManager.showSoftInput(inputEdit, 0);
                    break;
                // Before toggling the emoji panel, the list jumps to its last row and the keyboard
                // is hidden, so the panel and the keyboard are never both open.
                case R.id.iv_input_emoji:
                    giftLayout.setVisibility(View.GONE);
                    chatList.setSelection(messageAdapter.getCount());
                    inputEdit.setVisibility(View.VISIBLE);
                    coverView.setVisibility(View.GONE);
                    emojiRequested = true;
                    inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    if (emojiView.isShown()) {
                        emojiView.setVisibility(View.GONE);
                    } else {
                        emojiView.setVisibility(View.VISIBLE);
                    }
                    break;
                // pendingText is set by the "resend" context-menu item just before it clicks this
                // button. When set, that text is sent instead of whatever is typed, and the draft
                // in the field is left alone.
                case R.id.btn_chat_send: {
                    emojiView.setVisibility(View.GONE);
                    currentTimestampSec = System.currentTimeMillis() / 1000L;
                    String content;
                    if (TextUtils.isEmpty(pendingText)) {
                        content = inputEdit.getText().toString();
                    } else {
                        content = pendingText;
                    }

                    // Text made only of whitespace, for example three spaces, matches "\\s*" and
                    // is dropped without any message, and pendingText is then not cleared.
                    if ((content != null) && (!content.equals("")) && (!content.matches("\\s*"))) {

                        // If chatPermission refuses key "4" for this sender and target, the hint
                        // with id 116 is shown in a card dialog and nothing is stored or sent.
                        if (!chatPermission.isAllowed("4", loginInfo.getUserId(), targetUid)) {
                            String permissionMsg = chatPermission.getHintText(116, targetGender, loginInfo.getGender(), "0");
                            Utils.showCardDialog(activityRef, permissionMsg, getString(R.string.have_card), getString(R.string.leave_out));
                        } else {
                            // Holds one more than the sysdateline of the last (newest) entry in
                            // messages, for example 501 when that entry has 500, or 0 when the
                            // list is empty. It is passed to MessageInfo as is.
                            long firstMessageTime = 0;
                            if ((messages != null) && (messages.size() != 0)) {
                                firstMessageTime = 1 + messages.get(messages.size() - 1).getSysdateline();
                            }
                            MessageInfo messageInfo = new MessageInfo(selfUid, targetUid, content, 1, 0, currentTimestampSec, selfUid, "", 12, 13, selfAvatar, loginInfo.getGender(), 0, "", "", firstMessageTime, loginInfo.getUserName());
                            // State 2 is what a new outgoing text starts with. The send-fail
                            // branch of ChatMessageReceiver later sets state 4 on this same
                            // object.
                            messageInfo.setState(2);
                            // A fresh key is generated for each message. sendMessage and
                            // sendTextMessage also copy it onto the conversation entry, but this
                            // path does not.
                            String messageSeq = Utils.generateMessageKey();
                            messageInfo.setMessageKey(messageSeq);
                            // -1 marks "not stored". A failed insert or a thrown exception keeps
                            // it negative, and the click then returns before the input is cleared,
                            // so a message that was not stored is never shown or sent.
                            long messageId = -1;

                            try {
                                messageId = messageStore.insertMessage(messageInfo);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (messageId < 0) {
                                return;
                            }
                            if (loginInfo != null) {
                                MessageUserInfo messageUserInfo = new MessageUserInfo(selfUid, targetUid, content, 1, 2, currentTimestampSec, selfUid, targetAvatar, loginInfo.getGender(), targetNickname, targetLevel, targetUid);
                                messageUserInfo.setIsOfficial(isOfficial);
                                // The field is cleared only when the text came from it. A resend
                                // of an older message keeps whatever the user was typing.
                                if (TextUtils.isEmpty(pendingText)) {
                                    inputEdit.setText("");
                                }
                                try {
                                    messageStore.upsertNewUser(messageUserInfo, true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // The store row id, as a string, becomes the message id. The send-fail
                            // broadcast finds the message by parsing this id back to a long.
                            messageInfo.setId("" + messageId);
                            // The XML is built after the id is set so that it carries the row id.
                            // The retry scheduler then gets both the row id and the XML for later
                            // delivery attempts.
                            String contentXml = MessageFormatter.format(messageInfo, loginInfo.getUserName(), targetLevel);
                            chatPermission.markUsed(selfUid, targetUid, "4");
                            MessageRetryScheduler.getInstance(getApplicationContext()).schedule(targetUid, messageId, contentXml, messageStore);
                            // The message joins the list at once, but the list is redrawn only
                            // after its emojis have been preloaded, so the new row is not drawn
                            // before its emoji images are ready.
                            messages.add(messageInfo);
                            EmojiLoader.preloadEmojis(messageInfo.getMessage(), new EmojiLoader.EmojiLoadListener() {
                                @Override
                                public void onSuccess() {
                                    messageAdapter.updateMessages(messages, true);
                                    chatList.setSelection(messageAdapter.getCount());
                                }
                            });
                        }
                        pendingText = "";
                    }
                    break;
                }
                // The gift icon closes the panel if it is open. Otherwise, when online, it opens
                // the panel, or first asks for the gift list with pendingGiftOpen set so that
                // refresh opens the panel when task 20025 returns.
                case R.id.iv_chat_send_gift:
                    if ((giftLayout != null) && (giftLayout.isShown())) {
                        giftLayout.setVisibility(View.GONE);
                        coverView.setVisibility(View.GONE);
                    } else if (Utils.isNetworkAvailable(activityRef)) {
                        if (giftListLoaded) {
                            showGiftPanel(0, true);
                        } else {
                            pendingGiftOpen = true;
                            requestGiftList();
                        }
                    } else {
                        Utils.toastRes(R.string.no_connectivity_internet);
                    }
                    break;
            }
        }
    }

    /**
     * Created while the activity is built on the main thread, so it is bound to the main looper
     * and handleMessage runs on the UI thread. msg.obj must be a Float, and only command 10, sent
     * by the send-fail branch of the receiver, has an effect: redraw and scroll to the end.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            float cmd = ((Float) msg.obj).floatValue();
            switch ((int) cmd) {
                case 10:
                    messageAdapter.updateMessages(ChatActivity.this.messages, true);
                    chatList.setSelection(messageAdapter.getCount());
                    break;
            }
        }
    };

    private MessageStore messageStore;
    private ChatMessageReceiver messageReceiver;
    private IntentFilter receiverFilter;
    private InputMethodManager inputMethodManager;
    /**
     * Separate from inputMethodManager because it is taken from the custom gift-count dialog's own
     * EditText when that dialog opens.
     */
    private InputMethodManager giftInputMethod;
    private XmppManager chatConnection;

    private int selfUid;
    /**
     * Payload of type 4 sent to the target when the screen opens. The receiver sends it again for
     * each incoming message from the target whose type is not 4, so an incoming type-4 message
     * does not get a reply.
     */
    String seqJson = "{\"type\":4,\"_seq\":\"0\"}";
    private ChatActivity activityRef;
    /**
     * Used through isAllowed with key "4" before sending and key "5" before clearing state-6 rows,
     * through markUsed after each send, and through getHintText and getText for refusal and prop
     * texts.
     */
    private GiftHelper chatPermission; //权限控制
    private LoginPrefs vipInfoSource;

    private ImageView historyBackButton;
    private ImageView clearRecordButton;
    private ImageView sendGiftIcon;
    /**
     * Read from the "fuid" extra in onCreate before any other code uses it. It names the other
     * side in every store query, task and XMPP call.
     */
    private int targetUid;
    private LoginResultInfo loginInfo;
    private String selfAvatar;
    ImageLoader imageLoader;
    private EditText inputEdit;
    private LinearLayout editLayout;
    private RelativeLayout kefuLayout;
    private ChatInputClickListener inputClickListener;
    private EmojiView emojiView;
    private ListView chatList;
    private TextView titleView;
    private int skipType;
    private List<PropInfo> props;
    /**
     * Ordered oldest first, newest last, and changed only on the UI thread. The receiver replaces
     * the field with a freshly loaded list, so code must read the field each time and not keep its
     * own reference.
     */
    private List<MessageInfo> messages = new ArrayList<MessageInfo>();
    /**
     * Guards loadHistory: while this thread is alive, further load requests return at once, so
     * only one page is fetched at a time.
     */
    Thread historyThread;
    private int targetLevel = 0;
    private String targetAvatar = "";
    private String targetNickname = "";
    private int targetGender = 2;
    /**
     * Last state reported by the list's scroll listener. 0 is AbsListView's idle state, so history
     * is loaded only while the user is scrolling or flinging.
     */
    private int scrollState;
    private int propCategory;
    String pendingText = "";
    /**
     * 0 until the first page has been applied. loadHistory clears messages only while it is still
     * 0.
     */
    private int historyOffset = 0;
    /**
     * Rows per history page. A page with fewer than 20 rows sets hasMoreHistory to false, and
     * paging stops.
     */
    private int pageSize = 20;
    private boolean hasMoreHistory = true;
    private RelativeLayout giftLayout;
    private LinearLayout giftTabContainer;
    /**
     * showGiftPanel sets this to its userId argument, which callers here pass as 0, and sendGift
     * then overwrites it with targetUid before building the task.
     */
    private int giftTargetUid = 0;
    /**
     * Starts at 1 and is reset to 1 each time the panel opens. It is then set from the chosen
     * count template or from the custom-count dialog, which keeps it between 1 and 3344.
     */
    private int giftCount = 1;
    private int giftId;
    private String giftSubtitleV;
    /**
     * 0 means no count template was chosen yet. sendGift then falls back to the first template's
     * id.
     */
    private int giftTplId = 0;
    /**
     * Non-zero only for gifts picked from the backpack. sendGift then sends the backpack variant
     * and refuses a count above this number.
     */
    private int packCount = 0;
    /**
     * Tab label to gifts. LinkedHashMap keeps insertion order, which is the tab order in
     * showGiftPanel. The "背包" entry is replaced on its own by getBackpackGifts and by a gift-send
     * result.
     */
    private LinkedHashMap<String, ArrayList<GiftBean>> giftGroups;
    /**
     * Count choices shown in the count popup. An entry with count 0 shows its note text and opens
     * the custom-count dialog instead.
     */
    private ArrayList<GiftTpls> giftTemplates;
    private ViewPager giftPager;
    /**
     * Number of eight-gift pages in the current tab. The pager, its offscreen limit and the dot
     * indicator all use it.
     */
    private int pageCount = 0;
    private TextView giftMoneyView;
    private Button sendGiftButton;
    private RelativeLayout giftChangeLayout;
    private TextView giftCountView;
    /**
     * Sent as a type-22 text when task 10057 succeeds, and then cleared together with
     * pendingMessageText.
     */
    private String pendingMessage;
    private String pendingMessageText;
    /**
     * Becomes true after the first successful gift-list result. The gift icon then opens the panel
     * without asking the server again.
     */
    private boolean giftListLoaded = false;
    private boolean pendingGiftOpen = false;
    private PermissionRequest permissionRequester;
    private String autoSendText;
    /**
     * Set from setGiftParams. Only the value "背包" makes a gift-send result replace the backpack
     * tab's gifts.
     */
    private String giftBagType;

    private ArrayList<GiftBean> packageGifts = null;
    private long giftMoney;
    private RadioGroup pageIndicator;
    private View coverView;
    /**
     * Gold balance shown in the gift panel. It is taken from the "money" field of the gift-list
     * and gift-send results.
     */
    private long goldBalance;
    private ImageView rechargeButton;
    private MessageListAdapter messageAdapter;
    /**
     * "1" from the intent swaps the input bar for the customer-service bar, hides the more button
     * and switches the adapter's chat mode.
     */
    private String isOfficial;

    /**
     * Only the "背包" group of the server result is used. Its gifts are copied into a new list, or
     * the list stays empty when the group is missing or the map is null. Removing before putting
     * moves the key to the end of the LinkedHashMap: tabs A, 背包, B become A, B, 背包.
     */
    private void getBackpackGifts(LinkedHashMap<String, ArrayList<GiftBean>> all) {
        ArrayList<GiftBean> backpack = new ArrayList<>();
        if ((all != null) && (all.containsKey("背包"))) {
            backpack.addAll(all.get("背包"));
        }
        if (giftGroups == null) {
            giftGroups = new LinkedHashMap<String, ArrayList<GiftBean>>();
        }
        if (giftGroups.containsKey("背包")) {
            giftGroups.remove("背包");
        }
        giftGroups.put("背包", backpack);
    }
    private PopupWindow countPopup;
    private ListView countList;
    private RadioGroup.LayoutParams indicatorParams;
    /**
     * One radio button per page is added to pageIndicator, and nothing is added for 0 or 1 page.
     * The 6 dp dots with a 10 dp left margin share one LayoutParams object, which is built on
     * first use and kept.
     */
    private void addIndicatorDots(int count) {
        if (count <= 1) {
            return;
        }

        for (int i = 0; i < count; i++) {
            RadioButton radioButton = new RadioButton(this);
            // An empty BitmapDrawable replaces the radio circle, so only the show_gift_radio
            // background marks checked and unchecked dots.
            radioButton.setButtonDrawable(new BitmapDrawable());
            radioButton.setBackgroundResource(R.drawable.show_gift_radio);
            if (indicatorParams == null) {
                indicatorParams = new RadioGroup.LayoutParams(
                        DensityUtils.dp2px(this, 6.0f), DensityUtils.dp2px(this, 6.0f));
                indicatorParams.leftMargin = DensityUtils.dp2px(this, 10.0f);
            }
            radioButton.setLayoutParams(indicatorParams);
            pageIndicator.addView(radioButton);
        }

        // The first dot is checked because the pager opens on page 0. GiftPageChangeListener moves
        // the check as pages change.
        RadioButton radio = (RadioButton) pageIndicator.getChildAt(0);
        radio.setChecked(true);
    }

    /**
     * Row height of 33 dp for the count popup's rows, built on first use and then reused for every
     * row.
     */
    private AbsListView.LayoutParams popupItemParams;

    /**
     * The dialog gets only a positive button text, the negative text being null, and the callback
     * blocks the target with type 1 for any action it receives. The result arrives in refresh as
     * task 10059.
     */
    private void showBlockConfirm(String message) {
        ConfirmCallback callback = new ConfirmCallback() {
            @Override
            public void userAction(boolean isPositive) {
                blockUser(targetUid, 1);
            }
        };
        Utils.showConfirmDialog(this, getString(R.string.prompt), message, null, 0, getString(com.dravanex.R.string.positive), getResources().getColor(com.dravanex.R.color.custom_dialog_positive), callback, true);
    }

    /**
     * Shown when a gift send returns -300 or -310. The positive button opens the default recharge
     * screen, unless Utils reports a fast double click.
     */
    private void showSendGiftAlert(String message) {
        ConfirmCallback callback = new ConfirmCallback() {
            @Override
            public void userAction(boolean isPositive) {
                if (isPositive) {
                    if (Utils.isFastDoubleClick()) return;
                    RechargeNavigator.openDefault(ChatActivity.this);
                }
            }
        };
        Utils.showConfirmDialog(this, getString(R.string.send_gift_alert), message,  getString(com.dravanex.R.string.negative), getResources().getColor(com.dravanex.R.color.custom_dialog_negative),  getString(R.string.get_money_free), getResources().getColor(com.dravanex.R.color.custom_dialog_positive), callback, true);
    }

    /**
     * Loads the next older page of pageSize rows from the store on a background thread, starting
     * at the current list size. For example, with 45 messages shown it asks for rows 45 to 64. It
     * then prepends them on the UI thread and runs finishRunnable there. When hasMoreHistory is
     * false, nothing runs, finishRunnable included.
     */
    private void loadHistory(final Runnable finishRunnable) {
        if((historyThread != null) && (historyThread.isAlive())) {
            return;
        }
        if (hasMoreHistory) {

            Utils.showProgressDialog(this);
            final int historyStart = messages.size();
            historyThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Emojis for the page are preloaded here on the background thread, so the UI
                    // runnable only edits the list.
                    List<MessageInfo> historyMessages = messageStore.getMessages(selfUid,
                            targetUid, historyStart, pageSize);
                    if (null != historyMessages) {
                        // Each page is reversed before use, the same way the receiver treats rows
                        // from getMessages, so the page is in the list's oldest-first order.
                        Collections.reverse(historyMessages);
                        for (MessageInfo mi : historyMessages) {
                            AssetEmojiBuilder.preloadEmojis(mi.getMessage());
                        }
                        // The background thread waits on this latch until the UI runnable has
                        // applied the page. historyThread therefore stays alive until
                        // messages.size() includes the page, and the next load cannot start from a
                        // stale offset.
                        final CountDownLatch applied = new CountDownLatch(1);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                        // On the first page the list is emptied, so the stored rows replace
                        // anything that was added before loading finished.
                        if (historyOffset == 0) {
                            messages.clear();
                        }
                        // Example: a page of 13 rows is shorter than the page size of 20, so
                        // hasMoreHistory becomes false and later scrolls to the top load nothing.
                        if (historyMessages.size() < pageSize) {
                            hasMoreHistory = false;
                        } else {
                            hasMoreHistory = true;
                        }
                        // Computed before the page is inserted. For a first page of 20 rows this
                        // gives 0 + 20 = 20, which takes it off 0 so later pages no longer clear
                        // the list.
                        historyOffset = messages.size()
                                + historyMessages.size();

                        // Index 0 puts the older page above the messages already shown. The list
                        // is changed on the UI thread, and the adapter is refreshed only in
                        // finishRunnable.
                        messages.addAll(0, historyMessages);
                        Utils.dismissProgressDialog(ChatActivity.this);

                        if (null != finishRunnable) {
                            finishRunnable.run();
                        }
                        applied.countDown();
                            }
                        });
                        try {
                            applied.await();
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                        }
                    }
                }
            });
            historyThread.start();
        }
    }

    /**
     * Fetches the user's credit level and uses it to pick the gift groups from ResourceManager. It
     * then calls requestGiftList, so the backpack and the balance are merged into groups that
     * already exist.
     */
    private void loadCreditLevelAndGifts() {
        // 信用等级
        String url = BaseHttpRequest.buildSignedUrl("v2/users/creditLevel", 1);
        ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
        BaseHttpRequest baseHttpRequest = new BaseHttpRequest(url, null, parser, this);
        baseHttpRequest.execute(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest baseHttpRequest, Object response) {
                // The level stays 0 when there is no JSON response or when statuscode is not 0.
                // Otherwise it is the "str" field of "data".
                int level = 0;
                JSONObject json = (JSONObject) response;
                if (json != null) {
                    int code = json.optInt("statuscode");
                    if (code == 0) {
                        JSONObject data = json.optJSONObject("data");
                        level = data.optInt("str");
                    }
                }

                // 礼物列表
                giftTemplates = ResourceManager.getGiftTplsListRemoveZeroData();
                giftGroups = ResourceManager.getGiftListData(level).giftMap;

                requestGiftList();

            }
        });
    }

    /**
     * Shows the located address between two fixed texts. The negative button, labelled "copy
     * location", copies the address to the legacy text clipboard and shows a toast. The positive
     * button only closes the dialog.
     */
    private void showLocationDialog(final String loc) {
        ConfirmCallback callback = new ConfirmCallback() {
            @Override
            public void userAction(boolean isPositive) {
                if (!isPositive) {
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(loc);
                    Utils.toastRes(R.string.copy_success);
                }
            }
        };
        String title = null;
        String msg = getString(R.string.check_ta_location) + loc + getString(R.string.check_ta_location2);
        Utils.showConfirmDialog(this, title, msg, getString(R.string.copy_location), getResources().getColor(com.dravanex.R.color.custom_dialog_negative), getString(com.dravanex.R.string.positive), getResources().getColor(com.dravanex.R.color.custom_dialog_positive), callback, true);
    }

    /**
     * The more dialog offers block, report, open the profile card, and cancel. Only cancel
     * dismisses the dialog in this code; the other three run their action and leave it open.
     */
    private void showMoreDialog() {
        final DialogHelper dialog = new DialogHelper();
        View view = LayoutInflater.from(this).inflate(R.layout.chat_more_dialog, null);

        ((TextView) view.findViewById(R.id.tv_chat_more_dialog_blacklist)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBlockConfirm(getString(R.string.block_user_alert));
            }
        });

        ((TextView) view.findViewById(R.id.tv_chat_more_dialog_report)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportUser();
            }
        });

        ((TextView) view.findViewById(R.id.tv_chat_more_dialog_homepage)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ChatActivity.this, CardActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("id", targetUid);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        ((TextView) view.findViewById(R.id.tv_chat_more_dialog_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.showDialog(this, view, 1.0f, Gravity.CENTER, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.style.anim_sclae_inout_style);
    }

    /**
     * Which screen the positive button opens depends on the button text. If it equals the
     * get_money_free string, the recharge screen opens; any other text opens VIPActivity. A
     * negative choice does nothing.
     */
    private void showVipAlert(String message, String positiveText, final String negativeText) {
        ConfirmCallback callback = new ConfirmCallback() {
            @Override
            public void userAction(boolean isPositive) {
                if (isPositive) {
                    if (getString(R.string.get_money_free).equals(positiveText)) {
                        RechargeNavigator.openDefault(ChatActivity.this);
                    } else {
                        startActivity(new Intent(getApplicationContext(), VIPActivity.class));
                    }
                }
            }
        };
        String title = null;
        Utils.showConfirmDialog(this, title, message, negativeText, getResources().getColor(com.dravanex.R.color.custom_dialog_negative), positiveText, getResources().getColor(com.dravanex.R.color.custom_dialog_positive), callback, true);
    }

    Dialog propDialog;

    /**
     * Returns at once when props is empty, which also makes sure props.get(0) exists for the
     * cancel button's listener. The dialog opens from the bottom at full width.
     */
    private void showPropDialog() {
        if (props == null || props.size() == 0) return;
        propDialog = new Dialog(this, R.style.dialog);

        View view = View.inflate(this, R.layout.prop_dialog, null);
        GridView gridView = (GridView) view.findViewById(R.id.gv_prop_list);
        gridView.setAdapter(new BaseAdapter(){
            @SuppressLint("ViewHolder")
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new cell is inflated on every call and convertView is ignored, which the
                // ViewHolder lint suppression covers. The grid is bounded by filterProps, which
                // keeps at most three props.
                View view = View.inflate(ChatActivity.this, R.layout.prop_dialog_item, null);
                ImageView imageView = (ImageView) view.findViewById(R.id.iv_prop_image);
                ImageView vipImage = (ImageView) view.findViewById(R.id.iv_vip_image);
                TextView ownNumTv = (TextView) view.findViewById(R.id.tv_prop_count);
                TextView propName = (TextView) view.findViewById(R.id.tv_prop_name);
                view.setOnClickListener(new PropClickListener(position));
                // The VIP badge is shown only for props with a non-zero vip level. The owned count
                // is shown only when it is above 0.
                if (props.get(position).getVip_level() != 0) {
                    vipImage.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(chatPermission.getVipIconUrl(props.get(position).getVip_level(), 0), vipImage);
                }

                imageLoader.displayImage(props.get(position).getImage(), imageView);
                if (props.get(position).getOwn_num() > 0) {
                    ownNumTv.setText(""+props.get(position).getOwn_num());
                } else {
                    ownNumTv.setVisibility(View.GONE);
                }
                propName.setText(props.get(position).getName());
                return view;
            }

            @Override
            public int getCount() {
                return props.size();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }
        });
        Button button = (Button) view.findViewById(R.id.btn_cancle);
        button.setOnClickListener(new PropClickListener(0));

        propDialog.setContentView(view);
        propDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        propDialog.getWindow().setGravity(Gravity.BOTTOM);
        propDialog.getWindow().setWindowAnimations(com.dravanex.R.style.animationStyle);
        propDialog.setCanceledOnTouchOutside(true);
        propDialog.show();
    }

    /**
     * Posts action 3 for the target, with flag 0 and room 0, to the signed PHP endpoint. The
     * "message" field of the parsed response is shown as a toast.
     */
    private void reportUser() {
        RequestParams params = new RequestParams();
        params.putInt("action", 3);
        params.putInt("uid", targetUid);
        params.putInt("flag", 0);
        params.putInt("roomid", 0);

        String url = BaseHttpRequest.buildSignedUrl("serv_interact_shall.php", 0);
        ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_HASH_MAP_TYPE);
        BaseHttpRequest baseHttpRequest = new BaseHttpRequest(url, params, parser, activityRef);
        baseHttpRequest.postText(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest baseHttpRequest, Object response) {
                HashMap<String, Object> resultMessage = (HashMap<String, Object>) response;
                Utils.toast((String) resultMessage.get("message"));
            }
        });
    }
    /**
     * 保存Bitmap的工具方法
     *
     * @param bitmap   要保存的Bitmap
     *
     */
    private void saveImage(Bitmap bitmap) {
        // Created on first use and kept, because onRequestPermissionsResult passes every result to
        // this same requester.
        if (permissionRequester == null) {
            permissionRequester = new PermissionRequest(this);
        }
        // On Android 13 (TIRAMISU) and above the media-images read permission is requested; below
        // it, write access to external storage is requested.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? "android.permission.READ_MEDIA_IMAGES" : "android.permission.WRITE_EXTERNAL_STORAGE";
        permissionRequester.requestPermissions(new String[]{permission},
                new PermissionCallback() {
                    @Override public void onPermissionGranted() {
                        // 保存图片
                        File file = ImageUtils.save2Album(bitmap, "", Bitmap.CompressFormat.PNG, 100, false);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (file != null && file.exists()) {
                                    Utils.toastLong("图片已保存到：" + file.getAbsolutePath());
                                } else {
                                    Utils.toastLong("图片保存失败");
                                }
                            }
                        });
                    }
                    @Override public void onPermissionDenied(String permission) {
                        new PermissionDialogs(activityRef).showPermissionDeniedDialog(permission);
                    }
                });
    }

    /**
     * Sends a non-text message. Type 2 needs content, type 3 needs an image URL, and types 25 and
     * 26 need a non-empty extraPayload; any other call does nothing. Gift (25) and lucky-win (26)
     * messages get their display text from the format strings.
     */
    private void sendMessage(String content, String imageUrl, int messageType, int status, String extraPayload, String giftName, int giftCount, int prizeCount, int prizeGoldLight) {
        long currentTimestampSec = System.currentTimeMillis() / 1000L;
        if (((messageType == 2) && (content != null) && (!content.equals("")))
                || ((messageType == 3) && (imageUrl != null) && (!imageUrl.equals("")))
                || ((messageType == 25) && (!extraPayload.equals("")))
                ||((messageType == 26) && (!extraPayload.equals("")))) {
            if (!chatPermission.isAllowed("4", loginInfo.getUserId(), targetUid)) {
                String permissionMsg = chatPermission.getHintText(116, targetGender, loginInfo.getGender(), "0");
                Utils.showCardDialog(activityRef, permissionMsg, getString(R.string.have_card), getString(R.string.leave_out));
            } else {
                // One more than the sysdateline of the newest entry, or 0 for an empty list, as in
                // the send-click path.
                long lastTs = 0;
                if ((messages != null) && (messages.size() != 0)) {
                    lastTs = 1 + messages.get(messages.size() - 1).getSysdateline();
                }
                String message = null;
                if (messageType == 25 || messageType == 26) {
                    if (messageType == 25) {
                        message = formatGiftMessage(loginInfo.getUserName(), targetNickname, giftName, giftCount);
                    } else if (messageType == 26) {
                        message = formatLuckyMessage(loginInfo.getUserName(), prizeCount, giftName, prizeGoldLight);
                    }
                }
                MessageInfo messageInfo = new MessageInfo(selfUid, targetUid, message, messageType, 2, currentTimestampSec, selfUid, content, 12, 13, selfAvatar, loginInfo.getGender(), status, imageUrl, extraPayload, lastTs, loginInfo.getUserName());
                messageInfo.setGiftNum(giftCount);
                // Lottery values are stored only when both are non-zero. Count 5 with gold 0
                // stores 0 and 0.
                if(prizeCount != 0 && prizeGoldLight != 0){
                    messageInfo.setLotteryCount(prizeCount);
                    messageInfo.setLotteryGold(prizeGoldLight);
                }else{
                    messageInfo.setLotteryCount(0);
                    messageInfo.setLotteryGold(0);
                }

                String messageSeq = Utils.generateMessageKey();
                messageInfo.setMessageKey(messageSeq);
                // Unlike the send-click path, the message enters the list before the store insert,
                // and a failed insert returns before the redraw, the retry scheduling and
                // markUsed.
                messages.add(messageInfo);
                long cacheResourceId = -1;

                try {
                    cacheResourceId = messageStore.insertMessage(messageInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (cacheResourceId < 0) {
                    return;
                }

                if (loginInfo != null) {
                    MessageUserInfo messageUserInfo = new MessageUserInfo(selfUid, targetUid, message, messageType, 2, currentTimestampSec, selfUid, targetAvatar, loginInfo.getGender(), targetNickname, targetLevel, targetUid);
                    // The conversation entry gets the same key as the message, which ties the
                    // entry's latest text to this row.
                    messageUserInfo.setMessageKey(messageSeq);
                    if (TextUtils.isEmpty(pendingText)) {
                        inputEdit.setText("");
                    }
                    try {
                        messageStore.upsertNewUser(messageUserInfo, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                messageInfo.setId("" + cacheResourceId);
                String contentXml = MessageFormatter.format(messageInfo, loginInfo.getUserName(), targetLevel);

                chatPermission.markUsed(selfUid, targetUid, "4");
                MessageRetryScheduler.getInstance(getApplicationContext()).schedule(targetUid, cacheResourceId, contentXml, messageStore);

                // The list is redrawn at once, without an emoji preload, because gift and lucky
                // texts come from fixed formats.
                chatList.setVisibility(View.VISIBLE);
                messageAdapter.updateMessages(messages, true);
                chatList.setSelection(messageAdapter.getCount());
            }
            pendingText = "";
        }
    }

    /**
     * Arguments in order: user name, multiple (%d), gift name, gold (%d). Example: "A", 5, "Rose",
     * 200 gives 恭喜【A】喜中【5】倍【Rose】大奖，活的【200】友币！
     */
    String luckyWinFormat = "恭喜【%s】喜中【%d】倍【%s】大奖，活的【%d】友币！";
    private String formatLuckyMessage(String userName, int prizeCount, String giftName, int prizeGoldLight) {
        return String.format(luckyWinFormat, userName, prizeCount, giftName, prizeGoldLight);
    }

    String giftSentFormat = "【%s】送【%s】%d个【%s】";
    /**
     * The arguments are reordered for the format, with the count before the gift name. "A", "B",
     * "Rose", 3 gives 【A】送【B】3个【Rose】.
     */
    private String formatGiftMessage(String fromName, String toName, String giftName, int giftCount) {
        return String.format(giftSentFormat, fromName, toName, giftCount, giftName);
    }

    /**
     * Queues task 10059 with the blocked id as "fuid" and the given type. refresh shows the
     * outcome.
     */
    private void blockUser(int uid, int type) {
        HashMap parms = new HashMap();
        parms.put("fuid", Integer.valueOf(uid));
        parms.put("type", Integer.valueOf(type));
        TaskParams p = new TaskParams(10059, parms);
        addTask(p, getApplicationContext());
    }

    /**
     * Read from the optional "type" extra. Value 24 sends autoSendText through sendTextMessage
     * instead of the send button.
     */
    private int entryType;

    /**
     * Called once, from the finish callback of the first history load, so the adapter is attached
     * only after the first page is in messages.
     */
    @Override
    public void init() {
        chatList.setAdapter(messageAdapter);
        messageAdapter.notifyDataSetChanged();
        chatList.setSelection(messageAdapter.getCount());
        chatList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                ChatActivity.this.scrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // A load starts only when the user is scrolling (state not 0), the first row is
                // visible and more history may exist. loadHistory ignores repeat calls while a
                // page is still loading.
                if ((scrollState != 0) && (firstVisibleItem == 0) && (hasMoreHistory)) {
                    loadHistory(new Runnable() {
                        public void run() {
                            messageAdapter.updateMessages(messages, true);
                        }
                    });
                }
            }
        });
        messageAdapter.setChatMode(isOfficial);
        emojiButton = ((ImageView) findViewById(R.id.iv_input_emoji));
        emojiButton.setOnClickListener(inputClickListener);
        inputEdit = ((EditText) findViewById(R.id.et_chat_context));
        // Focus stays off until the field is tapped, so the keyboard does not pop up when the
        // screen opens. The click handler turns focus on.
        inputEdit.setFocusable(false);
        inputEdit.setFocusableInTouchMode(false);
        inputEdit.setOnClickListener(inputClickListener);

        sendButton = ((Button) findViewById(R.id.btn_chat_send));
        sendButton.setOnClickListener(inputClickListener);
        sendButton.setVisibility(View.VISIBLE);
        emojiView = ((EmojiView) findViewById(R.id.emoji_view));
        emojiView.setOnEmojiClickListener(new EmojiView.OnEmojiClickListener() {
            @Override
            public void onClick(String emoji) {
                // Each picked emoji is appended to the field as a spannable built from the emoji
                // code, so it shows as an image inside the text.
                inputEdit.append(BitmapEmojiBuilder.toSpannable(emoji));
            }
        });
        emojiView.setVisibility(View.GONE);
    }

    /**
     * The menu item's Intent carries the message's "content", "time", "id" and, for images,
     * "bitmap" extras. Item 0 copies, 1 deletes, 2 resends and 3 saves an image. Every id, known
     * or not, reports the item as handled.
     */
    @Override
    public boolean onContextItemSelected(final MenuItem menuItem) {
        CharSequence text = menuItem.getIntent().getExtras().getCharSequence("content");
        long time = menuItem.getIntent().getExtras().getLong("time");
        final String messageId = menuItem.getIntent().getExtras().getString("id");

        switch (menuItem.getItemId()) {
            case 0: {
                if (!TextUtils.isEmpty(text)) {
                    ClipboardManager clipboardManager = ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE));
                    clipboardManager.setText(text);
                }
                return true;
            }
            case 1: {
                // The row is deleted from the store by id and time first, and the same id is then
                // removed from the visible list.
                messageStore.deleteMessageById(messageId, time);
                removeMessageById(messageId);
                return true;
            }
            case 2: {
                if (!TextUtils.isEmpty(text)) {
                    // performClick runs the send case at once on this thread. That case reads
                    // pendingText in place of the input field and clears it after a non-blank
                    // send.
                    pendingText = text.toString();
                    sendButton.performClick();
                }
                return true;
            }
            case 3: {
                final String bitmap = menuItem.getIntent().getExtras().getString("bitmap");
                Observable.create(new ObservableOnSubscribe<File>() {
                    @Override
                    public void subscribe(ObservableEmitter<File> emitter) throws Exception {
                        // Runs on the io scheduler because get() blocks until Glide has downloaded
                        // the file. Integer.MIN_VALUE for both sizes is Glide's SIZE_ORIGINAL, so
                        // the image is not resized.
                        File resource = Glide.with(activityRef)
                                .download(bitmap)
                                .submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                        emitter.onNext(resource);
                        emitter.onComplete();
                    }
                }).subscribeOn(SchedulerProvider.io())
                        .observeOn(SchedulerProvider.mainThread())
                        .subscribe(new Consumer<File>() {
                            @Override
                            public void accept(File resource) throws Exception {
                                // The downloaded file is decoded on the main thread and saved
                                // through the permission flow. Any failure in the chain reaches
                                // the error consumer, which shows the "save failed" toast.
                                Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(resource.getAbsolutePath()));
                                saveImage(bitmap);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                                Utils.toastLong("图片保存失败");
                            }
                        });
                return true;
            }
        }
        return true;
    }

    /**
     * Order matters: the views, the login info and the extras are read first. The adapter must
     * exist before loadHistory, whose UI callback calls init and wires the buttons. The credit and
     * gift request runs alongside the history load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_tab);
        this.activityRef = this;
        this.inputClickListener = new ChatInputClickListener();
        this.messageStore = new MessageStore();

        loginInfo = AppPrefs.getLoginInfo(this);
        chatConnection = XmppManager.getInstance();
        chatList = ((ListView) findViewById(R.id.lv_chat_context));
        giftLayout = ((RelativeLayout) findViewById(R.id.rl_gift));
        coverView = findViewById(R.id.view_cover);

        giftLayout.setVisibility(View.GONE);
        coverView.setVisibility(View.GONE);

        titleView = (TextView) findViewById(R.id.tv_chat_title);
        editLayout = ((LinearLayout) findViewById(R.id.ll_edit));
        kefuLayout = ((RelativeLayout) findViewById(R.id.rl_kefu));
        Bundle parms = getIntent().getExtras();
        targetUid = parms.getInt("fuid");
        // Logs in over XMPP and sends seqJson on a background thread. Whatever happens, the title
        // shows either the nickname or "未连接", depending on isLoggedIn.
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    chatConnection.loginWithId(ChatActivity.this.loginInfo.getUserId());
                    chatConnection.sendChatMessage(targetUid + "", seqJson, activityRef);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (chatConnection.isLoggedIn()) {
                        // The runnable is posted to the UI thread, which is busy with onCreate, so
                        // it runs only after targetNickname has been read from the extras.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                titleView.setText(targetNickname);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                titleView.setText("未连接");
                            }
                        });
                    }
                }
            }
        };
        thread.start();

        vipInfoSource = LoginPrefs.getInstance();
        // Without login info, selfUid stays 0 and selfAvatar stays null.
        if (null != loginInfo) {
            selfUid = loginInfo.getUserId();
            selfAvatar = loginInfo.getAvatar();
        }
        chatPermission = GiftHelper.getInstance();
        receiverFilter = new IntentFilter();
        receiverFilter.addAction("com.alsania.receive_openfiremsg");
        receiverFilter.addAction("com.alsania.send_openfiremsg_success");
        receiverFilter.addAction("com.alsania.action_openfire_msg_sendfail");
        receiverFilter.addAction("com.alsania.action_openfire_login_success");
        receiverFilter.addAction("com.alsania.action_openfire_connect_close");
        // Priority 1000 ranks this receiver ahead of lower-priority receivers for ordered
        // broadcasts. The abortBroadcast calls in the receiver rely on that order.
        receiverFilter.setPriority(1000);
        messageReceiver = new ChatMessageReceiver();

        targetAvatar = parms.getString("favatar");
        targetNickname = parms.getString("fnickname");
        targetGender = parms.getInt("f_gender");
        skipType = parms.getInt("skip_type");
        isOfficial = parms.getString("isOfficial");
        // The autosend text is taken only when the extra is present. It is used after the first
        // history page has loaded.
        if (parms.containsKey("autosend")) {
            autoSendText = parms.getString("autosend");
        }
        if(parms.containsKey("type")) {
            entryType = parms.getInt("type");
        }
        if("1".equals(isOfficial)){
            editLayout.setVisibility(View.GONE);
            kefuLayout.setVisibility(View.VISIBLE);
        }else {
            editLayout.setVisibility(View.VISIBLE);
            kefuLayout.setVisibility(View.GONE);
        }

        kefuLayout.setOnClickListener(this::openKefu);

        // The adapter gets the messages list as it is now, but every redraw passes the current
        // list again through updateMessages. thankGift removes the given message from the store
        // and from the list, useProp queues a prop task, and sendText goes through
        // sendTextMessage.
        messageAdapter = new MessageListAdapter(
                this, messages, targetAvatar,
                new MessageListAdapter.ChatActionListener() {
                    @Override
                    public void thankGift(String title, long text) {
                        messageStore.deleteMessageById(title, text);
                        removeMessageById(title);
                    }

                    @Override
                    public void useProp(int messageText) {
                        buyProp(messageText);
                    }

                    @Override
                    public void sendText(String messageType, int prizeCount, boolean prizeGoldLight) {
                        sendTextMessage(messageType,prizeCount,prizeGoldLight);
                    }
                });

        // This callback runs on the UI thread after the first page is applied. It finds the header
        // views, calls init, and only then starts the auto-send, so inputEdit and sendButton exist
        // when it runs.
        loadHistory(new Runnable() {
            @Override
            public void run() {
                historyBackButton = ((ImageView) findViewById(R.id.iv_history_back));
                clearRecordButton = ((ImageView) findViewById(R.id.tv_clear_record));

                historyBackButton.setOnClickListener(inputClickListener);
                clearRecordButton.setVisibility("1".equals(isOfficial) ? View.GONE: View.VISIBLE);
                clearRecordButton.setOnClickListener(inputClickListener);

                titleView.setSelected(true);

                imageLoader = ImageLoader.getInstance(getApplicationContext());

                init();

                // For any entry type other than 24, the text goes into the field and the send
                // button is clicked, which runs the usual permission check. For type 24,
                // sendTextMessage gets the text with 24 as its second argument.
                if (!TextUtils.isEmpty(autoSendText) && entryType != 24) {
                    inputEdit.setText(autoSendText);
                    sendButton.performClick();
                } else if (entryType == 24 && !TextUtils.isEmpty(autoSendText)) {
                    sendTextMessage(autoSendText, entryType, false);
                }

                sendGiftIcon = ((ImageView) findViewById(R.id.iv_chat_send_gift));
                sendGiftIcon.setOnClickListener(inputClickListener);

                // When chatPermission allows key "5" for this pair, the store's state-6 messages
                // for the current user are cleared.
                if (chatPermission.isAllowed("5", loginInfo.getUserId(), targetUid)) {
                    messageStore.clearStateSixMessages(loginInfo.getUserId());
                }
                // Assigned in the same UI-thread callback that attaches the emoji and gift
                // listeners, so no click can reach code that uses it before it is set.
                inputMethodManager = (InputMethodManager) inputEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

            }
        });

        loadCreditLevelAndGifts();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter is released, and the shared chat badge count is refreshed from the store's
        // unread total.
        messageAdapter.release();
        NotificationNumber.getShareNotificationNum().setChatNum(messageStore.getUnreadCount(loginInfo.getUserId()));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first press of Back closes the emoji panel if it is open, otherwise it finishes;
        // returning false does not pass the key on to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if (emojiView.isShown()) {
                emojiView.setVisibility(View.GONE);
            } else {
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // Results are forwarded to permissionRequester, which saveImage creates before it starts a
        // permission request.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionRequester.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
    }

    @Override
    protected void onResume() {
        // Opening the screen marks this conversation read and refreshes the shared unread count
        // before the chat-resume broadcast goes out.
        messageStore.markConversationRead(1, targetUid, selfUid);
        NotificationNumber.getShareNotificationNum().setChatNum(messageStore.getUnreadCount(loginInfo.getUserId()));
        sendBroadcast(new Intent(AppPaths.ACTION_CHAT_RESUME));
        // Registered here and removed in onStop, so broadcasts are handled only while the screen
        // is started.
        this.registerReceiver(messageReceiver, receiverFilter);
        super.onResume();
    }

    @Override
    protected void onStop() {
        unregisterReceiver(messageReceiver);
        super.onStop();
    }

    /**
     * Callback for tasks queued with addTask. args[0] is the task id and args[1] the result map,
     * which holds the status code and message under ServerApi keys. A null map only dismisses the
     * progress dialog.
     */
    @Override
    public void refresh(Object... args) {
        Utils.dismissProgressDialog(this);
        TaskManager.removeRefreshListener(this);
        int taskId = ((Integer) args[0]).intValue();
        HashMap resultMap = (HashMap) args[1];
        if (resultMap != null) {
            int statusCode = ((Integer) resultMap.get(ServerApi.statusCodeKey));
            String errorMessage = (String) resultMap.get(ServerApi.messageKey);
            switch (taskId) {
                case 10059:
                    if (statusCode != ServerApi.defaultCodeA) {
                        Utils.toast(errorMessage);
                        break;
                    }
                    Utils.toastRes(R.string.block_user_success);
                    break;

                // For task 10057, -300 and -310 offer the recharge screen. Status 0 sends
                // pendingMessage as type 22 with its text swap enabled, then clears both pending
                // fields.
                case 10057:
                    switch (statusCode) {
                        case -310:
                        case -300:
                            showVipAlert(errorMessage, getString(R.string.get_money_free), getString(com.dravanex.R.string.negative));
                            break;

                        case 0:
                            sendTextMessage(pendingMessage, 22, true);
                            pendingMessage = "";
                            pendingMessageText = "";
                            Utils.toast(errorMessage);
                            break;

                        default:
                            Utils.toast(errorMessage);
                            break;
                    }
                    break;
                // A successful gift list merges the backpack, stores the balance, and opens the
                // panel when the gift icon is waiting for it or when the screen was opened with
                // skip_type 2. skip_type is reset to 0 so the panel opens at most once for it.
                case 20025:
                    if (statusCode == ServerApi.defaultCodeA) {
                        giftListLoaded = true;
                        getBackpackGifts((LinkedHashMap<String, ArrayList<GiftBean>>) resultMap.get("gift_list"));
                        goldBalance = ((Long) resultMap.get("money")).longValue();

                        if (pendingGiftOpen) {
                            showGiftPanel(0, true);
                            pendingGiftOpen = false;
                        }
                        if (skipType != 0 && skipType == 2) {
                            showGiftPanel(0, true);
                            skipType = 0;
                        }
                    } else {
                        Utils.toast(errorMessage);
                    }
                    break;
                // A successful gift send stores the new balance. For backpack gifts the "背包" tab
                // is replaced with the returned list, or with an empty list, and moved to the end.
                // Then a type-25 gift message is sent, plus a type-26 message when both lottery
                // values are non-zero.
                case 20026:
                    if(statusCode == ServerApi.defaultCodeA){
                        String giftImage;
                        String giftName;
                        int prizeCount;
                        int prizeGoldLight;
                        long gift_balance = ((Long) resultMap.get("money")).longValue();
                        giftMoney = gift_balance;
                        packageGifts = (ArrayList) resultMap.get("packagegifts");
                        giftName = (String) resultMap.get("giftname");
                        giftImage = (String) resultMap.get("giftimage");
                        prizeCount = (int) resultMap.get("lotterycount");//中奖倍数
                        prizeGoldLight = (int) resultMap.get("lotterygold");

                        int giftIdValue = (int) resultMap.get("giftid");
                        int giftCountValue = (int) resultMap.get("giftcount");
                        goldBalance = giftMoney;
                        if ("背包".equals(giftBagType)) {
                            if (packageGifts != null) {
                                if (giftGroups != null && giftGroups.containsKey("背包")) {
                                    giftGroups.remove("背包");
                                    giftGroups.put("背包", packageGifts);
                                }
                            } else {
                                packageGifts = new ArrayList<GiftBean>();
                                giftGroups.remove("背包");
                                giftGroups.put("背包", packageGifts);
                            }
                        }

                        // The gift payload joins image, name, id and count with "||". Example:
                        // "r.png||Rose||12||3".
                        sendMessage("",//消息
                                "",//图片
                                25,
                                0,
                                giftImage + "||" + giftName + "||" + giftIdValue + "||" + giftCountValue,
                                giftName,//礼物名称
                                giftCountValue,//礼物数量
                                0,
                                0);

                        if(prizeCount != 0 && prizeGoldLight != 0){
                            sendMessage("",
                                    "",
                                    26,
                                    0,
                                    loginInfo.getUserName() + "||" + prizeCount + "||" + giftName + "||" + giftImage + "||" + prizeGoldLight,
                                    giftName,
                                    0,
                                    prizeCount,
                                    prizeGoldLight
                            );
                        }
                        new StringBuilder().append(prizeCount).append("");
                        new StringBuilder().append(prizeGoldLight).append("");
                    }else if (statusCode != -300
                            && statusCode != -310) {
                        Utils.toast(errorMessage);
                    } else {
                        showSendGiftAlert(errorMessage);
                    }
                    break;

                // For a prop result with status 0 and a category-3 prop, the returned coordinates
                // are turned into an address on a background thread. The location dialog is shown
                // only if the activity is not finishing.
                case 10068:
                    switch (statusCode) {
                        case -300:
                            showVipAlert(errorMessage, getString(R.string.get_money_free), getString(com.dravanex.R.string.negative));
                            break;
                        case 0:
                            if (propCategory == 3) {
                                final String longitude = (String) resultMap.get("longitude");
                                final String latitude = (String) resultMap.get("latitude");
                                Thread lt = new Thread() {
                                    @Override
                                    public void run() {
                                        String loc = Utils.getAddressByLocation(latitude, longitude);
                                        if (!ChatActivity.this.isFinishing()) {
                                            ChatActivity.this.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    showLocationDialog(loc);
                                                }
                                            });
                                        }
                                    }
                                };
                                lt.start();
                            } else {
                                Utils.toast(errorMessage);
                            }
                            break;
                        default:
                            Utils.toast(errorMessage);
                    }
                    break;
                case 10085:
                    if (statusCode != ServerApi.defaultCodeA) {
                        Utils.toast(errorMessage);
                    }
                    break;

                // Props are reduced by filterProps, and the dialog opens only when at least one
                // prop remains.
                case 10083:
                    if (statusCode == ServerApi.defaultCodeA) {
                        List props = (List) resultMap.get("props");
                        if (props != null && props.size() > 0) {
                            this.props = filterProps((List<PropInfo>) props);
                            if (this.props.size() > 0) {
                                showPropDialog();
                            }
                        }
                    } else {
                        Utils.toast(errorMessage);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Removes only the first message whose id matches, then redraws and scrolls to the end. A null
     * id or a missing id changes nothing.
     */
    public void removeMessageById(String id) {
        if (id == null) {
            return;
        }
        for (int index = 0; index < messages.size(); ++index) {
            if (id.equals(messages.get(index).getId())) {
                messages.remove(index);
                messageAdapter.updateMessages(messages, true);
                chatList.setSelection(messageAdapter.getCount());
                break;
            }
        }
    }
    /**
     * Task 20025 sends the current user's id, read again from AppPrefs, as "fuid". refresh merges
     * the result into giftGroups.
     */
    public void requestGiftList(){
        HashMap params = new HashMap();
        params.put("fuid", Integer.valueOf(AppPrefs.getLoginInfo(this).getUserId()));
        TaskParams taskParams = new TaskParams(20025, params);
        addTask(taskParams, this);
    }
    private Button sendButton;
    private ImageView emojiButton;

    // 选择礼物点击事件
    class GiftClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // All panel clicks are ignored during a fast double click. The three recharge views
            // open the default recharge screen, and send needs a chosen gift (giftId not 0).
            if (Utils.isFastDoubleClick()) return;

            switch (v.getId()) {
                case R.id.iv_show_gift_recharge:
                case R.id.tv_show_gift_recharge_tag:
                case R.id.tv_show_gift_money:
                    RechargeNavigator.openDefault(ChatActivity.this);
                    break;

                case R.id.rl_gift_changeP:
                    showGiftCountPopup(v);
                    break;

                case R.id.bt_show_send_bt:
                    if (giftId == 0) {
                        Utils.toast("请选择礼物！");
                        return;
                    }
                    sendGift();
                    break;
                default:
                    break;
            }
        }
    }

    // 选择礼物tab的点击事件
    class GiftTabClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Each tab's tag holds its Map.Entry from showGiftPanel. The tab's label and gifts
            // come from that entry.
            if (Utils.isFastDoubleClick()) return;

            // 置空选中效果
            for (int i = 0; i < giftTabContainer.getChildCount(); i++) {
                giftTabContainer.getChildAt(i).setBackgroundDrawable(null);
                ((Button) giftTabContainer.getChildAt(i)).setTextColor(Color
                        .parseColor("#434343"));
            }

            String label = ((Map.Entry<String, ArrayList<GiftBean>>) v.getTag())
                    .getKey();
            // The chosen gift is cleared when the tab changes, so a gift picked on another tab
            // cannot be sent from this one.
            giftId = 0;
            pageIndicator.removeAllViews();
            // 选中效果
            v.setBackgroundResource(R.drawable.show_gift_tab_select);
            ((Button) v).setTextColor(Color.WHITE);
            ArrayList<GiftBean> gifts = ((Map.Entry<String, ArrayList<GiftBean>>) v
                    .getTag()).getValue();
            // The page count rounds up: 17 gifts give 17 / 8 + 1 = 3 pages, 16 give 2, and 0 give
            // 0 with no dots.
            if (gifts.size() % 8 == 0) {
                pageCount = gifts.size() / 8;
            } else {
                pageCount = gifts.size() / 8 + 1;
            }
            addIndicatorDots(pageCount);
            giftPager.setAdapter(new GiftPagerAdapter(ChatActivity.this, gifts, label,
                    ChatActivity.this));
            // The offscreen limit equals the page count, so all pages of the tab stay built while
            // the user swipes.
            giftPager.setOffscreenPageLimit(pageCount);

        }

    }

    class GiftPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int position) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        // 滑动Gift viewpager时的页数改变事件
        @Override
        public void onPageSelected(int position) {
            // Maps the selected page to its dot by taking it modulo pageCount.
            RadioButton radio = (RadioButton) pageIndicator
                    .getChildAt(position % pageCount);
            radio.setChecked(true);
        }

    }
    // 显示礼物数量选择框
    private void showGiftCountPopup(View v) {
        // Returns when no count templates have loaded yet. The popup, 108 by 163 dp, is built once
        // and then reused.
        if ((activityRef == null)
                || (activityRef.giftTemplates == null)
                || (activityRef.giftTemplates.size() <= 0)) {
            return;
        }

        if (countPopup == null) {
            View countView = ((LayoutInflater) activityRef
                    .getSystemService("layout_inflater"))
                    .inflate(R.layout.group_list, null);

            countList = ((ListView) countView.findViewById(R.id.lv_show));

            countPopup = new PopupWindow(countView, DensityUtils.dp2px(activityRef,
                    108.0F), DensityUtils.dp2px(activityRef, 163.0F));
        }

        if (popupItemParams == null)
            popupItemParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.dp2px(activityRef, 33.0F));
        // A new adapter is set on each opening, so the rows show the current templates.
        countList.setAdapter(new BaseAdapter() {

            public View getView(int position, View convertView,
                                ViewGroup parent) {
                if (convertView == null) {
                    convertView = View.inflate(activityRef, R.layout.show_popup_item, null);

                    convertView.setLayoutParams(popupItemParams);
                }
                TextView countText = (TextView) convertView;
                if (activityRef.giftTemplates.get(position).count == 0) {
                    countText.setText(activityRef.giftTemplates.get(position).note);
                } else {
                    countText
                            .setText(""
                                    + activityRef.giftTemplates.get(position).count);
                }
                convertView.setTag(activityRef.giftTemplates.get(position));

                convertView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        if (Utils.isFastDoubleClick()) return;

                        GiftTpls giftTpls = (GiftTpls) v.getTag();
                        if (giftTpls != null) {
                            giftTplId = giftTpls.gifttpl_id;
                            giftCount = giftTpls.count;
                        }
                        countPopup.dismiss();
                        // A template with count 0 opens the custom-count dialog. Any other count
                        // is shown at once in the panel's count field.
                        if (giftCount == 0) {
                            // 自定义礼物个数弹框
                            showDefinedGiftNumDialog();
                        } else {
                            giftCountView.setText("" + giftCount);
                        }
                    }
                });
                return convertView;
            }

            public Object getItem(int position) {
                return activityRef.giftTemplates.get(position).note;
            }

            public long getItemId(int position) {
                return position;
            }

            @Override
            public int getCount() {
                return activityRef.giftTemplates.size();
            }
        });
        countPopup.setFocusable(true);
        countPopup.setOutsideTouchable(true);

        countPopup.setBackgroundDrawable(new BitmapDrawable());
        // The popup's right edge lines up with the anchor's right edge and its bottom with the
        // anchor's top. Example: an anchor at (600, 1500), 150 wide, with a 324 by 489 popup gives
        // x = 600 + 150 - 324 = 426 and y = 1500 - 489 = 1011.
        int[] location = new int[2];
        v.getLocationInWindow(location);
        int x = location[0] + v.getWidth() - countPopup.getWidth();
        int y = location[1] - countPopup.getHeight();
        countPopup.showAtLocation(v, Gravity.LEFT | Gravity.TOP, x, y);
    }
    /**
     * For each of categories 1, 3 and 2, in that order, the last prop of that category is kept,
     * and all other categories are dropped. Input categories [2, 1, 3, 1] give the second
     * category-1 prop, then the category-3 prop, then the category-2 prop.
     */
    private List<PropInfo> filterProps(List<PropInfo> props) {
        List<PropInfo> filterProps = new ArrayList<PropInfo>();
        PropInfo task = null;
        PropInfo locator = null;
        PropInfo plane = null;
        for (PropInfo prop : props) {
            if (prop.getCategory() == 2) {
                plane = prop;
            } else if (prop.getCategory() == 3) {
                locator = prop;
            } else if (prop.getCategory() == 1) {
                task = prop;
            }
        }
        if (task != null) {
            filterProps.add(task);
        }
        if (locator != null) {
            filterProps.add(locator);
        }
        if (plane != null) {
            filterProps.add(plane);
        }

        return filterProps;
    }
    /**
     * Bound to one prop when the cell is built. The cancel button gets the prop at index 0 but
     * skips every action. The chosen prop's category is kept in propCategory for the prop result
     * handler. The dialog is dismissed after every click.
     */
    private class PropClickListener implements View.OnClickListener {

        private PropInfo prop;

        public PropClickListener(int i) {
            this.prop = props.get(i);
        }

        @Override
        public void onClick(View v) {
            propCategory = prop.getCategory();
            if (v.getId() != R.id.btn_cancle) {
                // A VIP level below the prop's requirement shows the level name for levels 1 to 3
                // in an alert whose button leads to VIPActivity. A prop the user does not own asks
                // to buy it at its spend price. An owned prop is used at once.
                if (vipInfoSource.getVipLevel() < prop.getVip_level()) {
                    String vipLevel = null;
                    if (prop.getVip_level() == 1) {
                        vipLevel = getString(R.string.card_vip_level1);
                    } else if (prop.getVip_level() == 2) {
                        vipLevel = getString(R.string.card_vip_level2);
                    } else if (prop.getVip_level() == 3) {
                        vipLevel = getString(R.string.card_vip_level3);
                    }

                    String alert = getString(R.string.card_prop_alert1) + vipLevel + getString(R.string.card_prop_alert2) + vipLevel + getString(R.string.card_prop_alert3);

                    showVipAlert(alert, getString(R.string.card_prop_alert4), getString(com.dravanex.R.string.negative));
                } else if (prop.getOwn_num() <= 0) {
                    String alert = chatPermission.getText(134,
                            "" + prop.getAdmin_pid()) + getString(R.string.card_pay_alert1) + prop.getSpend() + getString(R.string.card_pay_alert2);
                    confirmBuyProp(alert, prop.getAdmin_pid());
                } else {
                    buyProp(prop.getAdmin_pid());
                }

            }
            propDialog.dismiss();
            propDialog = null;
        }
    }

    /**
     * Queues task 10085 with the prop id, both user ids and used set to 2. refresh shows only
     * failures for this task.
     */
    public void buyProp(final int pid) {
        HashMap parms = new HashMap();
        parms.put("admin_pid", pid);
        parms.put("uid", loginInfo.getUserId());
        parms.put("fuid", targetUid);
        parms.put("used", 2);
        TaskParams p = new TaskParams(10085, parms);
        addTask(p, this);
    }

    private void openKefu(View view) {
        CustomerServiceManager.getInstance().requestForCurrentUser(this);
    }

    /**
     * buyProp runs only when the user presses the positive button.
     */
    public void confirmBuyProp(String message, final int pid) {
        ConfirmCallback callback = new ConfirmCallback() {
            @Override
            public void userAction(boolean isPositive) {
                if (isPositive) {
                    buyProp(pid);
                }
            }
        };
        Utils.showConfirmDialog(this, null, message, getString(com.dravanex.R.string.negative), getResources().getColor(com.dravanex.R.color.custom_dialog_negative), getString(com.dravanex.R.string.positive), getResources().getColor(com.dravanex.R.color.custom_dialog_positive), callback, true);
    }

    /**
     * Hides the panel and sends task 20026. With no template chosen, the first template's id is
     * used, so the count templates must have loaded. A backpack gift adds category "999" and is
     * refused when fewer are held than requested: 3 held with a count of 10 shows a toast and
     * sends nothing.
     */
    public void sendGift() {
        if (giftLayout != null) {
            giftLayout.setVisibility(View.GONE);
        }
        giftTargetUid = targetUid;
        if (giftTplId == 0) {
            giftTplId = activityRef.giftTemplates.get(0).gifttpl_id;
        }

        int restPackCount = packCount;
        if (restPackCount > 0) {
            if (restPackCount < giftCount) {
                Utils.toastRes(R.string.toast_text_pack_gift_lacked);
                return;
            }
            // 赠送背包内礼物
            HashMap parms = new HashMap();
            parms.put("category", "999");
            parms.put("fuid",
                    Integer.valueOf(giftTargetUid));
            parms.put(
                    "giftid",
                    Integer.valueOf(giftId));
            parms.put("gifttpl_id",
                    Integer.valueOf(giftTplId));
            parms.put("giftcount",
                    Integer.valueOf(giftCount));
            TaskParams taskParams = new TaskParams(
                    20026, parms);
            activityRef.addTask(
                    taskParams, this);
        } else {
            HashMap parms = new HashMap();
            parms.put("fuid", Integer.valueOf(giftTargetUid));
            parms.put("giftid", Integer.valueOf(giftId));
            parms.put("gifttpl_id", Integer.valueOf(giftTplId));
            parms.put("giftcount", Integer.valueOf(giftCount));
            TaskParams taskParams = new TaskParams(
                    20026, parms);
            activityRef.addTask(
                    taskParams, this);

        }

    }

    /**
     * Sends a plain text outside the send button. The first argument becomes the message text, and
     * the second is passed where the send-click path passes 1. Compared with that path, it appends
     * before the insert, always clears the field, and redraws without an emoji preload.
     */
    public void sendTextMessage(String messageType, int prizeCount, boolean prizeGoldLight) {
        long currentTimestampSec = System.currentTimeMillis() / 1000L;
        long firstMessageTime = 0;
        if ((messages != null) && (messages.size() != 0)) {
            firstMessageTime = 1 + messages.get(messages.size() - 1).getSysdateline();
        }
        MessageInfo messageInfo = new MessageInfo(selfUid, targetUid, messageType, prizeCount, 0, currentTimestampSec, selfUid, "", 12, 13, selfAvatar, loginInfo.getGender(), 0, "", "", firstMessageTime, loginInfo.getUserName());
        messageInfo.setState(2);
        String messageSeq = Utils.generateMessageKey();
        messageInfo.setMessageKey(messageSeq);
        messages.add(messageInfo);
        long messageId = -1L;

        try {
            messageId = messageStore.insertMessage(messageInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (messageId >= 0L) {
            if (loginInfo != null) {
                MessageUserInfo messageUserInfo = new MessageUserInfo(selfUid, targetUid, messageType, prizeCount, 2, currentTimestampSec, selfUid, targetAvatar, loginInfo.getGender(), targetNickname, targetLevel, targetUid);
                messageUserInfo.setMessageKey(messageSeq);
                try {
                    messageStore.upsertNewUser(messageUserInfo, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                inputEdit.setText("");
            }

            messageInfo.setId("" + messageId);
            String contentXml = "";
            if (loginInfo != null) {
                contentXml = MessageFormatter.format(messageInfo, loginInfo.getUserName(), targetLevel);
            }

            chatPermission.markUsed(selfUid, targetUid, "4");
            MessageRetryScheduler.getInstance(getApplicationContext()).schedule(targetUid, messageId, contentXml, messageStore);
            messageAdapter.updateMessages(messages, true);
            chatList.setSelection(messageAdapter.getCount());
            // The swap happens after the XML was built and the send scheduled, so the store and
            // the server get the original text, while only the on-screen row shows
            // pendingMessageText.
            if (prizeGoldLight) {
                messageInfo.setMessage(pendingMessageText);
            }
        }
    }

    /**
     * Of its arguments, only the gift id, the pack count, the bag type and the image are stored. A
     * pack count above 0 makes sendGift use the backpack path.
     */
    public void setGiftParams(int id, int packCount, String bagType, String note, String image, String money) {
        giftBagType = bagType;

        this.giftId = id;
        giftSubtitleV = image;
        this.packCount = packCount;
    }
    /**
     * Toggles the gift panel. When opening, it resets the count to 1 and the template to none,
     * builds one 50 by 24 dp tab per gift group in map order, selects the first tab with its pages
     * and dots, and hides the keyboard and the emoji panel. The cover view closes the panel when
     * tapped.
     */
    public void showGiftPanel(int userId, boolean showSendBtn) {

        coverView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                giftLayout.setVisibility(View.GONE);
                coverView.setVisibility(View.GONE);
            }

        });

        if (giftLayout != null && giftLayout.isShown()) {
            giftLayout.setVisibility(View.GONE);
            coverView.setVisibility(View.GONE);
            return;
        }
        giftTargetUid = userId;
        giftTplId = 0;
        giftCount = 1;

        // 选礼物tab
        giftTabContainer = (LinearLayout) findViewById(R.id.ll_show_addtab);
        // 余额
        giftMoneyView = (TextView) findViewById(R.id.tv_show_gift_money);
        giftMoneyView.setText(String.valueOf(goldBalance));
        // 礼物图片显示区域
        giftPager = (ViewPager) findViewById(R.id.vp_show_gift_scroll);
        // 发送按钮
        sendGiftButton = (Button) findViewById(R.id.bt_show_send_bt);
        giftChangeLayout = (RelativeLayout) findViewById(R.id.rl_gift_changeP);
        // 礼物数量
        giftCountView = (TextView) findViewById(R.id.tv_show_gift_personP);

        giftCountView.setText("1");

        // 充值图标
        rechargeButton = (ImageView) findViewById(R.id.iv_show_gift_recharge);

        // 圆点指示器
        pageIndicator = (RadioGroup) findViewById(R.id.radioGroup);

        // 执行点击事件的监听器
        GiftClickListener listener = new GiftClickListener();
        findViewById(R.id.tv_show_gift_recharge_tag).setOnClickListener(
                listener);
        giftMoneyView.setOnClickListener(listener);
        rechargeButton.setOnClickListener(listener);
        giftChangeLayout.setOnClickListener(listener);
        sendGiftButton.setOnClickListener(listener);

        // 点击选择礼物tab事件
        GiftTabClickListener tabListener = new GiftTabClickListener();

        pageIndicator.removeAllViews();
        ScreenUtils2.initScreenSize(activityRef);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.width = ScreenUtils2.screenWidth / 5;

        Iterator<Map.Entry<String, ArrayList<GiftBean>>> iterator1 = activityRef.giftGroups
                .entrySet().iterator();
        int i = 0;
        while (iterator1.hasNext() && i <= 5) {
            String label = iterator1.next().getKey();
            i++;
        }

        // The chosen gift is cleared on every opening, so send asks for a new choice each time the
        // panel opens.
        giftId = 0;
        if (activityRef.giftGroups != null) {
            giftTabContainer.removeAllViews();
            Iterator<Map.Entry<String, ArrayList<GiftBean>>> iterator = activityRef.giftGroups
                    .entrySet().iterator();
            while (iterator.hasNext()) {

                LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(
                        DensityUtils.dp2px(this,
                                50f),
                        DensityUtils.dp2px(this,
                                24f));
                tabParams.gravity = Gravity.CENTER_VERTICAL;
                tabParams.leftMargin = DensityUtils.dp2px(
                        this, 7);
                tabParams.rightMargin = (DensityUtils
                        .dp2px(this, 7));

                Map.Entry<String, ArrayList<GiftBean>> tabEntry = iterator
                        .next();
                String label = tabEntry.getKey();
                Button tab = new Button(activityRef);
                tab.setBackgroundColor(activityRef
                        .getResources().getColor(
                                com.dravanex.R.color.transparent));
                tab.setTextColor(Color.parseColor("#434343"));
                tab.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        DensityUtils.dp2px(this, 12));
                tab.setText(label);
                tab.setSingleLine(); // 设置单行
                tab.setTag(tabEntry);
                tab.setOnClickListener(tabListener);
                tab.setPadding(0, 0, 0, 0);
                giftTabContainer.addView(tab, tabParams);
            }

            // 默认是第一个Tab的选中样式
            Button giftTab = (Button) giftTabContainer.getChildAt(0);
            giftTab.setBackgroundResource(R.drawable.show_gift_tab_select);
            giftTab.setTextColor(Color.WHITE);

            String label = giftTab.getText().toString();
            ArrayList<GiftBean> value = activityRef.giftGroups.get(label);

            // The same round-up as for tab clicks: 9 gifts give 2 pages of eight.
            if (value.size() % 8 == 0) {
                pageCount = value.size() / 8;
            } else {
                pageCount = value.size() / 8 + 1;
            }
            addIndicatorDots(pageCount);
            // viewpager加入页面改变事件
            giftPager.setOnPageChangeListener(new GiftPageChangeListener());
            giftPager.setAdapter(new GiftPagerAdapter(this, value, label, this));
            giftPager.setOffscreenPageLimit(pageCount);
        }

        coverView.setVisibility(View.VISIBLE);
        giftLayout.setVisibility(View.VISIBLE);

        inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        emojiView.setVisibility(View.GONE);
    }
    private boolean emojiRequested = true;
    private void showDefinedGiftNumDialog() {
        // The input bar is hidden while the custom-count dialog is open, and the dismiss listener
        // shows it again however the dialog closes.
        findViewById(R.id.ll_input).setVisibility(View.GONE);
        View definedGiftNumLayout = LayoutInflater.from(this).inflate(R.layout.show_defined_giftnum_layout, null);

        final DialogHelper dialog = new DialogHelper();
        dialog.showDialogWithStyle(activityRef, definedGiftNumLayout, 1.0f, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, R.style.dialog_transparent);
        final EditText editText = (EditText) definedGiftNumLayout.findViewById(R.id.et_defined_giftnum);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(
                    DialogInterface dialog) {
                findViewById(R.id.ll_input).setVisibility(
                        View.VISIBLE);
            }
        });

        {// 显示输入法
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            giftInputMethod = (InputMethodManager) editText
                    .getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
            // The keyboard request is delayed by 100 ms, so it runs after the dialog has been
            // shown and the field has focus.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    giftInputMethod.showSoftInput(
                            editText, 0);
                }
            }, 100);
        }
        TextView cancel = (TextView) definedGiftNumLayout.findViewById(R.id.tv_defined_sure);

        cancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // An empty entry keeps the previous count, 0 becomes 1, and anything above 3344 is
                // refused with a toast. For example, 5000 is refused, 0 becomes 1, and 12 is
                // accepted.
                String giftCount = editText.getText().toString();
                if (!TextUtils.isEmpty(giftCount)) {
                    if (Integer.parseInt(giftCount) > 3344) {
                        Utils.toast("礼物数量至多3344");
                        return;
                    }

                    if (Integer.parseInt(giftCount) == 0) {
                        giftCount = "1";
                    }

                    ChatActivity.this.giftCount = Integer.parseInt(giftCount);
                    giftCountView.setText("" + ChatActivity.this.giftCount);
                }

                dialog.dismiss();
            }

        });

        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s,
                                      int start, int before,
                                      int count) {
                if (null != s) {
                    String geText = s.toString();
                    if (!TextUtils.isEmpty(geText)) {
                        // Typing above 3344 resets the text to "3344" with the cursor after its 4
                        // characters. The setText call runs this watcher again with 3344, which is
                        // not above the limit, so it stops there.
                        if (Integer.parseInt(geText) > 3344) {
                            editText.setText("3344");
                            editText.setSelection(4);
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s,
                                          int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

    }

    /**
     * Handles XMPP broadcasts while the screen is started. Send success and receive reload the
     * newest rows from the store and replace messages after the emoji preload. A send failure sets
     * state 4 on the matching message and redraws through uiHandler. Login success and connection
     * close switch the title.
     */
    public class ChatMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.alsania.send_openfiremsg_success".equals(intent.getAction())) {
                // Reloads as many of the newest rows as are shown now, reversed into display
                // order. For example, with 30 shown, the 30 newest rows replace the list.
                final List<MessageInfo> latest = messageStore.getMessages(selfUid, targetUid, 0, messages.size());
                if (latest != null && latest.size() > 0) {
                    EmojiLoader.preloadEmojis(latest.get(0).getMessage(), new EmojiLoader.EmojiLoadListener() {
                        @Override
                        public void onSuccess() {
                            messages = latest;
                            Collections.reverse(messages);
                            messageAdapter.updateMessages(messages, true);
                            chatList.setSelection(messageAdapter.getCount());
                        }
                    });
                }
                // When the broadcast is ordered, it stops here and does not reach lower-priority
                // receivers.
                abortBroadcast();
            } else if ("com.alsania.receive_openfiremsg".equals(intent.getAction())) {
                Bundle extras = intent.getExtras();
                String from = extras.getString("from");
                int type = extras.getInt("type");
                // Only messages from the open chat's target get a seqJson reply, when their type
                // is not 4, and mark the conversation read. The list is reloaded whoever sent the
                // message.
                if (Integer.parseInt(from) == targetUid) {
                    if (type != 4) {
                        chatConnection.sendChatMessage("" + targetUid, seqJson, ChatActivity.this);
                    }
                    messageStore.markConversationRead(1, targetUid, selfUid);
                }
                if (chatPermission.isAllowed("5", loginInfo.getUserId(), targetUid)) {
                    messageStore.clearStateSixMessages(loginInfo.getUserId());
                }
                // One row more than is shown is fetched, so a new message is added without
                // dropping an older one: 30 shown gives 31.
                final List<MessageInfo> received = messageStore.getMessages(selfUid, targetUid, 0,
                        messages.size() + 1);
                if (received != null && received.size() > 0) {
                    EmojiLoader.preloadEmojis(received.get(0).getMessage(), new EmojiLoader.EmojiLoadListener() {
                        @Override
                        public void onSuccess() {
                            messages = received;
                            Collections.reverse(messages);
                            messageAdapter.updateMessages(messages, true);
                            chatList.setSelection(messageAdapter.getCount());
                        }
                    });
                }
                abortBroadcast();
            } else if ("com.alsania.action_openfire_msg_sendfail".equals(intent.getAction())) {
                if (messages != null) {
                    // The failed message is found by comparing the broadcast's "msgid" with each
                    // message's id parsed as a long. The redraw goes through uiHandler's command
                    // 10.
                    long msgId = intent.getLongExtra("msgid", -1L);
                    for (MessageInfo info : messages) {
                        if (msgId == Long.parseLong(info.getId())) {
                            info.setState(4);
                            break;
                        }
                    }
                }
                Message message = uiHandler.obtainMessage();
                message.obj = 10.0F;
                uiHandler.sendMessage(message);
                abortBroadcast();
            } else if ("com.alsania.action_openfire_login_success".equals(intent.getAction())) {
                titleView.setText(targetNickname);
            } else if ("com.alsania.action_openfire_connect_close".equals(intent.getAction())) {
                titleView.setText("未连接");
            }
        }
    }
}
