/*
 * Shows a paged list of per-member push settings under one global push switch, and all three
 * server tasks answer through refresh. A header refresh or scrolling to the list end calls
 * loadMessages, toggling the switch calls updatePushSwitch, and updateMemberPush sends one
 * member's change. Each of these sets the shared loading flag, which refresh clears before it
 * dispatches on the task id. A member reply reloads from index 0, and a successful switch change
 * restarts the header refresh. startIndex, hasMore and messages carry the paging state from call
 * to call.
 */
package com.alsania.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.drameren.ui.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.MessageManageInfo;
import com.alsania.utils.Utils;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;
import com.alsania.view.SlipButton;

import java.util.ArrayList;
import java.util.HashMap;

import app.adapter.MessageManageAdapter;
import app.common.AppPrefs;
import app.request.TaskParams;
import app.response.ServerApi;

public class MessageManageActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, View.OnClickListener {
	/**
	 * Backing list handed to the adapter. Page results are appended to it, and it is cleared on a
	 * reload from index 0 or when the global switch comes back off.
	 */
	private ArrayList<MessageManageInfo> messages;
	private MessageManageAdapter adapter;
	/**
	 * Becomes false once a page is shorter than pageSize or the switch is off; loadMessages then
	 * does nothing until a refresh sets it back to true.
	 */
	private boolean hasMore = true;
	private boolean loading = false;
	/**
	 * Offset of the next page, advanced by the number of rows actually returned: 0, then 10, then
	 * 20 after two full pages.
	 */
	private int startIndex = 0;
	private int pageSize = 10;
	/**
	 * Last state reported by onScrollStateChanged. onScroll only pages when this is not idle, so
	 * onScroll calls made while the list is idle never start a load.
	 */
	private int scrollState;
	/**
	 * Set when a header refresh arrives while another request is running; refresh replays it once
	 * that request ends.
	 */
	private boolean refreshPending = false;

	private LoginResultInfo loginInfo;
	private ListView listView;
	private PullToRefreshView refreshView;
	private SlipButton manageSwitch;
	private View footerRoot;
	private LoadingMoreView footerView;

	/**
	 * Requests one page of pageSize rows starting at startIndex, sending the logged-in user's id
	 * as fuid; the reply comes back in refresh as task 200037.
	 */
	private void loadMessages() {
		// A single loading flag guards every request in this activity, so a page load, a global
		// switch change and a per-member change never overlap; any one in flight makes the others
		// return without queuing, except a header refresh, which waits for the running one.
		if (!hasMore || loading) {
			return;
		}
		loading = true;
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		params.put("startIndex", startIndex);
		params.put("recordNum", pageSize);
		params.put("type", 4);
		params.put("fuid", loginInfo.getUserId());
		addTask(new TaskParams(200037, params), this);
	}

	/**
	 * Stops the header spinner and sets the footer: the empty hint when there are no rows, state 0
	 * while more pages may exist, state 2 otherwise. Every page reply calls this, failed ones
	 * included.
	 */
	private void refreshList() {
		refreshView.onHeaderRefreshComplete();
		if (messages.size()==0) {
			footerView.showEmpty(R.drawable.fish_nothing, "暂时木有推送，快去关注主播吧~", 120);
		}else if (hasMore) {
			footerView.setState(0);
		}else {
			footerView.setState(2);
		}
		// init already builds the adapter, so this normally hands the list to the existing
		// adapter.
		if (adapter == null) {
			adapter = new MessageManageAdapter(this, messages);
			listView.setAdapter(adapter);
		} else {
			adapter.setMessages(messages);
		}
	}
	
	/**
	 * Sends the global switch state as task 200039; on success refresh restarts the header refresh
	 * so the list matches the new state.
	 */
	private void updatePushSwitch(boolean state){
		int on_off;
		// The switch reports its state after the toggle, so the value sent is that state: true
		// sends 1, false sends 0.
		if(state){
			on_off=1;
		}else{
			on_off=0;
		}
		// The value is computed before this guard, but nothing is sent if another request is still
		// running.
		if (loading) {
			return;
		}
		loading =true;
		HashMap<Object,Object> params=new HashMap<Object, Object>();
		params.put("push_switch",on_off);
		addTask(new TaskParams(200039, params),this);
	}

	/**
	 * Resets paging to the first page. If a request is running it only sets refreshPending,
	 * because loadMessages would otherwise return and the refresh would be dropped.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if (loading) {
			refreshPending = true;
			return;
		}
		startIndex = 0;
		hasMore = true;
		loadMessages();
	}

	@Override
	public void init() {
		// loadMessages reads the user id from this, so it must be set before any page request.
		loginInfo = AppPrefs.getLoginInfo(this);
		TextView title = (TextView) findViewById(R.id.tv_nav_title);
		Button btnBack = (Button) findViewById(R.id.btn_nav_left);
		listView = (ListView) findViewById(R.id.lv_message_manage);
		title.setText("推送管理");
		btnBack.setOnClickListener(this);
		refreshView = (PullToRefreshView) findViewById(R.id.refresh_activity);
		manageSwitch= (SlipButton)findViewById(R.id.slipbutton_manage_all);
		// The footer is attached before setAdapter, which older ListView versions require.
		footerView=new LoadingMoreView(this);
		footerRoot=footerView.createView();
		listView.addFooterView(footerRoot);
		manageSwitch.setOnClickListener(this);
		refreshView.setOnHeaderRefreshListener(this);
		messages = new ArrayList<MessageManageInfo>();
		// Built with the same list that refreshList later passes back, so the first page reply
		// reuses this adapter.
		adapter=new MessageManageAdapter(this,messages);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
				// load the next page once the last item becomes visible while scrolling
				if(scrollState !=SCROLL_STATE_IDLE){
					// arg1 + arg2 - 1 is the last visible position and arg3 - 1 the last index.
					// With first 5, 6 visible and 11 items, both are 10. The footer counts as an
					// item, so this fires when the footer comes into view.
					if(arg1+arg2-1==arg3-1){
						if (hasMore) {
							loadMessages();	
							footerView.setState(1);
						}
					}
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				scrollState=arg1;
			}
		});
		manageSwitch.setOnChangedListener(new SlipButton.OnChangedListener() {
			
			@Override
			public void onChanged(boolean checkState) {
				updatePushSwitch(checkState);
			}
		});  
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_nav_left:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_manage);
		init();
		// Puts the pull-to-refresh header into its refreshing state at launch; the list stays
		// empty until a page reply arrives.
		refreshView.headerRefreshing();
	}
	
	/**
	 * Sends one member's push setting as task 200038; whatever code comes back, refresh then
	 * reloads the first page.
	 */
	public void updateMemberPush(int fuid,int pushState,int actionIsFollow) {
		if (loading) {
			return;
		}
		loading =true;
		HashMap<Object,Object> params=new HashMap<Object, Object>();
		params.put("fuid",fuid);
		params.put("push",pushState);
		params.put("type",actionIsFollow);
		addTask(new TaskParams(200038, params),this);
	}

	@Override
	public void refresh(Object... params) {
		loading = false;
		int taskId = (Integer) params[0];
		HashMap<String, Object> param = (HashMap<String, Object>) params[1];
		if (param != null) {
			int code = ((Integer) param.get(ServerApi.statusCodeKey)).intValue();
			String msg = (String) param.get(ServerApi.messageKey);
			switch (taskId) {
			case 200037:
				if (code == 0) {
					// The page reply also carries the global switch, and the switch is synced from
					// it. When it is off, the page is dropped and the list emptied, so hasMore
					// turns false and the empty hint shows.
					int check_switch=(Integer) param.get("push_switch");
					ArrayList<MessageManageInfo> tempMessages=(ArrayList<MessageManageInfo>) param.get("members");
					if (check_switch==0) {
						manageSwitch.setState(false);
					}else {
						manageSwitch.setState(true);
					}
					if (!manageSwitch.getState()) {
						tempMessages=null;
						if (messages!=null) {
							messages.clear();
						}
					}
					if (tempMessages!=null) {
						if (messages==null) {
							messages=new ArrayList<MessageManageInfo>();
						}
						// A reply for index 0 replaces the list; later pages append to it.
						if (startIndex==0) {
							messages.clear();
						}
						messages.addAll(tempMessages);
						// With pageSize 10, a page of 7 rows ends paging, and a page of 10 keeps
						// hasMore true.
						if (tempMessages.size()<pageSize) {
							hasMore=false;
						}else {
							hasMore=true;
						}
						startIndex +=tempMessages.size();
					}else {
						hasMore=false;
					}
					refreshList();
				}else {
					// On an error code the message is shown and the footer is still updated,
					// leaving startIndex and hasMore as they were.
					Utils.showToast(msg);
					refreshList();
				}
				break;
			case 200039:
				if (code==0) {
					refreshView.headerRefreshing();
				}else {
					Utils.showToast(msg);
				}
				break;
			case 200038:
				// The first page is reloaded whatever the reply code, so the rows show the
				// server's current state.
				startIndex=0;
				hasMore=true;
				loadMessages();
				break;

			default:
				break;
			}
		} else if (taskId == 200037) {
			refreshList();
		}
		// A refresh deferred by onHeaderRefresh runs here. If case 200038 has just started a
		// first-page load, loadMessages returns and that load stands in for it.
		if (refreshPending) {
			refreshPending = false;
			startIndex = 0;
			hasMore = true;
			loadMessages();
		}
	}

}
