/*
 * Shows the logged-in user's conversation list. Pages are read from a local message store on a
 * background thread and merged with official messages that arrive in a server response, then shown
 * as one sorted list. loadMessages reads one page at pageOffset into loadedMessages and posts
 * loadCallback to the UI thread. loadCallback appends that page to pagedMessages, advances
 * pageOffset and calls refreshMessageList, which rebuilds allMessages from showselfMessages plus
 * pagedMessages and sorts it with MessageComparator. Scrolling to the end loads the next page.
 * onRestart and an incoming chat broadcast reset paging to offset 0 before loading. Swipe-delete
 * and mark-all-read change both the store and the in-memory lists.
 */
package com.alsania.ui.notificationbox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.drameren.ui.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.MessageUserInfo;
import com.alsania.domain.NotificationNumber;
import com.alsania.fragment.MyFollowFragment;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.FindActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.swipeview.SwipeMenuListView;

import app.account.CustomerServiceManager;
import app.adapter.MessageListAdapter2;
import app.common.AppPaths;
import app.common.AppPrefs;
import app.common.DensityUtils;
import app.common.XmppManager;
import app.emoji.AssetEmojiBuilder;
import app.message.MessageStore;
import app.request.TaskManager;
import app.response.ServerApi;
import app.ui.menu.SwipeMenu;
import app.ui.menu.SwipeMenuCreator;
import app.ui.menu.SwipeMenuItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 功能：聊天列表
 */
public class ChatMenuActivity extends BaseActivity {
    /**
     * Hands a page from the load thread to loadCallback. It is set to null when a load starts and
     * to a new list once the page is read, and loadCallback treats null as nothing ready.
     */
    List<MessageUserInfo> loadedMessages;
    // Offset that loadedMessages was queried with.
    int loadedOffset;
    /**
     * Local store used to read pages, mark conversations read, delete conversations and count
     * unread messages for the logged-in user.
     */
    private MessageStore chatDao;
    // 是否还有更多的聊天列表
    private boolean hasMore = true;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private ChatReceiver receiver;
    private ImageView backButton;
    private LoginResultInfo loginInfo;
    private SwipeMenuListView listView;
    // 点击全部已读按钮
    private TextView allReadView;
    private View footerView;
    private MessageListAdapter2 adapter;
    /**
     * Last state reported by onScrollStateChanged; onScroll ignores callbacks while it is idle.
     */
    private int scrollState;
    private LoadingMoreView footer;
    // 每次加载消息的默认数量
    private int pageSize = 20;
    /**
     * Offset of the next page to request. It grows by pageSize only when a full page arrives, and
     * onRestart and ChatReceiver set it back to 0.
     */
    private int pageOffset;
    /**
     * Shared counter object whose chat count this screen keeps in step with the store.
     */
    private NotificationNumber notificationNumber = NotificationNumber
            .getShareNotificationNum();
    // 显示所有消息
    private ArrayList<MessageUserInfo> allMessages = new ArrayList<MessageUserInfo>();
    // 官方消息
    private ArrayList<MessageUserInfo> showselfMessages = new ArrayList<MessageUserInfo>();
    // 分页消息
    private ArrayList<MessageUserInfo> pagedMessages = new ArrayList<MessageUserInfo>();
    /**
     * Fixed JSON body that markAllRead sends to each conversation that had unread messages.
     */
    String syncRequest = "{\"type\":4,\"_seq\":\"0\"}";

    // 全部已读的请求方法
    private void markAllRead() {
        // 判断allMessages是否为空
        if (allMessages == null || allMessages.size() == 0)
            return;
        // Unread conversations are collected first, so the network sends can run off the UI thread
        // after the store and in-memory counts are already cleared.
        XmppManager xmppManager = XmppManager.getInstance();
        final List<MessageUserInfo> unreadList = new ArrayList<MessageUserInfo>();
        for (MessageUserInfo info : allMessages) {
            if (info.getNotReadNum() > 0) {
                unreadList.add(info);
                // 修改为已读
                chatDao.markConversationRead(1,
                        info.getFuid(), AppPrefs.getLoginInfo(
                                ShowSelfApp.getInstance()).getUserId());
                // The in-memory count is zeroed as well as the stored one, so the adapter shows
                // the change without a reload.
                info.setNotReadNum(0);
            }
        }
        // Sends syncRequest to each formerly unread conversation. Because the try wraps the whole
        // loop, the first exception is logged and the remaining sends are skipped.
        new Thread() {
            @Override
            public void run() {
                try {
                    // sync msg
                    for (MessageUserInfo info : unreadList)
                        xmppManager.sendChatMessage(info.getFuid() + "",
                                syncRequest, ChatMenuActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();

        // Zeroes any unread counts still set in pagedMessages, the list that refreshMessageList
        // rebuilds allMessages from.
        for (MessageUserInfo info : pagedMessages) {
            if (info.getNotReadNum() > 0) {
                info.setNotReadNum(0);
            }
        }
        // The list is rebound without re-sorting, so rows keep their previous order even though
        // every unread count is now zero.
        adapter.setMessages(allMessages);
        notificationNumber.setChatNum(0);

        // Tells other screens listening for this action to refresh their message counts.
        sendBroadcast(new Intent(AppPaths.ACTION_REFRESH_MESSAGE_NUM));
        allReadView.setVisibility(View.GONE);
    }

    /**
     * The button is visible only while the shared counter holds a non-empty official-message total
     * string. The null check covers calls made before onCreate has bound the view.
     */
    private void updateAllReadVisibility() {
        if (allReadView == null)
            return;
        String showSlefMsgTotalNum = NotificationNumber.getShareNotificationNum()
                .getShowSlefMsgTotalNum();
        if (!TextUtils.isEmpty(showSlefMsgTotalNum)) {
            allReadView.setVisibility(View.VISIBLE);

        } else {
            allReadView.setVisibility(View.GONE);
        }
    }

    /**
     * 加载消息
     * <p/>
     * 更新消息数据列表.
     */
    Thread loadThread;

    /**
     * Only one load runs at a time: a call made while loadThread is alive is dropped, and nothing
     * loads once hasMore is false.
     */
    private void loadMessages(final Runnable callback) {
        if (loadThread != null && loadThread.isAlive())
            return;
        if (hasMore) {
            loadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    loadedMessages = null;
                    // The offset is snapshotted and stored in loadedOffset, so loadCallback can
                    // tell whether paging was reset while this page was being read.
                    final int offset = pageOffset;
                    // 加载消息列表
                    List<MessageUserInfo> users = null;
                    MessageUserInfo serviceUserInfo = null;
                    users = new ArrayList<>();
                    List<MessageUserInfo> userInfos = chatDao
                            .getMessageUsers(loginInfo.getUserId(),
                                    offset, pageSize);

                    // Service-center conversations are taken out of the page and only the first
                    // one is kept, placed at the front. For example, a page [A, S1, B, S2] becomes
                    // [S1, A, B], three entries. loadCallback compares this filtered size with
                    // pageSize.
                    for (MessageUserInfo msgUserInfo : userInfos) {
                        if (CustomerServiceManager
                                .isServiceCenterUid(msgUserInfo.getFuid())) {
                            if (serviceUserInfo == null)
                                serviceUserInfo = msgUserInfo;
                            continue;
                        }
                        users.add(msgUserInfo);
                    }
                    // loadedOffset is written before loadedMessages becomes non-null, so the
                    // callback never sees a page paired with an older offset.
                    loadedOffset = offset;
                    loadedMessages = new ArrayList<MessageUserInfo>();

                    // 将客服也放到列表中.
                    if (serviceUserInfo != null)
                    {
                        loadedMessages.add(serviceUserInfo);
                    }

                    loadedMessages.addAll(users);

                    for (MessageUserInfo info : loadedMessages) {
                        // Emoji preloading for each message text runs here, on the load thread.
                        AssetEmojiBuilder.preloadEmojis(info.getMessage());
                    }

                    // The callback is posted to the UI thread, so the lists and the adapter are
                    // only changed there.
                    if (callback != null)
                        runOnUiThread(callback);
                }
            });
            loadThread.start();
        }
    }

    /**
     * Runs on the UI thread after each load and consumes loadedMessages.
     */
    private Runnable loadCallback = new Runnable() {

        @Override
        public void run() {
            if (loadedMessages != null) {
                // Clearing the reference lets the next loadMessages call start even while the
                // finishing thread still reports itself alive.
                loadThread = null;
                // If paging was reset during the load, the page is stale and is discarded. For
                // example, a load at offset 40 followed by a broadcast that resets pageOffset to 0
                // gives 40 ≠ 0, so loading restarts from 0.
                if (loadedOffset != pageOffset) {
                    loadedMessages = null;
                    loadMessages(loadCallback);
                    return;
                }

                // The first page replaces whatever was shown before, and later pages are appended.
                if (pageOffset == 0)
                    pagedMessages.clear();

                // 获取聊天记录条数过少则直接设置状态
                if (loadedMessages.size() < pageSize) {
                    // A short page ends paging. Full pages advance the offset 0 → 20 → 40, so the
                    // next scroll load reads the following rows.
                    hasMore = false;
                } else {
                    // 获取聊天记录条数较多则加下一页
                    hasMore = true;
                    pageOffset = pageOffset + pageSize;
                }

                pagedMessages.addAll(loadedMessages);
                // The handed-off list is emptied and released so the next load starts from null.
                loadedMessages.clear();
                loadedMessages = null;
                refreshMessageList();
            }
        }
    };

    /**
     * 获取最新的数据，将消息列表按照有无新消息分开排序.
     */
    protected void refreshMessageList() {
        // allMessages is null after onDestroy, so a late callback or response does nothing.
        if (allMessages == null)
            return;

        allMessages.clear();

        allMessages.addAll(showselfMessages);

        allMessages.addAll(pagedMessages);

        // The sort decides the final order, so official and paged entries mix by unread count and
        // time.
        Collections.sort(allMessages, new MessageComparator());

        adapter.setMessages(allMessages);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_main);
        chatDao = new MessageStore();
        IntentFilter intentFilter = new IntentFilter();
        // Each broadcast with this action reloads the list from the first page through
        // ChatReceiver.
        intentFilter.addAction("com.alsania.receive_openfiremsg");//监听聊天消息的action
        receiver = new ChatReceiver();
        registerReceiver(receiver, intentFilter);
        // 返回
        backButton = (ImageView) findViewById(R.id.iv_chat_service_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 返回
                finish();
            }
        });
        allReadView = (TextView) findViewById(R.id.tv_news_all_read);//用户点击全部已读
        updateAllReadVisibility();
        // 隐藏右侧按钮
        findViewById(R.id.sex_btn).setVisibility(View.GONE);
        loginInfo = AppPrefs.getLoginInfo(getApplicationContext());
        listView = (SwipeMenuListView) findViewById(R.id.lv_system_notification);
        // The adapter gets allMessages, the same list that refreshMessageList refills in place.
        adapter = new MessageListAdapter2(this, allMessages, chatDao);

        footer = new LoadingMoreView(this);
        footerView = footer.createView();
        // The footer is added before setAdapter, and it counts in totalItemCount, which the
        // end-of-list check in onScroll relies on.
        listView.addFooterView(footerView);

        allReadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markAllRead();
            }
        });

        // One delete item at menu index 0, 90dp wide, which the menu click handler handles as case
        // 0.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {

                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(DensityUtils.dip2px(ChatMenuActivity.this, 90));
                // set item title fontsize
                deleteItem.setTitleSize(18);
                // set item title font color
                deleteItem.setTitleColor(0xFFFFFFFF);
                deleteItem.setTitle("删除");
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        listView.setMenuCreator(creator);

        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu,
                          int index) {
                // position indexes allMessages directly, the same list the adapter shows.
                MessageUserInfo item = allMessages
                        .get(position);
                int uid = item.getFuid();
                switch (index) {
                    case 0:
                        // The three fixed ids open dedicated notification screens. They are never
                        // deleted from the store, only removed from the displayed lists below.
                        if (uid != 1000038 && uid != 1000042
                                && uid != 1000048)//判断ID
                        {

                            // 从所有数据中组里删除该元素
                            pagedMessages.remove(item);
                            // ArrayList.remove drops only the first match, so this removes a
                            // second copy if one is present.
                            if (pagedMessages != null
                                    && pagedMessages.contains(item)) {
                                pagedMessages.remove(item);
                            }
                            // 同时从数据库中删除此条数据
                            chatDao.deleteConversation(loginInfo
                                    .getUserId(), uid);
                            // 更新最新的未读消息
                            NotificationNumber.getShareNotificationNum().setChatNum(
                                    chatDao.getUnreadCount(loginInfo
                                            .getUserId()));
                        }
                        // 从官方消息组中删除
                        if (showselfMessages != null
                                && showselfMessages.contains(item))
                            showselfMessages.remove(item);
                        // 从总体消息中删除这个消息
                        allMessages.remove(position);
                        // Redraws after the in-place removal from allMessages.
                        adapter.notifyDataSetChanged();
                        break;
                }
            }
        });

        listView.setAdapter(adapter);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // Calls that arrive while the list is idle are skipped, so only user scrolling or
                // a fling can start a page load.
                if (scrollState == SCROLL_STATE_IDLE)
                    return;// fling end

                // Example: first item 10 with 8 visible gives last item 17. A total of 18, which
                // includes the footer, makes 17 the last index, so a load starts once the footer
                // is on screen.
                int lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
                if (lastVisibleItem == totalItemCount - 1) {
                    if (!hasMore) {
                        return;
                    } else {
                        // Repeated scroll callbacks start at most one load, because loadMessages
                        // drops calls while a load is running.
                        loadMessages(loadCallback);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                ChatMenuActivity.this.scrollState = scrollState;
            }
        });
        // 给ListView的元素添加一个事件监听器
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Positions at or past allMessages.size() belong to the footer.
                if (position >= allMessages.size()) {
                    return;
                }
                Intent intent = new Intent();
                // 获得对象
                int uid = allMessages.get(position).getFuid();
                // The three fixed ids open their own screens and clear the matching counters.
                // Every other id opens either the customer-service flow or a one-to-one chat.
                switch (uid) {
                    case 1000038:
                        notificationNumber.setDiscussNum(0);
                        intent.setClass(ChatMenuActivity.this,
                                DiscussNotificationAcitvity.class);
                        startActivity(intent);
                        break;
                    case 1000042:
                        notificationNumber.setPraiseNum(0);
                        intent.setClass(ChatMenuActivity.this,
                                PariseNotificationActivity.class);
                        intent.putExtra("id", loginInfo.getUserId());
                        startActivity(intent);
                        break;
                    case 1000048:
                        intent.setClass(ChatMenuActivity.this, FindActivity.class);// 定义智能Intent，传递进行的信息
                        intent.putExtra("className", MyFollowFragment.class
                                .getName());
                        intent.putExtra("title", "好友动态");
                        intent.putExtra("type", 2);
                        startActivity(intent);
                        break;
                    default:
                        if (position < allMessages.size()) {
                            // For the service center, that conversation's unread count is taken
                            // off the shared chat count before the service request is made. For
                            // example, a total of 7 with 3 unread here leaves 4.
                            if (CustomerServiceManager.isServiceCenterUid(uid)) {
                                int unreadNum = chatDao
                                        .getUnreadNum(AppPrefs
                                                        .getLoginInfo(
                                                                view.getContext()).getUserId(),
                                                adapter.getItem(position).getFuid()
                                        );
                                notificationNumber.setChatNum(notificationNumber.getChatNum() - unreadNum);
                                CustomerServiceManager.getInstance()
                                        .requestForCurrentUser(ChatMenuActivity.this);
                            } else {
                                intent.setClass(ChatMenuActivity.this,
                                        ChatActivity.class);
                                // Passes the partner's id, avatar, relation, nickname, gender and
                                // official flag to ChatActivity.
                                Bundle extras = new Bundle();
                                int unreadNum = chatDao
                                        .getUnreadNum(AppPrefs
                                                        .getLoginInfo(
                                                                view.getContext()).getUserId(),
                                                adapter.getItem(position).getFuid());
                                notificationNumber.setChatNum(notificationNumber.getChatNum() - unreadNum);
                                extras.putInt("fuid", uid);
                                extras.putString("favatar", allMessages.get(position).getAvatar());
                                extras.putInt("relation", allMessages.get(position).getRelation());
                                extras.putString("fnickname", allMessages.get(position).getNickname());
                                extras.putInt("f_gender", allMessages.get(position).getGender());
                                // 是否是官方人员
                                extras.putString("isOfficial", allMessages.get(position).getIsOfficial());
                                intent.putExtras(extras);
                                startActivity(intent);
                            }
                        }
                        break;
                }
                // 通知主页更新数据
                sendBroadcast(new Intent(AppPaths.ACTION_REFRESH_MESSAGE_NUM));
            }
        });
        // 第一次进行加载数据，加载消息列表
        loadMessages(loadCallback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(receiver);
        if (allMessages != null) {
            allMessages.clear();
            // Nulling the list makes refreshMessageList and markAllRead return early from then on.
            allMessages = null;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Recounts unread messages from the store, then resets paging to offset 0 and reloads.
        // loadCallback discards any page still in flight from the old offset.
        NotificationNumber.getShareNotificationNum().setChatNum(chatDao.getUnreadCount(loginInfo.getUserId()));

        pagedMessages.clear();
        pageOffset = 0;
        hasMore = true;
        // 重新加载聊天记录
        loadMessages(loadCallback);
        updateAllReadVisibility();
    }

    @Override
    public void refresh(Object... params) {
        // Expects params[0] to be the action code and params[1] the response map. Unboxing the
        // status code throws if the map lacks that key.
        TaskManager.removeRefreshListener(this);
        int action = (Integer) params[0];
        HashMap<String, Object> response = (HashMap<String, Object>) params[1];
        if (response != null) {
            int statusCode = (Integer) response.get(ServerApi.statusCodeKey);
            String msg = (String) response.get(ServerApi.messageKey);
            switch (action) {
                // Action 200035 carries official messages under "showselfMsg". A non-null list
                // replaces showselfMessages, and the list is rebuilt on any success.
                case 200035:
                    if (statusCode == 0) {
                        // 刷新ListView
                        ArrayList<MessageUserInfo> msgUserInfos = (ArrayList<MessageUserInfo>) response
                                .get("showselfMsg");
                        if (msgUserInfos != null) {
                            showselfMessages.clear();
                            showselfMessages.addAll(msgUserInfos);
                        }
                        refreshMessageList();
                    } else {
                        Utils.showToast(msg);
                    }
                    break;
            }

        }
    }

    @Override
    public void init() {
    }

    /**
     * Does the same as onRestart for each chat broadcast: recounts unread messages, resets paging
     * and reloads from the first page.
     */
    public class ChatReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            NotificationNumber.getShareNotificationNum().setChatNum(chatDao.getUnreadCount(loginInfo.getUserId()));
            // 重新加载聊天记录
            pagedMessages.clear();
            pageOffset = 0;
            hasMore = true;
            loadMessages(loadCallback);
            updateAllReadVisibility();
        }

    }

    /**
     * 1.未读数多的排在前 2.未读数量相同按时间排.
     */
    public class MessageComparator implements Comparator<MessageUserInfo> {
        /**
         * Entries with more unread messages come first. For example, lhs 5 and rhs 2 give −3, so
         * lhs goes first. With equal unread counts, the later dateline goes first, and equal
         * datelines compare as 0.
         */
        @Override
        public int compare(MessageUserInfo lhs, MessageUserInfo rhs) {

            int less = -1;
            int bigger = 1;
            if (lhs.getNotReadNum() != rhs.getNotReadNum()) {
                return rhs.getNotReadNum() - lhs.getNotReadNum();
            } else {
                if (rhs.getDateline() > lhs.getDateline()) {
                    return bigger;
                }
                if (rhs.getDateline() < lhs.getDateline()) {
                    return less;
                }
                return 0;
            }
        }
    }
}
