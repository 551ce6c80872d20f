/*
 * Shows gifts tied to one user under two tabs, a ranking of senders and a list of gifts, sharing
 * one pull-to-refresh list whose adapter changes with the tab. Each tab keeps its own offset,
 * hasMore and loading flag; loadGiftPersons and loadGifts both queue request 10017, with types 1
 * and 3, and push their tab onto pendingTabs. refresh pops the oldest tab from that queue to
 * decide which flag to clear and which list to fill, and drops the result listener only when the
 * queue is empty. The gifts tab is first loaded the first time it is selected.
 */
package com.alsania.ui.relation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.drameren.ui.R;
import com.alsania.domain.GiftInfo;
import com.alsania.domain.GiftPersonInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.CardActivity;
import com.alsania.utils.Utils;
import com.alsania.view.EnCustomSegmentView;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;

import app.adapter.GiftGridAdapter;
import app.adapter.RelationGiftAdapter;
import app.request.TaskManager;
import app.request.TaskParams;
import app.response.ServerApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class RelationGiftActivity extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener {
	private Button backButton;
	private PullToRefreshView refreshView;
	private ListView listView;

	/**
	 * Starts at 0, the value of SCROLL_STATE_IDLE, and is updated by the scroll listener.
	 */
	private int scrollState;
	private LoadingMoreView loadMoreFooter;
	private View footerView;

	private RelationGiftAdapter giftPersonAdapter;
	private GiftGridAdapter giftAdapter;
	private List<GiftPersonInfo> giftPersons = new ArrayList<GiftPersonInfo>();
	private ArrayList<GiftInfo> gifts = new ArrayList<GiftInfo>();

	private Bundle extras;
	private int targetUserId;
	private int extraUserId;
	private int personStartIndex = 0;
	private int giftStartIndex = 0;
	private int pageSize = 20;
	private boolean personHasMore = true;
	private boolean personLoading = false;
	private boolean giftHasMore = true;
	private boolean giftLoading = false;
	/** A pull asked for while a page loads; it runs when that page's reply comes. */
	private boolean refreshPending = false;

	private float zeroOffset = 0F;
	/**
	 * True until the second tab is first selected, so its automatic header refresh happens once.
	 */
	private boolean pendingFirstRefresh = true;
	/**
	 * 1 for the ranking tab and 2 for the gifts tab; segment index 0 maps to 1 and index 1 maps to
	 * 2.
	 */
	private int currentTab = 1;
	/**
	 * Tab of each request in flight, oldest first, so a response goes to the tab that sent it.
	 */
	private LinkedList<Integer> pendingTabs = new LinkedList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.relation_gift_tab);
		extras = getIntent().getExtras();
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
		backButton = (Button) findViewById(R.id.btn_profile_value_leftButton);
		backButton.setOnClickListener(new RelationGiftBackClickListener());
		loadMoreFooter = new LoadingMoreView(this);
		footerView = loadMoreFooter.createView();
		refreshView = (PullToRefreshView) findViewById(R.id.refresh_relation_gift);
		listView = (ListView) findViewById(R.id.lv_relation_gift_rank);
		listView.addFooterView(footerView);
		refreshView.setOnHeaderRefreshListener(this);
		giftPersonAdapter = new RelationGiftAdapter(RelationGiftActivity.this,
				giftPersons);
		giftAdapter = new GiftGridAdapter(this, gifts);
		listView.setAdapter(giftPersonAdapter);
		giftPersonAdapter.notifyDataSetChanged();
		listView.setOnItemClickListener(new GiftPersonItemClickListener());
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Ignores calls made while the list is idle; while scrolling, reaching the last
				// row, footer included, loads the next page of whichever tab is showing.
				if (scrollState == SCROLL_STATE_IDLE) {
					return;
				}
				if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
					if (currentTab == 1) {
						loadGiftPersons(targetUserId, personStartIndex,
								pageSize);
					} else {
						loadGifts(targetUserId, giftStartIndex, pageSize);
					}
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				RelationGiftActivity.this.scrollState = scrollState;
			}
		});
		String[] labels = new String[] { getString(R.string.gift_ranking), "礼物包",};
		EnCustomSegmentView SecondSegmentView = (EnCustomSegmentView) findViewById(R.id.cs_relation_gift_tab_segment);
		// The initial index passed is 0, matching currentTab's starting value of 1.
		SecondSegmentView.setTitles(labels, tabListener, 0);
	}

	private EnCustomSegmentView.OnSegmentSelectedListener tabListener = new EnCustomSegmentView.OnSegmentSelectedListener() {
		@Override
		public void onSegmentSelected(int index) {
			switch (index) {
			case 0:
				currentTab = 1;
				// Both lists stay in memory, so switching back shows the earlier rows without a
				// new request.
				listView.setAdapter(giftPersonAdapter);
				break;
			case 1:
				currentTab = 2;
				listView.setAdapter(giftAdapter);
				if (pendingFirstRefresh) {
					refreshView.startHeaderRefresh();
				}
				// Cleared on every selection of this tab, so later visits keep what was loaded.
				pendingFirstRefresh = false;
				break;

			}

		}
	};

	private class RelationGiftBackClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			if (viewId == R.id.btn_profile_value_leftButton) {
				finish();
			}
		}
	}

	private class GiftPersonItemClickListener implements
			AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View convertView,
				int position, long id) {
			// Only ranking rows open a profile; taps on the gifts tab do nothing.
			if (currentTab == 1) {
				// The bound check skips the footer row, whose position equals the list size.
				if (giftPersons != null && giftPersons.size() > 0
						&& position < giftPersons.size()) {
					GiftPersonInfo giftPerson = giftPersons.get(position);
					Intent intent = new Intent(RelationGiftActivity.this,
							CardActivity.class);
					intent.putExtra("id", giftPerson.getFuid());
					startActivity(intent);
				}
			}
		}
	}

	/**
	 * Returns at once when the ranking is complete or already loading, and then nothing is pushed
	 * to pendingTabs.
	 */
	private void loadGiftPersons(int targetUserId, int startIndex, int pageSize) {
		if (!personHasMore) {
			return;
		}
		if (personLoading) {
			return;
		}
		personLoading = true;
		// Pushed before the request is queued so refresh can match this reply; loadGifts pushes 2
		// the same way.
		pendingTabs.add(1);
		// The footer state depends only on whether this is a first page, not on which tab sent it.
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
		TaskParams param = new TaskParams(10017,
				map);
		addTask(param, this);
	}

	private void loadGifts(int targetUserId, int startIndex, int pageSize) {
		if (!giftHasMore) {
			return;
		}
		if (giftLoading) {
			return;
		}
		giftLoading = true;
		pendingTabs.add(2);
		if (startIndex == 0) {
			loadMoreFooter.setState(0);
		} else {
			loadMoreFooter.setState(1);
		}
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		map.put("fuid", targetUserId);
		// Type 3 on the same method 10017 tells gift requests apart from ranking requests, which
		// send type 1.
		map.put("type", 3);
		map.put("startindex", startIndex);
		map.put("recordnum", pageSize);
		TaskParams param = new TaskParams(10017,
				map);
		addTask(param, this);
	}

	/**
	 * what 1 refreshes the ranking adapter and what 2 the gifts adapter, each also stamping the
	 * refresh view's last-updated time.
	 */
	public Handler updateHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				refreshView.setLastUpdated(System.currentTimeMillis());
				giftPersonAdapter.notifyDataSetChanged();
				break;
			case 2:
				refreshView.setLastUpdated(System.currentTimeMillis());
				giftAdapter.notifyDataSetChanged();
				break;
			}
		};
	};

	@Override
	public void refresh(Object... params) {
		// The flag cleared and the list filled follow the tab that sent the request, not the tab
		// showing when the response arrives.
		Integer sentTab = pendingTabs.poll();
		// With an empty queue the tab on screen is assumed.
		int tab = sentTab != null ? sentTab.intValue() : currentTab;
		if (tab == 1) {
			personLoading = false;
		} else {
			giftLoading = false;
		}
		// Any reply, whatever its method, replays a recorded pull for the tab on screen and
		// discards this result, skipping the ending steps below.
		if (refreshPending) {
			refreshPending = false;
			onHeaderRefresh(refreshView);
			return;
		}

		int method = ((Integer) params[0]).intValue();
		@SuppressWarnings("unchecked")
		HashMap<String, Object> result = (HashMap<String, Object>) params[1];
		if (result != null) {
			int statusCode = ((Integer) result.get(ServerApi.statusCodeKey))
					.intValue();
			String message = (String) result.get(ServerApi.messageKey);
			if (method == 10017) {
				if (statusCode == ServerApi.defaultCodeA) {
					if (tab == 1) {
						// A page from offset 0 replaces the rows and later pages append to them.
						if (personStartIndex == 0) {
							giftPersons.clear();
						}
						@SuppressWarnings("unchecked")
						List<GiftPersonInfo> receivedGiftPersons = (List<GiftPersonInfo>) result
								.get("giftpersons");
						if (receivedGiftPersons != null) {
							giftPersons.addAll(receivedGiftPersons);
							int pageNum = receivedGiftPersons.size();
							// Example: pages of 20 and 4 senders leave personStartIndex at 24 and
							// personHasMore false.
							if (pageNum < pageSize) {
								loadMoreFooter
										.setState(2);
								personHasMore = false;
							} else {
								loadMoreFooter
										.setState(0);
								personHasMore = true;
							}
							personStartIndex += receivedGiftPersons.size();
							Message msg = new Message();
							msg.what = 1;
							updateHandler.sendMessage(msg);
						} else {
							loadMoreFooter.setState(2);
							personHasMore = false;
						}
					} else {
						if (giftStartIndex == 0) {
							gifts.clear();
						}
						@SuppressWarnings("unchecked")
						ArrayList<GiftInfo> receivedGifts = (ArrayList<GiftInfo>) result
								.get("gifts");
						if (receivedGifts != null) {
							gifts.addAll(receivedGifts);
							// The gifts adapter is handed the list and refreshed right away, and
							// again through the handler with what 2.
							giftAdapter.setGifts(gifts);
							giftAdapter.notifyDataSetChanged();
							int pageNum = receivedGifts.size();
							if (pageNum < pageSize) {
								loadMoreFooter
										.setState(2);
								giftHasMore = false;
							} else {
								loadMoreFooter
										.setState(0);
								giftHasMore = true;
							}
							giftStartIndex += receivedGifts.size();
							Message msg = updateHandler.obtainMessage();
							msg.what = 2;
							updateHandler.sendMessage(msg);
						} else {
							loadMoreFooter.setState(2);
							giftHasMore = false;
						}
					}
				} else {
					// An error shows the server message and leaves the tab's offset and hasMore
					// unchanged.
					Utils.showMessageToast(message);
				}
			}
		}
		// Runs for every response, errors included, and ends the listener registration once no
		// request is in flight, so the other tab's response still arrives.
		refreshView.setLastUpdated(System.currentTimeMillis());
		refreshView.onHeaderRefreshComplete();
		if (pendingTabs.isEmpty()) {
			TaskManager.removeRefreshListener(this);
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Only the visible tab's flag is checked; a load running on the other tab does not hold
		// back this pull.
		if (currentTab == 1 ? personLoading : giftLoading) {
			refreshPending = true;
			return;
		}
		// A pull resets and reloads only the visible tab; the other tab keeps its rows and offset.
		if (currentTab == 1)
		{
			personStartIndex = 0;
			personHasMore = true;
			loadGiftPersons(targetUserId, personStartIndex, pageSize);
		}
		else {
			giftStartIndex = 0;
			giftHasMore = true;
			loadGifts(targetUserId, giftStartIndex, pageSize);
		}
	}

}
