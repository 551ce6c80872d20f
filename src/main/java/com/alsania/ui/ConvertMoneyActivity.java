/*
 * Shows the user's two balances and a list of exchange offers loaded from the server, and sends an
 * exchange when an offer row is tapped. init wires the views and adapter and requests the offer
 * list as task 1008. refresh handles two replies: for the list it fills the adapter and balances,
 * and after an exchange (task 20011) it updates the balances and shows the message. The loadPay
 * flag stops a second list request from being queued while one is pending.
 */
package com.alsania.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.drameren.ui.R;
import com.alsania.domain.ConvertMoneyInfo;
import com.alsania.resource.ResourceManager;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

import app.adapter.ConvertMoneyAdapter;
import app.request.TaskManager;
import app.request.TaskParams;
import app.response.ServerApi;

public class ConvertMoneyActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	private long money;
	private long jewel;
	private JSONArray convertList;
	private ArrayList<ConvertMoneyInfo> monies = new ArrayList<ConvertMoneyInfo>();

	private ConvertMoneyAdapter adapter;
	private ListView listView;
	private TextView moneyView;
	private TextView jewelView;

	/**
	 * These paging values are sent with the list request. Nothing here changes them, so each
	 * request asks for records starting at 0, 20 at a time.
	 */
	private int startIndex = 0;
	private int pageSize = 20;
	/**
	 * Set when the list request is queued. It is cleared at the start of every refresh, whichever
	 * task replied.
	 */
	private boolean loadPay = false;

	private ConvertItemClickListener convertItemClickListener;
	private String settleUrl;

	private void loadCurrencyList() {

		if (!loadPay) {
			loadPay = true;
			HashMap<Object, Object> params = new HashMap<Object, Object>();
			params.put("type", "IAP");
			params.put("startindex", startIndex);
			params.put("recordnum", pageSize);
			params.put("subcategory", "android");
			TaskParams task = new TaskParams(1008, params);
			addTask(task, this);
		}

	}

	private void ShowMoneyJewel() {
		moneyView.setText(getString(R.string.my_money) + " " + money);
		jewelView.setText(getString(R.string.my_jewel) + " " + jewel);
	}

	@Override
	public void init() {
		getIntent().getBooleanExtra("cash", false);
		((TextView) findViewById(R.id.tv_nav_title))
				.setText(R.string.exchange);
		Button backButton = (Button) findViewById(R.id.btn_nav_left);
		backButton.setOnClickListener(this);
		TextView tv = (TextView) findViewById(R.id.tv_nav_right);
		tv.setText("提现");
		// The withdraw label starts hidden. Its click handler opens settleUrl in
		// HtmlDisplayActivity.
		tv.setVisibility(View.GONE);
		tv.setOnClickListener(this);

		moneyView = (TextView) findViewById(R.id.tv_product_my_money);
		jewelView = (TextView) findViewById(R.id.tv_product_my_jewel);
		listView = (ListView) findViewById(R.id.lv_live_address_content);

		convertItemClickListener = new ConvertItemClickListener();
		adapter = new ConvertMoneyAdapter(this, convertItemClickListener);
		listView.setAdapter(adapter);
		loadCurrencyList();
		settleUrl = ResourceManager.getSettleUrl();
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_nav_left:
			onBackPressed();
			break;
		case R.id.tv_nav_right:
			Intent intent = new Intent(this, HtmlDisplayActivity.class);
			intent.putExtra("url", settleUrl);
			intent.putExtra("title", "提现");
			intent.putExtra("type", 2);
			intent.putExtra("noTitleBar", true);
			intent.putExtra("lightStatusBar", true);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.convert_money_layout);
		init();
	}

	@Override
	public void refresh(Object... params) {
		Utils.dismissProgressDialog(null);
		loadPay = false;
		TaskManager.removeRefreshListener(this);
		Integer taskId = (Integer) params[0];
		HashMap<String, Object> jsonObj = (HashMap<String, Object>) params[1];

		if (jsonObj != null) {
			// Status is unboxed before the task id is checked, so every non-null reply map must
			// carry an Integer status.
			int status = (Integer) jsonObj.get(ServerApi.statusCodeKey);
			String message = (String) jsonObj.get(ServerApi.messageKey);
			switch (taskId) {
			case 1008:
				if (status == ServerApi.defaultCodeA) {
					money = (Long) jsonObj.get("money");
					jewel = (Long) jsonObj.get("diamond");
					// If the reply has no "convert" entry, json2Bean receives the previously held
					// convertList, which is null on the first load.
					Object convertObject = jsonObj.get("convert");

					if (convertObject != null) {
						convertList = (JSONArray) convertObject;
					}

					monies = ConvertMoneyInfo.json2Bean(convertList);

					adapter.setMoneyList(monies);
					ShowMoneyJewel();
				}
				break;

			case 20011:
				if (ServerApi.defaultCodeA == status) {
					money = (Long) jsonObj.get("money");
					jewel = (Long) jsonObj.get("diamonds");
					ShowMoneyJewel();
				}
				Utils.showToast(message);
				break;
			}
		}

	}

	/**
	 * Each adapter row carries its ConvertMoneyInfo in the view tag. A tap on that row's
	 * tv_local_city_num view sends that offer's id.
	 */
	private class ConvertItemClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_local_city_num:

				ConvertMoneyInfo info = (ConvertMoneyInfo) v.getTag();
				submitConvert(info.getC_id());
				break;
			}

		}
	}

	/**
	 * Shows the progress dialog that refresh later dismisses. The request uses task id 20011, so
	 * its reply goes to the 20011 branch of refresh.
	 */
	private void submitConvert(int cid) {
		Utils.showProgressDialog(this);
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		params.put("c_id", cid);

		TaskParams task = new TaskParams(20011, params);
		addTask(task, this);
	}

}
