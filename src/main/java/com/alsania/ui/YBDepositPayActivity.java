/*
 * Shows recharge options and starts a payment for the one the user taps. onCreate reads title,
 * type (default 121) and category (default 1) from the intent, builds the list, then queues task
 * 10075, whose reply refresh puts into the adapter from recharge_list. Tapping an option stores
 * its product id and queues task 10076; a successful reply opens YBWebviewRecharge with retmsg as
 * the URL and closes this screen. Replies to both tasks are told apart by task id in refresh.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.drameren.ui.R;
import com.alsania.domain.RechargeValue;
import com.alsania.utils.Utils;

import java.util.HashMap;
import java.util.List;

import app.adapter.RechargeAdapter;
import app.common.AppPrefs;
import app.request.TaskManager;
import app.request.TaskParams;
import app.response.ServerApi;

/**
 * 充值界面
 */
public class YBDepositPayActivity extends BaseActivity {
	private int payType;
	private int category;
	private String title;
	/**
	 * True from submitRecharge until the 10076 reply arrives in refresh.
	 */
	private boolean isPaying = false;
	/**
	 * Set by the click listener from the tapped option just before submitRecharge reads it.
	 */
	private int productId;

	private List<RechargeValue> rechargeList;
	private RechargeAdapter adapter;
	private ListView listView;

	private void loadRechargeList() {
		HashMap<Object, Object> mapResu = new HashMap<>();
		mapResu.put("type", payType);
		mapResu.put("category", category);
		// The reply is matched by task id 10075 in refresh.
		addTask(new TaskParams(10075, mapResu), this);
	}

	private void submitRecharge() {
		HashMap<Object, Object> mapResu = new HashMap<>();
		// fuid comes from the login info stored at the moment of submitting.
		mapResu.put("fuid", AppPrefs.getLoginInfo(this).getUserId());
		mapResu.put("type", payType);
		mapResu.put("category", category);
		mapResu.put("product_id", productId);
		addTask(new TaskParams(10076, mapResu), this);
		isPaying = true;
		Utils.showProgressDialog(this);
	}

	@Override
	public void init() {
		TextView title_tv = (TextView) findViewById(R.id.tv_nav_title);
		Button leftNavButton = (Button) findViewById(R.id.btn_nav_left);
		listView = (ListView) findViewById(R.id.lv_live_address_content);
		title_tv.setText(title);
		leftNavButton.setOnClickListener(clickListener);
		adapter = new RechargeAdapter(this,clickListener);
		listView.setAdapter(adapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_list);
		title = getIntent().getStringExtra("title");
		payType = getIntent().getIntExtra("type", 121);
		category=getIntent().getIntExtra("category",1);
		init();
		loadRechargeList();
	}

	@Override
	public void refresh(Object... params) {
		// Runs on every reply, including the 10075 list reply, which opened no progress dialog.
		Utils.dismissProgressDialog(this);
		//关闭进度框
		int taskId = (Integer) params[0];
		HashMap<Object, Object> mapResu = (HashMap<Object, Object>) params[1];
		if (mapResu != null) {
			int code = (Integer) mapResu.get(ServerApi.statusCodeKey);
			String msg = (String) mapResu.get(ServerApi.messageKey);
			switch (taskId) {
				case 10075:
					if (code == ServerApi.defaultCodeA) {
						//成功返回数组，列表
						rechargeList = (List<RechargeValue>) mapResu.get("recharge_list");
						// A missing or empty list leaves the adapter unchanged and shows no
						// message.
						if(rechargeList != null && rechargeList.size() > 0){
							adapter.setRechargeList(rechargeList);
						}
					} else {
						Utils.showToast(msg);
					}
					break;
				case 10076:
					isPaying = false;
					if (code == ServerApi.defaultCodeA) {
						//成功
						Integer ret = (Integer) mapResu.get("ret");
						String retmsg = (String) mapResu.get("retmsg");
						Intent mIntent = new Intent(YBDepositPayActivity.this, YBWebviewRecharge.class);
						Bundle bundle = new Bundle();
						// retmsg is used as the page URL for the web recharge screen, and finish()
						// then removes this option list from the back stack.
						bundle.putString("url", retmsg);
						bundle.putString("title", "充值");
						mIntent.putExtras(bundle);
						startActivity(mIntent);
						finish();


					} else {
						Utils.showToast(msg);
					}
					break;
				default:
					break;
			}
		}
		// Unregisters this activity from TaskManager after every refresh, whatever the task or the
		// result.
		TaskManager.removeRefreshListener(this);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.btn_nav_left:
					finish();
					break;
				// Option rows carry their RechargeValue as the view tag; one tap submits the
				// payment at once, with no confirm step.
				case R.id.tv_local_city_num:
					RechargeValue value = (RechargeValue) view.getTag();
					productId = value.getProduct_id();
					submitRecharge();
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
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
