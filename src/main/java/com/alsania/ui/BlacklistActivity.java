/*
 * Shows the blocked users in pages of pageSize rows, loaded by pull-to-refresh and by scrolling to
 * the end. The user can unblock one entry by long press or all entries at once. Every server reply
 * comes to refresh, which reads actionType to tell a page load (0), a single unblock (1) and a
 * batch unblock (2) apart. startIndex and hasMore track paging, and pendingIndex holds the row
 * being removed. doneCount counts batch replies, so the list is cleared and the listener dropped
 * only after the last one; updateView then redraws the list and footer.
 */
package com.alsania.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.drameren.ui.R;
import com.alsania.domain.BlockUserInfo;
import com.alsania.utils.Utils;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;

import app.common.ConfirmCallback;
import app.request.TaskManager;
import app.request.TaskParams;
import app.response.ServerApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BlacklistActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,View.OnClickListener{
	private PullToRefreshView refreshView;
	private ListView listView;
	private BlockUserAdapter adapter;
	/**
	 * hasMore turns false once a page comes back short or empty; loading blocks a second page
	 * request until refresh handles the first.
	 */
	private boolean hasMore = true,loading = false;
	private List<BlockUserInfo> blockUsers = new ArrayList<BlockUserInfo>();
	/**
	 * startIndex is the offset of the next page and grows by the number of rows received;
	 * scrollState keeps the latest state reported by the scroll listener.
	 */
	private int startIndex = 0,pageSize = 10,scrollState;
	private LoadingMoreView emptyView;
	private View footerView;
	private int actionType;
	private Button unlockButton;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_blacklist);
		init();
		refreshView.startHeaderRefresh();
	}
	
	/**
	 * Sends request 10059 with the user id and type 2; refresh handles the reply under whatever
	 * actionType the caller set.
	 */
	private void unblockUser(int uid){
		HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
		hashMap.put("fuid",uid);
		hashMap.put("type", 2);
		addTask(new TaskParams(10059, hashMap), this);
	}
	
	/**
	 * Marks the next reply as a page load; the request is sent only if more rows remain and none
	 * is already loading.
	 */
	private void loadPage(){
		actionType = 0;
		if(hasMore&&!loading){
			loading = true;
			HashMap<Object,Object> hashMap = new HashMap<Object,Object>();
			hashMap.put("startIndex", startIndex);
			hashMap.put("recordNum", pageSize);
			addTask(new TaskParams(10058,hashMap),this);
		}
	}
	
	private void updateView(){
		refreshView.onHeaderRefreshComplete();
		// An empty list shows the empty image and text. Otherwise the footer goes to state 0 while
		// more pages remain and to state 2 at the end.
		if(blockUsers.size()==0){
			emptyView.showEmpty(R.drawable.fish_nothing,"空空如也...",178);
		}else{
			if(hasMore){
				emptyView.setState(0);
			}else{
				emptyView.setState(2);
			}
		}
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Pull-down restarts paging from offset 0; refresh drops the old rows only when that first
		// page arrives, so they stay visible until then.
		startIndex = 0;
		hasMore = true;
		loadPage();
	}
	
	

	private class BlockUserAdapter extends BaseAdapter{
		ImageLoader imageLoader = null;
		
		public BlockUserAdapter(){
			imageLoader = ImageLoader.getInstance(getApplicationContext());
		}

		@Override
		public int getCount() {
			return blockUsers.size();
		}

		@Override
		public Object getItem(int position) {
			return blockUsers.get(position);
		}

		@Override
		public long getItemId(int id) {
			return id;
		}
		
		/**
		 * A single holder field shared by all calls; it is reassigned on every getView before use.
		 */
		private ViewHolder holder;
		
		@Override
		public View getView(int postion, View view, ViewGroup parent) {
			final BlockUserInfo info = blockUsers.get(postion);
			
			final int id = info.getUid();
			
			if(view == null){
				view = View.inflate(getApplicationContext(), R.layout.setting_blacklist_item, null);
				holder = new ViewHolder();
				holder.avatarView = (ImageView) view.findViewById(R.id.iv_setting_blacklist_avatar);
				holder.nameView = (TextView) view.findViewById(R.id.tv_setting_blacklist_name);
				holder.ageView = (TextView) view.findViewById(R.id.tv_setting_blacklist_age);
				holder.starView = (TextView) view.findViewById(R.id.tv_setting_blacklist_star);
				holder.timeView = (TextView) view.findViewById(R.id.tv_setting_blacklist_time);
				view.setTag(holder);
			}else{
				holder = (ViewHolder) view.getTag();
			}
			// The long-click and avatar listeners are rebuilt on each bind, so they carry this
			// row's position and user rather than those of a recycled row.
			view.setOnLongClickListener(new DeleteLongClickListener(postion));
			imageLoader.displayImage(info.getAvatar(), holder.avatarView);
			holder.avatarView.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					Intent mIntent = new Intent(getApplicationContext(),CardActivity.class);
					mIntent.putExtra("id", info.getUid());
					startActivity(mIntent);
				}
			});
			holder.nameView.setText(info.getNickname());
			int age = Utils.getAge(info.getBirthday());
			String star = Utils.getConstellation(info.getBirthday());
			String joinTime = Utils.formatTime(info.getDateline());

			// Gender 2 gets the ♀ mark and the female background; every other value gets the ♂
			// mark.
			if(info.getGender()==2){
				holder.ageView.setText(age+" ♀");
				holder.ageView.setBackgroundResource(R.drawable.female_age_bg);
			}else{
				holder.ageView.setText(age+" ♂");
				holder.ageView.setBackgroundResource(R.drawable.male_age_bg);
			}
			
			holder.starView.setText(star);
			holder.timeView.setText(joinTime);
			return view;
		}
		
	    private class ViewHolder {
			ImageView avatarView;
			TextView nameView;
			TextView ageView;
			TextView starView;
			TextView timeView;
	    }
	    
	}

	
	@Override
	public void init() {
		TextView nameView = (TextView) findViewById(R.id.tv_nav_title);
		Button backButton = (Button) findViewById(R.id.btn_nav_left);
		unlockButton = (Button) findViewById(R.id.btn_nav_right);
		unlockButton.setVisibility(View.VISIBLE);
		unlockButton.setText(R.string.unlock_black);
		unlockButton.setTextColor(Color.parseColor("#af41cf"));
		refreshView = (PullToRefreshView) findViewById(R.id.refresh_activity);
		listView = (ListView) findViewById(R.id.lv_activity_rank);
		nameView.setText(R.string.blacklist);
		backButton.setOnClickListener(this);
		unlockButton.setOnClickListener(this);
		refreshView.setOnHeaderRefreshListener(this);
		emptyView = new LoadingMoreView(this);
		footerView = emptyView.createView();
		listView.addFooterView(footerView);
		adapter = new BlockUserAdapter();
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener(){
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) { 
	            // Fires when the last visible position equals the last position, footer included,
	            // while the list is not idle. loadPage itself drops the call if a page is already
	            // loading; the footer still goes to state 1 whenever hasMore is true here.
	            if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE && firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) { 
		            if (hasMore) {
		            	loadPage();
		            	emptyView.setState(1);
					}
	            }
			}
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				BlacklistActivity.this.scrollState = scrollState;
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_nav_left:
			finish();
			break;
		case R.id.btn_nav_right:
			Utils.showCustomDialog(this, null, getString(R.string.clear_black_list), getString(com.dravanex.R.string.negative), getResources().getColor(com.dravanex.R.color.custom_dialog_negative), getString(com.dravanex.R.string.positive), getResources().getColor(com.dravanex.R.color.custom_dialog_positive), new ConfirmCallback() {

				@Override
				public void userAction(boolean isPositive) {
					// Unblocks everyone by sending one request per user in a row. doneCount is
					// reset so refresh can count the replies against the list size.
					if (isPositive) {
						if(blockUsers.size() <= 0){
							return;
						}
						actionType = 2;
						doneCount = 0;
						Utils.showProgressDialog(BlacklistActivity.this);
						for(BlockUserInfo info : blockUsers){
							unblockUser(info.getUid());
						}
						
					}
				}
			}, true);
			break;
		}
	}
	private int pendingIndex ,doneCount;
	@Override
	public void refresh(Object... params) {
		loading = false;
		HashMap<String, Object> resultMap = (HashMap<String, Object>)params[1];
		if(resultMap != null){
			Integer statusCode = (Integer) resultMap.get(ServerApi.statusCodeKey);
			String message = (String) resultMap.get(ServerApi.messageKey);
			if(statusCode == 0){
				if(actionType==0){
					// Offset 0 means a fresh first page, so the old rows are dropped before the
					// new ones are added.
					if(startIndex==0){
						blockUsers.clear();
					}
					@SuppressWarnings("unchecked")
					List<BlockUserInfo> temp = (List<BlockUserInfo>) resultMap.get("blockusers");
					if(temp != null){
						blockUsers.addAll(temp);
						// A short page ends paging. With pageSize 10, pages of 10 and then 3 rows
						// move startIndex from 0 to 10 to 13 and then set hasMore false.
						if(temp.size() < pageSize){
							hasMore = false;
						}else{
							hasMore = true;
						}
						startIndex+=temp.size();
					}else{
						hasMore = false;
					}
					if(blockUsers.size()>0&&!unlockButton.isShown()){
						unlockButton.setVisibility(View.VISIBLE);
					}
				}else if(actionType == 1){
					// On success, removes the row chosen by the long press from the local list.
					blockUsers.remove(pendingIndex);
					Utils.dismissProgressDialog(BlacklistActivity.this);
				}else if(actionType == 2){
					// Each batch reply adds one. With 3 users, the third reply makes doneCount 3,
					// equal to the list size, so the progress dialog closes, the list is cleared
					// and the count returns to 0.
					doneCount +=1;
					if(doneCount == blockUsers.size()){
						Utils.dismissProgressDialog(BlacklistActivity.this);
						blockUsers.clear();
						doneCount = 0;
					}
				}
			}else{
				// Failed batch replies are counted the same way, so one failure does not stop the
				// batch from finishing.
				if(actionType == 2){
					doneCount +=1;
					if(doneCount == blockUsers.size()){
						Utils.dismissProgressDialog(BlacklistActivity.this);
						blockUsers.clear();
						doneCount = 0;
					}
				}
				Utils.showToast(message);
			}
		}
		updateView();
		// doneCount is 0 outside a batch, so page and single-unblock replies drop the listener at
		// once. While a batch is partway done, the count lies between 1 and the list size minus
		// one, so the listener stays and the remaining replies still arrive.
		if(doneCount==0){
			TaskManager.removeRefreshListener(this);
		}else if(doneCount == blockUsers.size()){
			TaskManager.removeRefreshListener(this);
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop(){
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Empties and drops the list when the page is destroyed.
		if(blockUsers!=null){
			blockUsers.clear();
			blockUsers = null;
		}
	}
	
	private class DeleteLongClickListener implements View.OnLongClickListener{

		private int position;
		public DeleteLongClickListener(int position){
			this.position = position;
		}
		@Override
		public boolean onLongClick(View view) {
			// Records the row position so refresh knows which entry to remove when the unblock
			// reply arrives.
			pendingIndex = position;
			Utils.showCustomDialog(BlacklistActivity.this, null, getString(R.string.delete_black_alert), getString(com.dravanex.R.string.negative), getResources().getColor(com.dravanex.R.color.custom_dialog_negative), getString(com.dravanex.R.string.positive), getResources().getColor(com.dravanex.R.color.custom_dialog_positive), new ConfirmCallback() {
				
				@Override
				public void userAction(boolean isPositive) {
					if (isPositive) {
						actionType = 1;
						doneCount =0;
						// Looks up the user by the stored position at confirm time and sends the
						// unblock request.
						unblockUser(blockUsers.get(position).getUid());
						Utils.showProgressDialog(BlacklistActivity.this);
					}
				}
			}, true);
			return false;
		}
		
	}
	
}
