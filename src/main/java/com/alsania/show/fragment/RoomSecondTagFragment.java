/*
 * Lists the rooms for one tag id in pages of 20, fetched through the base activity's task queue
 * with action id 200093. Pull-to-refresh loads page one and scrolling onto the last row loads the
 * next page. Replies come back through a Handler to handleResult, which clears the loading flag
 * and replays a deferred refresh; otherwise it appends rooms, advances offset, updates hasMore and
 * sets the footer state. A refresh starts from setUserVisibleHint or onResume only while the
 * fragment is visible, and from initViews only if it was already visible.
 */
package com.alsania.show.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;

import com.drameren.ui.R;
import com.alsania.fragment.BaseFragment;
import com.alsania.show.bean.AttentionRoomInfo;
import com.alsania.show.bean.VideoItem;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;
import com.alsania.view.PullToRefreshView.OnHeaderRefreshListener;

import app.adapter.RoomListAdapter;
import app.request.TaskParams;
import app.response.ServerApi;

import java.util.ArrayList;
import java.util.HashMap;

public class RoomSecondTagFragment extends BaseFragment implements OnHeaderRefreshListener, OnScrollListener {
	/**
	 * Rooms received since the last first-page load, sent as the start index of the next request.
	 */
	private int offset = 0;
	private boolean hasMore = true;
	private ListView listView;
	private PullToRefreshView refreshView;
	private RoomListAdapter adapter;
	private BaseActivity activity;
	private int scrollState;
	/**
	 * Set when a request is sent and cleared at the top of handleResult, so at most one page is in
	 * flight.
	 */
	private boolean loading = false;
	// A refresh that arrives while a page loads; the first page is requested once that page returns.
	private boolean refreshPending = false;
	private View footerView;
	private LoadingMoreView footerHelper;
	/**
	 * Read from the "id" argument in initViews; it is passed to the adapter and sent as "tag_id".
	 */
	private int tagId;
	private ArrayList<AttentionRoomInfo> rooms = new ArrayList<>();
	/**
	 * Handed to the adapter at creation and cleared on each first-page reply.
	 */
	private ArrayList<VideoItem> videos = new ArrayList<>();
	/**
	 * Stored before super is called in setUserVisibleHint, so initViews and onResume can tell
	 * whether to start a refresh.
	 */
	private boolean userVisible;

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// onDestroy nulls the field, so a reply that arrives after destruction is dropped.
			if (handler == null) {
				return;
			}
			try {
				handleResult(msg.what, msg.obj, msg.arg1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	public static RoomSecondTagFragment newInstance(int id) {
		RoomSecondTagFragment f = new RoomSecondTagFragment();
		Bundle args = new Bundle();
		args.putInt("id", id);
		f.setArguments(args);
		return f;
	}

	private void requestRooms() {
		if (!loading) {
			loading = true;
			// The footer shows state 0 while page one loads and state 1 while a later page loads.
			if (offset == 0) {
				footerHelper.setState(0);
			} else {
				footerHelper.setState(1);
			}
			HashMap<Object, Object> map = new HashMap<Object, Object>();
			map.put("startindex", offset);
			map.put("recordnum", 20);
			map.put("tag_id", tagId);
			TaskParams task = new TaskParams(200093, map);
			getBaseActivity().addTask(task, getBaseActivity(), handler);
		}
	}


	@SuppressWarnings("unchecked")
	private void handleResult(Object... values) {
		Utils.closeProgressDialog(null);
		loading = false;
		// Now that loading is false, onHeaderRefresh requests page one and this reply is
		// discarded.
		if (refreshPending) {
			refreshPending = false;
			onHeaderRefresh(refreshView);
			return;
		}
		refreshView.onHeaderRefreshComplete();
		int actionId = (Integer) values[0];
		HashMap<String, Object> result = (HashMap<String, Object>) values[1];
		if (result != null) {
			int statusCode = (Integer) result.get(ServerApi.statusCodeKey);
			String message = (String) result.get(ServerApi.messageKey);
			if (200093 == actionId) {
				if (statusCode == 0) {
					ArrayList<AttentionRoomInfo> listData = (ArrayList<AttentionRoomInfo>) result.get("rooms");

					// A first-page reply clears both lists before the new rooms are added.
					if (this.offset == 0) {
						rooms.clear();
						videos.clear();
					}

					// A full page of 20 gives offset 20 and hasMore true. A following page of 7
					// gives offset 27 and hasMore false. An empty or missing page sets hasMore
					// false and leaves offset unchanged.
					if (listData != null && !listData.isEmpty()) {
						rooms.addAll(listData);
						if (listData.size() < 20) {
							hasMore = false;
						} else {
							hasMore = true;
						}
						offset += listData.size();
					} else {
						hasMore = false;
					}

					if (hasMore) {
						footerHelper.setState(0);
					} else {
						footerHelper.setState(2);
					}

					adapter.setRooms(rooms);
					adapter.notifyDataSetChanged();
				} else {
					Utils.showToast(message);
				}
			}
		}
		// This runs for null replies and other action ids too, but not on the deferred-refresh
		// path, which returns earlier.
		Utils.hideProgress(getActivity());
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// While a page is loading, only the flag is set; handleResult calls back here once that
		// page returns.
		if (loading) {
			refreshPending = true;
			return;
		}
		offset = 0;
		requestRooms();
	}

	@Override
	protected void initViews() {
		activity = getBaseActivity();
		tagId = getArguments().getInt("id");
		refreshView = (PullToRefreshView) findView(R.id.refresh_activity);
		listView = (ListView) findView(R.id.lv_store_content);
		footerHelper = new LoadingMoreView(getActivity());
		footerView = footerHelper.createView();
		adapter = new RoomListAdapter(getActivity(), tagId, videos);
		listView.addFooterView(footerView);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		refreshView.setOnHeaderRefreshListener(this);
		// The footer is added before setAdapter. The first load starts here only if the fragment
		// was already visible.
		if (userVisible) {
			refreshView.headerRefreshing();
		}
	}

	@Override
	protected View createView() {
		return View.inflate(getActivity(), R.layout.fragment_room_tag, null);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
	}

	@Override
	public void onDestroy() {
		this.handler = null;
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume while visible reloads from page one through the refresh view.
		if (userVisible) {
			refreshView.headerRefreshing();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrollState != SCROLL_STATE_IDLE) {
			// Fires when the last visible position, footer included, is the last item and the list
			// is moving.
			if ((firstVisibleItem + visibleItemCount - 1) == (totalItemCount - 1)) {
				if (hasMore && loading == false) {
					requestRooms();
				}
			}
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		userVisible = isVisibleToUser;
		if (userVisible) {
			// refreshView is null until initViews runs; initViews then checks userVisible itself.
			if (refreshView != null) {
				refreshView.headerRefreshing();
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onVisible() {
	}
}
