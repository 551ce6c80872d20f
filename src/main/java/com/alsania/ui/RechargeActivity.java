/*
 * A form for recharging with a prepaid card. onCreate reads the title, card type (default 103),
 * hints, category (default 1), product ids, prompt and amount from the intent. init then shows the
 * card-number and password fields for that type. The right button needs a nonzero amount, input of
 * the right length and no payment in progress before submitRecharge sends action 10076 and sets
 * paying. When the reply has ret 0, refresh starts a background countdown of actiontime seconds
 * (default 10) that then queries the order as action 10077. The 10077 result is shown as a toast,
 * and the screen closes if that query fails.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drameren.ui.R;
import com.alsania.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import app.common.AppPrefs;
import app.request.TaskManager;
import app.request.TaskParams;
import app.response.ServerApi;

/**
 * 充值Activity
 */
public class RechargeActivity extends BaseActivity {

	private Button leftButton;
    private Button rightButton;
    private LinearLayout typeLayout;
    private EditText cardNumEdit;
    private EditText pwEdit;
    private TextView tipView;
    private TextView promptView;
    private TextView titleView;
    private String title;
	private int type;//充值类别
    private String cardNumHint;
    private String pwHint;
    private String cardNum;
    private String password;
    private int category = 1;
	private int value;
	private int realValue;
	private int productId;
	private int vipProductId;
	private String prompt;
	private boolean paying = false;
	//查询订单前的等待时间（单位：秒）
	private int countdown = 10;
	
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if(id == R.id.btn_nav_left){
				finish();
			}else if(id == R.id.btn_nav_right){
				// value is 0 when the intent carried no amount, which this treats as no recharge
				// item selected.
				if (value != 0) {
					if (isInputValid()) {
						// paying blocks a second submission while a 10076 request is outstanding;
						// refresh clears it when any 10076 reply, including a null one, arrives.
						if (paying) {
							Utils.showToast(getString(R.string.paying_wait));
						}else{
							submitRecharge();
						}
					} else {
						Utils.showToast(getString(R.string.account_pwd_error));
					}
				} else {
					Utils.showToast(getString(R.string.select_recharge_item));
				}
			}
			 
		}
	};
	
	private boolean isInputValid() {
		// The trimmed text is kept in cardNum and password, which submitRecharge sends, so
		// validation must run before every submit.
		cardNum = cardNumEdit.getText().toString().trim();
		password = pwEdit.getText().toString().trim();
		if (cardNum == null || password == null) {
			return false;
		}
		// Required digit counts per type: 103 and 123 need a 17-digit card and an 18-digit
		// password, 112 and 125 need 19 and 18, 106 and 124 need 15 and 19; any other type always
		// fails. For example type 106 with a 15-digit number and a 19-digit password returns true.
		switch (type) {
		case 103:
			if (cardNum.matches("\\d{17}") && password.matches("\\d{18}")) {
				return true;
			}
			break;
		case 123:
			if (cardNum.matches("\\d{17}") && password.matches("\\d{18}")) {
				return true;
			}
			break;
		case 112:
			if (cardNum.matches("\\d{19}") && password.matches("\\d{18}")) {
				return true;
			}
			break;
		case 106:
			if (cardNum.matches("\\d{15}") && password.matches("\\d{19}")) {
				return true;
			}
			break;
		case 124:
			if (cardNum.matches("\\d{15}") && password.matches("\\d{19}")) {
				return true;
			}
			break;
		case 125:
			if (cardNum.matches("\\d{19}") && password.matches("\\d{18}")) {
				return true;
			}
			break;

		default:
			break;
		}
		return false;
	}
	
	/**
	 * 支付倒计时
	 */
	private void startCountdown(String delay, final String orderId){
		if(delay!=null){
			// When given, actiontime must be a decimal integer string and replaces the default
			// wait.
			countdown = Integer.parseInt(delay);
		}
		Thread thread = new Thread(){
			@Override
			public void run() {
				// The loop runs countdown+1 times: a delay of "3" sleeps at 3, 2, 1 and 0, about
				// four seconds, and ends with countdown at -1.
				while(countdown>=0){
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					countdown--;
				}
				//倒计时完成，主动查询订单
				queryWeixinOrder(orderId);
			};
		};
		thread.start();
	}
	
	/**
	 * 查询订单
	 */
	private void queryWeixinOrder(String orderId){
		HashMap<Object, Object> args = new HashMap<Object,Object>();
		args.put("orderid", orderId);
		addTask(new TaskParams(10077, args), this);
	}
	
	private void submitRecharge() {
		HashMap<Object, Object> args = new HashMap<Object, Object>();
        // The paying user's id comes from the stored login info, not from the intent.
        args.put( "fuid", AppPrefs.getLoginInfo(this).getUserId());
        args.put("type", type);
        args.put("category", category);
        args.put("product_id", productId);
        args.put("vip_productid", vipProductId);
        args.put("cardnum", cardNum);
        args.put("password", password);
        addTask(new TaskParams(10076, args),this);
        // The waiting dialog shown here is dismissed at the start of refresh for any reply.
        paying = true;
        Utils.showWaitingDialog(this);
	}

	@Override
	public void init() {
		leftButton = (Button) findViewById(R.id.btn_nav_left);
		titleView = (TextView) findViewById(R.id.tv_nav_title);
		tipView = (TextView) findViewById(R.id.tv_recharge_tip);
		rightButton = (Button)findViewById(R.id.btn_nav_right);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText(getString(R.string.recharge));
		// Removing the background leaves the right button drawn as a text-only label.
		rightButton.setBackgroundDrawable(null);
		titleView.setText(title);
		tipView.setText("您选择的金额为 " + value + " 元");
		leftButton.setOnClickListener(clickListener);
		rightButton.setOnClickListener(clickListener);
		typeLayout = (LinearLayout) findViewById(R.id.ll_charge_type1);
		typeLayout.setVisibility(View.VISIBLE);
		// The types map to three pairs of input fields that match the length groups in
		// isInputValid: 103 and 123, 112 and 125, 106 and 124.
		switch (type) {
		case 103:
			cardNumEdit = (EditText) findViewById(R.id.et_recharge_cardnum_yidong);
			pwEdit = (EditText) findViewById(R.id.et_recharge_pw_yidong);
			cardNumEdit.setVisibility(View.VISIBLE);
			pwEdit.setVisibility(View.VISIBLE);
			cardNumEdit.setHint(cardNumHint);
			pwEdit.setHint(pwHint);
			break;
		case 123:
			cardNumEdit = (EditText) findViewById(R.id.et_recharge_cardnum_yidong);
			pwEdit = (EditText) findViewById(R.id.et_recharge_pw_yidong);
			cardNumEdit.setVisibility(View.VISIBLE);
			pwEdit.setVisibility(View.VISIBLE);
			cardNumEdit.setHint(cardNumHint);
			pwEdit.setHint(pwHint);
			break;
		case 112:
			cardNumEdit = (EditText) findViewById(R.id.et_recharge_cardnum_dianxin);
			pwEdit = (EditText) findViewById(R.id.et_recharge_pw_dianxin);
			cardNumEdit.setVisibility(View.VISIBLE);
			pwEdit.setVisibility(View.VISIBLE);
			cardNumEdit.setHint(cardNumHint);
			pwEdit.setHint(pwHint);
			break;
		case 106:
			cardNumEdit = (EditText) findViewById(R.id.et_recharge_cardnum_liantong);
			pwEdit = (EditText) findViewById(R.id.et_recharge_pw_liantong);
			cardNumEdit.setVisibility(View.VISIBLE);
			pwEdit.setVisibility(View.VISIBLE);
			cardNumEdit.setHint(cardNumHint);
			pwEdit.setHint(pwHint);
			break;
		case 124:
			cardNumEdit = (EditText) findViewById(R.id.et_recharge_cardnum_liantong);
			pwEdit = (EditText) findViewById(R.id.et_recharge_pw_liantong);
			cardNumEdit.setVisibility(View.VISIBLE);
			pwEdit.setVisibility(View.VISIBLE);
			cardNumEdit.setHint(cardNumHint);
			pwEdit.setHint(pwHint);
			break;
		case 125:
			cardNumEdit = (EditText) findViewById(R.id.et_recharge_cardnum_dianxin);
			pwEdit = (EditText) findViewById(R.id.et_recharge_pw_dianxin);
			cardNumEdit.setVisibility(View.VISIBLE);
			pwEdit.setVisibility(View.VISIBLE);
			cardNumEdit.setHint(cardNumHint);
			pwEdit.setHint(pwHint);
			break;
		}
		// The prompt text is only shown for category 2; the default category 1 keeps it hidden.
		if (category == 2) {
			promptView = (TextView) findViewById(R.id.tv_recharge_prompt);
			promptView.setText(prompt);
			promptView.setVisibility(View.VISIBLE);
		}

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.recharge);
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		type = intent.getIntExtra("type", 103);
		cardNumHint = intent.getStringExtra("nohint");
		pwHint = intent.getStringExtra("pwhint");
		category = intent.getIntExtra("category", 1);
		vipProductId = intent.getIntExtra("vip_productid", 0);
		prompt = intent.getStringExtra("prompt");
		realValue = intent.getIntExtra("realvalue", 0);
		value = intent.getIntExtra("value", 0);
		productId = intent.getIntExtra("product_id", 0);
		init();
	}
	
	@Override
	public void refresh(Object... params) {
		// Dismissed unconditionally, so every reply, whether success, error or null, closes the
		// waiting dialog.
		Utils.dismissWaitingDialog(this);
		int action = ((Integer) params[0]).intValue();
		@SuppressWarnings("unchecked")
		HashMap<String, Object> result = (HashMap<String, Object>) params[1];
		if (null == result) {
			// Resetting paying on a null reply lets the user submit again after a failed request.
			if (action == 10076) {
				paying = false;
			}
			TaskManager.removeRefreshListener(this);
			return;
		}
		int statusCode = (Integer) result.get(ServerApi.statusCodeKey);
		String message = (String) result.get(ServerApi.messageKey);
		switch (action) {
		case 10076:{
				paying = false;
				if (statusCode == ServerApi.defaultCodeA) {
						Integer ret = (Integer) result.get("ret");
						String retmsg = (String) result.get("retmsg");
						String actionTime = (String) result.get("actiontime");
						String orderId = (String) result.get("orderid");
						// Server success alone is not enough: ret must also be 0 before the
						// countdown and the order query are started.
						if(ret!=null&&ret==0){//充值成功
							Utils.showProgressDialog(this,false);
							startCountdown(actionTime, orderId);//开启倒计时
						}else{
							Utils.showToast(message);
						}
				} else {
					Utils.showToast(message);
				}
			}break;
		case 10075:{
			if (statusCode != ServerApi.defaultCodeA) {
				Utils.showToast(message);
			}
		}break;
		// Both outcomes show the server message, but only a failed order query closes the screen.
		case 10077:{
			if (statusCode == ServerApi.defaultCodeA) {
				String retmsg = (String) result.get("retmsg");
				Utils.showToast(message);
			}else{
				Utils.showToast(message);
				finish();
			}
		}break;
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
