/*
 * Lists members of the group whose id comes from the "jid" extra, fetching pages of 20 with a
 * signed POST. The initial startRefresh or a pull resets startIndex to 0 and loads the first page,
 * and scrolling to the last row loads the next page while hasMore is set. loading allows one
 * request at a time. A refresh asked for during a load is kept in refreshPending and runs when
 * that load's reply arrives, and that reply is dropped.
 */
package com.alsania.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.drameren.ui.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.domain.GetTeamManagerParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.show.bean.TeamManagerBean;
import com.alsania.show.bean.TeamPersonBean;
import com.alsania.utils.Utils;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;

import app.common.AppPrefs;
import app.response.ServerApi;

/**
 * @功能描述: 团队管理页面
 */
public class TeamManagerActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,
		AbsListView.OnScrollListener, View.OnClickListener{
	private TextView titleView;
	private PullToRefreshView refreshView;
	private ListView listView;
	private TeamPersonBean teamPerson;
	private View footerView;
	private LoadingMoreView footerAdapter;
	private EmptyClickListener clickListener;
	private int startIndex = 0;
	private int scrollState;
	private boolean hasMore = false;
	private boolean loading = false;
	private ArrayList<TeamManagerBean> members = new ArrayList<TeamManagerBean>();
	private int groupId;//公会id
	private String groupName;//公会名字
	private LoginResultInfo loginInfo;
	/** A pull asked for while a page loads; it runs when that page's reply comes. */
	private boolean refreshPending = false;


	/**
	 * 加载群成员
	 */
	private void loadMembers() {
		// Calls made while a request is in flight are ignored. The footer gets state 0 for a first
		// page and state 1 for later pages.
		if (!loading) {
			loading = true;
			if (startIndex == 0) {
				footerAdapter.setState(0);
			} else {
				footerAdapter.setState(1);
			}
			RequestParams params = new RequestParams();
			params.putInt("armyGroupId", groupId);
			params.putInt("uid",loginInfo.getUserId());
			// startindex is the count of members already received, so after two full pages the
			// third request starts at 40.
			params.putInt("startindex", startIndex);
			params.putInt("recordnum", 20);
			String url = BaseHttpRequest.buildSignedUrl("armyservice11/armygroupmemberinfo/getArmyGroupMeberList.do", 1);
			GetTeamManagerParser parser = new GetTeamManagerParser();
			BaseHttpRequest request = new BaseHttpRequest(url, params, parser, this);
			request.postText(new OnRequestFinishListener() {
				@Override
				public void onRequestFinish(BaseHttpRequest request, Object result) {
					HashMap<Object, Object> map = (HashMap<Object, Object>) result;
					onMembersLoaded(map);
				}
			});
		}
	}

	private void onMembersLoaded(HashMap<Object, Object> map) {
		loading = false;
		// A reply that a refresh was waiting on is thrown away. The reload starts from 0, and
		// onRefreshComplete waits for its reply.
		if (refreshPending) {
			refreshPending = false;
			startIndex = 0;
			loadMembers();
			return;
		}
		refreshView.onRefreshComplete();
		// A null map only ends the refresh animation; the list, paging state and footer stay as
		// they were.
		if (map == null) {
			return;
		} else {
			int statuscode = (Integer) map.get(ServerApi.statusCodeKey);
			String msg = (String) map.get(ServerApi.messageKey);
			if (statuscode == ServerApi.defaultCodeA) {
				ArrayList<TeamManagerBean> memberList = (ArrayList<TeamManagerBean>) map.get("memberList");
				teamPerson = (TeamPersonBean) map.get("teamperson");
				titleView.setText(teamPerson.getArmyName()+getResources().getString(R.string.family_users));
				// A first-page reply replaces the list, and later pages append to it.
				if (startIndex == 0) {
					members.clear();
				}
				if (memberList != null && !memberList.isEmpty()) {
					members.addAll(memberList);
					// A full page of 20 means more may follow, while a short or empty page ends
					// paging. Example: pages of 20, 20 and 7 leave startIndex at 47 and hasMore
					// false.
					if (memberList.size() < 20) {
						hasMore = false;
					} else {
						hasMore = true;
					}
					startIndex += memberList.size();
				} else {
					hasMore = false;
				}
				if (hasMore) {
					footerAdapter.setState(0);
				} else {
					footerAdapter.setState(2);
				}
			} else {
				Utils.showToast(msg);
			}
		}
	}

	@Override
	public void onRefresh(PullToRefreshView view) {
		// A refresh during a load is deferred rather than starting a second request.
		if (loading) {
			refreshPending = true;
			return;
		}
		startIndex = 0;
		loadMembers();
	}

	@Override
	public void init() {
		findViewById(R.id.btn_nav_left).setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.tv_nav_title);
		refreshView = (PullToRefreshView) findViewById(R.id.refresh_activity);
		listView = (ListView) findViewById(R.id.lv_store_content);
		footerAdapter = new LoadingMoreView(TeamManagerActivity.this);
		footerView = footerAdapter.createView();
		listView.addFooterView(footerView);

		clickListener = new EmptyClickListener();
		listView.setOnScrollListener(this);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.startRefresh();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_nav_left:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.team_manager_layout);
		loginInfo = AppPrefs.getLoginInfo(TeamManagerActivity.this);
		groupId = getIntent().getIntExtra("jid", 0);
		groupName = getIntent().getStringExtra("name");
		init();
	}

	@Override
	public void refresh(Object... params) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Paging fires only while the list is scrolling and the last visible position is the last
		// item, footer included. Example: 3 rows visible from position 18 of 21 gives 18+3-1 = 20
		// = 21-1.
		if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& (firstVisibleItem + visibleItemCount - 1) == (totalItemCount - 1)) {
			if (hasMore && !loading) {
				loadMembers();
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The state is stored so onScroll can skip calls that arrive while the list is idle.
		this.scrollState = scrollState;
	}

	class EmptyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();

			switch (id) {
				default:
					break;
			}
		}

	}
}
