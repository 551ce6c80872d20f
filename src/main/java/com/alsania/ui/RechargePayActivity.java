/*
 * Lists the recharge amounts available for one card type and category. onCreate reads the extras
 * and calls init, which binds the list to a RechargeAdapter that shares this screen's click
 * listener. It then sends action 10075 with type and category. refresh fills the adapter from the
 * returned "recharge_list". Tapping an item opens RechargeActivity with that item's amount and
 * product id.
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
import java.util.Map;

import app.adapter.RechargeAdapter;
import app.request.TaskManager;
import app.request.TaskParams;
import app.response.ServerApi;

/**
 * 充值列表
 */
public class RechargePayActivity extends BaseActivity {
	
    private ListView listView;
    private boolean loaded = false;
	private List<RechargeValue> rechargeValues;
    private int type;//充值类别
    private String cardNumHint;
    private String pwHint;
    private int category;
    private int productId;
    private int vipProductId;
    private String prompt;
    private int realValue;
    private RechargeAdapter adapter;
    private String title;

    private void requestRechargeList() {
		HashMap<Object, Object> args = new HashMap<Object, Object>();
		args.put("type", type);
		args.put("category", category);
		addTask(new TaskParams(10075, args), this);
    }
    
		/**
		 * The same listener is given to the adapter, so it handles both the back button and the
		 * item views, told apart by view id.
		 */
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();
				if(id == R.id.btn_nav_left){
					finish();
				}else if(id == R.id.tv_local_city_num){
					// The tapped view's tag is cast to the RechargeValue it represents; its money
					// becomes RechargeActivity's value, which must be nonzero there to allow
					// submitting.
					RechargeValue rechargeValue = (RechargeValue)v.getTag();
					productId = rechargeValue.getProduct_id();
					Intent intent = new Intent(RechargePayActivity.this, RechargeActivity.class);
					intent.putExtra("title", getString(R.string.telecom_card));
					intent.putExtra("type", type);
					intent.putExtra("nohint", getString(R.string.unicom_card_hint1));
					intent.putExtra("pwhint", getString(R.string.unicom_card_hint2));
					// Category is passed as 1 whatever this screen was opened with, so
					// RechargeActivity does not show its prompt text.
					intent.putExtra("category", 1);
					intent.putExtra("value", rechargeValue.getMoney());
					intent.putExtra("product_id", productId);
					startActivity(intent);
				}
			}
		};
    
    @Override
	public void init() {
		TextView title = (TextView)findViewById(R.id.tv_nav_title);
		Button leftButton = (Button)findViewById(R.id.btn_nav_left);
		listView = (ListView)findViewById(R.id.lv_live_address_content);
		title.setText(this.title);
		leftButton.setOnClickListener(clickListener);
		adapter = new RechargeAdapter(this, clickListener);
		listView.setAdapter(adapter);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.recharge_list);
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		type = intent.getIntExtra("type", 103);
		cardNumHint = intent.getStringExtra("nohint");
		pwHint = intent.getStringExtra("pwhint");
		category = intent.getIntExtra("category", 1);
		vipProductId = intent.getIntExtra("vip_productid", 0);
		prompt = intent.getStringExtra("prompt");
		realValue = intent.getIntExtra("realvalue", 0);
		// init runs before the request so the adapter already exists when refresh delivers the
		// list.
		init();
		requestRechargeList();
	}
	
	@Override
	public void refresh(Object... params) {
		Utils.dismissWaitingDialog(this);
		int action = ((Integer) params[0]).intValue();
		@SuppressWarnings("unchecked")
		HashMap<String, Object> result = (HashMap<String, Object>) params[1];
		if (null == result) {
			TaskManager.removeRefreshListener(this);
			return;
		}
		int statusCode = (Integer) result.get(ServerApi.statusCodeKey);
		String message = (String) result.get(ServerApi.messageKey);
		switch (action) {
		case 10075:
			if (statusCode == ServerApi.defaultCodeA) {
				List<RechargeValue> tmp_rechargeList = (List<RechargeValue>) result.get("recharge_list");
				rechargeValues = tmp_rechargeList;
				// A null or empty list leaves the adapter's current contents unchanged.
				if(rechargeValues!=null&&rechargeValues.size()>0){
					adapter.setRechargeList(rechargeValues);
				}
	
			} else {
				Utils.showToast(message);
			}
			break;
		}
		TaskManager.removeRefreshListener(this);
	}
	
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
