/*
 * Shows the user's conversations as read from ConversationManager, with no local paging.
 * loadConversations fetches the whole list, drops the first entry whose user id is "5", refills
 * conversations and updates the shared unread counter and the all-read button. The activity
 * registers with EventBus in onCreate and unregisters in onDestroy. A type-2 ImEvent, delivered on
 * the main thread, and onRestart both reload the list. Delete and mark-all-read only call
 * ConversationManager, so the list here changes only when loadConversations runs again.
 */
package com.alsania.ui.notificationbox;

import android.content.Intent;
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
import com.alsania.domain.NotificationNumber;
import com.alsania.domain.bean.ConversationParser;
import com.alsania.ui.BaseActivity;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.swipeview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

import app.adapter.ConversationAdapter;
import app.chat.ConversationManager;
import app.chat.ImEvent;
import app.common.DensityUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import app.ui.menu.SwipeMenu;
import app.ui.menu.SwipeMenuCreator;
import app.ui.menu.SwipeMenuItem;

/**
 * 功能：聊天列表
 */
public class ChatMenuNewActivity extends BaseActivity {
    private ImageView backButton;
    private SwipeMenuListView listView;
    // 点击全部已读按钮
    private TextView allReadView;
    private View footerView;
    private ConversationAdapter adapter;
    private LoadingMoreView footer;
    /**
     * One list instance that is given to the adapter and refilled in place by loadConversations.
     */
    private ArrayList<ConversationParser> conversations = new ArrayList<>();

    /**
     * The button is visible only while the shared counter holds a non-empty official-message total
     * string. The null check covers calls made before the view is bound.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_main);
        // Registration here pairs with the unregister call in onDestroy, so onIMEvent only
        // receives events while the activity exists.
        EventBus.getDefault().register(this);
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
        listView = (SwipeMenuListView) findViewById(R.id.lv_system_notification);
        // The adapter shares the conversations list that loadConversations refills.
        adapter = new ConversationAdapter(this, conversations);

        footer = new LoadingMoreView(this);
        footerView = footer.createView();
        listView.addFooterView(footerView);

        allReadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markAllRead();
            }
        });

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
                deleteItem.setWidth(DensityUtils.dip2px(ChatMenuNewActivity.this, 90));
                // set item title fontsize
                deleteItem.setTitleSize(18);
                // set item title font color
                deleteItem.setTitleColor(0xFFFFFFFF);
                deleteItem.setTitle("删除");
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // The single delete item sits at menu index 0, which the click handler handles as case 0.
        listView.setMenuCreator(creator);

        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu,
                          int index) {
                ConversationParser conversation = conversations
                        .get(position);
                // The user id is a string parsed as an int, so a non-numeric id throws
                // NumberFormatException.
                int uid = Integer.parseInt(conversation.getConversation().getUserID());
                switch (index) {
                    case 0:
                        // The three fixed ids are never deleted. For the others, the conversation
                        // is deleted by its id, and the row stays visible until loadConversations
                        // runs again.
                        if (uid != 1000038 && uid != 1000042
                                && uid != 1000048)//判断ID
                        {
                            // 从所有数据中组里删除该元素
                            ConversationManager.instance.deleteConversation2(
                                    conversation.getConversation().getConversationID());
                        }
                        break;
                }
            }
        });

        listView.setAdapter(adapter);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
        });
        // 给ListView的元素添加一个事件监听器
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Positions at or past the list size belong to the footer.
                if (position >= conversations.size()) {
                    return;
                }
                // Opens ChatNewActivity with the partner's id, avatar, display name and official
                // flag.
                Intent intent = new Intent(ChatMenuNewActivity.this, ChatNewActivity.class);
                ConversationParser conversation = conversations.get(position);
                Bundle extras = new Bundle();
                // 获得对象
                int uid = Integer.parseInt(conversation.getConversation().getUserID());
                extras.putInt("fuid", uid);
                extras.putString("favatar", conversation.getConversation().getFaceUrl());
                extras.putString("fnickname", conversation.getConversation().getShowName());
                extras.putString("isOfficial", conversation.isOfficial());
                intent.putExtras(extras);
                startActivity(intent);
            }
        });
        loadConversations();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only events of type 2 reload the list. ThreadMode.MAIN keeps the adapter updates on the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIMEvent(ImEvent event) {
        if (event.getType() == 2) {
            loadConversations();
        }
    }

    /**
     * Refreshes the unread counter and the button first, then rebuilds the list from
     * ConversationManager.
     */
    private void loadConversations() {
        NotificationNumber.getShareNotificationNum()
                .setChatNum(ConversationManager.getUnreadCount2());
        updateAllReadVisibility();
        List<ConversationParser> allConversations = ConversationManager.instance.getConversationList2();
        // Only the first entry with user id "5" is removed, and the break stops the loop right
        // after the index shift. For example, ids [3, 5, 9] become [3, 9].
        for (int i = 0; i < allConversations.size(); i++) {
            if ("5".equals(allConversations.get(i).getConversation().getUserID())) {
                allConversations.remove(i);
                break;
            }
        }
        // Clears and refills the same list instance the adapter already holds, then passes it to
        // the adapter.
        conversations.clear();
        conversations.addAll(allConversations);
        adapter.setConversations(conversations);
    }

    @Override
    protected void onRestart() {
        // Re-reads the unread count and the full conversation list when the screen returns to the
        // foreground.
        super.onRestart();
        NotificationNumber.getShareNotificationNum()
                .setChatNum(ConversationManager.getUnreadCount2());
        loadConversations();
        updateAllReadVisibility();
    }

    @Override
    public void init() {
    }

    @Override
    public void refresh(Object... params) {

    }

    /**
     * Only clears unread state in ConversationManager. The counter and the list here change only
     * on the next loadConversations.
     */
    private void markAllRead() {
        ConversationManager.instance.clearAllUnread();
    }
}
