/*
 * Shows one ranking category as a pull-to-refresh expandable list, with the first three entries
 * drawn in a gift header above it. initViews reads category and subcategory from the arguments
 * that newInstance builds, then wires the list, header, footer and listeners, and finally starts a
 * header refresh. requestData sends template 1002 for the page at startIndex, and the reply
 * arrives on handler, which passes it to handleResult. handleResult replaces or extends rankList
 * and splits it between the header and the adapter. onScroll asks for the next page when the last
 * row is reached, and loading and hasMore stop overlapping requests or requests past the end.
 */
package com.alsania.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import com.drameren.ui.R;
import com.alsania.domain.RankListInfos;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;
import com.alsania.view.RankingListGiftHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.request.TaskParams;
import app.response.ServerApi;
import app.adapter.RankExpandableAdapter;

public class UserRankListFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener, AbsListView.OnScrollListener {

	/**
	 * Set when a scroll-triggered page request is sent and cleared by any reply, so onScroll sends
	 * at most one such request at a time.
	 */
	private boolean loading = false;
	/**
	 * Becomes false once a reply returns fewer than 20 items, which stops scroll loading until a
	 * later reply brings a full page.
	 */
	private boolean hasMore = true;
	/**
	 * Offset of the next page: a pull refresh resets it to 0, and each reply advances it by the
	 * number of items it held.
	 */
	private int startIndex = 0;
	
	private PullToRefreshView refreshView;
	private View titleView;
	private ExpandableListView listView;
	private RankingListGiftHeader giftHeader;
	private RankExpandableAdapter adapter;
	private View footerView;
	private LoadingMoreView loadingView;
	private BaseActivity activity;
	private Context context;
	/**
	 * Last state passed to onScrollStateChanged; onScroll loads more only while the list is
	 * moving.
	 */
	private int scrollState;
	
	/**
	 * Every loaded entry in server order; indexes 0 to 2 feed the header and the rest feed the
	 * adapter, so adapter group n is rankList entry n + 3.
	 */
	private ArrayList<RankListInfos> rankList = new ArrayList<RankListInfos>();
	private int category;	// 排行榜分类
	private int subcategory;	// 排行榜子分类
	/**
	 * Last value given to setUserVisibleHint; onResume refreshes the header only when this is
	 * true.
	 */
	private boolean visible;
	
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			// onDestroy sets handler to null, so replies that arrive afterwards are dropped here;
			// what, obj and arg1 become result[0], result[1] and result[2] in handleResult.
			if (handler == null) {
				return;
			}
			try{
				handleResult(msg.what, msg.obj, msg.arg1);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Asks for one page of 20 entries starting at startIndex, tagged with the app's version name,
	 * and queues it as template 1002 with handler as the reply target.
	 */
	private void requestData(){
		HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
		hashMap.put("startindex", startIndex);
		hashMap.put("recordnum", 20);
		hashMap.put("category", category);
		hashMap.put("subcategory", subcategory);
		hashMap.put("ver", Utils.getPackageInfo(ShowSelfApp.getInstance().getApplicationContext()).versionName);
		TaskParams taskParams = new TaskParams(1002, hashMap);
		activity.addTask(taskParams, context, handler);
	}

	/**
	 * Stores both values in the arguments bundle, which initViews reads back, so the fragment must
	 * be created through this method.
	 */
	public static UserRankListFragment newInstance(int category, int subcategory) {
		UserRankListFragment fragment = new UserRankListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("category", category);
		bundle.putInt("subcategory", subcategory);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Sends the first three entries, or all of them when there are three or fewer, to the header;
	 * it returns early before initViews has built the header or while nothing is loaded.
	 */
	private void updateHeaderData() {
		if (giftHeader == null || rankList.size() == 0) {
			return;
		}
		List<RankListInfos> ranklist;
		// subList is a view onto rankList, not a copy.
		if(rankList.size() > 3){
			ranklist = rankList.subList(0, 3);
		}else{
			ranklist = rankList;
		}
		giftHeader.setData(ranklist);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Resetting to offset 0 makes handleResult clear rankList before adding the reply, so a
		// refresh replaces the list instead of appending to it.
		startIndex = 0;
		adapter.notifyDataSetChanged();
		requestData();
	}

	@Override
	protected View createView() {
		View view = View.inflate(getActivity(), R.layout.userrank_list_fragment, null);
		return view;
	}

	@Override
	protected void initViews() {
		Bundle bundle = getArguments();
		category = bundle.getInt("category");
		subcategory = bundle.getInt("subcategory");
		// Any subcategory outside 1 to 2 falls back to 1; the same value goes to the adapter and
		// decides whether groups can expand.
		if(subcategory > 2 || subcategory < 1)
			subcategory = 1;
		activity = (BaseActivity) getActivity();
		context = activity.getApplicationContext();
		refreshView = (PullToRefreshView) findView(R.id.refresh_notification_follow);
		refreshView.setHeaderTextColor(R.color.ranking_list_tab_refresh_text_color);
		titleView = findView(R.id.view_title);
		// The title starts hidden; onScroll shows it once the first row scrolls partly off the
		// top.
		titleView.setVisibility(View.GONE);
		listView = (ExpandableListView) findView(R.id.lv_notification_follow);
		giftHeader = new RankingListGiftHeader(activity);
		listView.addHeaderView(giftHeader);
		loadingView = new LoadingMoreView(activity);
		footerView = loadingView.createView();
		adapter = new RankExpandableAdapter(activity, rankList, subcategory);
		listView.addFooterView(footerView);
		listView.setAdapter(adapter);
		listView.setGroupIndicator(null);
		listView.setOnScrollListener(this);
		refreshView.setOnHeaderRefreshListener(this);
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// groupPosition is offset by three because the adapter holds rankList from index 3
				// on. Only subcategory 1 entries with a non-empty sub list toggle: false lets the
				// list expand or collapse, true consumes the click so the group stays closed. The
				// arrow is picked from the state before the toggle.
				if(subcategory == 1 && rankList.get(groupPosition + 3).getSubList() != null && rankList.get(groupPosition + 3).getSubList().size() > 0){
					if(parent.isGroupExpanded(groupPosition)){
						v.findViewById(R.id.iv_anchor_rank_arrow).setBackgroundResource(R.drawable.expandable_arrows_sel);
					}else{
						v.findViewById(R.id.iv_anchor_rank_arrow).setBackgroundResource(R.drawable.expandable_arrows_dissel);
					}
					return false;
				}
				return true;
			}
		});
		refreshView.startHeaderRefresh();
	}

	@Override
	public void onDestroy() {
		handler = null;
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		if(visible)
			updateHeaderData();
	}

	/**
	 * Every reply ends the refresh animation and clears loading, failed ones included. A
	 * successful 1002 reply with no items only puts the footer in state 2 and leaves the list
	 * alone.
	 */
	public void handleResult(Object... result) { 
		refreshView.onHeaderRefreshComplete();
		loading = false;
		int templateId = (Integer) result[0];
		HashMap<Object, Object> hashMap = (HashMap<Object, Object>) result[1];
		if (hashMap != null) {
			int statusCode = (Integer) hashMap.get(ServerApi.statusCodeKey);
			String message = (String) hashMap.get(ServerApi.messageKey);
			switch (templateId) {
			case 1002:
				if (statusCode == 0) {
					ArrayList<RankListInfos> ranklist = (ArrayList<RankListInfos>) hashMap
							.get("items");
					if (ranklist == null) {
						loadingView.setState(2);
						return;
					}
					// Example: a first page of 20 items leaves hasMore true and startIndex 20; a
					// second page of 7 sets hasMore to false, puts the footer in state 2 and moves
					// startIndex to 27.
					if (ranklist.size() < 20){
						hasMore = false;
						loadingView.setState(2);
					}
					else
						hasMore = true;
					if (startIndex == 0) {
						rankList.clear();
					}
					rankList.addAll(ranklist);
					List<RankListInfos> headerlist = null;
					List<RankListInfos> listlist = null;
					// the first three entries go to the header, the rest to the list
					if(rankList.size() > 3){
						headerlist = rankList.subList(0, 3);
						listlist = rankList.subList(3, rankList.size());
					}else{
						headerlist = rankList;
					}
					// The offset grows by the reply's real count, not by the requested 20, so a
					// short page still sets the right start for the next call.
					startIndex += ranklist.size();
					giftHeader.setData(headerlist);
					// listlist stays null when three or fewer entries are loaded, so in that case
					// the adapter receives null.
					adapter.updateData(listlist, subcategory);
				} else {
					Utils.showToast(message);
				}
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onVisible() {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// More loads only while the user scrolls and the last visible position equals the last
		// adapter position, header and footer included; example: first 5, visible 10, total 15
		// gives 14 == 14 and fires.
		if (scrollState != SCROLL_STATE_IDLE) {
			if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1
					&& hasMore && !loading) {
				loading = true;
				requestData();
			}
		}
		// The first child's top goes negative once it scrolls partly out of view, which shows the
		// title; with the list at rest at the top, the title is hidden.
		if (listView.getChildAt(0) != null) {
			if (listView.getChildAt(0).getTop() < 0) {
				titleView.setVisibility(View.VISIBLE);
			} else {
				titleView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The hint can arrive before initViews, which is why updateHeaderData checks giftHeader
		// for null.
		visible = isVisibleToUser;
		if(visible)
			updateHeaderData();
	}

}
