/*
 * Lets the user exchange one of two currencies, jewel or goldingot, for money, with a segment
 * control choosing the mode. onCreate parses one JSON array of offers per mode from intent extras
 * into parallel arrays and reads the balances, then init opens the picker for the current mode.
 * Picking an offer records its c_id and amounts. submitExchange checks the amount against the
 * active balance and queues task 20011, and refresh applies the returned balances to the views.
 */
package com.alsania.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drameren.ui.R;
import com.alsania.utils.Utils;
import com.alsania.view.EnCustomSegmentView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.request.TaskManager;
import app.request.TaskParams;
import app.response.ServerApi;

public class NewConvertActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Starts as jewel, matching segment index 0 selected in init.
	 */
	private int currencyType = CURRENCY_TYPE_JEWEL;
	private TextView jewelView;
	private TextView goldingotView;
	/**
	 * Each mode keeps four parallel arrays; index i in each comes from element i of that mode's
	 * JSON array.
	 */
	private String[] diamondLabels;
	private long[] diamondValues;
	private int[] diamondIds;
	private long[] diamondMoney;
	private String[] goldingotLabels;
	private long[] goldingotValues;
	private int[] goldingotIds;
	private long[] goldingotMoney;
	/**
	 * c_id of the last picked offer in either mode; resetSelection leaves it, but the zero-amount
	 * check in submitExchange blocks a send until a new pick is made.
	 */
	private int selectedId;

	private long moneyBalance;
	private long jewelBalance;
	private long goldingotBalance;
	private long wealthGrade;
	private TextView exchangeButton;

	/**
	 * Zero means nothing picked in that mode; the value is compared against the matching balance
	 * before sending.
	 */
	private long selectedJewel;
	private long selectedGoldingot;
	private TextView myMoneyView;
	private TextView myCurrencyView;
	private TextView ruleView;
	private EnCustomSegmentView segmentView;

	private static final int CURRENCY_TYPE_JEWEL = 1; // 展示秀币和秀珠的兑换数据
	private static final int CURRENCY_TYPE_GOLDINGOT = 2; // 展示秀币和元宝的兑换数据
	/**
	 * Position 0 is jewel and 1 is goldingot. Only a change of mode clears the selection, reopens
	 * the picker and redraws the balances.
	 */
	private EnCustomSegmentView.OnSegmentSelectedListener segmentListener = new EnCustomSegmentView.OnSegmentSelectedListener() {
		@Override
		public void onSegmentSelected(int position) {
			switch (position) {
			case 0:
				if (currencyType != CURRENCY_TYPE_JEWEL) {
					currencyType = CURRENCY_TYPE_JEWEL;
					resetSelection();
					showPicker();
					refreshBalanceViews();
				}
				break;
			case 1:
				if (currencyType != CURRENCY_TYPE_GOLDINGOT) {
					currencyType = CURRENCY_TYPE_GOLDINGOT;
					resetSelection();
					showPicker();
					refreshBalanceViews();
				}
				break;
			default:
				break;
			}
		}
	};

	private void showPicker() {
		if(currencyType==CURRENCY_TYPE_JEWEL){
			showJewelPicker();
		}else if(currencyType==CURRENCY_TYPE_GOLDINGOT){
			showGoldingotPicker();
		}
	}

	private void showJewelPicker(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// which indexes the diamond arrays. For example, offer {"c_id":3,"diamond":10,"money":100}
		// sets selectedId 3, shows "10" and "100" in the two views, and makes selectedJewel 10.
		builder.setItems(diamondLabels, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				selectedId = diamondIds[which];
				jewelView.setText("" + diamondValues[which]);
				selectedJewel = diamondValues[which];
				goldingotView.setText("" + diamondMoney[which]);
			}
		});
		builder.show();
	}

	private void showGoldingotPicker(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(goldingotLabels, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				selectedId = goldingotIds[which];
				// In this mode the same two views show the goldingot amount and the money; only
				// selectedGoldingot changes.
				jewelView.setText("" + goldingotValues[which]);
				selectedGoldingot = goldingotValues[which];
				goldingotView.setText("" + goldingotMoney[which]);
			}
		});
		builder.show();
	}

	private void resetSelection(){
		jewelView.setText("");
		goldingotView.setText("");
		selectedJewel = 0;
		selectedGoldingot = 0;
	}

	/**
	 * Checks only the active mode. A zero amount shows a reminder, and an amount above the balance
	 * shows a shortage toast (e.g. balance 5, pick 10). Otherwise it shows progress and queues
	 * task 20011 carrying only the c_id.
	 */
	private void submitExchange() {
		if(currencyType== CURRENCY_TYPE_JEWEL){
			if(selectedJewel ==0){
				Utils.showToast(getResources().getString(R.string.exchange_coin_reminder_number));
				return;
			}
			if(selectedJewel>jewelBalance){
				Utils.showToast(getResources().getString(R.string.exchange_lack_jewel));
				return;
			}
		}else if(currencyType== CURRENCY_TYPE_GOLDINGOT){
			if(selectedGoldingot ==0){
				Utils.showToast(getResources().getString(R.string.exchange_coin_reminder_number));
				return;
			}
			if(selectedGoldingot>goldingotBalance){
				Utils.showToast(getResources().getString(R.string.exchange_lack_goldingot));
				return;
			}
		}

		Utils.showProgressDialog(this);
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		params.put("c_id", selectedId);
		TaskParams taskParams = new TaskParams(20011, params);
		// This activity is passed as the listener, so the result arrives in refresh, which
		// dismisses the progress dialog.
		addTask(taskParams, this);
	}

	/**
	 * The money line is always redrawn; icon, balance text and button text follow the mode. The
	 * rule link is shown and wired only in goldingot mode.
	 */
	private void refreshBalanceViews(){
		myMoneyView.setText(getString(R.string.my_money) + " " + moneyBalance);
		if(currencyType== CURRENCY_TYPE_JEWEL){
			Drawable mDrawableLeftIo = this.getResources().getDrawable(
					R.drawable.jewel_icon);
			// setCompoundDrawables uses the drawable's existing bounds, so they are set to its
			// minimum size first.
			mDrawableLeftIo.setBounds(0, 0, mDrawableLeftIo.getMinimumWidth(),
					mDrawableLeftIo.getMinimumHeight());
			myCurrencyView.setCompoundDrawables(mDrawableLeftIo, null, null, null);
			myCurrencyView.setText(getString(R.string.my_jewel) + " "
					+ jewelBalance);
			exchangeButton.setText(getString(R.string.exchange_number_jewel));
			ruleView.setVisibility(View.GONE);
		}else if(currencyType== CURRENCY_TYPE_GOLDINGOT){
			Drawable mDrawableLeftIo = this.getResources().getDrawable(
					R.drawable.icon_goldingot);
			mDrawableLeftIo.setBounds(0, 0, mDrawableLeftIo.getMinimumWidth(),
					mDrawableLeftIo.getMinimumHeight());
			myCurrencyView.setCompoundDrawables(mDrawableLeftIo, null, null, null);
			myCurrencyView.setText(getString(R.string.my_goldingot) + " "
					+ goldingotBalance);
			exchangeButton
					.setText(getString(R.string.exchange_number_goldingot));
			ruleView.setVisibility(View.VISIBLE);
			ruleView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 元宝规则提示
					Intent intent = new Intent(getApplicationContext(),
							HtmlDisplayActivity.class);
					intent.putExtra(
							"title",
							getResources().getString(
									R.string.goldingot_rule_title));
					String url = "https://www.liveapp.example/help/ingotapp.html?grade="
							+ wealthGrade;
					intent.putExtra("url", url);
					startActivity(intent);
				}
			});
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.convert_layout2);
		Intent intent = getIntent();
		try {
			JSONArray inarray = new JSONArray(intent.getStringExtra("jsonArray"));
			JSONArray inarray_goldingot = new JSONArray(intent.getStringExtra("jsonArray_goldingot"));
			// If both arrays are empty none of the arrays get filled; the pickers then get
			// null items.
			if (inarray.length() > 0||inarray_goldingot.length()>0) {
				// Each mode's arrays are sized by its own JSON array, so one empty mode gets
				// zero-length arrays while the other is filled.
				diamondLabels = new String[inarray.length()];
				diamondIds = new int[inarray.length()];
				diamondValues = new long[inarray.length()];
				diamondMoney = new long[inarray.length()];

				goldingotLabels = new String[inarray_goldingot.length()];
				goldingotIds = new int[inarray_goldingot.length()];
				goldingotValues = new long[inarray_goldingot.length()];
				goldingotMoney = new long[inarray_goldingot.length()];

				for (int i = 0; i < inarray.length(); i++) {
					JSONObject obj = inarray.optJSONObject(i);
					// The label reads amount, a joining string, the money value, then the coin
					// name; missing keys give empty text and 0.
					diamondLabels[i] = obj.optString("diamond")
							+ getResources().getString(
							R.string.exchange_xiuzuan_toxiubi2)
							+ obj.optString("money")
							+ getResources().getString(R.string.showself_coin);
					diamondIds[i] = obj.optInt("c_id");
					diamondMoney[i] = obj.optLong("money");
					// Read with optInt although stored as long.
					diamondValues[i] = obj.optInt("diamond");
				}

				for (int i=0;i<inarray_goldingot.length();i++){
					JSONObject obj = inarray_goldingot.optJSONObject(i);
					goldingotLabels[i]=obj.optString("goldingot")
							+ getResources().getString(
							R.string.exchange_yuanbao_toxiubi2)
							+ obj.optString("money")
							+ getResources().getString(R.string.showself_coin);
					goldingotIds[i] = obj.optInt("c_id");
					goldingotMoney[i] = obj.optLong("money");
					goldingotValues[i] = obj.optInt("goldingot");
				}
			}
		} catch (JSONException e) {
			// A parse error is only logged; arrays keep whatever was filled before the failure.
			e.printStackTrace();
		}

		// Balances come in as int extras, are widened to long and default to 0.
		moneyBalance = intent.getIntExtra("money", 0);
		goldingotBalance = intent.getIntExtra("goldingot", 0);
		jewelBalance = intent.getIntExtra("jewel", 0);
		wealthGrade = intent.getIntExtra("wealthgrade", 0);
		// Must run after the arrays and balances are set, since init opens the picker and draws
		// the balances.
		init();
	}

	@Override
	public void init() {
		String[] segmentTitles = new String[]{getString(R.string.exchange_xiuzuan_toxiubi),
				getString(R.string.exchange_yuanbao_toxiubi)};
		segmentView = (EnCustomSegmentView) this
				.findViewById(R.id.cs_activity_list_top_segment);
		segmentView.setTitles(segmentTitles, segmentListener, 0);
		findViewById(R.id.btn_nav_left).setOnClickListener(this);
		findViewById(R.id.bt_selecter).setOnClickListener(this);
		findViewById(R.id.bt_action).setOnClickListener(this);
		jewelView = (TextView) findViewById(R.id.tv_show_jewel1);
		goldingotView = (TextView) findViewById(R.id.tv_show_jewel2);
		myMoneyView = (TextView) findViewById(R.id.tv_product_my_money);
		myCurrencyView = (TextView) findViewById(R.id.tv_product_my_jewel);
		exchangeButton = (TextView) findViewById(R.id.exchange);
		ruleView = (TextView) findViewById(R.id.textView_rule);
		// The picker opens as soon as the screen appears.
		showPicker();
		refreshBalanceViews();
	}

	@Override
	public void refresh(Object... params) {
		// The dialog is dismissed and the listener removed before the null check, so even an empty
		// result clears the progress state.
		Utils.dismissProgressDialog(null);
		TaskManager.removeRefreshListener(this);
		// params[0] is the task action and params[1] the result map.
		int action = (Integer) params[0];
		@SuppressWarnings("unchecked")
		HashMap<Object, Object> itemsList = (HashMap<Object, Object>) params[1];
		if (itemsList == null) {
			return;
		}
		if(action == 20011){
			int statuscode = (Integer) itemsList.get(ServerApi.statusCodeKey);
			String message = (String) itemsList.get(ServerApi.messageKey);
			if (ServerApi.defaultCodeA == statuscode) {
				// On success the map must hold Long values; money and only the active mode's
				// balance are replaced. The server message is shown whatever the status.
				moneyBalance = (Long) itemsList.get("money");
				if(currencyType==CURRENCY_TYPE_JEWEL){
					jewelBalance = (Long) itemsList.get("diamonds");
				}else if(currencyType == CURRENCY_TYPE_GOLDINGOT){
					goldingotBalance = (Long) itemsList.get("goldingot");
				}
				refreshBalanceViews();
			}
			Utils.showToast(message);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.bt_action:
				submitExchange();
				break;
			case R.id.btn_nav_left:
				onBackPressed();
				break;
			case R.id.bt_selecter:
				// Reopens the picker for the current mode without clearing the current selection.
				showPicker();
				break;

			default:
				break;
		}
	}
}
