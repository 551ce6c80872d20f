/*
 * Shows gift notices for one room and anchor in a list, 20 per request, fetched through the
 * hosting activity's task queue with task code 20014 and type 2. Replies come back on the handler,
 * which passes the message's what and obj to onRequestResult. That method appends the page, moves
 * offset and sets the footer. The loading flag keeps one request in flight, and a pull-down during
 * a load is held in refreshPending and run when the current reply arrives.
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
import com.alsania.show.bean.GiftNotice;
import com.alsania.utils.Utils;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;
import com.alsania.view.PullToRefreshView.OnHeaderRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;

import app.request.TaskParams;
import app.response.ServerApi;
import app.show.adapter.GiftNoticeAdapter;

/**
 *  给主播送的礼物通知
 */
public class GiftsNoticeFragment extends BaseFragment implements OnHeaderRefreshListener{

	// 列表
	private ListView listView;
	// 刷新view
	private PullToRefreshView refreshView;
	// 适配器
	private GiftNoticeAdapter adapter;
	// footer
	private LoadingMoreView loadMoreFooter;
	private View footerView;
	// 起始位置
	private int offset = 0;
	// 是否可以加载更多
	private boolean canLoadMore = true;
	// 是否正在加载
	private boolean loading = false;
	// A pull-down that arrives while a page loads; the first page is requested once that page returns.
	private boolean refreshPending = false;
	// 礼物通知list
	private ArrayList<GiftNotice> noticeList = new ArrayList<GiftNotice>();
	private int roomId;
	// 主播id
	private int anchorUid;

	/**
	 * Built with the no-argument constructor, so messages are handled on the thread that created
	 * the fragment; msg.what arrives as the task code and msg.obj as the reply map.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			onRequestResult(msg.what, msg.obj, msg.arg1);
		}
	};

	public static GiftsNoticeFragment newInstance(int roomId,int anchorUid) {
		GiftsNoticeFragment fragment = new GiftsNoticeFragment();
		Bundle args = new Bundle();
		args.putInt("roomid", roomId);
		args.putInt("anchor_uid", anchorUid);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onVisible() {
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A refresh cannot cancel the running task, so it is recorded here, and the in-flight
		// reply is later discarded in favour of a new first-page request.
		if (loading) {
			refreshPending = true;
			return;
		}
		offset = 0;
		loadNotices();
	}

	@Override
	protected View createView() {
		return View.inflate(getActivity(), R.layout.refresh_layout, null);
	}

	@Override
	protected void initViews() {
		Bundle args = getArguments();
		roomId = args.getInt("roomid");
		anchorUid = args.getInt("anchor_uid");
		listView = (ListView) findView(R.id.lv_store_content);
		refreshView = (PullToRefreshView) findView(R.id.refresh_activity);
		loadMoreFooter = new LoadingMoreView(getActivity());
		footerView = loadMoreFooter.createView();
		listView.addFooterView(footerView);
		adapter = new GiftNoticeAdapter(noticeList, getActivity(),anchorUid);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new OnScrollListener() {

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
								loadNotices();
							}
						}
					}
				}
			}
		});
		refreshView.setOnHeaderRefreshListener(this);
		// Triggers the first load once the views and the refresh listener are in place.
		refreshView.refresh();
	}

	private void loadNotices(){
		if(!loading){
			loading = true;
			if (offset == 0) {
				loadMoreFooter.setState(0);
			} else {
				loadMoreFooter.setState(1);
			}
			HashMap<Object, Object> map = new HashMap<Object, Object>();
			TaskParams params = new TaskParams(20014, map);
			// recordnum 20 is the page size onRequestResult compares against to decide
			// canLoadMore.
			map.put("recordnum", 20);
			map.put("startindex", offset);
			map.put("type", 2);
			map.put("roomid", roomId);
			map.put("anchor_uid", anchorUid);
			getBaseActivity().addTask(params, getActivity(), handler);
		}
	}

	private void onRequestResult(Object... params) {
		Utils.hideLoading(null);
		loading = false;
		// loading is cleared first so the deferred onHeaderRefresh can start its request. The
		// reply in hand belongs to the old offset and is dropped, and the refresh spinner keeps
		// running until the new reply arrives.
		if (refreshPending) {
			refreshPending = false;
			onHeaderRefresh(refreshView);
			return;
		}
		refreshView.onRefreshComplete();
		int type = (Integer) params[0];
		HashMap<Object, Object> data = (HashMap<Object, Object>) params[1];
		ArrayList<GiftNotice> noticeInfo = null;
		if (data != null) {
			int statusCode = (Integer) data.get(ServerApi.statusCodeKey);
			String messageString = (String) data.get(ServerApi.messageKey);
			if (type == 20014) {
				if (statusCode == 0) {
					noticeInfo = (ArrayList<GiftNotice>) data.get("giftnotice");
					// An empty page only turns paging off; the list and offset are left unchanged.
					if (noticeInfo == null || noticeInfo.isEmpty()) {
						canLoadMore = false;
					} else {
						if (offset == 0) {
							noticeList.clear();
						}
						noticeList.addAll(noticeInfo);
						// Example: pages of 20 and then 5 give offset 25, canLoadMore false and
						// footer state 2, after which onScroll stops requesting pages.
						if (noticeInfo.size() < 20) {
							canLoadMore = false;
						} else {
							canLoadMore = true;
						}
						offset += noticeInfo.size();
					}
					if (canLoadMore) {
						loadMoreFooter.setState(0);
					} else {
						loadMoreFooter.setState(2);
					}
					adapter.notifyDataSetChanged();
				} else {
					Utils.showToast(messageString);
				}
			}
		}
	}
}
