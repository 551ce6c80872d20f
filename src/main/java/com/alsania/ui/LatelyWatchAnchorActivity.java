/*
 * Shows recently viewed anchor rooms in a pull-to-refresh list with a loading footer. A header
 * refresh only resets the room count, the online total and the room list. Rooms arrive through
 * refresh, which takes a flag and a parsed reply map, appends the rooms, adds any onlinenum to a
 * running total and hands both to the adapter. The footer shows an empty picture when no rooms are
 * held, and otherwise the more or end state.
 */
package com.alsania.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drameren.ui.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.show.bean.AttentionRoomInfo;
import com.alsania.utils.Utils;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;

import app.adapter.AttentionRoomAdapter;
import app.common.AppPrefs;
import app.response.ServerApi;

/**
 * 最近浏览主播列表
 */
public class LatelyWatchAnchorActivity extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener {

	/** 直播列表 */
	private ListView listView;

	private AttentionRoomAdapter adapter;
	/** 下拉刷新控件 */
	private PullToRefreshView refreshView;
	/** 加载更多助手类 */
	private LoadingMoreView footerHelper;
	/** 加载更多布局 */
	private View footerView;
	/** 登陆信息 */
	private LoginResultInfo loginInfo;
	/** 标题TextView */
	private TextView titleView;
	/** 正在获取数据标识 */
	private boolean loading = false;
	private boolean hasMore = false;
	/**
	 * Running sum of the onlinenum values from the replies received since the last header refresh.
	 */
	private int onlineNum;
	/** 显示的房间个数 */
	private int roomCount = 0;
	/** 房间列表 */
	private ArrayList<AttentionRoomInfo> rooms = new ArrayList<AttentionRoomInfo>();

	@Override
	public void init() {
		refreshView = (PullToRefreshView) findViewById(R.id.refresh_activity);
		listView = (ListView) findViewById(R.id.lv_store_content);
		this.titleView = (TextView) this.findViewById(R.id.tv_nav_title);
		this.titleView.setText("最近浏览");

		this.findViewById(R.id.btn_nav_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				LatelyWatchAnchorActivity.this.onBackPressed();
			}
		});
		footerHelper = new LoadingMoreView(this);
		footerView = footerHelper.createView();
		adapter = new AttentionRoomAdapter(2, this);
		listView.addFooterView(footerView);
		listView.setAdapter(adapter);

		refreshView.setOnHeaderRefreshListener(this);
		refreshView.headerRefreshing();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Resetting here makes the next reply passed to refresh start a fresh list and total
		// instead of appending to the old ones.
		roomCount = 0;
		onlineNum = 0;
		rooms.clear();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.latelywatch_anchor);
		loginInfo = AppPrefs.getLoginInfo(this);
		init();
	}

	@Override
	public void refresh(Object... params) {
		refreshView.onHeaderRefreshComplete();
		loading = false;
		// params[0] must be an Integer and params[1] the parsed reply map, or these casts throw.
		int flag = (Integer) params[0];
		HashMap<Object, Object> jsonObject = (HashMap<Object, Object>) params[1];
		if (jsonObject != null) {
			int statusCode = (Integer) jsonObject.get(ServerApi.statusCodeKey);
			String message = (String) jsonObject.get(ServerApi.messageKey);
			if (statusCode == 0) {
				ArrayList<AttentionRoomInfo> r = (ArrayList<AttentionRoomInfo>) jsonObject
						.get("rooms");
				if (jsonObject.containsKey("onlinenum")) {
					int onlineNum = (Integer) jsonObject.get("onlinenum");
					// Totals add up across replies, e.g. replies with onlinenum 5 and then 3 give
					// 8 until the next header refresh.
					this.onlineNum += onlineNum;
				}
				
				if (r != null && !r.isEmpty()) {
					// A reply of 100 rooms counts as a full page, so fewer than 100 means no
					// further rooms are expected.
					if (r.size() < 100) {
						hasMore = false;
					} else {
						hasMore = true;
					}
					rooms.addAll(r);
					roomCount = rooms.size();
				}else {
					hasMore = false;
				}
				// The empty check looks at the whole held list, not just this reply, so an empty
				// later reply keeps the earlier rooms on screen.
				if (rooms.isEmpty()) {
					footerHelper.showEmpty(R.drawable.fish_nothing,
							"世界之美与您只有一步之遥，快去看直播吧~", 167);
				} else {
					if (hasMore) {
						footerHelper.setState(0);
					} else {
						footerHelper
								.setState(3);
					}
				}
				adapter.setData(onlineNum, rooms);
				adapter.notifyDataSetChanged();
			} else {
				// A non-zero status shows the empty picture and a toast, but leaves the rooms and
				// the adapter's data unchanged.
				footerHelper.showEmpty(R.drawable.fish_nothing,
						"世界之美与您只有一步之遥，快去看直播吧~", 167);
				Utils.showToast(message);
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
