/*
 * Shows one user's fans in a pull-to-refresh list that pages further as the user scrolls, and
 * updates a row's relation after a follow change. onCreate reads the target user id and starts a
 * header refresh; onHeaderRefresh resets paging and calls loadFans, which queues request 10015.
 * refresh then appends the returned page, advances startIndex and sets hasMore from the page size.
 * changeRelation queues request 10052 with its own handler, which records the tapped row and
 * action before passing the reply to refresh. The loading flag is shared: it blocks a second page
 * request and any relation change until the current reply is handled.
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

public class RelationFansActivity extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener {
	private Button backButton;
	private TextView titleView;
	private PullToRefreshView refreshView;
	private ListView listView;

	/**
	 * Last state reported by the list; the field starts at 0, the value of SCROLL_STATE_IDLE.
	 */
	private int scrollState;
	private LoadingMoreView loadMoreFooter;
	private View footerView;

	private FriendListAdapter friendAdapter;
	private List<FriendInfo> friends = new ArrayList<FriendInfo>();

	public int currentType;
	private Bundle extras;
	private int targetUserId;
	private int extraUserId;
	/**
	 * Offset of the next page, advanced by each page's size and reset to 0 by onHeaderRefresh.
	 * Example: pages of 20 and 7 rows leave it at 27.
	 */
	private int startIndex = 0;
	private int pageSize = 20;
	/**
	 * False once a page returns fewer than pageSize rows or none, which makes loadFans do nothing
	 * until a pull resets it.
	 */
	private boolean hasMore = true;
	private boolean loading = false;
	/** A pull asked for while a page loads; it runs when that page's reply comes. */
	private boolean refreshPending = false;
	private int itemPosition;
	private int actionType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.relation_fans_tab);
		extras = getIntent().getExtras();
		// The intent must carry extras; without an "id" key getInt yields 0.
		targetUserId = extras.getInt("id");
		if (extras.containsKey("currentType")) {
			currentType = extras.getInt("currentType");
		}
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
		titleView = (TextView) findViewById(R.id.tv_nav_title);
		backButton = (Button) findViewById(R.id.btn_nav_left);
		backButton.setOnClickListener(new RelationFansBackClickListener());
		int currentUserId = AppPrefs.getLoginInfo(this).getUserId();
		// The last adapter argument is true only when the logged-in user is viewing their own
		// fans.
		if (currentUserId == targetUserId) {
			titleView.setText(R.string.my_fans);
			friendAdapter = new FriendListAdapter(RelationFansActivity.this,
					friends, this, true);
		} else {
			friendAdapter = new FriendListAdapter(RelationFansActivity.this,
					friends, this, false);
			titleView.setText(R.string.ta_fans);
		}
		loadMoreFooter = new LoadingMoreView(this);
		footerView = loadMoreFooter.createView();

		refreshView = (PullToRefreshView) findViewById(R.id.refresh_fan_relation);
		refreshView.setOnHeaderRefreshListener(this);
		listView = (ListView) findViewById(R.id.lv_relation_fan_rank);
		listView.addFooterView(footerView);
		listView.setAdapter(friendAdapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Calls that arrive while the list is idle are ignored, so only real scrolling can
				// trigger a page load.
				if (scrollState == SCROLL_STATE_IDLE) {
					return;
				}
				// True when the last visible row is the last row, the footer included. Example:
				// first 15, 6 visible, 21 total gives 20 == 20, so the next page is requested;
				// loadFans itself drops repeats while one is loading.
				if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
					loadFans(targetUserId, startIndex, pageSize);
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				RelationFansActivity.this.scrollState = scrollState;
			}
		});
	}

	private class RelationFansBackClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			if (viewId == R.id.btn_nav_left) {
				finish();
			}
		}
	}

	private void loadFans(int targetUserId, int startIndex, int pageSize) {
		if (!hasMore) {
			return;
		}
		if (loading) {
			return;
		}
		loading = true;
		// A first page and a later page set the footer to different states before the request goes
		// out.
		if (startIndex == 0) {
			loadMoreFooter.setState(0);
		} else {
			loadMoreFooter.setState(1);
		}
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		map.put("fuid", targetUserId);
		map.put("type", 1);
		map.put("startindex", startIndex);
		map.put("recordnum", pageSize);
		TaskParams param = new TaskParams(10015, map);
		addTask(param, this);
	}

	/**
	 * Adapter refreshes after a page arrives are posted through this handler with what 1; other
	 * codes are ignored.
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
		// Cleared for every reply, relation replies included, so the next page or change can be
		// sent.
		loading = false;
		TaskManager.removeRefreshListener(this);
		refreshView.onHeaderRefreshComplete();
		int method = ((Integer) params[0]).intValue();
		// A pull that came during a page load restarts from offset 0 here, and this page's rows
		// are dropped unread.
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
				// friends is cleared only when this page began at offset 0, so a refresh replaces
				// the list and later pages append to it.
				if (statusCode == ServerApi.defaultCodeA) {
					if (startIndex == 0) {
						friends.clear();
					}
					@SuppressWarnings("unchecked")
					List<FriendInfo> receivedFriends = (List<FriendInfo>) result
							.get("friends");
					if (receivedFriends != null) {
						friends.addAll(receivedFriends);
						int pageNum = receivedFriends.size();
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
					Utils.showMessageToast(message);
				}
			} else if (method == 10052) {
				// Status -770 is handled the same as defaultCodeA, so the row is updated on
				// either.
				if (statusCode == ServerApi.defaultCodeA
						|| statusCode == -770) {
					// itemPosition is the row of the request this reply answers, set by its handler
					// in changeRelation, so it must still index friends.
					int currentRelation = friends.get(itemPosition)
							.getRelation();
					int nextRelation = currentRelation;
					// Action 1 turns relation 1 into 3 and 0 into 2; action 2 turns 3 into 1 and 2
					// into 0; any other pair keeps the relation.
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
		// Runs after every reply not diverted to a pending pull, errors and null results included,
		// so the footer matches hasMore after each such reply.
		updateFooter();
	}

	private void updateFooter() {
		if (hasMore) {
			loadMoreFooter.setState(0);
		} else {
			loadMoreFooter.setState(2);
		}
		friendAdapter.notifyDataSetChanged();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A pull made during a load is only recorded; refresh replays it when the reply comes.
		if (loading) {
			refreshPending = true;
			return;
		}
		startIndex = 0;
		hasMore = true;
		loadFans(targetUserId, startIndex, pageSize);
	}

	/**
	 * Row and action go with the request and are set just before its reply is handled, so each
	 * reply updates the row that was tapped for it.
	 */
	public void changeRelation(final int type, int userId, final int position) {
		// Nothing is sent while a page is loading, and the tap is dropped without notice.
		if (loading) {
			return;
		} else {
			HashMap<Object, Object> map = new HashMap<Object, Object>();
			map.put("fuid", userId);
			map.put("type", type);
			TaskParams param = new TaskParams(
					10052, map);
			addTask(param, this.getApplicationContext(), new Handler() {
				public void handleMessage(android.os.Message msg) {
					itemPosition = position;
					actionType = type;
					// refresh reads what as the method code and obj as the result map, the same
					// places params[0] and params[1] hold for page replies.
					refresh(msg.what, msg.obj, msg.arg1);
				}
			});
		}
	}
}
