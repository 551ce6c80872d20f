/*
 * Runs a chat screen with the service center: it shows messages stored locally for the service uid
 * range, pages older ones in as the user scrolls, and sends text and image messages. Each outgoing
 * message is written to MessageStore, kept in messageList for the adapter and handed to
 * MessageRetryScheduler. Images first go through an upload task, whose result comes back in
 * refresh. While the screen is resumed, broadcasts from the chat connection reload messageList
 * from the store, mark failed sends and update the title. Most views are set up only in the
 * callback of the first loadHistory, so handlers that touch them depend on that load having
 * finished.
 */
package com.alsania.ui.notificationbox;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.drameren.ui.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.MessageInfo;
import com.alsania.domain.MessageUserInfo;
import com.alsania.domain.NotificationNumber;
import com.alsania.resource.ResourceManager;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.view.EmojiView;
import com.alsania.utils.Utils;

import app.account.CustomerServiceManager;
import app.adapter.MessageListAdapter;
import app.response.ServerApi;
import app.message.MessageStore;
import app.emoji.AssetEmojiBuilder;
import app.emoji.BitmapEmojiBuilder;
import app.emoji.EmojiLoader;
import messaging.MessageRetryScheduler;
import permission.PermissionCallback;
import permission.PermissionRequest;
import app.request.TaskManager;
import app.request.TaskParams;
import app.common.AppPaths;
import app.common.AppPrefs;
import app.common.DensityUtils;
import util.MessageFormatter;
import app.common.PhotoFiles;
import app.common.XmppManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@SuppressLint("InflateParams")
public class ChatServiceCenterActivity extends BaseActivity {
    private EditText inputEdit;
    private Button sendButton;
    private IntentFilter receiverFilter;
    private ListView listView;
    /**
     * Sent to the service uid after login, and again when a service message arrives whose type is
     * not 4, the same type this payload carries.
     */
    String pingPayload = "{\"type\":4,\"_seq\":\"0\"}";

    private Button addButton;
    private ImageView photoButton;
    private ImageView emojiButton;
    private ImageView emojiInputButton;
    private ChatClickListener clickListener;
    private InputMethodManager inputManager;
    private EmojiView emojiView;
    private View coverView;
    private LinearLayout addPanel;
    private MessageStore messageStore;
    private List<MessageInfo> messageList = new ArrayList<>();
    private XmppManager chatConnection;
    private int myUid;
    private int targetUid;
    private int myLevel;
    private String myAvatar;
    private LoginResultInfo loginInfo;
    private TextView titleView;
    private String serviceAvatarText = "";
    private String serviceNicknameText = "";
    /**
     * Text queued by the context menu's resend item; the send button uses it in place of the input
     * field, and it is reset to empty after each send.
     */
    String pendingText = "";
    ImageLoader imageLoader;
    private MessageListAdapter chatAdapter;
    private ImageView backButton;
    /**
     * Last Float value handled by uiHandler; a value of 10 triggers a list refresh.
     */
    private float handlerValue;
    /**
     * Non-null only while a history page is loading, so a second load cannot start at the same
     * time.
     */
    Thread loadThread;
    private ChatMessageReceiver messageReceiver;
    private File pickedImageFile;
    private PermissionRequest permissionHelper;
    private String isOfficial;
    /**
     * minUid and maxUid bound the sender uids whose messages belong to this screen; every store
     * query and mark-read call uses this range.
     */
    private int minUid = ResourceManager.getServiceCenterMinUid();
    private int maxUid = ResourceManager.getServiceCenterMaxUid();
    /**
     * Messages held after the last history load; zero means nothing has been loaded yet, so the
     * first page replaces the list instead of adding to it.
     */
    private int loadedCount = 0;

    private int pageSize = 20;
    /**
     * Last scroll state reported by the list; 0 is SCROLL_STATE_IDLE, so paging starts only while
     * the user is scrolling.
     */
    private int scrollState;
    /**
     * Set to false once a page comes back with fewer than pageSize messages, which stops further
     * paging.
     */
    private boolean hasMore = true;
    /**
     * Tracks whether the add panel is hidden, so the add button toggles it and swaps its icon.
     */
    private boolean addPanelHidden = true;

    /**
     * 加载本地历史消息，加载完成后在主线程执行 callback
     */
    private void loadHistory(final Runnable callback) {
        // 每次使用线程之前，首先判断线程的状态，若处于运行中，则什么也不做
        if (loadThread != null) {
            // An older load is still running; this call is dropped and its callback never runs.
            return;
        }
        // With no more history, neither the dialog nor the callback runs, so onCreate relies on
        // hasMore starting as true.
        if (hasMore) {
            Utils.showProgressDialog(this);
            loadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The offset is the number of messages already held, so each call fetches the
                    // next older page. For example, with 40 held and pageSize 20, it asks for rows
                    // 40 to 59.
                    final List<MessageInfo> moreMessage = messageStore.getMessagesInRange(myUid, minUid, maxUid,
                            messageList.size(), pageSize);

                    ChatServiceCenterActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                    // Cleared on the UI thread before the list is touched, so a new load can start
                    // from the callback or from a later scroll.
                    loadThread = null;
                    if (moreMessage != null) {
                        // The page is reversed and then inserted at index 0, so older pages end up
                        // above the messages already shown.
                        Collections.reverse(moreMessage);
                        if (loadedCount == 0) {
                            messageList.clear();
                        }
                        // A short page means the store has run out. For example, 13 rows against
                        // pageSize 20 sets hasMore to false. A full page of 20 keeps it true, even
                        // if the next query returns nothing.
                        if (moreMessage.size() < pageSize) {
                            hasMore = false;
                        } else {
                            hasMore = true;
                        }
                        loadedCount = messageList.size() + moreMessage.size();

                        for(MessageInfo messageInfo : moreMessage) {
                            // Emoji in each fetched message are preloaded before the adapter draws
                            // them.
                            AssetEmojiBuilder.preloadEmojis(messageInfo.getMessage());
                        }
                        // The list is modified here, on the UI thread, before the callback runs.
                        messageList.addAll(0, moreMessage);
                    }
                    Utils.dismissProgressDialog(ChatServiceCenterActivity.this);
                    // The progress dialog is dismissed and the callback run even if the store
                    // returns null, since onCreate sets up the views inside this callback.
                    if (callback != null) {
                        callback.run();
                    }
                        }
                    });

                }
            });
            loadThread.start();
        }

    }

    /**
     * 发送本地消息
     */
    private MessageInfo sendLocalMessage(String message, String url, int statu) {
        // Without login data no gender or user name can be filled in, so no placeholder is
        // created.
        if (loginInfo == null) {
            return null;
        }
        // The timestamp is in seconds. time is the last message's sysdateline plus one, or 0 for
        // an empty list. For example, a last sysdateline of 1000 gives 1001.
        long sysdateline = System.currentTimeMillis() / 1000;
        long time;
        if (messageList == null || messageList.size() == 0) {
            time = 0;
        } else {
            MessageInfo lastitem = messageList.get(messageList
                    .size() - 1);
            time = lastitem.getSysdateline() + 1;
        }

        String messageKey = Utils.generateMessageKey();

        // Builds the outgoing image message with empty text and url; the upload result fills in
        // the urls later.
        MessageInfo item = new MessageInfo(myUid, targetUid, null,
                statu, 2, sysdateline, myUid, message,
                12D, 13D, myAvatar, loginInfo.getGender(), 0, url, "", time, loginInfo.getUserName());
        item.setMessageKey(messageKey);
        messageList.add(item);
        long id = -1;
        try {

            id = messageStore.insertMessage(item);

        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // A negative id means the insert failed or threw. The caller then gets null and skips the
        // upload.
        if (id < 0) {
            return null;
        }
        // The store's row id becomes the message id, which sendPendingMessage and the send-failure
        // broadcast later match on.
        item.setId(id + "");
        MessageUserInfo recentItem = new MessageUserInfo(myUid, targetUid,
                null, statu, 2, sysdateline, myUid,
                serviceAvatarText, loginInfo.getGender(), serviceNicknameText, myLevel, targetUid);
        recentItem.setMessageKey(messageKey);
        // The input is cleared only for a normal send; a context-menu resend leaves what the user
        // has typed.
        if (TextUtils.isEmpty(pendingText)) {
            // UI changes are posted to uiHandler rather than run inline. Posted runnables bypass
            // handleMessage, so its Float cast does not apply to them.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    inputEdit.setText("");
                }
            });
        }
        try {
            messageStore.upsertNewUser(recentItem, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                listView.setVisibility(View.VISIBLE);
                chatAdapter.updateMessages(messageList, true);
                // Scrolls to the new last row and clears pendingText, once the adapter has the
                // updated list.
                listView.setSelection(chatAdapter.getCount() - 1);
                pendingText = "";
            }
        });
        return item;
    }

    /**
     * 上传图片
     *
     * @param imagePath 图片上传的路径
     * @param item      聊天信息封装的类
     */
    private void uploadImage(String imagePath, MessageInfo item) {
        // The message is passed with the task so the result in refresh can update the same object
        // by its messageKey.
        HashMap<Object, Object> parametersMap = new HashMap<Object, Object>();
        parametersMap.put("uid", myUid);
        parametersMap.put("imagePath", imagePath);
        parametersMap.put("newHandle", true);
        parametersMap.put("messageInfo", item);

        // The task id must match the case in refresh that handles the upload result.
        TaskParams params = new TaskParams(
                10117,
                parametersMap);
        addTask(params, getApplicationContext());

    }

    /**
     * Opens the gallery once the storage or media permission is granted. The result comes back to
     * onActivityResult under request code 111.
     */
    private void pickImage() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionRequest(this);
        }

        // From API 33 on, image access needs READ_MEDIA_IMAGES instead of external storage write.
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permission = Manifest.permission.READ_MEDIA_IMAGES;
        }

        // The photo picker opens only after the permission is granted. A denial does nothing.
        permissionHelper.requestPermissions(new String[]{permission},
                new PermissionCallback() {

                    @Override
                    public void onPermissionGranted() {
                        Intent picture = new Intent(
                                Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        // Request code 111 is the only one onActivityResult handles.
                        startActivityForResult(picture, 111);

                    }

                    @Override
                    public void onPermissionDenied(String deniedPermission) {

                    }
                });


    }

    /**
     * Sends a stored message, such as an uploaded image, through the retry scheduler. It needs a
     * message that already has a store id.
     */
    private void sendPendingMessage(MessageInfo messageInfo, int type, String message) {
        if (messageInfo == null) {
            return;
        }

        // An empty id means the message was never stored, so there is no row for the retry
        // scheduler to update.
        if (TextUtils.isEmpty(messageInfo.getId())) {
            return;
        }
        // The store gets the current urls before the type-8 override, so for type 8 the stored
        // urls differ from the ones sent.
        messageStore.updateMediaUrls(messageInfo.getMessageKey(), messageInfo.getUrl(), messageInfo.getThumburl());
        if (type == 8) {
            messageInfo.setUrl(message);
            messageInfo.setThumburl(message);
        }
        // MessageFormatter builds the payload from the message, the user name and level; the
        // scheduler sends it to targetUid and uses the id to update the stored row.
        String msg = MessageFormatter.format(messageInfo, loginInfo.getUserName(), myLevel);

        MessageRetryScheduler.getInstance(getApplicationContext())
                .schedule(targetUid, Integer.parseInt(messageInfo.getId()), msg, messageStore);
    }

    /**
     * Posts the user's app version, device model and network type to the server along with the
     * account's creation value. Any connection other than Wi-Fi is reported as "4G".
     */
    private void requestSessionInfo() {
        RequestParams params = new RequestParams();
        params.putInt("uid", myUid);
        params.putString("appVersion", Utils.getPackageInfo(this).versionName);
        params.putString("phoneType", Build.MODEL);
        params.putString("network", (Utils.isWifiConnected(this) ? "WIFI" : "4G"));
        params.putLong("createDateTime", loginInfo.getCr_hours());
        ResponseParser responseParser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);

        String url = BaseHttpRequest.buildSignedUrl(ServerApi.saveUserInfoUrl, 1);
        BaseHttpRequest request = new BaseHttpRequest(url, params, responseParser, this);
        request.postText(null);
    }

    /**
     * Removes the first message whose id matches, then refreshes the list. A null id or no match
     * leaves everything as it is.
     */
    public void removeMessage(String messageId) {
        if (messageId == null) {
            return;
        }
        int size = messageList.size();
        for (int index = 0; index < size; index++) {
            if (messageId.equals(messageList.get(index).getId())) {
                messageList.remove(index);
                chatAdapter.updateMessages(messageList, true);
                listView.setSelection(chatAdapter.getCount());
                // The break is needed: the loop bound was read before the removal, so continuing
                // would index past the shortened list.
                break;
            }
        }
    }

    /**
     * Sends text from the adapter's sendText callback. The message is stored with state 2, then
     * scheduled for delivery and shown.
     */
    public void sendTextMessage(final String message, int type) {
        final long sysdateline = System.currentTimeMillis() / 1000;
        long time = 0;
        if (messageList != null
                && messageList.size() != 0) {
            MessageInfo lastitem = messageList.get(messageList
                    .size() - 1);
            time = lastitem.getSysdateline() + 1;
        }

        final MessageInfo item = new MessageInfo(myUid, targetUid, message,
                type, 0, sysdateline, myUid, "", 12D, 13D, myAvatar,
                loginInfo.getGender(), 0, "", "", time, loginInfo.getUserName());
        item.setState(2);
        // The item joins messageList before the insert. If the insert fails, the method returns
        // before the adapter is refreshed.
        messageList.add(item);
        long id = -1;
        try {
            id = messageStore.insertMessage(item);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        if (id < 0) {
            return;
        } else {

            // The local copy shadows the field. When login data is missing, the recent-contact row
            // and input reset are skipped, and the payload below falls back to an empty string.
            LoginResultInfo loginInfo = this.loginInfo;
            if (loginInfo != null) {
                MessageUserInfo recentItem = new MessageUserInfo(myUid,
                        targetUid, message, type, 2,
                        sysdateline, myUid, serviceAvatarText,
                        loginInfo.getGender(), serviceNicknameText, myLevel, targetUid);
                try {
                    messageStore.upsertNewUser(recentItem, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                inputEdit.setText("");

            }
        }
        item.setId(id + "");
        String msg =  loginInfo != null ?  MessageFormatter.format(item, loginInfo.getUserName(), myLevel) : "";

        // The store id goes to the scheduler, which uses it for retries and for the send-failure
        // broadcast's msgid.
        MessageRetryScheduler.getInstance(getApplicationContext())
                .schedule(targetUid, id, msg, messageStore);
        chatAdapter.updateMessages(messageList, true);
        listView.setSelection(chatAdapter.getCount());

    }

    /**
     * Only handles messages whose obj is a Float; the send-failure branch of the receiver sends
     * 10F to refresh the list.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            handlerValue = ((Float) msg.obj).floatValue();

            if ((int) handlerValue == 10) {
                chatAdapter.updateMessages(messageList, true);
                listView.setSelection(chatAdapter.getCount());
            }
        }
    };

    /**
     * 初始化键盘响应事件
     */
    @Override
    public void init() {
        // Called from the first loadHistory callback, so the adapter already holds the first page
        // when it is attached.
        listView.setAdapter(chatAdapter);
        chatAdapter.notifyDataSetChanged();
        listView.setSelection(chatAdapter.getCount());
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Paging starts only when the user is actively scrolling, the top row is visible
                // and more history exists; loadThread keeps repeated scroll events from starting
                // parallel loads.
                if (scrollState != 0 && firstVisibleItem == 0 && hasMore) {
                    //拉到最顶端，加载更多
                    loadHistory(new Runnable() {

                        @Override
                        public void run() {
                            chatAdapter.updateMessages(messageList, true);
                        }
                    });

                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                ChatServiceCenterActivity.this.scrollState = scrollState;
            }
        });
        // isOfficial is set to "1" in onCreate before this runs.
        chatAdapter.setChatMode(isOfficial);
        emojiButton = (ImageView) this.findViewById(R.id.bt_chat_emoji);
        emojiButton.setOnClickListener(clickListener);

        inputEdit = (EditText) this.findViewById(R.id.et_chat_context);
        // The input starts unfocusable, so the keyboard does not open at once; tapping it runs the
        // et_chat_context case, which turns focus back on.
        inputEdit.setFocusable(false);
        inputEdit.setFocusableInTouchMode(false);
        inputEdit.setOnClickListener(clickListener);

        sendButton = (Button) this.findViewById(R.id.btn_chat_send);
        sendButton.setOnClickListener(clickListener);

        addButton = (Button) this.findViewById(R.id.btn_chat_add);
        addButton.setOnClickListener(clickListener);

        photoButton = (ImageView) this.findViewById(R.id.bt_chat_photo);
        photoButton.setOnClickListener(clickListener);

        emojiInputButton = (ImageView) this.findViewById(R.id.iv_input_emoji);
        emojiInputButton.setOnClickListener(clickListener);

        emojiView = (EmojiView) this.findViewById(R.id.emoji_view);
        emojiView.setOnEmojiClickListener(new EmojiView.OnEmojiClickListener() {
            @Override
            public void onClick(String text) {
                // Emoji text is appended as a spannable, so it shows as an image in the input
                // field.
                inputEdit.append(BitmapEmojiBuilder.toSpannable(text));
            }
        });
        emojiView.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks and any other result codes fall through to super.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 111:
                    // A null uri or a failed compression shows the same toast and sends nothing.
                    Uri albumuri = data.getData();
                    if (albumuri == null) {
                        Utils.showToast(R.string.network_get_photo_fail);
                        return;
                    }
                    String picPath = PhotoFiles.getPhotoPath(albumuri, this);
                    // The picked image is compressed to a file first; that file's path is what
                    // gets uploaded.
                    pickedImageFile = PhotoFiles.compressImage(this,
                            picPath, -1);
                    if (pickedImageFile == null) {
                        Utils.showToast(R.string.network_get_photo_fail);
                        return;
                    }
                    // A placeholder is stored and shown first, so the image appears in the chat
                    // before the upload finishes.
                    MessageInfo item = sendLocalMessage("", "",
                            2);

                    if (item == null) {
                        return;
                    }
                    uploadImage(pickedImageFile.getAbsolutePath(), item);
                    break;


            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The menu item's intent is expected to carry content, time and id extras, set where the
        // menu was built.
        CharSequence content = item.getIntent().getExtras()
                .getCharSequence("content");
        final long sendtime = item.getIntent().getExtras().getLong("time");
        final String id = item.getIntent().getExtras().getString("id");
        switch (item.getItemId()) {
            case 0:
                if (!TextUtils.isEmpty(content)) {
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(content);
                }
                break;
            case 1:
                // Delete removes the row from the store by id and send time, then from the
                // in-memory list.
                messageStore.deleteMessageById(id, sendtime);
                removeMessage(id);

                break;
            case 2:
                if (!TextUtils.isEmpty(content)) {
                    // Resend reuses the send button's handler through pendingText, so a resent
                    // message follows the same path as typed text.
                    pendingText = content.toString();
                    sendButton.performClick();
                }
                break;

            default:
                break;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.chat_service_center);
        clickListener = new ChatClickListener();
        messageStore = new MessageStore();
        // loginInfo is read before the connection thread starts, because the thread logs in with
        // its user id.
        loginInfo = AppPrefs.getLoginInfo(this);

        chatConnection = XmppManager.getInstance();
        listView = (ListView) findViewById(R.id.lv_chat_context);
        coverView = findViewById(R.id.view_cover);
        coverView.setVisibility(View.GONE);
        titleView = (TextView) findViewById(R.id.tv_chat_service_title);

        // Logs in and pings off the UI thread. Either way the finally block posts the title: the
        // service nickname if logged in, otherwise the fixed not-connected text.
        new Thread() {
            @Override
            public void run() {
                try {
                    chatConnection.loginWithId(loginInfo.getUserId());
                    chatConnection.sendChatMessage(targetUid + "", pingPayload, ChatServiceCenterActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (chatConnection.isLoggedIn()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                titleView.setText(serviceNicknameText);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                titleView.setText("未连接");
                            }
                        });
                    }
                }
            }
        }.start();

        LoginResultInfo loginInfo = this.loginInfo;
        if (loginInfo != null) {
            myUid = loginInfo.getUserId();
            myAvatar = this.loginInfo.getAvatar();
        }

        receiverFilter = new IntentFilter();
        receiverFilter.addAction("com.alsania.receive_openfiremsg");
        receiverFilter.addAction("com.alsania.send_openfiremsg_success");
        receiverFilter.addAction("com.alsania.action_openfire_msg_sendfail");
        receiverFilter.addAction("com.alsania.action_openfire_login_success");
        receiverFilter.addAction("com.alsania.action_openfire_connect_close");
        // Priority 1000 places this receiver ahead of lower-priority receivers of ordered
        // broadcasts, and abortBroadcast in onReceive keeps those broadcasts from reaching them.
        receiverFilter.setPriority(1000);
        messageReceiver = new ChatMessageReceiver();

        // The target service uid comes from the fuid extra; an incoming service message may
        // replace it later.
        targetUid = getIntent().getExtras().getInt("fuid");

        serviceAvatarText = ResourceManager.getServiceCenterAvatar();
        serviceNicknameText = ResourceManager.getServiceCenterNickname();
        isOfficial = "1";
        chatAdapter = new MessageListAdapter(this, messageList,
                serviceAvatarText,
                new MessageListAdapter.ChatActionListener() {
                    @Override
                    public void thankGift(String id, long sendtime) {
                        messageStore.deleteMessageById(id, sendtime);
                        removeMessage(id);
                    }

                    @Override
                    public void useProp(int propId) {

                    }

                    @Override
                    public void sendText(String message, int type, boolean fromText) {
                        sendTextMessage(message, type);
                    }
                });
        // The first history load also finishes setup: the back button, image loader, init and add
        // panel are only ready once this callback runs.
        loadHistory(new Runnable() {

            @Override
            public void run() {
                backButton = (ImageView) findViewById(R.id.iv_chat_service_back);
                backButton.setOnClickListener(clickListener);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        DensityUtils.dipToPx(21),
                        DensityUtils.dipToPx(20));
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                layoutParams.rightMargin = DensityUtils.dipToPx(8);
                titleView.setSelected(true);
                // inputManager is fetched after init because it needs inputEdit, which init looks
                // up.
                imageLoader = ImageLoader
                        .getInstance(getApplicationContext());
                init();
                addPanel = (LinearLayout) findViewById(R.id.ll_chat_add);
                addPanel.setVisibility(View.GONE);
                inputManager = (InputMethodManager) inputEdit.getContext()
                        .getSystemService(INPUT_METHOD_SERVICE);

            }
        });
        // Session info is posted at once, without waiting for history or login.
        requestSessionInfo();

    }

    @Override
    protected void onDestroy() {
        // Updates the shared unread count as the screen closes, so other screens show the current
        // number.
        NotificationNumber.getShareNotificationNum().setChatNum(messageStore.getUnreadCount(loginInfo.getUserId()));
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            // Back first closes the emoji panel; a second back press finishes the activity.
            if (emojiView.isShown()) {
                emojiView.setVisibility(View.GONE);

            } else {
                this.finish();
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards results to the helper that pickImage created, which calls the granted or denied
        // callback.
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        // Marks every service message as read each time the screen resumes, then publishes the new
        // unread count and broadcasts the chat update action.
        messageStore.markRangeRead(1, myUid, minUid, maxUid);
        NotificationNumber.getShareNotificationNum().setChatNum(messageStore.getUnreadCount(loginInfo.getUserId()));
        sendBroadcast(new Intent(AppPaths.chatUpdateAction));
        // From API 33 on, RECEIVER_NOT_EXPORTED keeps broadcasts from other apps away from this
        // receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(messageReceiver, receiverFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(messageReceiver, receiverFilter);
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        try {
            // The receiver is unregistered in onStop to match onResume; unregisterReceiver throws
            // if it is not registered, so failures are caught.
            unregisterReceiver(messageReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    @Override
    public void refresh(Object... params) {
        // Called when a background task finishes. params[0] holds the task id and params[1] the
        // result map; a null map ends handling after the dialog is dismissed.
        Utils.dismissProgressDialog(this);
        TaskManager.removeRefreshListener(this);
        Integer tastId = (Integer) params[0];
        HashMap<String, Object> returnMap = (HashMap<String, Object>) params[1];
        String message = null;
        int result = 0;
        if (returnMap != null) {
            // A status code of 0 is treated as success in the upload case below.
            result = (int) returnMap.get(ServerApi.statusCodeKey);
            message = (String) returnMap.get(ServerApi.messageKey);
        } else {
            return;
        }
        switch (tastId) {
            case 10117:
                MessageInfo messageInfo = null;
                Object object = returnMap.get("messageInfo");
                // The message is read back with an instanceof check, so a missing or wrong entry
                // leaves it null and only the panel reset runs.
                if (object instanceof MessageInfo) {
                    messageInfo = (MessageInfo) object;
                }
                if (result == 0) {
                    String imageUrl = (String) returnMap.get("bigImg");
                    String thumbUrl = (String) returnMap.get("smallImg");
                    // On a successful upload the input panels and keyboard are closed, and the
                    // message gets the large and small image urls before being sent.
                    addPanelHidden = true;
                    addButton
                            .setBackgroundResource(R.drawable.icon_chat_add_visible);
                    inputManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    emojiView.setVisibility(View.GONE);
                    addPanel.setVisibility(View.GONE);
                    if (messageInfo != null) {
                        messageInfo.setUrl(imageUrl);
                        messageInfo.setThumburl(thumbUrl);
                        sendPendingMessage(messageInfo, 2, "");
                    }
                } else {

                    // error
                    if (messageInfo != null) {
                        // A failed upload marks the message with state 4, both in memory and in
                        // the store by messageKey, then redraws the list.
                        messageInfo.setState(4);
                        messageStore.updateStateByKey(
                                4,
                                messageInfo.getMessageKey());
                        chatAdapter.notifyDataSetChanged();

                    }
                }

            default:
                break;
        }

    }

    /**
     * 监听器
     */
    private class ChatClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_chat_service_back:
                   finish();
                    break;
                case R.id.et_chat_context:
                    // Tapping the input makes it focusable, closes the emoji panel, add panel and
                    // cover, and opens the keyboard.
                    inputEdit.setFocusable(true);
                    inputEdit.setFocusableInTouchMode(true);
                    inputEdit.requestFocus();
                    addButton
                            .setBackgroundResource(R.drawable.icon_chat_add_visible);

                    emojiView.setVisibility(View.GONE);
                    addPanel.setVisibility(View.GONE);
                    coverView.setVisibility(View.GONE);
                    inputManager.showSoftInput(inputEdit, 0);
                    break;
                case R.id.btn_chat_add:
                    // The add button hides the keyboard and emoji panel, then toggles the add
                    // panel and swaps its icon.
                    inputManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    emojiView.setVisibility(View.GONE);
                    if (addPanelHidden) {
                        addPanelHidden = false;
                        addPanel.setVisibility(View.VISIBLE);
                        addButton.setBackgroundResource(R.drawable.icon_chat_add_gone);
                        coverView.setVisibility(View.GONE);
                    } else {
                        addPanelHidden = true;
                        addPanel.setVisibility(View.GONE);
                        addButton.setBackgroundResource(R.drawable.icon_chat_add_visible);
                    }
                    break;
                case R.id.bt_chat_photo:
                    pickImage();
                    break;
                case R.id.bt_chat_emoji:
                case R.id.iv_input_emoji:
                    // Both emoji buttons close the add panel and keyboard, then toggle the emoji
                    // panel.
                    listView.setSelection(chatAdapter.getCount());
                    inputEdit.setVisibility(View.VISIBLE);
                    addButton.setBackgroundResource(R.drawable.icon_chat_add_visible);
                    addPanel.setVisibility(View.GONE);
                    coverView.setVisibility(View.GONE);
                    addPanelHidden = true;
                    inputManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    if (emojiView.isShown()) {
                        emojiView.setVisibility(View.GONE);
                    } else {
                        emojiView.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.btn_chat_send:
                    //close emoji panel if it is showing
                    emojiView.setVisibility(View.GONE);
                    long sysdateline = System.currentTimeMillis() / 1000;
                    // pendingText takes precedence, so a context-menu resend sends that text and
                    // leaves the input field alone.
                    String message = !TextUtils.isEmpty(pendingText) ?  pendingText : inputEdit.getText().toString() ;
                    // Text that is empty or only whitespace is dropped, but pendingText is still
                    // cleared below.
                    if (message != null && !message.equals("")
                            && !message.matches("\\s*")) {
                        long time = 0;
                        if (messageList != null
                                && messageList.size() != 0) {
                            MessageInfo lastitem = messageList.get(messageList
                                    .size() - 1);
                            time = lastitem.getSysdateline() + 1;
                        }

                        final MessageInfo item = new MessageInfo(myUid, targetUid,
                                message, 1, 0,
                                sysdateline, myUid, "", 12D, 13D, myAvatar,
                                loginInfo.getGender(), 0, "", "", time, loginInfo.getUserName());
                        item.setState(2);
                        long id = -1;
                        try {
                            // 插入信息到本地数据库
                            id = messageStore.insertMessage(item);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        // On a failed insert the handler returns before pendingText is cleared.
                        // Unlike the other send paths, this one adds the item to messageList only
                        // after the insert succeeds.
                        if (id < 0) {
                            return;
                        } else {
                            LoginResultInfo loginInfo = ChatServiceCenterActivity.this.loginInfo;
                            if (loginInfo != null) {
                                MessageUserInfo recentItem = new MessageUserInfo(
                                        myUid, targetUid, message,
                                        1,
                                        2, sysdateline, myUid,
                                        serviceAvatarText,
                                        loginInfo.getGender(), serviceNicknameText, myLevel, targetUid);
                                // Only this send path marks the recent-contact row with
                                // isOfficial.
                                recentItem.setIsOfficial(isOfficial);
                                if (TextUtils.isEmpty(pendingText)) {
                                    inputEdit.setText("");
                                }
                                try {
                                    messageStore.upsertNewUser(recentItem, true);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                        item.setId(id + "");
                        String msg = MessageFormatter.format(item, loginInfo.getUserName(), myLevel);

                        MessageRetryScheduler.getInstance(getApplicationContext())
                                .schedule(targetUid, id, msg, messageStore);
                        messageList.add(item);
                        // The list refreshes once the emoji in the message have loaded; if loading
                        // does not succeed, the adapter is not updated here.
                        EmojiLoader.preloadEmojis(item.getMessage(), new EmojiLoader.EmojiLoadListener() {
                            @Override
                            public void onSuccess() {
                                chatAdapter.updateMessages(messageList, true);
                                listView.setSelection(chatAdapter.getCount());
                            }
                        });
                    }
                    pendingText = "";
                    break;
            }
        }
    }

    /**
     * Handles connection broadcasts while the screen is resumed: it reloads the list on send
     * success or an incoming message, marks failed sends and updates the title.
     */
    public class ChatMessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.alsania.send_openfiremsg_success".equals(intent.getAction())) {
                // After a successful send, as many rows as are held now are fetched again from
                // offset 0, so the list is replaced with fresh stored copies that carry updated
                // states.
                final List<MessageInfo> history = messageStore.getMessagesInRange(myUid, minUid, maxUid,
                        0, messageList.size());

                if (history != null && history.size() > 0) {

                    EmojiLoader.preloadEmojis(history.get(0).getMessage(), new EmojiLoader.EmojiLoadListener() {
                        @Override
                        public void onSuccess() {
                            // messageList is replaced with the new list rather than changed in
                            // place, then reversed into display order.
                            messageList = history;
                            Collections.reverse(messageList);
                            chatAdapter.updateMessages(messageList, true);
                            listView.setSelection(chatAdapter.getCount());
                        }
                    });


                }
                abortBroadcast();
            } else if ("com.alsania.receive_openfiremsg".equals((intent
                    .getAction()))) {

                Bundle bundle = intent.getExtras();
                int from = Integer.parseInt(bundle.getString("from"));
                int type = bundle.getInt("type");

                // A message from a service uid sets it as the chat target and marks service
                // messages read; it replies with the ping unless the incoming type is 4.
                if (CustomerServiceManager.isServiceCenterUid(from)) {
                    targetUid = from;
                    if (type != 4) {
                        chatConnection.sendChatMessage(targetUid + "", pingPayload, ChatServiceCenterActivity.this);
                    }
                    messageStore.markRangeRead(1, myUid, minUid, maxUid);

                }

                // One more row than currently held is fetched, so the new message is included. For
                // example, with 20 shown, the query asks for 21 rows from offset 0.
                final List<MessageInfo> history = messageStore.getMessagesInRange(myUid, minUid, maxUid, 0
                        ,messageList.size() + 1);
                if (history != null && history.size() > 0) {

                    EmojiLoader.preloadEmojis(history.get(0).getMessage(), new EmojiLoader.EmojiLoadListener() {
                        @Override
                        public void onSuccess() {
                            messageList = history;
                            Collections.reverse(messageList);
                            chatAdapter.updateMessages(messageList, true);
                            listView.setSelection(chatAdapter.getCount());
                        }
                    });

                }
                abortBroadcast();
            } else if ("com.alsania.action_openfire_msg_sendfail"
                    .equals(intent.getAction())) {
                if (messageList != null) {
                    // The msgid extra is the store id given to the scheduler; the matching message
                    // gets state 4, and a 10F message to uiHandler then redraws the list.
                    long id = intent.getLongExtra("msgid", -1);
                    MessageInfo item = null;
                    for (MessageInfo temp : messageList) {
                        if (id == Long.parseLong(temp.getId())) {
                            item = temp;
                            item.setState(4);
                            break;
                        } else {
                            continue;
                        }
                    }

                }
                Message message = uiHandler.obtainMessage();
                message.obj = 10F;
                uiHandler.sendMessage(message);

                abortBroadcast();
            } else if ("com.alsania.action_openfire_login_success".equals(intent
                    .getAction())) {
                // Login success and connection close only change the title, between the service
                // nickname and the not-connected text.
                titleView.setText(serviceNicknameText);

            } else if ("com.alsania.action_openfire_connect_close".equals(intent.getAction())) {
                titleView.setText("未连接");

            }
        }

    }

}
