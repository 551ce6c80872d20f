/*
 * Shows a paged list of AuctionInfo entries: a pull-to-refresh restarts from offset 0, and
 * scrolling to the last row asks for the next page. requestGloryUsers sends request 10062 only
 * when hasMore is true and no request is in flight. refresh clears loading, appends the rows,
 * advances offset and sets hasMore from the page size. refreshPending makes a pull that arrives
 * during a running load drop that reply and request the first page again.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.drameren.ui.R;
import com.alsania.domain.AuctionInfo;
import com.alsania.utils.Utils;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.adapter.AuctionListAdapter;
import app.request.TaskManager;
import app.request.TaskParams;
import app.response.ServerApi;

public class GloryActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {
	private PullToRefreshView refreshView;
	private ListView gloryList;
	private AuctionListAdapter gloryAdapter;
	private Button leftButton;// 左边按钮
	private Button rightButton;// 右边按钮
	private TextView titleText;// 标题
	private LoadingMoreView footerLoader;
	private View footerView;
	/**
	 * onScroll loads more only while this state is not idle, so scroll callbacks caused by layout
	 * changes alone do not start a load.
	 */
	private int scrollState;
	
	private List<AuctionInfo> gloryUsers = new ArrayList<AuctionInfo>();
	
	/**
	 * hasMore becomes false after a page with fewer than pageSize rows or without a list; loading
	 * stays true from a request until its reply.
	 */
	private boolean hasMore = true;
	private boolean loading = false;
	private boolean refreshPending = false;
	/**
	 * Counts the rows received since the last reset; it is sent as startindex.
	 */
	private int offset = 0;
	private int pageSize = 20;
	
	/**
	 * 请求Glory User
	 */
	private void requestGloryUsers() {
		// For example, if the user scrolls again while page two is loading, loading is true and no
		// second request is queued.
		if (!hasMore || loading) {
			return;
		}
		loading = true;
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		params.put("startindex", offset);
		params.put("recordnum", pageSize);
		TaskParams taskparams = new TaskParams(10062, params);
		addTask(taskparams, GloryActivity.this);
	}
	
	/**
	 * 更新Glory User列表
	 */
	private void updateListState() {
		refreshView.onHeaderRefreshComplete();
		if (hasMore) {
			// The footer state follows hasMore: 0 while more pages exist, and 2 once the list is
			// exhausted.
			footerLoader.setState(0);
		} else {
			footerLoader.setState(2);
		}
		gloryAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onRefresh(PullToRefreshView view) {
		offset = 0;
		hasMore = true;
		footerLoader.setState(0);
		// A reply still in flight belongs to an older page; it is dropped and the first page is
		// requested once it arrives.
		refreshPending = loading;
		requestGloryUsers();
	}

	private class NavClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int resId = v.getId();
			switch (resId) {
			case R.id.btn_nav_left:
				finish();
				break;
			case R.id.btn_nav_right:
				Intent intent = new Intent();
				intent.setClass(GloryActivity.this, HtmlDisplayActivity.class);
				intent.putExtra("title", GloryActivity.this.getString(R.string.menu_help));
				intent.putExtra("currentType", 2);
				intent.putExtra("url", "www.appsite.example");
				startActivity(intent);
				break;
			}
		}
	}

	@Override
	public void init() {
		leftButton = (Button) findViewById(R.id.btn_nav_left);
		rightButton = (Button) findViewById(R.id.btn_nav_right);
		rightButton.setBackgroundResource(R.drawable.glory_help_icon);
		rightButton.setVisibility(View.VISIBLE);
		
		titleText = (TextView) findViewById(R.id.tv_nav_title);
		titleText.setText(R.string.bright_crown);
		titleText.setSelected(true);

		NavClickListener listener = new NavClickListener();
		leftButton.setOnClickListener(listener);
		rightButton.setOnClickListener(listener);
		
		refreshView = (PullToRefreshView) findViewById(R.id.refresh_glory_user);
		refreshView.setOnHeaderRefreshListener(this);
		
		gloryList = (ListView) findViewById(R.id.lv_glory_user);
		footerLoader = new LoadingMoreView(this);
		footerView = footerLoader.createView();
		gloryList.addFooterView(footerView);
		gloryAdapter = new AuctionListAdapter(this, gloryUsers, 2);
		gloryList.setAdapter(gloryAdapter);
		gloryList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// For example, with first row 15 and 6 rows visible, position is 20; with 20 items
				// plus the footer, totalItemCount is 21, so the last row is in view.
				int position = firstVisibleItem + visibleItemCount - 1;
				if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& position == (totalItemCount - 1) && hasMore) {
					requestGloryUsers();
					footerLoader.setState(1);
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				GloryActivity.this.scrollState = scrollState;
			}
		});
		rightButton.setVisibility(View.GONE);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.glory_users);
		init();
		// init assigns refreshView, so it must run before this call.
		refreshView.headerRefreshing();
	}
	
	@Override
	public void refresh(Object... params) {
		// loading is cleared first so that the re-request in the pending branch passes the guard.
		loading = false;
		// Pending branch: the reply is discarded unread, and the first page is requested again
		// using the offset 0 set by onRefresh.
		if (refreshPending) {
			refreshPending = false;
			TaskManager.removeRefreshListener(this);
			requestGloryUsers();
			return;
		}
		int action = (Integer) params[0];
		HashMap<String, Object> hashmap = (HashMap<String, Object>) params[1];
		if (hashmap != null) {
			Integer statusCode = (Integer) hashmap.get(ServerApi.statusCodeKey);
			String statusMessage = (String) hashmap.get(ServerApi.messageKey);
			switch (action) {
			case 10062:
				if (statusCode == 0) {
					// offset 0 means a first page, so the rows from the previous load are removed
					// before new ones are added.
					if (offset == 0) {
						gloryUsers.clear();
					}
					List<AuctionInfo> mGloryUsers = (List<AuctionInfo>) hashmap.get("auctionlist");
					if (mGloryUsers != null) {
						gloryUsers.addAll(mGloryUsers);
						// For example, a full page of 20 keeps hasMore true and moves offset to
						// 20; a page of 7 sets hasMore false.
						if (mGloryUsers.size() < pageSize) {
							hasMore = false;
						} else {
							hasMore = true;
						}
						offset += mGloryUsers.size();
					} else {
						hasMore = false;
					}
				} else {
					Utils.showToast(statusMessage);
				}
				break;
			}
		}
		// This runs even for a null or failed reply, so the header spinner and footer are always
		// reset.
		gloryAdapter.setAuctions(gloryUsers);
		updateListState();
		TaskManager.removeRefreshListener(this);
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
