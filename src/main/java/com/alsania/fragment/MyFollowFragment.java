package com.alsania.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.drameren.ui.R;
import com.alsania.domain.MyAttentionInfo;
import com.alsania.domain.NotificationNumber;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import com.alsania.view.EnCustomTabView;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.adapter.AttentionListAdapter;
import app.common.AppPaths;
import app.request.TaskParams;
import app.response.ServerApi;

/**
 * Follow-notification list with four tabs. currentType 1 upload, 2 gift, 3 follow, 4 honor is sent
 * as the request type, but the tab strip shows upload, gift, honor, follow, so tab position and
 * type differ for the last two.
 */
public	class MyFollowFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener{

	private PullToRefreshView refreshView;
	private ListView listView;
	private List<MyAttentionInfo> followList = new ArrayList<MyAttentionInfo>();
	private AttentionListAdapter adapter;
	private LoadingMoreView loadMoreFooter;
	private View footerView;
	private BaseActivity activity;
	private Context context;
	private int pageSize = 20;
	private boolean hasMore = true;
	private int scrollState;
	private EnCustomTabView tabView;
	int tabIndex = 1;
	private int currentType = 1;//1.上传  2.礼物  3.关注  4.荣誉

	/**
	 * Results from addTask arrive here. Once onDestroy has set handler to null, late messages are
	 * dropped instead of touching views.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(final Message msg) {
			int what = msg.what;
			if(MyFollowFragment.this.handler == null)
				return;
			handleResult(what, msg.obj, msg.arg1);
		};
	};


	@Override
	protected void initViews() {
		//注册广播
		
		receiver = new UpdateReceiver();
		IntentFilter filter = new IntentFilter();
		// Any broadcast with this action triggers a pull-to-refresh, which clears the list and
		// reloads page one.
		filter.addAction("com.alsania.updata_load");
		activity.registerReceiver(receiver,filter);
		refreshView = (PullToRefreshView) findView(R.id.refresh_notification_follow);
		refreshView.setOnHeaderRefreshListener(this);
		
		loadMoreFooter = new LoadingMoreView(activity);
		footerView = loadMoreFooter.createView();
		listView = (ListView) findView(R.id.lv_notification_follow);
		adapter = new AttentionListAdapter(activity, followList);
		// The footer is added before setAdapter, so the loading footer is shown from the first
		// layout.
		listView.addFooterView(footerView);
		
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		String[] tabTexts = new String[]{"上传","礼物","荣誉","关注"};
		tabView = (EnCustomTabView) findView(R.id.custom_tab_view_friend);
		// tabIndex is 1-based while the tab view is 0-based.
		tabView.setTabs(tabTexts, tabIndex - 1);
		tabView.setTabListener(new EnCustomTabView.OnTabSelectedListener() {
			@Override
			public void onTabSelected(EnCustomTabView tabView, int index) {
				// The tab index is shifted to 1-based. Tab 2 maps to "honor" (type 4) and tab 3 to
				// "attention" (type 3) in selectTab.
				selectTab(index + 1);
			}
		});
		// This selects the initial tab, which resets paging, clears the matching unread count and
		// issues the first request.
		selectTab(tabIndex);
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				MyFollowFragment.this.scrollState = scrollState;
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// Only user scrolling loads more, so the initial layout reaching the footer does
				// not fire a request.
				if(scrollState != 0)
				{
					// 滚动中
					if (firstVisibleItem + visibleItemCount - 1 == totalItemCount-1) 
					{ 
						// 最后一个可见的item是否为列表中最后一个item
						switch(currentType)
						{
							case 1:
								if (!hasMore) {
									return;
								}
								// The next page starts at the number of rows already held. For
								// example, after 20 rows it requests startindex 20, recordnum 20.
								requestFollowList(currentType, followList.size(), pageSize);
								loadMoreFooter.setState(1);
								break;
							case 2:
								if (!hasMore) {
									return;
								}
								requestFollowList(currentType, followList.size(), pageSize);
								loadMoreFooter.setState(1);
								break;
							case 3:
								if (!hasMore) {
									return;
								}
								requestFollowList(currentType, followList.size(), pageSize);
								loadMoreFooter.setState(1);
								break;
							case 4:
								if (!hasMore) {
									return;
								}
								requestFollowList(currentType, followList.size(), pageSize);
								loadMoreFooter.setState(1);
								break;
						default:
							break;
						}
					} 
				}
			}
		});
		updateBadges();
		// currentType is already 1 after selectTab(1), so the upload count is cleared again and
		// the badges and broadcast are sent once more.
		if(currentType == 1)
		{
			NotificationNumber.getShareNotificationNum().getFollowNum().setActions_upload(0);
			updateBadges();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The activity is captured before super.onCreate, so it is set before any base-class
		// callbacks that might use it.
		activity = (BaseActivity) getActivity();
		context = activity.getApplicationContext();
		super.onCreate(savedInstanceState);
		// This keeps tabIndex within the four tabs (1..4). Any other value falls back to the
		// upload tab.
		if (tabIndex > 4 || tabIndex < 1) {
			tabIndex = 1;
		}
	}

	@Override
	public void onDestroy() {
		// Clearing the handler makes pending task results return early in handleMessage.
		handler = null;
		if (receiver != null) {
			activity.unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroy();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The list is cleared before the reload, so the screen stays empty until page one arrives.
		// hasMore is not reset here.
		followList.clear();
		switch (currentType) {
			case 1:
				requestFollowList(currentType, 0, pageSize);
				break;
			case 2:
				requestFollowList(currentType, 0, pageSize);
				break;
			case 3:
				requestFollowList(currentType, 0, pageSize);
				break;
			case 4:
				requestFollowList(currentType, 0, pageSize);
				break;
		}
	}
	
	//type=1上传  type=2礼物  type=3关注  type=4荣誉
	private void requestFollowList(int type, int startIndex, int pageSize)
	{
		HashMap<Object, Object> jsonValues = new HashMap<Object, Object>();
		jsonValues.put("type", type);
		jsonValues.put("startindex", startIndex);
		jsonValues.put("recordnum", pageSize);
		// 10063 is the task id that handleResult matches on.
		TaskParams param = new TaskParams(10063, jsonValues);
		activity.addTask(param, context, handler);
	}
	
	public void handleResult(Object... params) {
		// finishRefresh runs for every result, including failures and null maps.
		refreshView.finishRefresh();
		int action = (Integer) params[0];
		HashMap<Object, Object> resultMap = (HashMap<Object, Object>) params[1];
		if (resultMap != null) {
			// A result map without a status key would throw here on unboxing.
			int status = (Integer) resultMap.get(ServerApi.statusCodeKey);
			String msg = (String) resultMap.get(ServerApi.messageKey);
			switch (action) {
				case 10063:
				{
					if (status == 0)
					{
						List<MyAttentionInfo> list = (List<MyAttentionInfo>) resultMap.get("users");
						if(list == null)
						{
							loadMoreFooter.setState(2);
							return;
						}
						// The limit is a hard-coded 20 rather than pageSize. A short page means
						// the end was reached, so scroll loading stops.
						if(list.size() < 20){
							hasMore = false;
							loadMoreFooter.setState(2);
						}
						// Results are merged by the current tab at arrival time. A reply for a
						// previous tab that arrives after a switch gets appended to the new tab's
						// list.
						switch (currentType) {
						case 1:
							followList.addAll(list);
							adapter.setMode(1);
							adapter.setItems(followList);
							//未读消息清零
							NotificationNumber.getShareNotificationNum().getFollowNum().setActions_upload(0);
							updateBadges();
							break;
						case 2:
							followList.addAll(list);
							adapter.setMode(2);
							adapter.setItems(followList);
							break;
						case 3:
							followList.addAll(list);
							adapter.setMode(3);
							adapter.setItems(followList);
							break;
						case 4:
							followList.addAll(list);
							adapter.setMode(4);
							adapter.setItems(followList);
							break;

						default:
							break;
						}
					}
					else
					{
						Utils.showToast(msg);
					}
				}
				break;
			}
		}
	}

	private void selectTab(int index) {
		// An index outside 1..4 leaves type null, and switchType would then throw on
		// type.endsWith.
		String type = null;
		switch (index) {
			case 1:
				type = "uploading";
				break;
			case 2:
				type = "gift";
				break;
			case 3:
				type = "honor";
				break;
			case 4:
				type = "attention";
				break;
		}
		switchType(type);
	}

	private void switchType(String type) {
		// Each switch resets paging. The matching unread counter is zeroed before the badges are
		// redrawn.
		hasMore = true;
		//1.上传  2.礼物  3.关注  4.荣誉
		if (type.endsWith("uploading")) {
			currentType = 1;
			NotificationNumber.getShareNotificationNum().getFollowNum().setActions_upload(0);
		} else if (type.endsWith("gift")) {
			currentType = 2;
			NotificationNumber.getShareNotificationNum().getFollowNum().setActions_gift(0);
		} else if (type.endsWith("attention")) {
			currentType = 3;
			NotificationNumber.getShareNotificationNum().getFollowNum().setActions_following(0);
		} else if (type.endsWith("honor")) {
			currentType = 4;
			NotificationNumber.getShareNotificationNum().getFollowNum().setActions_glory(0);
		}
		updateBadges();
		// The list is cleared and the adapter notified before the request, so rows from the old
		// tab are not shown under the new mode.
		followList.clear();
		adapter.notifyDataSetChanged();
		requestFollowList(currentType, 0, pageSize);
		loadMoreFooter.setState(1);
	}
	
	private void updateBadges() {
		String text;
		
		int actions_following = NotificationNumber.getShareNotificationNum().getFollowNum().getActions_following(); 
		if (actions_following > 0) {
			// Counts above 99 display as "99+". A zero or negative count passes null, which hides
			// the badge.
			text = actions_following > 99 ? "99+" : "" + actions_following;
		} else {
			text = null;
		}
		// Badge positions follow the tab strip order: 0 upload, 1 gift, 2 honor, 3 follow.
		tabView.setBadge(3, text);

		int actions_gift = NotificationNumber.getShareNotificationNum().getFollowNum().getActions_gift();
		if (actions_gift > 0) {
			text = actions_gift > 99 ? "99+" : "" + actions_gift;
		} else {
			text = null;
		}
		tabView.setBadge(1, text);
		int actions_glory = NotificationNumber.getShareNotificationNum().getFollowNum().getActions_glory();
		if(actions_glory > 0){
			text = actions_glory > 99 ? "99+" : "" + actions_glory;
		}else{
			text = null;
		}
		tabView.setBadge(2, text);
		int actions_upload = NotificationNumber.getShareNotificationNum().getFollowNum().getActions_upload();
		if (actions_upload > 0) {
			text = actions_upload > 99 ? "99+" : "" + actions_upload;
		} else {
			text = null;
		}
		tabView.setBadge(0, text);
		// Other screens are told that the notification counts changed.
		Intent updateBadge = new Intent(AppPaths.ACTION_UPDATE_NOTIFICATION);
		activity.sendBroadcast(updateBadge);
	}


	@Override
	protected View createView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		return inflater.inflate(R.layout.follow_notification,null);
	}

	@Override
	public void onVisible() {
		
	}
	
	UpdateReceiver receiver;
	class UpdateReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// This triggers the header refresh and therefore onHeaderRefresh.
			refreshView.refresh();
		}
		
	}

}
