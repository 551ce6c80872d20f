/*
 * Lists the logged-in user's gift records, sent or received as chosen by the isSendOrReciever
 * argument, in pages of 20 with pull-to-refresh and load-more on scroll. initViews attaches the
 * adapter, footer and scroll listener, then starts the first refresh. requestGifts builds the
 * signed URL with start and count, and only the newest request's response reaches handleResponse.
 * handleResponse appends to giftNotices, advances pageStart and decides whether more pages exist.
 * Refresh and scroll share the loading flag and requestSeq, so their requests do not overlap.
 */
package com.alsania.show.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.drameren.ui.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.fragment.BaseFragment;
import com.alsania.show.bean.GiftNotice;
import com.alsania.utils.Utils;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

import app.show.adapter.GiftNoticeAdapter;
import app.response.ServerApi;
import app.common.AppPrefs;

public class MyGiftsNoticeFragment extends BaseFragment implements
		PullToRefreshView.OnHeaderRefreshListener {
	private int roomId;
	private int anchorUid;
	private ListView listView;
	private PullToRefreshView refreshView;

	private LoadingMoreView footerLoader;
	/**
	 * Offset of the next page, equal to the number of records loaded so far. A refresh resets it
	 * to 0.
	 */
	private int pageStart = 0;
	private boolean hasMore = true;
	private boolean loading = false;
	/**
	 * Incremented for each request. Each callback compares its own number against it and drops any
	 * response that is not from the newest request.
	 */
	private int requestSeq = 0;
	private GiftNoticeAdapter adapter;
	private View footerView;

	/**
	 * The same list is handed to the adapter, so changes show after notifyDataSetChanged. It is
	 * cleared only when a first page returns data.
	 */
	private ArrayList<GiftNotice> giftNotices = new ArrayList<GiftNotice>();
	//true 代表查询发出的礼物，false 代表查询收到的礼物
	private boolean sendOrReceive = false;

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Resets to the first page and clears loading so the refresh is sent even while a
		// load-more is in flight. That older request's late response is then dropped by the
		// requestSeq check.
		pageStart = 0;
		loading = false;
		requestGifts();
	}

	@Override
	protected void initViews() {
		roomId = getArguments().getInt("roomid");
		anchorUid = getArguments().getInt("anchor_uid");
		sendOrReceive = getArguments().getBoolean("isSendOrReciever");
		listView = (ListView) findView(R.id.lv_store_content);
		refreshView = (PullToRefreshView) findView(R.id.refresh_activity);

		footerLoader = new LoadingMoreView(getActivity());
		footerView = footerLoader.createView();
		listView.addFooterView(footerView);
		adapter = new GiftNoticeAdapter(giftNotices, getActivity(),
				anchorUid);
		listView.setAdapter(adapter);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			int mScrollState;

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (mScrollState != SCROLL_STATE_IDLE) {
					// True when the last visible position is the last item, footer included. For
					// example, firstVisibleItem 10, visibleItemCount 8 and totalItemCount 18 give
					// 17 == 17. It is checked only while scrolling.
					if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
						if (hasMore && !loading) {
							requestGifts();
						}
					}
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mScrollState = scrollState;
			}
		});
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.headerRefreshing();
	}

	private void requestGifts() {
		// Only one request at a time, though a refresh supersedes a pending one; loading is cleared in handleResponse.
		if (loading) {
			return;
		}

		loading = true;
		if (pageStart == 0) {
			footerLoader.setState(0);
		} else {
			footerLoader.setState(1);
		}

		RequestParams requestParams = new RequestParams();
		String url = "";
		if(this.sendOrReceive){
			url = BaseHttpRequest.buildSignedUrl(
					String.format(Locale.US, ServerApi.sendedGiftsUrl, AppPrefs
							.getLoginInfo(getActivity()).getUserId()), 1);
		}else{
			url = BaseHttpRequest.buildSignedUrl(
					String.format(Locale.US, ServerApi.receivedGiftsUrl, AppPrefs
							.getLoginInfo(getActivity()).getUserId()), 1);
		}

		// Paging is by offset: start is pageStart, and count is fixed at 20, the page size
		// handleResponse compares against.
		url += "&start=" + pageStart + "&count=20";
		ResponseParser parser = new ResponseParser(1);
		BaseHttpRequest request = new BaseHttpRequest(url, requestParams,
				parser, getActivity());
		final int seq = ++requestSeq;
		request.getRequest(new OnRequestFinishListener() {

			@Override
			public void onRequestFinish(BaseHttpRequest request, Object response) {
				if (seq == requestSeq) {
					handleResponse(response);
				}
			}
		});
	}

	/**
	 * A full page of 20 keeps hasMore true. For example, 20 records move pageStart from 0 to 20; 7
	 * more then move it to 27 and set hasMore false. An empty list also ends paging, and a
	 * non-zero status or missing data shows the server message instead. A non-JSON response only
	 * ends the refresh and clears loading.
	 */
	protected void handleResponse(Object response) {
		refreshView.onHeaderRefreshComplete();
		loading = false;
		if (response instanceof JSONObject) {
			JSONObject jsonObject = (JSONObject) response;
			int statuscode = jsonObject.optInt("statuscode");
			String message = jsonObject.optString("message");

			if (statuscode == 0 && jsonObject.optJSONObject("data") != null) {
				ArrayList<GiftNotice> datas = null;
				if(sendOrReceive){
					datas = GiftNotice.json2MySendGiftBean(jsonObject
							.optJSONObject("data"));
				}else{
					datas = GiftNotice.json2MyGiftBean(jsonObject
							.optJSONObject("data"));
				}

				if (datas != null && !datas.isEmpty()) {
					if (pageStart == 0) {
						giftNotices.clear();
					}
					giftNotices.addAll(datas);
					if (datas.size() < 20) {
						hasMore = false;
					} else {
						hasMore = true;
					}
					pageStart += datas.size();
				} else {
					hasMore = false;
				}
				if (hasMore) {
					footerLoader.setState(0);
				} else {
					footerLoader.setState(2);
				}
				adapter.notifyDataSetChanged();
			} else {
				Utils.showToast(message);
			}
		}

	}

	@Override
	protected View createView() {
		return View.inflate(getActivity(), R.layout.refresh_layout, null);
	}

	@Override
	public void onVisible() {

	}

	public static MyGiftsNoticeFragment newInstance(int roomId, int anchor_uid,
													boolean isSendOrReciever) {

		MyGiftsNoticeFragment fragment = new MyGiftsNoticeFragment();

		Bundle data = new Bundle();
		data.putInt("roomid", roomId);
		data.putInt("anchor_uid", anchor_uid);
		data.putBoolean("isSendOrReciever", isSendOrReciever);
		fragment.setArguments(data);

		return fragment;
	}
}
