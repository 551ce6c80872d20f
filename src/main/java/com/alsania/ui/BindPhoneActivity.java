/*
 * Lets the user bind a phone number to the logged-in account or, when started with bindPhoneStatus
 * 1, remove the number already bound. Both modes first ask the server for a code through
 * requestPinCode. A successful reply there starts a 60-second countdown, kept in secondsLeft and
 * drawn by updatePinButton. The typed code is then sent through verifyCode, and on success refresh
 * updates the saved login info and closes the page. The requesting flag is set before each call
 * and cleared in refresh, so a second request cannot start while one is pending. An area picked in
 * ChooseAreaActivity prefixes the number unless that area is 86.
 */
package com.alsania.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drameren.ui.R;
import com.alsania.domain.CountryAreaInfo;
import com.alsania.domain.LoginResultInfo;
import com.alsania.utils.Utils;

import app.common.AppPrefs;
import app.request.TaskManager;
import app.request.TaskParams;
import app.response.ServerApi;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 绑定或解除绑定手机号页面
 */
public class BindPhoneActivity extends BaseActivity implements View.OnClickListener
{
	private Button navLeftButton;
	private TextView navTitle;
	private TextView submitText;
	private Button getPinButton;
	private EditText accountInput;
	private EditText pinInput;
	private TextView areaText;
	private RelativeLayout areaLayout;
	private CountryAreaInfo selectedArea;
	/**
	 * countingDown makes onClick ignore new code requests while the countdown runs; requesting
	 * stays true from sending a request until refresh handles its reply.
	 */
	private boolean countingDown, requesting;
	private String pinCode = null;
	protected int secondsLeft, countdownMessage;
	private LoginResultInfo loginInfo;
	private TextView bindedPhoneNum;
	/**
	 * 1 means the account already has a number and this page removes it; any other value,
	 * including the default 0 when no extra is given, means binding.
	 */
	private int bindStatus;
	private String mobile;
	/**
	 * Sent to the server as "type": 4 when removing a binding, 1 when binding.
	 */
	private int pinType;
	private View areaLine;

	@SuppressLint("HandlerLeak")
	private Handler countdownHandler = new Handler()
	{
		// Each countdownMessage lowers secondsLeft by one and redraws the button, then queues the
		// next one a second later while the count is above zero. Starting from 60 the button shows
		// 59, 58 and so on, and returns to the normal label at 0.
		public void handleMessage(Message msg)
		{
			if (countdownHandler == null)
				return;

			try
			{
				if (msg.what == countdownMessage)
				{
					secondsLeft--;
					updatePinButton();
					if (secondsLeft > 0)
						sendEmptyMessageDelayed(countdownMessage, 1000);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		};
	};

	/**
	 * While counting, the label is the number followed by the wait string, e.g. 45 followed by it.
	 * At zero or below, the button gets its normal background, size and label back, and new
	 * requests are unlocked.
	 */
	protected void updatePinButton()
	{
		if (secondsLeft > 0)
		{
			getPinButton.setBackgroundResource(R.drawable.register_pin_button_wait_bg);
			getPinButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			getPinButton.setText(secondsLeft + getString(R.string.register_pin_button_wait));
			countingDown = true;
		}
		else
		{
			getPinButton.setBackgroundResource(R.drawable.register_pin_button_bg);
			getPinButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			getPinButton.setText(getString(R.string.register_pin_button));
			countingDown = false;
		}
	}

	private TextWatcher inputWatcher = new TextWatcher()
	{

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{

		}

		@Override
		public void afterTextChanged(Editable s)
		{
			if (!TextUtils.isEmpty(accountInput.getText()) && !TextUtils.isEmpty(pinInput.getText()))
			{
				submitText.getBackground().setAlpha(255);
			}
			else
			{
				submitText.getBackground().setAlpha(145);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findpass_get_act);
		Bundle data = getIntent().getExtras();
		if (data != null && data.containsKey("bindPhoneStatus"))
		{
			bindStatus = (Integer) data.get("bindPhoneStatus");
		}
		init();
	}

	@Override
	public void init()
	{
		loginInfo = AppPrefs.getLoginInfo(this);
		navTitle = (TextView) findViewById(R.id.tv_nav_title);
		navLeftButton = (Button) findViewById(R.id.btn_nav_left);
		accountInput = (EditText) findViewById(R.id.et_findpass_account);
		pinInput = (EditText) findViewById(R.id.et_findpass_pin);
		pinInput.setInputType(InputType.TYPE_CLASS_PHONE);
		getPinButton = (Button) findViewById(R.id.btn_get_pin);
		submitText = (TextView) findViewById(R.id.tv_findpass_getidentify_submit);
		areaText = (TextView) findViewById(R.id.tv_reg_phone_tag);
		areaLayout = (RelativeLayout) findViewById(R.id.rl_reg_phone_tag);
		areaLine = findViewById(R.id.view_area_line);
		areaLayout.setOnClickListener(this);
		// In remove mode the number comes from the saved login info and is shown read-only, and
		// the area row is hidden because the stored number is used as it is.
		if (bindStatus == 1)
		{
			areaLayout.setVisibility(View.GONE);
			areaLine.setVisibility(View.GONE);
			navTitle.setText(R.string.remove_bind_phone);
			accountInput.setText(loginInfo.getMobile());
			accountInput.setVisibility(View.GONE);
			findViewById(R.id.tv_binded_phone).setVisibility(View.VISIBLE);
			bindedPhoneNum = (TextView) findViewById(R.id.tv_binded_phone_num);
			bindedPhoneNum.setText(loginInfo.getMobile());
			bindedPhoneNum.setVisibility(View.VISIBLE);
			submitText.setText(R.string.remove_bind);
		}
		else
		{
			navTitle.setText(R.string.bind_phone);
			accountInput.setHint(R.string.register_get_pin_num_note);
			accountInput.setInputType(InputType.TYPE_CLASS_PHONE);
			accountInput.addTextChangedListener(inputWatcher);
			submitText.setText(R.string.ensure);
			findViewById(R.id.rl_warm_prompt).setVisibility(View.VISIBLE);
			areaLayout.setVisibility(View.VISIBLE);
			areaLine.setVisibility(View.VISIBLE);
		}
		// Starts dimmed because the code field, and in bind mode the number field, are empty at
		// first.
		submitText.getBackground().setAlpha(145);
		pinInput.addTextChangedListener(inputWatcher);
		navLeftButton.setOnClickListener(this);
		getPinButton.setOnClickListener(this);
		submitText.setOnClickListener(this);
		countingDown = false;
		requesting = false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Matches the request code used when opening ChooseAreaActivity and the result code it
		// sets on a pick; any other result, such as backing out, is ignored.
		if (requestCode == ServerApi.statusCodeOne && resultCode == ServerApi.statusCodeTwo)
		{
			Serializable area = data.getSerializableExtra("chooseAreaInfo");
			if (area instanceof CountryAreaInfo)
			{
				selectedArea = (CountryAreaInfo) area;
				// Shows e.g. "+44" plus three spaces and the area name; focus moves to the number
				// field only if it is still empty.
				areaText.setText("+" + selectedArea.getArea() + "   " + selectedArea.getAreaName());
				if (TextUtils.isEmpty(accountInput.getText().toString()))
				{
					accountInput.requestFocus();
				}
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_nav_left:
				finish();
				break;
			case R.id.btn_get_pin:
				// Taps during the countdown are ignored, so no new code is asked for until
				// secondsLeft reaches zero.
				if (!countingDown)
				{
					requestPinCode();
				}
				break;
			case R.id.tv_findpass_getidentify_submit:
				verifyCode();
				break;
			case R.id.rl_reg_phone_tag:
				Intent intent = new Intent(BindPhoneActivity.this, ChooseAreaActivity.class);
				startActivityForResult(intent, ServerApi.statusCodeOne);
				break;
			default:
				break;
		}
	}

	/**
	 * 验证验证码
	 */
	private void verifyCode()
	{
		// Remove mode uses the stored number with type 4; bind mode uses the trimmed typed number
		// with type 1.
		if (bindStatus == 1)
		{
			mobile = loginInfo.getMobile();
			pinType = 4;
		}
		else
		{
			mobile = accountInput.getText().toString().trim();
			pinType = 1;
		}
		pinCode = pinInput.getText().toString().trim();
		if (TextUtils.isEmpty(mobile))
		{
			Utils.showToastById(R.string.register_get_pin_num_note);
			return;
		}
		// An empty code shows a hint only when binding; in remove mode it returns with no message.
		if (TextUtils.isEmpty(pinCode))
		{
			if (pinType == 1)
			{
				Utils.showToastById(R.string.input_code);
			}
		}
		else if (!requesting)
		{
			requesting = true;
			Utils.showProgressDialog(this);
			HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
			hashMap.put("yz", pinCode);
			hashMap.put("type", pinType);
			// With no area chosen, or area 86, the bare number is sent. Any other area sends the
			// area, a dash and the number, e.g. 44 and 7700 give "44-7700".
			if (selectedArea == null || selectedArea.getArea() == 86)
			{
				hashMap.put("mobile", mobile);
			}
			else
			{
				hashMap.put("mobile", selectedArea.getArea() + "-" + mobile);
			}
			// The reply reaches refresh under action 10035.
			addTask(new TaskParams(10035, hashMap), this);
		}
	}

	/**
	 * 发送验证码
	 */
	private void requestPinCode()
	{
		if (bindStatus == 1)
		{
			mobile = loginInfo.getMobile();
			pinType = 4;
		}
		else
		{
			mobile = accountInput.getText().toString().trim();
			pinType = 1;
		}
		if (TextUtils.isEmpty(mobile))
		{
			Utils.showToastById(R.string.register_get_pin_num_note);
		}
		else if (!requesting)
		{
			requesting = true;
			Utils.showProgressDialogWithText(this, getString(R.string.getpining), false, false);
			HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
			hashMap.put("type", pinType);
			// When the login info already marks the number as bound, it is sent without any area
			// prefix; otherwise the same area rule as in verifyCode applies.
			if (loginInfo.getMobilestatus() == 1)
			{
				hashMap.put("mobile", mobile);
			}
			else
			{
				if (selectedArea == null || selectedArea.getArea() == 86)
				{
					hashMap.put("mobile", mobile);
				}
				else
				{
					hashMap.put("mobile", selectedArea.getArea() + "-" + mobile);
				}
			}

			addTask(new TaskParams(10034, hashMap), this);
		}
	}

	@Override
	public void refresh(Object... params)
	{
		// Cleared first, so any reply, good or bad, lets the user try again.
		requesting = false;
		Utils.dismissProgressDialog(this);
		int action = (Integer) params[0];
		@SuppressWarnings("unchecked")
		HashMap<String, Object> resultMap = (HashMap<String, Object>) params[1];
		if (resultMap != null)
		{
			// Only ServerApi.defaultCodeA counts as success; any other code just shows the server
			// message.
			int statusCode = (Integer) resultMap.get(ServerApi.statusCodeKey);
			String message = (String) resultMap.get(ServerApi.messageKey);
			if (ServerApi.defaultCodeA == statusCode)
			{
				switch (action)
				{
					case 10035:
						// Removing sets the bound flag to 0 and leaves the stored number in place.
						// Binding sets the flag to 1 and stores the number with the same area
						// prefix that was sent. The saved info is written before the page closes.
						if (bindStatus == 1)
						{
							loginInfo.setMobilestatus(0);
						}
						else
						{
							loginInfo.setMobilestatus(1);
							if (selectedArea != null && selectedArea.getArea() != 86)
							{
								mobile = selectedArea.getArea() + "-" + mobile;
							}
							loginInfo.setMobile(mobile);
						}
						AppPrefs.saveLoginInfo(this, loginInfo);
						finish();
						Utils.showToast(message);
						break;
					case 10034:
						// Starts the countdown chain in the handler; secondsLeft is set to 60 on
						// the next line.
						countdownHandler.sendEmptyMessage(countdownMessage);
						secondsLeft = 60;
						Utils.showToast(message);
						break;
					default:
						break;
				}
			}
			else
			{
				Utils.showToast(message);
			}
		}
		// Unregisters this page so later task results no longer reach it.
		TaskManager.removeRefreshListener(this);
	}

}
