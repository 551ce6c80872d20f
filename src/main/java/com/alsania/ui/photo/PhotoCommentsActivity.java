/*
 * Shows the paged comments of one photo, loaded by request 10050 from the pid and type passed in
 * the intent. A pull resets the offset and scrolling to the end loads the next page, with one
 * request at a time enforced by loading. A pull made during a load is kept in refreshPending. The
 * right button opens AddPhotoCommentActivity, and onRestart pulls again so a comment posted there
 * appears on return. Leaving by the left button or the back key returns result 202 with the number
 * of loaded comments.
 */
package com.alsania.ui.photo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.drameren.ui.R;
import com.alsania.domain.ActivityMessageInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.adapter.PhotoCommentAdapter;
import app.request.TaskManager;
import app.request.TaskParams;
import app.response.ServerApi;

public class PhotoCommentsActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener{
	private Button navLeftButton;
	private Button navRightButton;
	private ListView listView;
	private PhotoCommentAdapter adapter;
	/**
	 * Passed to the adapter in init and only cleared or appended, so notifyDataSetChanged in
	 * updateView shows the current contents.
	 */
	private List<ActivityMessageInfo> comments = new ArrayList<ActivityMessageInfo>();
	private PullToRefreshView refreshView;
	private LoadingMoreView loadMoreView;
	private View footerView;
	private int scrollState;
	private int startIndex = 0;
	private int pageSize = 20;
	private int commentType = 0;
	private int photoId = 0;
	private int targetUserId = 0;
	/**
	 * Read from the "fnickname" extra and forwarded as "bnickname" to the add-comment screen.
	 */
	private String nickname = "";
	private String imageUrl = "";
	private boolean hasMore = true;
	private boolean loading = false;
	/** A pull asked for while a page loads; it runs when that page's reply comes. */
	private boolean refreshPending = false;

	private int currentType;
	
	private View.OnClickListener navClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			int id = view.getId();
			if (id != R.id.btn_nav_left) {
				if (id == R.id.btn_nav_right) {
					openAddComment();
				}
			} else {
				// commentNum is the count loaded so far, not a server total; with one page of 20
				// loaded it is 20.
				Intent intent = new Intent();
				intent.putExtra("commentNum",comments.size());
				PhotoCommentsActivity.this.setResult(202,intent);
				finish();
			}
		}
	};
	
	/**
	 * The photo owner is sent as both fuid and buid, so the comment is addressed to them. The
	 * screen is opened with startActivity, so its result 888 never comes back here; onRestart
	 * reloads instead.
	 */
	private void openAddComment() {
		Intent intent = new Intent(this,AddPhotoCommentActivity.class);
		intent.putExtra("pid",photoId);
		intent.putExtra("type",commentType);
		intent.putExtra("fuid",targetUserId);
		intent.putExtra("buid",targetUserId);
		intent.putExtra("bnickname",nickname);
		startActivity(intent);
	}


	private void updateView(){
		refreshView.onHeaderRefreshComplete();
		if(hasMore){
			loadMoreView.setState(0);
		}else{
			loadMoreView.setState(2);
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Unlike the other lists, only loading is checked here, so a pull always fetches; the scroll
	 * listener checks hasMore itself.
	 */
	private void loadComments(){
		if(!loading){
			loading = true;
			if(startIndex == 0){
				loadMoreView.setState(0);
			}else{
				loadMoreView.setState(1);
			}
			HashMap<Object, Object> params = new HashMap<Object, Object>();
			params.put("pid",photoId);
			params.put("type",commentType);
			params.put("startindex",startIndex);
			params.put("recordnum",pageSize);
			addTask(new TaskParams(10050,params),this);
		}
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if (loading) {
			refreshPending = true;
			return;
		}
		// hasMore is not reset, since loadComments ignores it and the reply sets it again.
		startIndex = 0;
		loadComments();
	}

	@Override
	public void init() {
		((TextView)findViewById(R.id.tv_nav_title)).setText(R.string.notification_discuss);
		navLeftButton = (Button)findViewById(R.id.btn_nav_left);
		navLeftButton.setOnClickListener(navClickListener);
		navRightButton = (Button)findViewById(R.id.btn_nav_right);
		navRightButton.setText(R.string.add_commont);
		navRightButton.setVisibility(View.VISIBLE);
		navRightButton.setOnClickListener(navClickListener);
		loadMoreView = new LoadingMoreView(this);
		footerView = loadMoreView.createView();
		refreshView = (PullToRefreshView)this.findViewById(R.id.refresh_photo_comment);
		refreshView.setOnHeaderRefreshListener(this);
		listView = (ListView)this.findViewById(R.id.lv_photo_comment);
		listView.addFooterView(footerView);
		// The adapter gets photoId, targetUserId and commentType as they stand now, which is why
		// onCreate reads the extras before calling init.
		adapter = new PhotoCommentAdapter(this,comments,photoId,targetUserId,commentType);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// load the next page once the last item becomes visible while scrolling
				if(scrollState != SCROLL_STATE_IDLE){
					// Fires when the last visible index, footer included, is the last index: 5 +
					// 10 - 1 = 14 with a total of 15.
					if(firstVisibleItem + visibleItemCount - 1 == totalItemCount -1){
						if(hasMore && !loading){
							loadComments();
						}
					}
				}
			}
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				PhotoCommentsActivity.this.scrollState = scrollState;
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_comments_act);
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			if(bundle.containsKey("pid")){
				photoId = bundle.getInt("pid");
			}
			if(bundle.containsKey("fuid")){
				targetUserId = bundle.getInt("fuid");
			}
			if(bundle.containsKey("type")){
				commentType = bundle.getInt("type");
			}
			if(bundle.containsKey("fnickname")){
				nickname = bundle.getString("fnickname");
			}
			if(bundle.containsKey("imageurl")){
				imageUrl = bundle.getString("imageurl");
			}
			if(bundle.containsKey("currentType")){
				currentType = bundle.getInt("currentType");
			}
		}
		init();
		refreshView.headerRefreshing();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Sets the result before super handles the back key and closes the screen, the same as the
		// left button.
		if(event.getAction() == KeyEvent.ACTION_DOWN){
			if(keyCode == KeyEvent.KEYCODE_BACK){
				Intent intent = new Intent();
				intent.putExtra("commentNum",comments.size());
				PhotoCommentsActivity.this.setResult(202,intent);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads from the top when the user comes back, for example after adding a comment.
		refreshView.headerRefreshing();
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void refresh(Object... params) {
		// Removed at the very start, so it also happens on the deferred-pull path, which returns
		// early.
		TaskManager.removeRefreshListener(this);
		loading = false;
		int methodId = (Integer) params[0];
		// The reply is dropped and a fresh first-page load starts; returning before updateView
		// leaves the header refresh running until that load answers.
		if (refreshPending && methodId == 10050) {
			refreshPending = false;
			startIndex = 0;
			loadComments();
			return;
		}
		HashMap<String, Object> result = (HashMap<String, Object>)params[1];
		if(result!=null){
			int statusCode = (Integer) result.get(ServerApi.statusCodeKey);
			String message = (String)result.get(ServerApi.messageKey);
			switch (methodId) {
			case 10050:
				if(statusCode == ServerApi.defaultCodeA){
					// Offset 0 means a fresh pull, so the old comments are replaced.
					if(startIndex == 0){
						comments.clear();
					}
					List<ActivityMessageInfo> returnComments = (List<ActivityMessageInfo>)result.get("messages");
					if(returnComments!=null){
						comments.addAll(returnComments);
						// Pages of 20 and then 4 give startIndex 24 and end scroll paging.
						if(returnComments.size()<pageSize){
							hasMore = false;
						}else{
							hasMore = true;
						}
						startIndex += returnComments.size();
					}else{
						hasMore = false;
					}
				}else{
					Utils.showToast(message);
				}
			break;
			case 10065:
				// A 10065 reply with status 0 starts a new header refresh so the list reloads from
				// the top.
				if(statusCode == 0){
					refreshView.headerRefreshing();
				}else{
					Utils.showToast(message);
				}
			break;
			default:
			break;
			}
		}
		// Runs for every reply that is not a deferred pull, so the header refresh stops and the
		// footer follows hasMore.
		updateView();
	}

	@Override
	public void addTask(TaskParams task, Context context) {
		super.addTask(task, context);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
