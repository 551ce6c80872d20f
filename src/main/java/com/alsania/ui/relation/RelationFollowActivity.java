/*
 * Shows the accounts one user follows in a pull-to-refresh list that pages further when scrolling
 * stops at the bottom. onCreate reads the target user id and starts a header refresh;
 * onHeaderRefresh resets the offset and calls loadFollows, which queues request 10015 with type 2.
 * refresh appends each returned page and sets hasMore from its size. The loading flag keeps one
 * page request in flight at a time, and refreshPending holds a pull made meanwhile until that
 * reply.
 */
package com.alsania.ui.relation;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import app.adapter.FriendListAdapter;
import app.common.AppPrefs;
import app.request.TaskManager;
import app.request.TaskParams;
import app.response.ServerApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RelationFollowActivity extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener {
	private Button backButton;
	private TextView titleView;
	private PullToRefreshView refreshView;
	private ListView listView;

	private LoadingMoreView loadMoreFooter;
	private View footerView;

	private int itemPosition;
	private FriendListAdapter friendAdapter;
	private List<FriendInfo> friends = new ArrayList<FriendInfo>();

	private Bundle extras;
	private int targetUserId;
	private int extraUserId;
	private int startIndex = 0;
	private int pageSize = 20;
	private boolean hasMore = true;
	private boolean loading = false;
	/** A pull asked for while a page loads; it runs when that page's reply comes. */
	private boolean refreshPending = false;
	private int actionType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.relation_follow_tab);
		extras = getIntent().getExtras();
		// The intent must carry extras; a missing "id" key gives 0.
		targetUserId = extras.getInt("id");
		if (extras.containsKey("userId")) {
			extraUserId = extras.getInt("userId");
		}
		init();
		refreshView.startHeaderRefresh();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void init() {
		backButton = (Button) findViewById(R.id.btn_nav_left);
		backButton.setOnClickListener(new RelationFollowBackClickListener());

		titleView = (TextView) findViewById(R.id.tv_nav_title);
		int currentUserId = AppPrefs.getLoginInfo(this).getUserId();
		// Only the title differs when the logged-in user views their own list.
		if (currentUserId == targetUserId) {
			titleView.setText(R.string.my_follow);
		} else {
			titleView.setText(R.string.ta_follow);
		}
		loadMoreFooter = new LoadingMoreView(this);
		footerView = loadMoreFooter.createView();
		refreshView = (PullToRefreshView) findViewById(R.id.refresh_relation_follow);
		listView = (ListView) findViewById(R.id.lv_relation_follow_rank);
		listView.addFooterView(footerView);
		refreshView.setOnHeaderRefreshListener(this);
		// This class sends no follow change (10052), so the rows show no follow buttons.
		friendAdapter = new FriendListAdapter(this, friends, this, false);
		listView.setAdapter(friendAdapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads only once the list has come to rest with its last row, the footer
				// included, visible. getCount counts the footer, so with 20 rows plus the footer,
				// last position 20 of count 21 triggers the next page.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					loadFollows(targetUserId, startIndex, pageSize);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		friendAdapter.notifyDataSetChanged();
	}

	private class RelationFollowBackClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			if (viewId == R.id.btn_nav_left) {
				finish();
			}
		}
	}

	private void loadFollows(int targetUserId, int startIndex, int pageSize) {
		// A list already known to be complete sends nothing, and a request still running blocks
		// this one.
		if (!hasMore) {
			return;
		}
		if (loading) {
			return;
		}
		loading = true;
		if (startIndex == 0) {
			loadMoreFooter.setState(0);
		} else {
			loadMoreFooter.setState(1);
		}
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		map.put("fuid", targetUserId);
		// Same method 10015 as the fans screen, which sends type 1 instead of 2.
		map.put("type", 2);
		map.put("startindex", startIndex);
		map.put("recordnum", pageSize);
		TaskParams param = new TaskParams(10015, map);
		addTask(param, this);
	}

	/**
	 * Posts the adapter refresh after a page arrives, for what 1 only.
	 */
	public Handler updateHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				friendAdapter.notifyDataSetChanged();
			}
		};
	};

	@Override
	public void refresh(Object... params) {
		// Cleared for every reply so the next page or pull can be sent.
		loading = false;
		refreshView.onHeaderRefreshComplete();
		TaskManager.removeRefreshListener(this);
		int method = ((Integer) params[0]).intValue();
		// A pull recorded during this page load restarts from offset 0, so this page's result is
		// never read.
		if (refreshPending && method == 10015) {
			refreshPending = false;
			onHeaderRefresh(refreshView);
			return;
		}
		@SuppressWarnings("unchecked")
		HashMap<String, Object> result = (HashMap<String, Object>) params[1];

		if (result != null) {
			int statusCode = ((Integer) result.get(ServerApi.statusCodeKey))
					.intValue();
			String message = (String) result.get(ServerApi.messageKey);
			if (method == 10015) {
				if (statusCode == ServerApi.defaultCodeA) {
					// Only a page requested from offset 0 clears the list; later pages append.
					if (startIndex == 0) {
						friends.clear();
					}
					@SuppressWarnings("unchecked")
					List<FriendInfo> receivedFriends = (List<FriendInfo>) result
							.get("friends");
					if (receivedFriends != null) {
						friends.addAll(receivedFriends);
						int pageNum = receivedFriends.size();
						// A short page ends paging. Example: 20 rows then 13 leave startIndex at
						// 33 and hasMore false.
						if (pageNum < pageSize) {
							loadMoreFooter.setState(2);
							hasMore = false;
						} else {
							loadMoreFooter
									.setState(0);
							hasMore = true;
						}
						startIndex += receivedFriends.size();
						Message msg = new Message();
						msg.what = 1;
						updateHandler.sendMessage(msg);
					} else {
						loadMoreFooter.setState(2);
						hasMore = false;
					}
				} else {
					// A failure only shows the server's message; startIndex and hasMore stay as
					// they were.
					Utils.showMessageToast(message);
				}
			} else if (method == 10052) {
				// Status -770 is taken as success, like defaultCodeA.
				if (statusCode == ServerApi.defaultCodeA
						|| statusCode == -770) {
					int currentRelation = friends.get(itemPosition)
							.getRelation();
					int nextRelation = currentRelation;
					// Action 1 moves relation 1 to 3 and 0 to 2; action 2 moves 3 to 1 and 2 to 0;
					// other values stay.
					switch (actionType) {
					case 1:
						if (currentRelation == 1) {
							nextRelation = 3;
						} else if (currentRelation == 0) {
							nextRelation = 2;
						}
						break;
					case 2:
						if (currentRelation == 3) {
							nextRelation = 1;
						} else if (currentRelation == 2) {
							nextRelation = 0;
						}
						break;
					default:
						break;
					}
					friends.get(itemPosition).setRelation(nextRelation);
					friendAdapter.notifyDataSetChanged();
				} else {
					Utils.showMessageToast(message);
				}
			}
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A pull made during a load is recorded through refreshPending rather than sent.
		if (loading) {
			refreshPending = true;
			return;
		}
		startIndex = 0;
		hasMore = true;
		loadFollows(targetUserId, startIndex, pageSize);
	}
}
