/*
 * Shows one prop (image, name, remaining count and an optional VIP badge) above a list of the
 * people holding it, for the admin_pid passed in the intent. Pulling the header calls
 * onHeaderRefresh, which resets the offset and sends one task with code 10086 through addTask. The
 * reply comes back in refresh, which replaces prop and persons, works out hasMore and redraws the
 * screen. The loading flag lets only one request be in flight at a time. Each row's buy button
 * opens a dialog that leads to the store page when the prop's own count is zero or less.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.drameren.ui.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.PropInfo;
import com.alsania.domain.PropPerson;
import com.alsania.utils.Utils;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;

import java.util.HashMap;
import java.util.List;

import app.common.AppPrefs;
import app.common.ConfirmCallback;
import app.message.GiftHelper;
import app.request.TaskManager;
import app.request.TaskParams;
import app.response.ServerApi;

public class LoginNotifyPropDetialActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener{
	private PullToRefreshView refreshView;
	ImageLoader imageLoader;
	private ListView userList; 
	private ImageView propImage;
	private ImageView vipImage;
	private TextView propName;
	private TextView propRemainText;
	private TextView attentionText;
	/**
	 * Read from the "admin_pid" intent extra, 0 when the extra is missing, and sent as the
	 * request's admin_pid.
	 */
	private int adminPid;
	private PropInfo prop;
	/**
	 * Set by loadUsers and cleared at the top of refresh; while it is set, further loadUsers calls
	 * return without sending anything.
	 */
	private boolean loading;
	/**
	 * Sent as start_index; onHeaderRefresh puts it back to 0.
	 */
	private int startIndex;
	/**
	 * Picks the footer state in fillPropView: 2 while more rows may follow, 0 otherwise.
	 */
	private boolean hasMore = true;
	/** The page size asked for; a reply with fewer rows is the last page. */
	private int recordNum = 20;
	private RelativeLayout propDetailLayout;
	private LoadingMoreView footerHelper;
	private View footerView;
	private LoginResultInfo loginInfo;
	/**
	 * Replaced whole by each successful reply, not appended to; it is null until the first reply,
	 * which getCount treats as no rows.
	 */
	private List<PropPerson> persons;
	
	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PropViewHolder holder = null;
			// A row is inflated only when no recycled view is passed in; its child views are kept
			// in the tag, so later binds skip findViewById.
			if (convertView == null) {
				holder = new PropViewHolder();
				convertView = View.inflate(getApplicationContext(), R.layout.prop_login_list_item, null);
				holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_prop_image);
				holder.nameView = (TextView) convertView.findViewById(R.id.tv_prop_name);
				holder.sellView = (TextView) convertView.findViewById(R.id.tv_prop_sell);
				holder.buyButton = (Button) convertView.findViewById(R.id.btn_buy);
				convertView.setTag(holder);
			} else {
				holder = (PropViewHolder) convertView.getTag();
			}
			final PropPerson person = persons.get(position);
			imageLoader.displayImage(person.getAvatar(), holder.avatarView);
			// Set again on every bind, so a recycled row opens the card of the person it now shows
			// rather than the one it first showed.
			holder.avatarView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(),CardActivity.class);
					intent.putExtra("id", person.getFuid());
					startActivity(intent);
				}
			});
			holder.nameView.setText(person.getUsername());
			// Joins the remain label, the valid count and the unit with no separator between them.
			holder.sellView.setText(getString(R.string.product_info_remain)+person.getValid()+person.getUnit());
			holder.buyButton.setOnClickListener(new BuyClickListener(person.getFuid()));
			return convertView;
		}
		
		@Override
		public long getItemId(int arg0) {
			return 0;
		}
		
		@Override
		public Object getItem(int arg0) {
			return null;
		}
		
		@Override
		public int getCount() {
			return persons == null ? 0 : persons.size();
		}
		
		class PropViewHolder{
			ImageView avatarView;
			TextView nameView;
			TextView sellView;
			Button buyButton;
		}
	};
	
	private class BuyClickListener implements View.OnClickListener{
		
		int userId ;
		public BuyClickListener(int userId) {
			this.userId = userId;
		}
		
		@Override
		public void onClick(View v) {
			// Reads prop, which only refresh sets; while the prop's own count is above 0, the
			// click does nothing.
			if (prop.getOwn_num()<=0) {
				showBuyDialog();
			}
		}
	}
	
	private void showBuyDialog() {
		// The callback opens the store page with the current prop and does not read the confirmed
		// flag.
		Utils.showCustomDialog(LoginNotifyPropDetialActivity.this, null, getString(R.string.product_info_none),
				null, 0, getString(com.dravanex.R.string.positive),
				getResources().getColor(com.dravanex.R.color.custom_dialog_positive), new ConfirmCallback() {

					@Override
					public void userAction(boolean confirmed) {
						Intent intent = new Intent(getApplicationContext(), StorePropDetialActivity.class);
						intent.putExtra("prop", prop);
						startActivity(intent);
					}
				}, true);
	}
	
	private void loadUsers(){
		if (loading)
			return;
		loading = true;
		// The map's three keys make up the request; code 10086 must match the case in refresh, and
		// passing this makes refresh the reply handler.
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		map.put("admin_pid", adminPid);
		map.put("start_index", startIndex);
		map.put("record_num", recordNum);
		TaskParams params = new TaskParams(10086, map);
		addTask(params, this);
	}
	
	private void fillPropView() {
		// Needs prop to be non-null, which refresh checks before calling. The VIP badge loads only
		// for a nonzero level, so at level 0 the image keeps whatever it showed before.
		imageLoader.displayImage(prop.getImage(), propImage);
		propName.setText(prop.getName());
		propRemainText.setText(getString(R.string.product_info_remain)+prop.getOwn_num()+getString(R.string.unit_a));
		propDetailLayout.setVisibility(View.VISIBLE);
		attentionText.setVisibility(View.VISIBLE);
		if (prop.getVip_level()!=0) {
			imageLoader.displayImage(GiftHelper.getInstance().getVipLevelImageUrl(prop.getVip_level(),0), vipImage);
		}
		adapter.notifyDataSetChanged();
		if (hasMore)
			footerHelper.setState(2);
		else{
			footerHelper.setState(0);
		}
	}
	
	@Override
	protected void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init, or its findViewById calls would return null.
		setContentView(R.layout.prop_detial_login_notify);
		adminPid = getIntent().getIntExtra("admin_pid", 0);
		loginInfo = AppPrefs.getLoginInfo(getApplicationContext());
		init();
		// Obtained before the first load, so getView and fillPropView find it already set.
		imageLoader = ImageLoader.getInstance(getApplicationContext());
		refreshView.headerRefreshing();
	}
	
	@Override
	public void init() {
		refreshView = (PullToRefreshView) findViewById(R.id.refresh_activity);
		refreshView.setOnHeaderRefreshListener(this);
		((TextView) findViewById(R.id.tv_nav_title)).setText(R.string.product_info);
		((Button) findViewById(R.id.btn_nav_left)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		propDetailLayout = (RelativeLayout) findViewById(R.id.rl_prop_detial);
		propImage = (ImageView) findViewById(R.id.iv_prop_image);
		vipImage = (ImageView) findViewById(R.id.iv_prop_vip);
		propName = (TextView) findViewById(R.id.tv_prop_name);
		propRemainText = (TextView) findViewById(R.id.tv_prop_sell);
		attentionText = (TextView) findViewById(R.id.tv_attention_users);
		userList = (ListView) findViewById(R.id.lv_prop_users);
		footerHelper = new LoadingMoreView(this);
		footerView = footerHelper.createView();
		// The footer is added before setAdapter, which ListView required on older platform
		// versions.
		userList.addFooterView(footerView);
		userList.setAdapter(adapter);
		propName.setTextColor(getResources().getColor(R.color.ccapl_black));
		propRemainText.setTextColor(getResources().getColor(R.color.ccapl_black));
		attentionText.setTextColor(getResources().getColor(R.color.ccapl_black));
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		startIndex = 0;
		loadUsers();
	}

	@Override
	public void refresh(Object... params) {
		// loading is cleared before anything else, so a failed reply still lets the next refresh
		// send.
		loading = false;
		TaskManager.removeRefreshListener(this);
		refreshView.onHeaderRefreshComplete();
		// params[0] is the task code and params[1] the reply map; a missing status code fails on
		// unboxing.
		int taskCode = (Integer) params[0];
		HashMap<Object, Object> param = (HashMap<Object, Object>) params[1];
		int code = (Integer) param.get(ServerApi.statusCodeKey);
		String message = (String) param.get(ServerApi.messageKey);
		switch (taskCode) {
		case 10086:
			if (code == 0) {
				prop = (PropInfo) param.get("prop");
				persons = (List<PropPerson>) param.get("persons");
				// With recordNum 20, a reply of 20 persons keeps hasMore true; 19 persons, or a
				// null list, sets it false.
				if (persons!=null&&persons.size()>=recordNum) {
					hasMore = true;
				}else{
					hasMore = false;
				}
				// Without a prop only the list is redrawn; the prop header waits for a later
				// reply with a prop.
				if (prop!=null) {
					fillPropView();
				}else{
					adapter.notifyDataSetChanged();
				}
			}else{
				// On failure, prop and persons keep their last values and only the message is
				// shown.
				Utils.showToast(message);
			}
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning to this screen, for example from the store page, puts the header back into its
		// refreshing state.
		refreshView.headerRefreshing();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
}
