/*
 * Shows a paged list of people who praised photos, fetched by request 10018 with type
 * "praisephoto" into a PraiseListAdapter. onCreate calls init and then starts a header refresh. A
 * pull resets the offset and calls loadPraises, and scrolling to the list's end asks for the next
 * page. refresh receives each reply, appends it, advances startIndex and sets hasMore from the
 * page size. One request runs at a time through the loading flag, and a pull made meanwhile waits
 * in refreshPending.
 */
package com.alsania.ui.notificationbox;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.drameren.ui.R;
import com.alsania.domain.FriendInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.adapter.PraiseListAdapter;
import app.common.AppPrefs;
import app.request.TaskManager;
import app.request.TaskParams;
import app.response.ServerApi;

public class PariseNotificationActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener{
	private Button navLeftButton;
	private TextView titleView;
	private LoadingMoreView loadMoreView;
	private  PullToRefreshView refreshView;
	private ListView listView;
	private PraiseListAdapter adapter;
	/**
	 * Given to the adapter in init and only cleared or appended afterwards, so
	 * adapter.notifyDataSetChanged reflects the current contents.
	 */
	private List<FriendInfo> friends = new ArrayList<FriendInfo>();
	private View footerView;
	private int scrollState;
	/**
	 * Count of entries received since the last pull, sent as "startindex" for the next page.
	 */
	private int startIndex = 0;
	private int pageSize = 20;
	/**
	 * Cleared by a short or missing page; only onHeaderRefresh sets it back to true.
	 */
	private boolean hasMore = true;
	private boolean loading = false;
	/** A pull asked for while a page loads; it runs when that page's reply comes. */
	private boolean refreshPending = false;
	
	/**
	 * Called after each reply, successful or not: it stops the header refresh and sets the footer
	 * state from hasMore.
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
	 * Returns at once when there are no more pages or a request is pending; otherwise it sets
	 * loading and sends the next page request from startIndex.
	 */
	private void loadPraises(){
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
			params.put("type", "praisephoto");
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

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// If a page is still loading, the pull is remembered instead of sending a second request.
		if (loading) {
			refreshPending = true;
			return;
		}
		// Both resets are needed: hasMore may be false from an earlier short page, and offset 0
		// makes the reply replace the list.
		startIndex = 0;
		hasMore = true;
		loadPraises();
	}

	@Override
	public void init() {
		navLeftButton = (Button)findViewById(R.id.btn_nav_left);
		titleView = (TextView)findViewById(R.id.tv_nav_title);
		titleView.setText(getResources().getString(R.string.prase_me));
		navLeftButton.setOnClickListener(navClickListener);
		loadMoreView = new LoadingMoreView(this);
		footerView = loadMoreView.createView();
		refreshView = (PullToRefreshView)findViewById(R.id.refresh_system_notification);
		refreshView.setOnHeaderRefreshListener(this);
		listView = (ListView)findViewById(R.id.lv_system_notification);
		listView.addFooterView(footerView);
		adapter = new PraiseListAdapter(this,friends);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// load the next page once the last item becomes visible while scrolling
				if(scrollState != SCROLL_STATE_IDLE){
					// True when the last visible row is the last row, footer included; with 3 + 12
					// - 1 = 14 and total 15, a page load is tried.
					if(firstVisibleItem + visibleItemCount - 1 == totalItemCount -1){
						loadPraises();
					}
				}
			}
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				PariseNotificationActivity.this.scrollState = scrollState;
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
		// Cleared before anything else so that the deferred pull can pass the loading check in
		// loadPraises.
		loading = false;
		int methodId = (Integer)params[0];
		// A pending pull wins: this reply is ignored and loading restarts from offset 0.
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
					// The first page replaces everything shown; later pages are appended.
					if(startIndex == 0){
						friends.clear();
					}
					List<FriendInfo> returnFriends = (List)result.get("friends");
					if(returnFriends != null){
						friends.addAll(returnFriends);
						// A reply of 20 keeps paging on; 13 ends it, and startIndex grows by the
						// count received either way.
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
		// Runs whatever the outcome so the header refresh always ends.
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
