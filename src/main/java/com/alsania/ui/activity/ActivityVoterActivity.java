/*
 * Shows a paged list of voters for one activity, split into two tabs that send a different "type"
 * value in each request. A header pull calls onHeaderRefresh, which resets paging and calls
 * loadVoters. A scroll that reaches the list end calls loadVoters for the next page. loadVoters
 * sends task 10044 through BaseActivity.addTask, and the reply comes back in refresh, which merges
 * the page into voters, updates startIndex and hasMore, and calls finishLoad to redraw the footer
 * and the adapter. The loading flag keeps at most one page request in flight, and refreshPending
 * holds a pull that arrives meanwhile.
 */
package com.alsania.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.drameren.ui.R;
import com.alsania.domain.ActivityUserVotePerson;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.CardActivity;
import com.alsania.utils.Utils;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.adapter.VoterAdapter;
import app.request.TaskParams;
import app.request.TaskManager;
import app.response.ServerApi;
import app.common.AppPaths;

public class ActivityVoterActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {
	
	private Button leftButton;
	private Button allButton;
	private Button lastButton;
	private ListView listView;
	private LoadingMoreView footerHelper;
	private PullToRefreshView refreshView;
	private VoterAdapter adapter;
	
	private View footerView;
	/**
	 * Selected tab, sent as "type" in each request: 1 for the "all" tab, 2 for the "last" tab.
	 */
	private int voterType = 1;
	private List<ActivityUserVotePerson> voters = new ArrayList<ActivityUserVotePerson>();
	/**
	 * Offset of the next page to request; while it is 0 the next successful reply replaces the
	 * list instead of appending to it.
	 */
	private int startIndex = 0;
	/**
	 * Page size; a reply with fewer rows than this ends paging.
	 */
	private int recordNum = 20;
	private int activityId = 0;
	private int fromUid;
	/**
	 * While false, loadVoters does nothing; onHeaderRefresh sets it back to true.
	 */
	private boolean hasMore = true;
	/**
	 * True from the moment loadVoters sends a request until refresh receives the reply.
	 */
	private boolean loading = false;
	/** A pull asked for while a page loads; it runs when that page's reply comes. */
	private boolean refreshPending = false;
	/**
	 * Last scroll state reported by the list; onScroll also fires when the list is laid out
	 * without any user movement, and this lets those calls be ignored.
	 */
	private int scrollState;
	
	/**
	 * Clicking the tab that is already selected does nothing; the left button closes the screen.
	 */
	private View.OnClickListener tabClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_activity_voters_all:
					if (voterType != 1){
						voterType = 1;
						updateTabs();
					}
					break;
				case R.id.btn_activity_voters_last:
					if (voterType != 2){
						voterType = 2;
						updateTabs();
					}
					break;
				case R.id.btn_activity_voters_left:
					finish();
					break;
			}
		}
	};
	
	/**
	 * Footer state 0 is used when more pages remain and state 2 when none do; the adapter then
	 * redraws from the shared voters list.
	 */
	private void finishLoad(){
		refreshView.onHeaderRefreshComplete();
		
		if (hasMore){
			footerHelper.setState(0);
		}else{
			footerHelper.setState(2);
		}
		
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Sends one page request. For example, after two full pages startIndex is 40, so the request
	 * carries startindex 40 and recordnum 20, and the footer gets state 1 because this is not the
	 * first page.
	 */
	private void loadVoters(){
		if (hasMore && !loading){
			loading = true;
			
			if (startIndex == 0){
				footerHelper.setState(0);
			}else{
				footerHelper.setState(1);
			}
			
			HashMap<Object, Object> params = new HashMap<Object, Object>();
			params.put("type", voterType);
			params.put("aid", activityId);
			params.put("fuid", fromUid);
			params.put("startindex", startIndex);
			params.put("recordnum", recordNum);
			TaskParams taskParams = new TaskParams(10044, params);
			super.addTask(taskParams, this);
			
		}
	}
	
	/**
	 * The selected tab gets the "select" drawable and theme-colored text, and the other tab gets
	 * the "deselect" drawable and white text. Afterwards refreshView.headerRefreshing() is called.
	 */
	private void updateTabs(){
		if (voterType == 1){
			allButton.setBackgroundResource(R.drawable.top_item_left_select);
			allButton.setTextColor(AppPaths.themeColor);
			lastButton.setBackgroundResource(R.drawable.top_item_right_deselect);
			lastButton.setTextColor(0xffffffff);
		}else{
			allButton.setBackgroundResource(R.drawable.top_item_left_deselect);
			allButton.setTextColor(0xffffffff);
			lastButton.setBackgroundResource(R.drawable.top_item_right_select);
			lastButton.setTextColor(AppPaths.themeColor);
		}
		
		refreshView.headerRefreshing();
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if (loading) {
			refreshPending = true;
			return;
		}
		startIndex = 0;
		hasMore = true;
		loadVoters();
	}

	@Override
	public void init() {
		
		leftButton = (Button)super.findViewById(R.id.btn_activity_voters_left);
		allButton = (Button)super.findViewById(R.id.btn_activity_voters_all);
		lastButton = (Button)super.findViewById(R.id.btn_activity_voters_last);
		leftButton.setOnClickListener(tabClickListener);
		allButton.setOnClickListener(tabClickListener);
		lastButton.setOnClickListener(tabClickListener);
		
	    // The footer is added before setAdapter, the order that older Android ListView versions
	    // require for footers.
	    footerHelper = new LoadingMoreView(this);
		footerView = footerHelper.getView();
		
		refreshView = (PullToRefreshView)super.findViewById(R.id.refresh_activity_voter);
		refreshView.setOnHeaderRefreshListener(this);
		listView = (ListView)super.findViewById(R.id.lv_activity_voter);
		listView.addFooterView(footerView);
		// The adapter is given the same list object that refresh mutates, so notifyDataSetChanged
		// is enough to show new rows.
		adapter = new VoterAdapter(this, voters);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new VoterItemClickListener());
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				ActivityVoterActivity.this.scrollState = scrollState;
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// load the next page once the last item is visible during a scroll
				if (scrollState != SCROLL_STATE_IDLE){
					// For example, with firstVisibleItem 5 and 8 visible rows the last index is
					// 12. With 12 voters plus the footer, totalItemCount is 13, so the footer is
					// visible and the next page loads.
					int lastItemIndex = firstVisibleItem + visibleItemCount - 1;
					if(lastItemIndex == totalItemCount - 1){
						loadVoters();
					}
				}
			}
		});
	}
	
	private class VoterItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			// Skips the footer row, whose position equals voters.size().
			if (position < voters.size()) {
                ActivityUserVotePerson person = voters.get(position);
                Intent intent = new Intent();
                intent.setClass(ActivityVoterActivity.this, CardActivity.class);
                intent.putExtra("id", person.getUid());
                ActivityVoterActivity.this.startActivity(intent);
            }
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_voters_act);
		
		// The starting intent must carry extras; "aid" and "fuid" are each optional and keep their
		// defaults when absent.
		Bundle bundle = getIntent().getExtras();
		if (bundle.containsKey("aid")){
			activityId = bundle.getInt("aid");
		}
		if (bundle.containsKey("fuid")){
			fromUid = bundle.getInt("fuid");
		}
		
		// init must run first, because updateTabs uses the buttons and refreshView that init looks
		// up.
		init();
		updateTabs();
		
	}
	
	@Override
	public void refresh(Object... params) {
		
		// loading is cleared before anything else, so the replayed onHeaderRefresh below, or a
		// later scroll, can send a new request.
		loading = false;
		
		int taskId = (Integer) params[0];
		// A pull that was deferred wins over this reply: the reply is discarded and a fresh
		// first-page load starts. Its own reply will later run finishLoad.
		if (refreshPending && taskId == 10044) {
			refreshPending = false;
			onHeaderRefresh(refreshView);
			return;
		}
		HashMap<String, Object> result = (HashMap<String, Object>) params[1];
		if (result != null) {
			int code = (Integer) result.get(ServerApi.statusCodeKey);
			String message = (String) result.get(ServerApi.messageKey);
			if (taskId == 10044) {
				if (code == ServerApi.defaultCodeA){
					if (startIndex == 0){
						voters.clear();
					}
					@SuppressWarnings("unchecked")
					List<ActivityUserVotePerson> subVoters = (List<ActivityUserVotePerson>) result.get("voters");
					if (subVoters != null){
						voters.addAll(subVoters);
						// For example, with recordNum 20 a reply of 20 rows keeps hasMore true and
						// moves startIndex from 0 to 20. A reply of 7 rows sets hasMore false.
						if (subVoters.size() < recordNum){
							hasMore = false;
						}else{
							hasMore = true;
						}
						startIndex += subVoters.size();
					}else{
						// A missing "voters" entry stops paging but keeps the rows already shown.
						hasMore = false;
					}
				}else{
					// On a failure startIndex is unchanged, so the next scroll requests the same
					// offset again.
					Utils.showToast(message);
				}
			}
		}
		
		finishLoad();
		TaskManager.removeRefreshListener(this);
	}

	@Override
	public void addTask(TaskParams taskParams, Context context) {
		super.addTask(taskParams, context);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop(){
		super.onStop();
	}
	
	
}
