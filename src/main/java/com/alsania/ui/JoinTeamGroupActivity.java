/*
 * Shows a paged list of army groups that the logged-in user can apply to join, asking the server
 * for twenty records at a time. A pull-to-refresh resets the start offset and loads from zero.
 * Scrolling to the end of the list while it is being scrolled fetches the next page. Both paths go
 * through getTeamGroupList, where the isGettingData and refreshPending flags keep one list request
 * in flight at a time. Each reply lands in onGetTeamGroupList, which replaces or extends
 * mTeamGroupList and sets the footer state. Tapping a row's join button sends an apply request
 * with that row's id.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.drameren.ui.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.domain.GetBaseParser;
import com.alsania.domain.GetTeamGroupParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.show.bean.TeamGroupBean;
import com.alsania.utils.Utils;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;

import app.adapter.TeamGroupAdapter;
import app.common.AppPrefs;
import app.response.ServerApi;

/**
 * 加入战队
 */
public class JoinTeamGroupActivity extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener, AbsListView.OnScrollListener, View.OnClickListener {

	/** 战队列表 */
	private ListView mTeamGroupLT;

	private PullToRefreshView mTeamGroupPRF;

	private LoadingMoreView mLoadingMoreHelper;

	private View mLoadMoreView;

	private TeamGroupAdapter adapter;

	private LoginResultInfo mLoginInfo;
	/** 滑动状态 */
	private int mScrollState;

	/**
	 * Offset of the next record to request. It grows by each page's size, e.g. 0, then 20, then
	 * 40, and a header refresh puts it back to 0.
	 */
	private int start = 0;

	/**
	 * True only when the last page came back full with twenty items, so another page may exist.
	 */
	private boolean mHasMore = false;

	private boolean isGettingData = false;
	/** A pull asked for while a page loads; it runs when that page's reply comes. */
	private boolean refreshPending = false;

	private ArrayList<TeamGroupBean> mTeamGroupList = new ArrayList<TeamGroupBean>();

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A pull during a load is not dropped. It is remembered and replayed from
		// onGetTeamGroupList once the current reply arrives.
		if (isGettingData) {
			refreshPending = true;
			return;
		}
		start = 0;
		// 加载数据
		getTeamGroupList();
	}

	/**
	 * 加载战队列表
	 */
	private void getTeamGroupList() {
		// Guards against overlapping requests: a load-more during a load is dropped, and a
		// pull-to-refresh waits for the load's reply; the flag is cleared only in onGetTeamGroupList.
		if (isGettingData)
			return;
		isGettingData = true;
		// Footer state 0 is set for a first-page load and 1 while a further page loads; what each
		// state looks like is decided by LoadingMoreView.
		if (start == 0) {
			mLoadingMoreHelper
					.setState(0);
		} else {
			mLoadingMoreHelper
					.setState(1);
		}

		RequestParams params = new RequestParams();
		params.putInt("uid", mLoginInfo.getUserId());
		params.putInt("startindex", start);
		// This page size of 20 must match the size that onGetTeamGroupList checks to decide
		// whether more pages exist.
		params.putInt("recordnum", 20);
		String url = BaseHttpRequest.buildSignedUrl("armyservice11/armygroupinfo/getarmygrouplist.do",1);
		GetTeamGroupParser parser = new GetTeamGroupParser();
		BaseHttpRequest httpRequest = new BaseHttpRequest(url, params, parser,
				this);
		OnRequestFinishListener onRafListener = new OnRequestFinishListener() {

			@Override
			public void onRequestFinish(BaseHttpRequest request, Object req) {
				HashMap<Object, Object> hashMap = (HashMap<Object, Object>) req;
				
				onGetTeamGroupList(hashMap);
			}
		};
		
		httpRequest.postText(onRafListener);
	}

	/**
	 * 处理结果
	 * @param hashMap
	 */
	private void onGetTeamGroupList(HashMap<Object, Object> hashMap) {
		
		// The flag is cleared first on every reply, including null and error replies, so one
		// failed request does not block later loads.
		isGettingData = false;
		if (refreshPending) {
			refreshPending = false;
			// With a refresh pending, this reply is discarded and the list reloads from offset 0,
			// so a page fetched before the pull is not shown.
			onHeaderRefresh(mTeamGroupPRF);
			return;
		}
		mTeamGroupPRF.onHeaderRefreshComplete();
		if (hashMap != null) {
			int statusCode = (Integer) hashMap.get(ServerApi.statusCodeKey);
			String message = (String) hashMap.get(ServerApi.messageKey);
			if (statusCode == ServerApi.defaultCodeA) {
				ArrayList<TeamGroupBean> list = (ArrayList<TeamGroupBean>) hashMap
						.get("armyGroupList");
				// Clearing only at offset 0 makes a refresh replace the list, while a later page
				// is appended to it.
				if (start == 0) {
					mTeamGroupList.clear();
				}
				if (list != null && !list.isEmpty()) {
					mTeamGroupList.addAll(list);
					// Example: 20 items from offset 0 leave mHasMore true and move start to 20. A
					// following reply of 7 items sets mHasMore false and start to 27.
					if (list.size() < 20) {
						mHasMore = false;
					} else {
						mHasMore = true;
					}
					start = start + list.size();
				}else {
					mHasMore = false;
				}
				
				if (mHasMore) {
					mLoadingMoreHelper.setState(0);
				}else {
					// Footer state 2 marks the end of the list once no further page is expected.
					mLoadingMoreHelper.setState(2);
				}
				
				adapter.setTeamGroups(mTeamGroupList);
			}else {
				// On an error status the list and footer stay as they were, and only the server's
				// message is shown.
				Utils.showToast(message);
			}
			
		}
		
		
	}
	
	/**
	 * 处理申请加入战队
	 * @param hashMap
	 */
	private void onApply(HashMap<Object, Object> hashMap){
		if (hashMap != null) {
			int statusCode = (Integer) hashMap.get(ServerApi.statusCodeKey);
			String message = (String) hashMap.get(ServerApi.messageKey);
			
			// A successful apply is judged here by status 0, not by ServerApi.defaultCodeA as the
			// list reply is.
			if (statusCode == 0) {
				Utils.showToast(getResources().getString(R.string.army_team_apply_success_tip));
			}else {
				Utils.showToast(message);
			}
		}
	}
	
	/**
	 * 申请加入战队
	 * @param armyGroupId
	 */
	private void applyArmy(int armyGroupId){
		RequestParams params = new RequestParams();
		params.putInt("uid", mLoginInfo.getUserId());
		params.putInt("armyGroupId", armyGroupId);
		String url = BaseHttpRequest.buildSignedUrl("armyservice11/custarmygroupmemberapply/savearmygroupmemberapply.do",1);
		GetBaseParser parser = new GetBaseParser();
		BaseHttpRequest request = new BaseHttpRequest(url, params, parser, this);
		OnRequestFinishListener onReq = new OnRequestFinishListener() {
			
			@Override
			public void onRequestFinish(BaseHttpRequest request, Object req) {
				HashMap<Object, Object> hashMap = (HashMap<Object, Object>) req;
				onApply(hashMap);
			}
		};
		
		request.postText(onReq);
		
	}
	
	@Override
	public void init() {
		findViewById(R.id.btn_nav_left).setOnClickListener(this);
		TextView tvNavCenter = (TextView) findViewById(R.id.tv_nav_title);
		tvNavCenter.setText(getResources().getString(R.string.join_team));
		TextView tvNavRight = (TextView) findViewById(R.id.tv_nav_right);
		tvNavRight.setTextSize(13);
		tvNavRight.setText(R.string.found_army);
		tvNavRight.setVisibility(View.VISIBLE);
		tvNavRight.setOnClickListener(this);
		mTeamGroupPRF = (PullToRefreshView) findViewById(R.id.refresh_activity);
		mTeamGroupLT = (ListView) findViewById(R.id.lv_store_content);
		mLoadingMoreHelper = new LoadingMoreView(this);
		mLoadMoreView = mLoadingMoreHelper.createView();
		mTeamGroupLT.addFooterView(mLoadMoreView);
		adapter = new TeamGroupAdapter(this, this, this);
		mTeamGroupLT.setAdapter(adapter);
		mTeamGroupLT.setOnScrollListener(this);
		mTeamGroupPRF.setOnHeaderRefreshListener(this);
		// Starting the header refresh at the end of init leads to the first page load through
		// onHeaderRefresh.
		mTeamGroupPRF.headerRefreshing();
	}

	@Override
	public void refresh(Object... params) {

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_nav_left) {
			finish();
		} else if (id == R.id.tv_nav_right) {
			startActivity(new Intent(this, ArmyCreateActivity.class));
		} else if (id == R.id.tv_team_group_join) {
			// The join button carries its TeamGroupBean as the view tag, and that bean's id is
			// sent in the apply request.
			TeamGroupBean bean = (TeamGroupBean) v.getTag();
			applyArmy(bean.getId());
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.team_manager_layout);
		// The login info must be set before any request is sent, since every request carries its
		// user id.
		mLoginInfo = AppPrefs.getLoginInfo(this);
		init();
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (mScrollState != SCROLL_STATE_IDLE) {
			// The check reduces to the last visible position being the last item, footer included.
			// It runs only while the scroll state is not idle.
			if (firstVisibleItem + visibleItemCount - 1 == (totalItemCount - 1)) {
				if (mHasMore && !isGettingData) {
					// 加载更多
					getTeamGroupList();
				}
			}
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
	}

}
