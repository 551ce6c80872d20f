/*
 * Pages nearby users from request 10056, sending the gender filter, the paging offset and the
 * location read in onCreate. A pull-to-refresh resets the offset to zero, and scrolling the last
 * row into view while the list moves fetches the next page. The loading flag allows one request at
 * a time, and a pull during a load is put off until that reply arrives. Replies reach
 * onUsersResult through a Handler, which updates the shared list and paging state before
 * onLoadFinished updates the footer, the adapter and a recurring dialog. A button in the
 * activity's navigation bar opens a bottom dialog whose choices change the filter and restart the
 * refresh.
 */
package com.alsania.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.drameren.ui.R;
import com.alsania.domain.NearByUser;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.StorActivity;
import com.alsania.utils.Utils;
import com.alsania.view.DialogHelper;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import adapter.NearByUserAdapter;
import app.common.AppPrefs;
import app.common.ConfirmCallback;
import app.common.LocationData;
import app.request.TaskParams;
import app.response.ServerApi;

public class NearByFragment extends Fragment implements PullToRefreshView.OnHeaderRefreshListener, View.OnClickListener {

	private Button genderButton;
	
	private ListView listView;
	private NearByUserAdapter  adapter;
	private PullToRefreshView refreshView;
	private LoadingMoreView footer;
	private View footerView;
	private BaseActivity activity;
	private Context context;

	/**
	 * The same list instance the adapter shows; changes appear after notifyDataSetChanged.
	 */
	private List<NearByUser> nearbyUsers = new ArrayList<NearByUser>();
	/**
	 * Sent as "type": the "all" choice sets 3, and the other two choices set 2 and 1 as their
	 * labels show.
	 */
	private int genderFilter = 3;
	private boolean hasMore = true;
	private boolean loading = false;
	/** A pull asked for while a page loads; it runs when that page's reply comes. */
	private boolean refreshPending = false;
	/**
	 * Number of users received since the last reset, used as the next page's start.
	 */
	private int startIndex = 0;
	/**
	 * Page size; a page shorter than this ends paging.
	 */
	private int recordNum = 40;
	/**
	 * Read once in onCreate; later location updates are not picked up.
	 */
	private double longitude;
	private double latitude;
	private int scrollState;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// onDestroy sets handler to null, so replies arriving after that are dropped.
			if (handler == null)
				return;
			onUsersResult(msg.what, msg.obj, msg.arg1);
		};
	};

	@Override
	public void onCreate(Bundle save) {
		super.onCreate(save);
		activity = (BaseActivity) getActivity();
		context = activity.getApplicationContext();
		
		longitude = LocationData.longitude;
		latitude = LocationData.latitude;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.refresh_layout, null, false);
		listView = (ListView) view.findViewById(R.id.lv_store_content);
		refreshView = (PullToRefreshView) view .findViewById(R.id.refresh_activity);
		refreshView.setOnHeaderRefreshListener(this);
		adapter = new NearByUserAdapter(activity, nearbyUsers);
		this.footer = new LoadingMoreView(activity);
		footerView = footer.createView();
		listView.addFooterView(footerView);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView grivew, int scrolledstate) {
				scrollState = scrolledstate;
			}

			@Override
			public void onScroll(AbsListView arg0, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
				// E.g. first 30, 11 visible gives last 40; with 40 users plus the footer, total is
				// 41, so the last row is showing and a load starts; the idle check keeps layout
				// passes from firing it.
				int lastItemPosition = firstVisibleItem + visibleItemCount - 1;
				if (scrollState != SCROLL_STATE_IDLE) {
					if (lastItemPosition == totalItemCount - 1) {
						if (hasMore) {
							loadUsers();
							// Set even when loadUsers skipped because a page was already loading.
							footer.setState(1);
						}
					}
				}
			}
		});
		
		// The button belongs to the activity's layout, not this fragment's, so onResume shows it
		// again.
		this.genderButton = (Button)activity.findViewById(R.id.btn_nav_right);
		this.genderButton.setText(R.string.select_gender_all);
		this.genderButton.setVisibility(View.VISIBLE);
		this.genderButton.setOnClickListener(this);
        // Coordinates of exactly 0,0 count as no location: the alert shows and nothing loads
        // automatically; otherwise a refresh starts 200 ms later.
        if (LocationData.latitude == 0 && LocationData.longitude == 0){
		    showLocationAlert();
        } else {
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    refreshView.startRefresh();
                }
            }, 200);
        }
		return view;
	}

	private void showLocationAlert()
	{
		Utils.showCustomDialog(activity, getString(R.string.prompt),getString(R.string.nearby_alert2), null, 0, getString(com.dravanex.R.string.positive), getResources().getColor(com.dravanex.R.color.custom_dialog_positive), null, true);
	}

	private void loadUsers() {
		if (hasMore) {
			if (!loading) {
				loading = true;
				HashMap<Object, Object> data = new HashMap<Object, Object>();
				data.put("type", genderFilter);
				data.put("startIndex", startIndex);
				data.put("recordNum", recordNum);
				data.put("longitude", longitude);
				data.put("latitude", latitude);
				TaskParams params = new TaskParams(10056, data);
				activity.addTask(params, context, handler);
			}
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView paramPullToRefreshView) {
		// The in-flight reply will be discarded and this refresh run then, so two requests never
		// overlap.
		if (loading) {
			refreshPending = true;
			return;
		}
		// The list is not cleared here; the reply for offset 0 clears it, so old rows stay visible
		// until new ones arrive.
		startIndex = 0;
		hasMore = true;
		footer.setState(0);
		loadUsers();
	}

	private void onLoadFinished() {
		refreshView.onRefreshComplete();
		// Shown when no time is saved or the saved one is over 8,640,000 ms (2.4 hours) old;
		// saving now restarts the interval, and it runs after failed loads too.
		if (System.currentTimeMillis() - AppPrefs.getNearByDate() > 8640000L||AppPrefs.getNearByDate() == 0) {
			showLocationSettingDialog();
			AppPrefs.saveNearByDate();
		}
		if (hasMore) {
			footer.setState(0);
		} else {
			footer.setState(2);
		}
		adapter.notifyDataSetChanged();
	}

	private void showLocationSettingDialog()
	{
		Utils.showCustomDialog(activity, null, getString(R.string.nearby_alert),getString(com.dravanex.R.string.negative), getResources().getColor(com.dravanex.R.color.custom_dialog_negative), getString(com.dravanex.R.string.positive), getResources().getColor(com.dravanex.R.color.custom_dialog_positive), new ConfirmCallback() {
			
			@Override
			public void userAction(boolean paramBoolean) {
				if(paramBoolean)
				{
					Intent intent = new Intent(context.getApplicationContext(), StorActivity.class);
					startActivity(intent);

				}
			}
		 }, true);
	}
	
	public void showGenderDialog(){
		DialogHelper dialog = new DialogHelper();
		View view = LayoutInflater.from(context).inflate(R.layout.nearbyusers_dialog, null);
		Button manButton = (Button) view.findViewById(R.id.btn_one);
		Button womanButton = (Button) view.findViewById(R.id.btn_two);
		Button allButton = (Button) view.findViewById(R.id.btn_three);
		Button cancelButton = (Button) view.findViewById(R.id.btn_cancel);

		dialog.setCanceledOnTouchOutside(true);
		dialog.showWithGravity(activity, view, 1.0f,Gravity.BOTTOM);
		
		// 设置View标签来暂存所在Dialog
		manButton.setTag(dialog);
		womanButton.setTag(dialog);
		allButton.setTag(dialog);
		cancelButton.setTag(dialog);

		// 设置按钮监听器
		manButton.setOnClickListener(this);
		womanButton.setOnClickListener(this);
		allButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	
   }

	public void onUsersResult(Object... result) {
		// Cleared before the isAdded check so a detached fragment cannot stay locked as loading.
		loading = false;
		if (!isAdded()) {
			return;
		}
		// The reply for the old page is thrown away and paging restarts from zero.
		if (refreshPending) {
			refreshPending = false;
			onHeaderRefresh(refreshView);
			return;
		}
		HashMap<String, Object> data = (HashMap<String, Object>) result[1];
		if (data != null) {
			Integer recode = (Integer) data.get(ServerApi.statusCodeKey);
			String remsg = (String) data.get(ServerApi.messageKey);
			if (recode == 0) {
				// A reply for offset 0 replaces the list; e.g. a page of 40 sets offset 40 with
				// more to come, then a page of 12 sets 52 and stops paging.
				if(startIndex == 0)
					nearbyUsers.clear();
				List<NearByUser> list = (List<NearByUser>) data.get("users");
				if (list != null) {
					nearbyUsers.addAll(list);
					if (list.size() < recordNum) {
						hasMore = false;
					} else {
						hasMore = true;
					}
					startIndex += list.size();
				} else {
					// A success reply with no list ends paging.
					hasMore = false;
				}
			} else {
				Utils.showToast(remsg);
			}
		}
		// Runs for failures and null data as well, so the refresh header always completes.
		onLoadFinished();
	}

	@Override
	public void onDestroy() {
		handler = null;
		if (nearbyUsers != null) {
			nearbyUsers.clear();
			nearbyUsers = null;
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		genderButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		DialogHelper dialog = null;
		// Only dialog buttons carry a tag; the navigation button leaves dialog null and never uses
		// it.
		if(v.getTag()!= null && v.getTag() instanceof DialogHelper){
			dialog = (DialogHelper) v.getTag();
		}
		switch (v.getId()) {
		case R.id.btn_nav_right:{
			this.showGenderDialog();
			break;
		}
		case R.id.btn_one:{
			genderFilter = 2;
			// Each filter choice empties the list, relabels the button, closes the dialog and
			// starts a fresh refresh.
			nearbyUsers.clear();
			this.genderButton.setText(R.string.select_gender_girl);
			dialog.dismiss();
			refreshView.startRefresh();
			break;
		}
		case R.id.btn_two:{
			genderFilter = 1;
			nearbyUsers.clear();
			this.genderButton.setText(R.string.select_gender_boy);
			dialog.dismiss();
			refreshView.startRefresh();
			break;
		}
		case R.id.btn_three:{
			genderFilter = 3;
			nearbyUsers.clear();
			this.genderButton.setText(R.string.select_gender_all);
			dialog.dismiss();
			refreshView.startRefresh();
			break;
		}
		case R.id.btn_cancel:{
			dialog.dismiss();
			break;
		}
        }
		
	}
	
}
