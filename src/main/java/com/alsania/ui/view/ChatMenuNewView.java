package com.alsania.ui.view;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.chat.ConversationManager;
import app.chat.ImEvent;

import com.drameren.ui.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.MessageUserInfo;
import com.alsania.domain.NotificationNumber;
import com.alsania.domain.bean.ConversationParser;
import com.alsania.show.bean.AnchorBean;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.view.swipeview.SwipeMenuListView;
import com.tencent.imsdk.v2.V2TIMConversation;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import app.adapter.ConversationAdapter;

import app.ui.menu.SwipeMenu;
import app.ui.menu.SwipeMenuCreator;
import app.ui.menu.SwipeMenuItem;

import app.common.AppPaths;
import app.common.AppPrefs;
import app.common.DensityUtils;

/**
 * Live-room conversation list built from the IM conversations in ConversationManager. When the
 * anchor is not the logged-in user and no conversation with the anchor exists, a synthetic anchor
 * entry is pinned at the top.
 */
@SuppressLint("NewApi")
public class ChatMenuNewView extends LinearLayout {

    private AudioShowActivity activity;
    private SwipeMenuListView listView;
    private AnchorBean anchor;
    private ArrayList<MessageUserInfo> messageList = new ArrayList<>();
    private ArrayList<ConversationParser> conversationList = new ArrayList<>();
    private LoginResultInfo loginInfo;
    private ConversationAdapter adapter;
    private int pageSize = 20;
    private boolean hasMore = true;
    private NotificationNumber notificationNumber = NotificationNumber.getShareNotificationNum();

    String requestPayload = "{\"type\":4,\"_seq\":\"0\"}";

    /**
     * tv_news_all_read 一键已读
     **/
    private TextView allReadText;
    List<MessageUserInfo> pendingList;
    private int offset, scrollState;

    private void updateAllReadButton() {
        if (allReadText == null) {
            return;
        }
        if (!TextUtils.isEmpty(NotificationNumber.getShareNotificationNum().getShowSlefMsgTotalNum())) {
            allReadText.setVisibility(VISIBLE);
        } else {
            allReadText.setVisibility(GONE);
        }
    }

    /**
     * Updates the shared chat unread count and the all-read button first, so they refresh even
     * when nobody is logged in. The list itself is rebuilt only when loginInfo is set.
     */
    private void refreshConversations(Runnable onRefreshComplete) {
        // 刷新消息数量
        NotificationNumber.getShareNotificationNum().setChatNum(ConversationManager.getUnreadCount2());
        updateAllReadButton();

        if (loginInfo == null) {
            //未登录
            return;
        }

        List<ConversationParser> list = ConversationManager.instance.getConversationList2();

        // 去掉用户 "5" 的会话
        for (int i = 0; i < list.size(); i++) {
            if ("5".equals(list.get(i).getConversation().getUserID())) {
                list.remove(i);
                break;
            }
        }

        // Stays 0 unless an existing conversation's user ID equals the anchor uid. User IDs are
        // compared as strings, so non-numeric IDs simply do not match.
        int is = 0;
        if (anchor != null && anchor.getAnchor_uid() != loginInfo.getUserId()) {
            //主播不是自己时，查找是否已有与主播的会话
            for (int i = 0; i < ConversationManager.instance.getConversationList2().size(); i++) {
                if (String.valueOf(anchor.getAnchor_uid()).equals(list.get(i).getConversation().getUserID())) {
                    is = 1;
                }
            }
        }

        // Cleared and refilled on every refresh, so the synthetic anchor row appears at most once.
        conversationList.clear();

        //主播非自己并且无与主播的会话时，显示一条会话到顶部
        if (is == 0 && anchor != null && anchor.getAnchor_uid() != activity.loginInfo.getUserId()) {

            // This placeholder wraps a freshly constructed V2TIMConversation, not one from
            // ConversationManager. Its unread count and time are zero, so it adds nothing to the
            // unread totals.
            V2TIMConversation v2TIMConversation = new V2TIMConversation();
            ConversationParser conversation = new ConversationParser(v2TIMConversation);
            conversation.setKefuUrl(anchor.getAnchor_avatar());
            conversation.setNickName(anchor.getAnchor_nickname());
            conversation.setMsgType("6");
            conversation.setTimeFlag(5);
            conversation.setNotRead(0);
            conversation.setKefuTime(0L);
            conversation.anchorBean = anchor;
            conversationList.add(conversation);
        }

        conversationList.addAll(list);

        // Hands over the same list instance the adapter was constructed with.
        adapter.setConversations(conversationList);

    }

    /**
     * Every registration here must be undone in onDetachedFromWindow. A new receiver is created on
     * each attach, and detach unregisters that same instance.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);

        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction(AppPaths.notificationActionName);
        receiver = new ConversationReceiver();
        activity.registerReceiver(receiver, intentfilter);
        setVisibility(View.VISIBLE);
        refreshConversations(refreshTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        setVisibility(View.GONE);
        // Android throws IllegalArgumentException if this receiver is not currently registered, so
        // detach must follow a matching attach.
        activity.unregisterReceiver(receiver);
        if (messageList != null) {
            messageList.clear();
        }
        // After detach messageList is null, so refreshTask does nothing from then on.
        messageList = null;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIMEvent(ImEvent imEvent) {
        // Only event type 2 triggers a refresh; all other types are ignored.
        switch (imEvent.getType()) {
            case 2:
                refreshConversations(refreshTask);
                break;
        }
    }

    /**
     * 初始化控件
     */
    public void initView() {
        // Runs from every constructor, each of which sets activity and anchor before this call; a
        // view inflated from a layout takes them from the room screen it is inflated in.
        placeholderUser = new MessageUserInfo();
        setVisibility(View.VISIBLE);
        View.inflate(activity, R.layout.view_liveroom_chat_menu, this);

        allReadText = (TextView) this.findViewById(R.id.tv_news_all_read);
        updateAllReadButton();

        View nodata = this.findViewById(R.id.sex_btn);
        nodata.setVisibility(View.GONE);
        loginInfo = AppPrefs.getLoginInfo(activity.getApplicationContext());
        listView = (SwipeMenuListView) this.findViewById(R.id.lv_system_notification);
        // The adapter wraps conversationList, the same list refreshConversations clears and
        // refills.
        adapter = new ConversationAdapter(activity, conversationList);
        // 一键已读监听
        allReadText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                markAllRead();
            }
        });

        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create delete item
                SwipeMenuItem deleteItem = new SwipeMenuItem(activity.getApplicationContext());
                deleteItem.setSelectedIcon(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                deleteItem.setPadding(DensityUtils.dpToPx(activity, 90));
                deleteItem.setHeight(18);
                deleteItem.setWidth(-1);
                // set item title
                deleteItem.setTitle("删除");
                // add to menu
                menu.addMenuItem(deleteItem);

            }
        };
        // set creator
        listView.setMenuCreator(creator);
        // The swipe menu has a single item, the delete action, which arrives as index 0.
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Bounds check, because the list can shrink between the swipe and the click.
                if (conversationList.size() > position) {
                    ConversationParser clickConversation = conversationList.get(position);
                    // Rows without a user ID are skipped before Integer.parseInt runs.
                    if (clickConversation == null || TextUtils.isEmpty(clickConversation.getConversation().getUserID())) {
                        return;
                    }
                    int fuid = Integer.parseInt(clickConversation.getConversation().getUserID());
                    switch (index) {
                        case 0:
                            // Conversations with these three uids are never deleted.
                            if (fuid != 1000038
                                    && fuid
                                    != 1000042
                                    && fuid
                                    != 1000048) {
                                // Only the conversation in ConversationManager is deleted.
                                // conversationList changes on the next refresh.
                                ConversationManager.instance.deleteConversation2(clickConversation.getConversation().getConversationID());
                            }
                            break;
                    }
                }
            }
        });
        listView.setAdapter(adapter);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {}

            public void onScrollStateChanged(AbsListView view, int scrollState) {
                ChatMenuNewView.this.scrollState = scrollState;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
                // Bounds check against the list as it is at click time.
                if (conversationList != null
                        && conversationList.size() > postion) {
                    ConversationParser conversation = conversationList.get(postion);

                    if (selectListener != null)
                        selectListener.onChatItemSelected(conversation);
                    //发广播
                    activity.sendBroadcast(new Intent(AppPaths.notificationActionName));
                }
            }
        });
        refreshConversations(refreshTask);
    }

    /**
     * 标记已读
     */
    private void markAllRead() {
        ConversationManager.instance.clearAllUnread();
    }

    ConversationReceiver receiver;

    /**
     * Resets paging to the first page before refreshing and recounting unread messages.
     */
    public class ConversationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            NotificationNumber.getShareNotificationNum().setChatNum(ConversationManager.getUnreadCount2());
            offset = 0;
            hasMore = true;
            refreshConversations(refreshTask);
            updateAllReadButton();
        }
    }


    /**
     * Merges the page held in pendingList into messageList. Offset 0 replaces the list; any other
     * offset appends. A full page (pageSize, 20) moves offset 0 to 20 and keeps hasMore true. A
     * page of 7 sets hasMore false and leaves offset unchanged.
     */
    private Runnable refreshTask = new Runnable() {
        public void run() {
            try {
                if (pendingList != null && messageList != null) {
                    if (offset == 0) {
                        messageList.clear();
                    }

                    if (pendingList.size() < pageSize) {
                        hasMore = false;
                    } else {
                        hasMore = true;
                        offset += pageSize;
                    }
                    messageList.addAll(pendingList);
                    if (pendingList != null)
                        pendingList.clear();
                    // Cleared so the same page cannot be appended twice.
                    pendingList = null;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };


    public ChatMenuNewView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.activity = (AudioShowActivity) context;
        this.anchor = this.activity.anchorBean;
        initView();
    }

    public ChatMenuNewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.activity = (AudioShowActivity) context;
        this.anchor = this.activity.anchorBean;
        initView();
    }

    private OnChatItemSelectedListener selectListener;

    /**
     * Assigns activity and anchor before initView, which depends on both.
     */
    public ChatMenuNewView(AudioShowActivity activity, AnchorBean anchor) {
        super(activity);
        this.activity = activity;
        this.anchor = anchor;
        initView();
    }

    MessageUserInfo placeholderUser;

    public void setOnChatItemSelectedInterface(OnChatItemSelectedListener selectListener) {
        this.selectListener = selectListener;
    }

    public interface OnChatItemSelectedListener {
        void onChatItemSelected(ConversationParser conversation);
    }

}
