/*
 * Shows the gift pack for one room and anchor in a grid, fetched 20 at a time through the
 * activity's task queue with task code 20014 and type 1. Refresh and scroll set requestType and
 * call loadPacks, and the handler passes each reply to onRequestResult. That method updates offset
 * and canLoadMore, then appendPacks adds the new items to packList with null padding to whole rows
 * of four and one trailing null. A pull-down during a load is deferred through refreshPending
 * until the current reply arrives.
 */
package com.alsania.show.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.GridView;

import com.drameren.ui.R;
import com.alsania.fragment.BaseFragment;
import com.alsania.show.bean.ShowGiftPack;
import com.alsania.utils.Utils;
import com.alsania.view.PullToRefreshView;
import com.alsania.view.PullToRefreshView.OnHeaderRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;

import app.adapter.GiftPackAdapter;
import app.request.TaskParams;
import app.response.ServerApi;

/**
 *  礼物包裹
 */
public class GiftsPackFragment extends BaseFragment implements OnHeaderRefreshListener{

	private PullToRefreshView refreshView;
	private GridView gridView;
	private GiftPackAdapter adapter;
	// 加载更多
	private final int LOAD_MORE = 1;
	// 刷新
	private final int REFRESH = 2;
	/**
	 * Holds LOAD_MORE or REFRESH; appendPacks reads it to decide whether the trailing null must be
	 * removed before new items are added.
	 */
	private int requestType;
	private int offset = 0;
	// 是否可以加载更多
	private boolean canLoadMore = true;
	// 是否正在加载
	private boolean loading = false;
	// 加载中收到的刷新，等当前请求返回后再执行
	private boolean refreshPending = false;
	private int roomId;
	private int anchorUid;
	/**
	 * Holds gift packs plus the null entries appendPacks adds for padding and at the end; the
	 * adapter receives this same list in initViews.
	 */
	private ArrayList<ShowGiftPack> packList = new ArrayList<ShowGiftPack>();

	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			onRequestResult(msg.what, msg.obj, msg.arg1);
		}
	};

	public static GiftsPackFragment newInstance(int roomdId,int anchorUid) {
		GiftsPackFragment fragment = new GiftsPackFragment();
		Bundle args = new Bundle();
		args.putInt("roomid", roomdId);
		args.putInt("anchor_uid", anchorUid);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onVisible() {
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if (loading) {
			refreshPending = true;
			return;
		}
		offset = 0;
		requestType = REFRESH;
		loadPacks();
	}

	@Override
	protected View createView() {
		return View.inflate(getActivity(), R.layout.fragment_gift_packet, null);
	}

	@Override
	protected void initViews() {
		Bundle args = getArguments();
		roomId = args.getInt("roomid");
		anchorUid = args.getInt("anchor_uid");
		refreshView = (PullToRefreshView) findView(R.id.refresh_activity);
		gridView = (GridView) findView(R.id.gv_gift_packet);
		adapter = new GiftPackAdapter(getBaseActivity(), packList);
		gridView.setAdapter(adapter);
		gridView.setOnScrollListener(new OnScrollListener() {
			
			int scrollState;
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				this.scrollState = scrollState;
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				if (scrollState != OnScrollListener.SCROLL_STATE_IDLE) {
					if (((firstVisibleItem + visibleItemCount - 1) == (totalItemCount - 1))) {
						if (canLoadMore) {
							if (!loading) {
								// The footer is switched to state 1 here because loadPacks itself
								// sets no footer state.
								requestType = LOAD_MORE;
								adapter.updateFooter(1);
								loadPacks();
							}
						}
					}
				}
			}
		});
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.refresh();
	}

	private void loadPacks() {
		if (!loading) {
			loading = true;
			HashMap<Object, Object> map = new HashMap<Object, Object>();
			TaskParams params = new TaskParams(20014, map);
			map.put("recordnum", 20);
			map.put("startindex", offset);
			map.put("type", 1);
			map.put("roomid", roomId);
			map.put("anchor_uid", anchorUid);
			getBaseActivity().addTask(params, getActivity(), handler);
		}
	}

	@SuppressWarnings("unchecked")
	private void onRequestResult(Object... params) {
		Utils.hideLoading(null);
		// loading is cleared before the deferred refresh so loadPacks can run; the reply in hand
		// is dropped and the spinner keeps running.
		if (refreshPending) {
			refreshPending = false;
			loading = false;
			onHeaderRefresh(refreshView);
			return;
		}
		refreshView.onRefreshComplete();
		loading = false;
		int type = (Integer) params[0];
		HashMap<Object, Object> data = (HashMap<Object, Object>) params[1];
		ArrayList<ShowGiftPack> giftInfo = null;
		if (data != null) {
			int statusCode = (Integer) data.get(ServerApi.statusCodeKey);
			String messageString = (String) data.get(ServerApi.messageKey);
			if (type == 20014) {
				if (statusCode == 0) {
					giftInfo = (ArrayList<ShowGiftPack>) data.get("giftpack");
					if (giftInfo == null || giftInfo.isEmpty()) {
						canLoadMore = false;
					} else {
						// offset 0 with data marks a first page, so the old items and their
						// padding are cleared before appendPacks adds the new ones.
						if (offset == 0) {
							packList.clear();
						}
						if (giftInfo.size() < 20) {
							canLoadMore = false;
						} else {
							canLoadMore = true;
						}
						offset += giftInfo.size();
					}
					appendPacks(giftInfo);
					adapter.notifyDataSetChanged();
				} else {
					Utils.showToast(messageString);
				}
			}
		}
	}

	private void appendPacks(ArrayList<ShowGiftPack> info) {
		// On a load-more with the footer shown, the last entry is the trailing null from the
		// previous append; removing it lets the new page follow the real items.
		if ((requestType == LOAD_MORE && adapter.isShowFooter())) {

			packList.remove(packList.get(packList.size() - 1));
		}
		if (info != null && !info.isEmpty()) {
			packList.addAll(info);
			// 补齐为四的整数倍
			int size = packList.size();
			if (size % 4 == 1) {
				packList.add(null);
				packList.add(null);
				packList.add(null);
			} else if (size % 4 == 2) {
				packList.add(null);
				packList.add(null);
			} else if (size % 4 == 3) {
				packList.add(null);
			}
			packList.add(null);
		}
		// An empty result on an empty list still leaves one null entry, so the list is not empty
		// when setShowFooter(true) is applied.
		if (packList.size() == 0) {
			packList.add(null);
		}
		adapter.setShowFooter(true);
		// State 2 is set when paging has ended or the reply was empty; otherwise the footer keeps
		// the state it already had.
		if (!canLoadMore || info == null || info.isEmpty()) {
			adapter.updateFooter(2);
		}
	}
}
