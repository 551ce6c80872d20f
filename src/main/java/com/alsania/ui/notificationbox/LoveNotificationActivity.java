/*
 * Shows a paged list of FriendInfo entries fetched by request 10018 with type "love". onCreate
 * builds the views in init and starts a header refresh. A pull resets the offset and calls
 * loadFriends, and scrolling to the list's end asks for the next page. Each reply comes back
 * through refresh, which appends entries, advances startIndex, decides hasMore and redraws the
 * footer. The loading flag allows only one request at a time, and a pull made during a load is
 * held in refreshPending until that reply arrives.
 */
package com.alsania.ui.notificationbox;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.drameren.ui.R;
import com.alsania.domain.FriendInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.CardActivity;
import com.alsania.utils.Utils;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.adapter.FriendListAdapter2;
import app.common.AppPrefs;
import app.request.TaskManager;
import app.request.TaskParams;
import app.response.ServerApi;

public class LoveNotificationActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener{
	private Button navLeftButton;
	private TextView titleView;
	private LoadingMoreView loadMoreView;
	private  PullToRefreshView refreshView;
	private ListView listView;
	private FriendListAdapter2 adapter;
	/**
	 * The same list object is handed to the adapter in init and is only cleared and appended here,
	 * never replaced, so notifyDataSetChanged in updateView shows its current contents.
	 */
	private List<FriendInfo> friends = new ArrayList<FriendInfo>();
	private View footerView;
	private int scrollState;
	/**
	 * Offset of the next page, equal to the number of entries received since the last reset; after
	 * two full pages it is 40.
	 */
	private int startIndex = 0;
	private int pageSize = 20;
	/**
	 * Becomes false once a reply holds fewer than pageSize entries or no list; loadFriends then
	 * does nothing until a pull sets it back to true.
	 */
	private boolean hasMore = true;
	/**
	 * Set when a request is sent and cleared at the start of refresh, so scroll events cannot
	 * stack duplicate page requests.
	 */
	private boolean loading = false;
	/** A pull asked for while a page loads; it runs when that page's reply comes. */
	private boolean refreshPending = false;
	/**
	 * Runs after every reply, including failed ones, so the header refresh always ends; the footer
	 * state is picked from hasMore.
	 */
	private void updateView(){
		refreshView.onHeaderRefreshComplete();
		if(hasMore){
			loadMoreView.setState(0);
		}else{
			loadMoreView.setState(2);
		}
		adapter.notifyDataSetChanged();
	}
	/**
	 * Does nothing when paging has ended or a request is already in flight; the footer state
	 * differs between the first page (offset 0) and later pages.
	 */
	private void loadFriends(){
		if(hasMore && !loading){
			loading = true;
			if(startIndex == 0){
				loadMoreView.setState(0);
			}else{
				loadMoreView.setState(1);
			}
			HashMap<Object, Object> params = new HashMap<Object, Object>();
			params.put("fuid", AppPrefs.getLoginInfo(this).getUserId());
			params.put("startindex", startIndex);
			params.put("recordnum", pageSize);
			params.put("type", "love");
			// The reply reaches refresh with methodId 10018, which is the only id refresh handles.
			addTask(new TaskParams(10018, params),this);
		}
	}
	
	private View.OnClickListener navClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			int id = view.getId();
			if (id == R.id.btn_nav_left) {
				finish();
			}
		}
	};
	
	private class FriendItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The footer added in init is itself a list row at position friends.size(), so this
			// bound keeps a footer tap from indexing past the list.
			if(friends!=null && friends.size()>0 && position<friends.size()){
				FriendInfo friend =friends.get(position);
				Intent intent = new Intent();
				intent.setClass(LoveNotificationActivity.this, CardActivity.class);
				intent.putExtra("id",friend.getUid());
				startActivity(intent);
			}
		}
	
	}



	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A pull during a load only sets the flag; refresh then drops the in-flight reply and
		// restarts from offset 0.
		if (loading) {
			refreshPending = true;
			return;
		}
		// Resetting to 0 makes refresh clear the old entries before adding the new first page.
		startIndex = 0;
		hasMore = true;
		loadFriends();
	}

	@Override
	public void init() {
		navLeftButton = (Button)findViewById(R.id.btn_nav_left);
		titleView = (TextView)findViewById(R.id.tv_nav_title);
		titleView.setText(getResources().getString(R.string.love_notification_act_title));
		navLeftButton.setOnClickListener(navClickListener);
		loadMoreView = new LoadingMoreView(this);
		footerView = loadMoreView.createView();
		refreshView = (PullToRefreshView)findViewById(R.id.refresh_system_notification);
		refreshView.setOnHeaderRefreshListener(this);
		listView = (ListView)findViewById(R.id.lv_system_notification);
		listView.addFooterView(footerView);
		adapter = new FriendListAdapter2(this,friends);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new FriendItemClickListener());
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// load the next page once the last item becomes visible while scrolling
				if(scrollState != SCROLL_STATE_IDLE){
					// The sum minus one is the index of the last visible row, footer included;
					// with first 5, visible 10 and total 15, 14 equals 14 and a load is tried.
					if(firstVisibleItem + visibleItemCount - 1 == totalItemCount -1){
						loadFriends();
					}
				}
			}
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				LoveNotificationActivity.this.scrollState = scrollState;
			}
		});
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_notification_act);
		init();
		refreshView.headerRefreshing();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void refresh(Object... params) {
		// Cleared first so that both the deferred pull below and later scroll loads can send a
		// request.
		loading = false;
		int methodId = (Integer)params[0];
		// A pull was waiting, so this reply is discarded unread and a fresh load from offset 0
		// starts instead.
		if (refreshPending && methodId == 10018) {
			refreshPending = false;
			onHeaderRefresh(refreshView);
			return;
		}
		HashMap<String,Object> result = (HashMap<String,Object>)params[1];
		if(result!=null){
			int statusCode = (Integer) result.get(ServerApi.statusCodeKey);
			String message = (String)result.get(ServerApi.messageKey);
			switch (methodId) {
			case 10018:
				if(statusCode == ServerApi.defaultCodeA){
					// Offset 0 means this reply is the first page, so it replaces the list instead
					// of extending it.
					if(startIndex == 0){
						friends.clear();
					}
					List<FriendInfo> returnFriends = (List)result.get("friends");
					if(returnFriends != null){
						friends.addAll(returnFriends);
						// A short page ends paging: pages of 20 and then 7 leave startIndex at 27
						// and hasMore false.
						if(returnFriends.size()<pageSize){
							hasMore = false;
						}else{
							hasMore = true;
						}
						startIndex += returnFriends.size();
					}else{
						hasMore = false;
					}
				}else{
					Utils.showToast(message);
				}
				 default:
				break;
			}
		}
		// Reached with a null result or an error status too, so the header refresh still finishes
		// and the footer matches hasMore.
		updateView();
		TaskManager.removeRefreshListener(this); 
	}

	@Override
	public void addTask(TaskParams task, Context context) {
		super.addTask(task, context);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
