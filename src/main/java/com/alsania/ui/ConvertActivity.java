/*
 * Lets the user trade one balance for another, choosing from a list of offers passed in as a JSON
 * array string. onCreate parses the offers into parallel arrays and reads the starting balances
 * from the intent. init opens a picker dialog, and the chosen row sets the selected offer. The
 * action button checks that choice against the balance and sends request 20011, and refresh shows
 * the balances returned by the server.
 */
package com.alsania.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drameren.ui.R;
import com.alsania.utils.Utils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.request.TaskManager;
import app.request.TaskParams;
import app.response.ServerApi;

public class ConvertActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	
	private TextView jewelView1;
	private TextView jewelView2;

	/**
	 * These four arrays run in parallel, one entry per dialog row: label, money amount, diamond
	 * cost and offer id of the same offer share an index.
	 */
	private String[] convertList;
	private long[] moneyList;
	private long[] jewelList;
	private int[] cidList;
	private int cid;
	/**
	 * Holds the diamond cost of the picked offer. It stays 0 until a row is chosen, and the action
	 * button treats 0 as "nothing selected".
	 */
	private long dismondNum;

	private long money;
	private long jewel;

	private TextView moneyView;
	private TextView jewelView;

	@Override
	public void init() {
		findViewById(R.id.btn_nav_left).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_nav_title))
				.setText(R.string.convert_money);
		findViewById(R.id.bt_selecter).setOnClickListener(this);
		findViewById(R.id.bt_action).setOnClickListener(this);

		jewelView1 = (TextView) findViewById(R.id.tv_show_jewel1);
		jewelView2 = (TextView) findViewById(R.id.tv_show_jewel2);

		moneyView = (TextView) findViewById(R.id.tv_product_my_money);
		jewelView = (TextView) findViewById(R.id.tv_product_my_jewel);

		ShowAlert();
		ShowMoneyJewel();
	}

	private void ShowMoneyJewel() {
		moneyView.setText(getString(R.string.my_money) + ":" + money);
		jewelView.setText(getString(R.string.my_jewel) + ":" + jewel);
	}

	private void ShowAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// which is the row index, so it maps straight into the arrays. For example, with offers
		// [{diamond:10},{diamond:50}], picking row 1 sets dismondNum to 50.
		builder.setItems(convertList, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				cid = cidList[which];
				jewelView1.setText("" + jewelList[which]);
				dismondNum = jewelList[which];
				jewelView2.setText("" + moneyList[which]);
			}
		});
		builder.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_nav_left:
			onBackPressed();
			break;
		case R.id.bt_selecter:
			ShowAlert();
			break;
		case R.id.bt_action:
			// Both checks run before any request is sent. Zero means no offer was picked, and a
			// cost above the diamond balance is refused locally: a cost of 50 with jewel 30 shows
			// the shortage toast.
			if (dismondNum == 0) {
				Utils.showToast("请选择兑换数量");
				break;
			}
			if (dismondNum > jewel) {
				Utils.showToast("您的友金数量不够");
				break;
			}
			Utils.showProgressDialog(this);
			HashMap<Object, Object> params = new HashMap<Object, Object>();
			params.put("c_id", cid);

			// 20011 is the task id that refresh switches on to recognise this reply.
			TaskParams task = new TaskParams(20011, params);
			addTask(task, this);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.convert_layout);

		Intent intent = getIntent();
		try {
			JSONArray convertArray = new JSONArray(intent.getStringExtra("jsonArray"));

			if (convertArray.length() > 0) {
				convertList = new String[convertArray.length()];
				cidList = new int[convertArray.length()];
				jewelList = new long[convertArray.length()];
				moneyList = new long[convertArray.length()];
				for (int i = 0; i < convertArray.length(); i++) {

					JSONObject convertObj = convertArray.optJSONObject(i);
					// optString and optLong give an empty string or 0 for missing keys instead of
					// throwing, so a partial offer still yields a row.
					convertList[i] = convertObj.optString("diamond") + " 友金兑换 " + convertObj.optString("money")
							+ " 友币";

					cidList[i] = convertObj.optInt("c_id");
					moneyList[i] = convertObj.optLong("money");
					jewelList[i] = convertObj.optLong("diamond");

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Starting balances come from the intent and default to 0.
		money = intent.getLongExtra("money", 0);
		jewel = intent.getLongExtra("jewel", 0);

		init();
	}

	@Override
	public void refresh(Object... params) {
		Utils.dismissProgressDialog(null);
		TaskManager.removeRefreshListener(this);
		// params[0] is the task id and params[1] is the reply map, which may be null. The status
		// and balances are unboxed from the map, so they must be Integer and Long values.
		Integer taskId = (Integer) params[0];
		HashMap<String, Object> jsonObj = (HashMap<String, Object>) params[1];
		if (jsonObj != null) {
			switch (taskId) {
			case 20011:
				int status = (Integer) jsonObj.get(ServerApi.statusCodeKey);
				String message = (String) jsonObj.get(ServerApi.messageKey);
				if (ServerApi.defaultCodeA == status) {
					money = (Long) jsonObj.get("money");
					jewel = (Long) jsonObj.get("diamonds");
					ShowMoneyJewel();
				}
				// The server message is shown whether or not the exchange succeeded.
				Utils.showToast(message);
				break;
			}
		}

	}

}
