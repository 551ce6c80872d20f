package com.alsania.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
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

import com.drameren.ui.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.MessageUserInfo;
import com.alsania.domain.NotificationNumber;
import com.alsania.show.bean.AnchorBean;
import com.alsania.ui.ShowSelfApp;
import com.alsania.view.swipeview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.message.MessageStore;

import app.account.CustomerServiceManager;

import app.adapter.MessageListAdapter2;

import app.emoji.AssetEmojiBuilder;

import app.ui.menu.SwipeMenu;
import app.ui.menu.SwipeMenuCreator;
import app.ui.menu.SwipeMenuItem;

import app.common.AppPaths;
import app.common.AppPrefs;
import app.common.DensityUtils;
import app.common.XmppManager;

/**
 * Conversation list backed by the local MessageStore, loaded 20 at a time on a background thread.
 * Rows are sorted by unread count, then by date, and the anchor is pinned first.
 */
@SuppressLint("NewApi")
public class ChatMenuView extends LinearLayout {

	private Activity activity;
	private SwipeMenuListView listView;
	private AnchorBean anchor;
	private ArrayList<MessageUserInfo> messageList=new ArrayList<MessageUserInfo>();
	private LoginResultInfo loginInfo;
	private MessageListAdapter2 adapter;
    private MessageStore messageCache;
	private int pageSize=20;
	private boolean hasMore=true;
	private NotificationNumber notificationNumber=NotificationNumber.getShareNotificationNum();
	String requestPayload="{\"type\":4,\"_seq\":\"0\"}";
	/**tv_news_all_read 一键已读   **/
	private TextView allReadText;
	private void updateAllReadButton(){
		if(allReadText == null){
			return;
		}
		if (!TextUtils.isEmpty(NotificationNumber.getShareNotificationNum().getShowSlefMsgTotalNum())) {
			allReadText.setVisibility(VISIBLE);
		} else {
			allReadText.setVisibility(GONE);
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("com.alsania.receive_openfiremsg");
		intentfilter.addAction("com.alsania.send_openfiremsg_success");
		intentfilter.addAction("com.alsania.action_openfire_msg_sendfail");
		intentfilter.addAction("com.alsania.action_openfire_msg_refresh");
		receiver = new MessageReceiver();
		activity.registerReceiver(receiver, intentfilter);
		setVisibility(View.VISIBLE);
		// loginInfo is dereferenced directly here, so a logged-in user is required on attach.
		NotificationNumber.getShareNotificationNum().setChatNum(messageCache.getUnreadCount(loginInfo.getUserId()));
		// Resets paging so every attach reloads from the first page.
		if(messageList == null){
			messageList = new ArrayList<MessageUserInfo>();
		}
		offset=0;
		hasMore=true;
		loadMessages(refreshTask);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		setVisibility(View.GONE);
		activity.unregisterReceiver(receiver);
		if(messageList!= null){
			messageList.clear();
		}
		messageList = null;
	}
	
	/**
	 * 初始化控件
	 */
	public void initView() {
		placeholderUser = new MessageUserInfo();
		activity = (Activity) getContext();
		setVisibility(View.VISIBLE);
		View.inflate(activity, R.layout.view_liveroom_chat_menu, this);
        this.messageCache = new MessageStore();

		allReadText = (TextView) this.findViewById(R.id.tv_news_all_read);
		updateAllReadButton();

		View nodata = this.findViewById(R.id.sex_btn);
		nodata.setVisibility(View.GONE);
		loginInfo = AppPrefs.getLoginInfo(activity.getApplicationContext());
		listView = (SwipeMenuListView) this.findViewById(R.id.lv_system_notification);
        adapter = new MessageListAdapter2(activity, messageList,messageCache);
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
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						activity.getApplicationContext());
				deleteItem.setSelectedIcon(new ColorDrawable(Color.rgb(
						0xF9, 0x3F, 0x25)));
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
		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				int fuid=messageList.get(position).getFuid();
				switch (index) {
				case 0:
					// Conversations with these three uids stay in the store, but the row is still
					// removed from the visible list below.
					if(fuid!=1000038
							&& fuid!= 1000042
							&& fuid!= 1000048){
                       messageCache.deleteConversation(loginInfo.getUserId(), fuid);
						// The unread count is recomputed after the delete so the removed
						// conversation's unread messages drop out of it.
						NotificationNumber.getShareNotificationNum().setChatNum(messageCache.getUnreadCount(loginInfo.getUserId()));
					}
					messageList.remove(position);
					adapter.notifyDataSetChanged();
					break;

				}
			}
		});
		listView.setAdapter(adapter);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				// 滚动中且已到列表底部时加载更多
				if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// True when the last item is on screen. For example, first 15, visible 5,
					// total 20 gives 19 == 19. It is only checked while the list is scrolling, not
					// when idle.
					if ((firstVisibleItem + visibleItemCount - 1) == (totalItemCount - 1)) {
						if(hasMore){
							loadMessages(refreshTask);
						}
					}
				}
			}

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				ChatMenuView.this.scrollState = scrollState;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int postion,
									long id) {
				if (messageList != null && messageList.size() > postion) {
					// Cleared before the listener sees the row, so the listener gets it already
					// marked read.
					messageList.get(postion).setNotReadNum(0);
                    MessageUserInfo user = messageList.get(postion);
					if (selectListener != null)
						selectListener.onMessageSelected(user);
                    adapter.setMessages(messageList);
                    // Read from the store before markConversationRead below, while the unread
                    // count is still there to subtract. For example, a chat count of 9 with 3
                    // unread here becomes 6.
                    int num = messageCache.getUnreadNum(
                                    AppPrefs.getLoginInfo(view.getContext())
                                            .getUserId(),adapter.getItem(postion).getFuid());

                            notificationNumber.setChatNum(notificationNumber.getChatNum()
                                    - num);

                            messageCache
                                    .markConversationRead(
                                            1,
                                            adapter.getItem(postion).getFuid(), AppPrefs
                                                    .getLoginInfo(view.getContext())
                                                    .getUserId());

                            activity.sendBroadcast(new Intent(
                                    AppPaths.notificationActionName));
				}
			}
		});
		loadMessages(refreshTask);
	}

    /**
     * 标记已读
     */
    private void markAllRead(){
        // Does nothing on a detached view or an empty list.
        if(messageList == null || messageList.size()==0){
            return;
        }
        final XmppManager xmpp = XmppManager.getInstance();
        // Unread rows are collected and marked read in the store and in memory at once. The XMPP
        // sends then run on a separate thread. Send failures are only printed, and the local state
        // stays read.
        final List<MessageUserInfo> unread=new ArrayList<MessageUserInfo>();
        for(MessageUserInfo info:messageList){
            if(info.getNotReadNum()>0){
                unread.add(info);
                messageCache.markConversationRead(1, info.getFuid(), AppPrefs.getLoginInfo(ShowSelfApp.getAppContext()).getUserId());
                info.setNotReadNum(0);
            }
        }
        new Thread(){
            public void run() {
                try{
                    for(MessageUserInfo info:unread){
                        xmpp.sendChatMessage(""+info.getFuid(), requestPayload, activity);
                    }
                    unread.clear();
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }.start();
        adapter.setMessages(messageList);
		// The total is set to 0 outright rather than recalculated.
		notificationNumber.setChatNum(
				0);
		activity.sendBroadcast(new Intent(
				AppPaths.notificationActionName));
		this.allReadText.setVisibility(View.GONE);
    }

	MessageReceiver receiver;
	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			NotificationNumber.getShareNotificationNum().setChatNum(messageCache.getUnreadCount(loginInfo.getUserId()));
			offset=0;
			hasMore=true;
			loadMessages(refreshTask);
			updateAllReadButton();
		}
	}

    List<MessageUserInfo> loadedList;
	/**
	 * Same paging rule as the first-page merge: offset 0 replaces, a full page advances offset by
	 * pageSize, and a short page ends paging. Afterwards refreshList sorts the rows and pins the
	 * anchor. It runs on the UI thread via runOnUiThread.
	 */
	private Runnable refreshTask = new Runnable() {
		public void run() {
			try {
				if(loadedList!=null && messageList!=null){
					if(offset==0){
						messageList.clear();
					}

					if(loadedList.size()<pageSize){
						hasMore=false;
					}else{
						hasMore=true;
						offset+=pageSize;
					}
					messageList.addAll(loadedList);
					if(loadedList!=null)
						loadedList.clear();
                    loadedList = null;
                    refreshList();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};

	private int offset, scrollState;
	Thread loadThread;
	/**
	 * 请求聊天列表
	 */
	private void loadMessages(final Runnable notify){
		// Only one load runs at a time. A request made while a load is running is dropped, not
		// queued.
		if(loadThread!=null && loadThread.isAlive()){
			return;
		}
		// A short page cleared hasMore, so later scroll loads stop until a broadcast or attach
		// resets it.
		if(!hasMore){
			return;
		}
		loadThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Nulled first so refreshTask skips until this page is fully built.
				loadedList=null;
				List<MessageUserInfo> muList=new ArrayList<MessageUserInfo>();

                List<MessageUserInfo> localList = messageCache.getMessageUsers(loginInfo.getUserId(), offset, pageSize);
                MessageUserInfo localKeFuUser = null;
                // Only the first customer-service conversation on this page is kept, inserted at
                // index 0. Duplicates on other pages are not checked against it.
                for (MessageUserInfo user : localList){
					//客服会话只保留一条，放在首位
                    if(CustomerServiceManager.isServiceCenterUid(user.getFuid())){
						if(localKeFuUser == null){
							localKeFuUser = user;
						}
					}else{
						muList.add(user);
					}
				}
				if(localKeFuUser!=null){
					muList.add(0, localKeFuUser);
				}

				for (MessageUserInfo user : muList){
					// Emojis are preloaded here, off the UI thread.
					AssetEmojiBuilder.preloadEmojis(user.getMessage());
				}
				loadedList=new ArrayList<MessageUserInfo>();
				loadedList.addAll(muList);
                if(notify !=null) {
                    // Posted to the UI thread because notify touches messageList and the adapter.
                    activity.runOnUiThread(notify);
                }
			}
		});
		loadThread.start();
	}

	/**列表排序*/
	List<MessageUserInfo> cachedList;

	/**
	 * Sorts first, then pins. placeholderUser is refilled from anchor on every call.
	 */
	protected void refreshList(){

        Collections.sort(messageList, new MessageDateComparator());
        if (anchor == null) {
            adapter.setMessages(messageList);
            return;
        }
        placeholderUser.setAvatar(anchor.getAnchor_avatar());
        placeholderUser.setNickname(anchor.getAnchor_nickname());
        placeholderUser.setFuid(anchor.getAnchor_uid());
        placeholderUser.setFrom(anchor.getAnchor_uid());
        placeholderUser.setNotReadNum(0);
        placeholderUser.setTimeFlag(5);
        placeholderUser.setUid(loginInfo.getUserId());

        // When the anchor is the logged-in user, nothing is pinned.
        if (anchor.getAnchor_uid() != loginInfo.getUserId()) {
            MessageUserInfo toDeleteChatInfo = null;
            // The check covers the whole store, not just loaded pages. If the anchor's
            // conversation is stored but not on a loaded page, no row is found and nothing is
            // pinned.
            if (containsAnchor()) {
                // 列表中包含主播
                // 将主播提到首位
                for (MessageUserInfo chatInfo : messageList) {
                    if (chatInfo.getFuid() == anchor.getAnchor_uid()) {
                        toDeleteChatInfo = chatInfo;
                        break;
                    }
                }
                if (toDeleteChatInfo != null) {
                    moveToTop(toDeleteChatInfo);
                }
            } else {
                // 不包含主播
                moveToTop(placeholderUser);
            }
        }


        adapter.setMessages(messageList);
	}

    /**
     * 判断 页面中是否包含主播
     * @return
     */
    private boolean containsAnchor() {
        // Loads every stored conversation for the user (offset 0, count = total) on each refresh.
        cachedList= messageCache.getMessageUsers(loginInfo.getUserId(), 0, messageCache.getUserCount(loginInfo.getUserId()));
        boolean res = false;
        for (int i = 0; i < cachedList.size(); i++ ) {
            MessageUserInfo chatInfo = cachedList.get(i);
            int fuidOfAnchor = placeholderUser.getFuid();
            int fuidOfCurrentChatInfo = chatInfo.getFuid();
            if (fuidOfCurrentChatInfo == fuidOfAnchor) {
                res = true;
            }
        }
        return res;
    }

    /**
     * 将 主播加到页面的第一位
     * @param chatInfo
     */
    private void moveToTop(MessageUserInfo chatInfo) {
        // Removed first so the row is never listed twice. The match uses MessageUserInfo.equals.
        if (messageList.contains(chatInfo)) {
            messageList.remove(chatInfo);
        }
        messageList.add(0, chatInfo);
    }

	public ChatMenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public ChatMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	private MessageSelectListener selectListener;
	MessageUserInfo placeholderUser;
	/**
	 * Rows with more unread messages come first. Among equal unread counts, the later dateline
	 * comes first. For example, unread 3 sorts before unread 1, and dateline 200 before 100.
	 */
	public class MessageDateComparator implements Comparator<MessageUserInfo> {

		@Override
		public int compare(MessageUserInfo o1, MessageUserInfo o2) {
			if(o1.getNotReadNum()!=o2.getNotReadNum()){

				return o2.getNotReadNum() - o1.getNotReadNum();
			}
			return o2.getDateline() < o1.getDateline() ? -1 : 1;
		}

	}
	public void setOnChatItemSelectedInterface(MessageSelectListener selectListener) {
		this.selectListener = selectListener;
	}
	public interface MessageSelectListener {
		void onMessageSelected(MessageUserInfo messageUser);
	}
}
