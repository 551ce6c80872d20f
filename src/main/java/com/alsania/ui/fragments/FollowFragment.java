/*
 * Shows a paged list of users for one user id, using type 2 of task 10015, with pull-to-refresh
 * and load-more when the list is scrolled to its end. requestFollows queues a page request on the
 * activity, and the reply comes back on handler and is applied in handleResponse. The loading,
 * hasMore and startIndex fields are shared by both paths, so a page is only sent when none is
 * loading and more may exist. A pull during a load is kept in refreshPending and replayed once
 * that reply arrives.
 */
package com.alsania.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.drameren.ui.R;
import com.alsania.domain.FriendInfo;
import com.alsania.domain.UserInfo;
import com.alsania.ui.CardActivity;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.adapter.FriendListAdapter;
import app.common.AppPrefs;
import app.request.TaskManager;
import app.request.TaskParams;
import app.response.ServerApi;

public class FollowFragment extends Fragment implements PullToRefreshView.OnHeaderRefreshListener {

	private BaseActivity activity;
	private PullToRefreshView refreshView;
	private ListView listView;
	private FriendListAdapter adapter;
	private List<FriendInfo> friends = new ArrayList<FriendInfo>();
	private int scrollState;
	private View footerView;
	private LoadingMoreView footer;
	/**
	 * Offset of the next page. Each successful page adds its row count, and a pull resets it to 0.
	 */
	private int startIndex = 0;
	private int pageSize = 20;
	/**
	 * Turns false when a page brings fewer than pageSize rows or no list, and only a pull turns it
	 * back on.
	 */
	private boolean hasMore = true;
	private boolean loading = false;
	/** A pull asked for while a page loads; it runs when that page's reply comes. */
	private boolean refreshPending = false;
	private int fuid;
	
	private void requestFollows(int fuid, int startIndex, int recordNum) {
		// These guards stop repeated onScroll calls during one fling from sending duplicate
		// requests. Footer state 0 marks a first page and state 1 a later one.
		if (!hasMore || loading) {
			return;
		}
		
		loading = true;
		if (startIndex == 0) {
			footer.setState(0);
		} else {
			footer.setState(1);
		}
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		map.put("fuid", fuid);
		map.put("type", 2);
		map.put("startindex", startIndex);
		map.put("recordnum", recordNum);
		TaskParams params = new TaskParams(10015, map);
		activity.addTask(params, activity, handler);
	}
	
	public static FollowFragment newInstance(int fuid) {
		FollowFragment f = new FollowFragment();

		Bundle args = new Bundle();
		args.putInt("fuid", fuid);
		f.setArguments(args);

		return f;
	}

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// onDestroy nulls this field, so replies arriving afterwards are ignored.
			if (handler == null) {
				return;
			}
			handleResponse(msg.what, msg.obj, msg.arg1);
		}
		
	};

	private void handleResponse(Object... args) {
		loading = false;
		int action = (Integer) args[0];
		// A pull made during the load wins. This page's data is dropped, a request from index 0 is
		// sent, and the header stays refreshing until its reply.
		if (refreshPending && action == 10015) {
			refreshPending = false;
			onHeaderRefresh(refreshView);
			return;
		}
		refreshView.onHeaderRefreshComplete();
		TaskManager.removeRefreshListener(activity);
		@SuppressWarnings({
			"unchecked", "cast"
		})
		HashMap<Object, Object> map = (HashMap<Object, Object>) args[1];

		// With no reply map only the footer and list are redrawn.
		if (map == null) {
			updateFooter();
			return;
		}

		int code = (Integer) map.get(ServerApi.statusCodeKey);
		String errstr = (String) map.get(ServerApi.messageKey);
		switch (action) {
			case 10015:
				if (code == ServerApi.defaultCodeA) {
					// startIndex is 0 only after a pull or at start, so that reply replaces the
					// rows and later ones append.
					if (startIndex == 0) {
						friends.clear();
					}
					@SuppressWarnings("unchecked")
					List<FriendInfo> _friends = (List<FriendInfo>) map.get("friends");
					if (_friends != null) {
						friends.addAll(_friends);
						// Example: 20 rows keep hasMore true and move startIndex to 20. A
						// following reply of 5 rows ends paging at 25.
						if (_friends.size() < pageSize) {
							hasMore = false;
						} else {
							hasMore = true;
						}
						startIndex += _friends.size();
					} else {
						hasMore = false;
					}

				} else {
					Utils.showToast(errstr);
				}
				break;
			case 10052:
				// A status of -770 counts like the normal success code, and the message is toasted
				// either way.
				if(code == ServerApi.defaultCodeA || 
						code == -770) {
					int relation = friends.get(friendPos).getRelation();
					int newRelation = relation;
					switch (relationType) {
						case 1:
							if (relation == 1) {
								newRelation = 3;
							} else if (relation == 0) {
								newRelation = 2;
							}
							break;
						case 2:
							if (relation == 3) {
								newRelation = 1;
							} else if (relation == 2) {
								newRelation = 0;
							}
							break;
						default:
							break;
					}
					friends.get(friendPos).setRelation(newRelation);
				}
				Utils.showToast(errstr);
				break;
		}
		updateFooter();
	}

	private void updateFooter() {
		// Footer state 0 while more pages may come, and state 2 once paging has ended.
		if (hasMore) {
			footer.setState(0);
		} else {
			footer.setState(2);
		}
		adapter.notifyDataSetChanged();
	}
	
	private int friendPos, relationType;
	private class FollowFriendClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			if (friends == null || friends.size() <= 0) {
				return;
			}
			// The footer row sits at position friends.size(), so a tap on it is ignored.
			if (position >= friends.size()) {
				return;
			}
			UserInfo info = friends.get(position);
			Intent intent = new Intent(activity, CardActivity.class);
			intent.putExtra("id", info.getUid());
			startActivity(intent);
		}

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A pull during a load is remembered and run once the current page reply arrives.
		if (loading) {
			refreshPending = true;
			return;
		}
		startIndex = 0;
		hasMore = true;
		requestFollows(fuid, 0, pageSize);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (BaseActivity) getActivity();
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		fuid = args.getInt("fuid");
		View view = inflater.inflate(R.layout.refresh_layout, null, false);
		refreshView = (PullToRefreshView) view.findViewById(R.id.refresh_activity);
		refreshView.setOnHeaderRefreshListener(this);
		listView = (ListView) view.findViewById(R.id.lv_store_content);
		int uid = AppPrefs.getLoginInfo(activity).getUserId();
		
		footer = new LoadingMoreView(activity);
		footerView = footer.createView();
		listView.addFooterView(footerView);
		// The last argument tells the adapter whether the list belongs to the logged-in user.
		adapter = new FriendListAdapter(activity, friends, this, uid == fuid);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new FollowFriendClickListener());
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// True when the last item, the footer, is visible. For example, first 10, 5
					// visible and 15 total gives 14 == 14.
					if ((firstVisibleItem + visibleItemCount - 1) == (totalItemCount - 1)) {
						requestFollows(fuid, startIndex, pageSize);
					}
				}
				
			}
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				FollowFragment.this.scrollState = scrollState;
			}
		});
		// Puts the header into its refreshing state 200 ms after the view is built.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshView.headerRefreshing();
			}
		}, 200);
		return view;
	}
	
	@Override
	public void onDestroy() {
		handler = null;
		super.onDestroy();
	}
}
