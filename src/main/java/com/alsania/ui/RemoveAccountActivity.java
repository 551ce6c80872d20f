/*
 * Lets a logged-in user delete their account after ticking an agreement toggle, entering a phone
 * number (filled in and locked when one is already bound) with an optional area code, and entering
 * an SMS verification code. sendVerifyCode posts to the SMS endpoint and starts a 60-second
 * countdown on its button. The remove button runs local checks, fetches the user's wealth and
 * shows it in a dialog. The dialog's continue button calls confirmRemoveAccount, which posts the
 * phone and code and, on success, logs the user out and closes the screen. The agreement flag, the
 * submitting flag, the chosen area and the login info are shared across these steps.
 */
package com.alsania.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drameren.ui.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.CountryAreaInfo;
import com.alsania.domain.LoginResultInfo;
import com.alsania.utils.Utils;
import com.alsania.view.DialogHelper;
import app.common.AppPrefs;
import app.message.GiftHelper;
import app.response.ServerApi;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 注销账号
 *
 */
public class RemoveAccountActivity extends BaseActivity implements View.OnClickListener {
	/**统一标题*/
	private RelativeLayout titleLayout;
	/**左边导航按钮*/
	private Button leftNavButton;
	/**标题文字*/
	private TextView titleText;
	/**阅读状态图标父布局*/
	private LinearLayout readStateLayout;
	/**阅读状态图标*/
	private View readStateView;
	/**手机号码输入框*/
	private EditText phoneInput;
	/**验证码输入框*/
	private EditText verifyCodeInput;
	/**获取验证码按钮*/
	private TextView verifyCodeButton;
	/**验证码倒计时计时器*/
	private VerifyCodeTimer countDownTimer;
	/**注销账号按钮*/
	private TextView removeAccountButton;
	/**阅读状态标识*/
	private boolean agreementRead;
	/**请求接口中标识*/
	private boolean submitting;
	/**登录信息*/
	private LoginResultInfo loginInfo;
	/**注册区号*/
	private RelativeLayout regPhoneTagLayout;
	/**区号信息*/
	private CountryAreaInfo countryArea;
	/**区号展示文字*/
	private TextView regPhoneTagText;
	/**弹窗*/
	private DialogHelper dialog;
	
	/**
	 * The layout must be set before init runs, because init looks up every view by id.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remove_account);
		init();
	}

	/**
	 * Left empty; this screen reacts to input only through its listeners.
	 */
	@Override
	public void refresh(Object... params) {
	}

	/**
	 * Binds the views and attaches one text watcher to both inputs, so every edit re-evaluates the
	 * remove button's look.
	 */
	@Override
	public void init() {
		titleLayout = (RelativeLayout) findViewById(R.id.btn_title_relative);
		titleLayout.setBackgroundColor(Color.WHITE);
		
		leftNavButton = (Button) findViewById(R.id.btn_nav_left);
		leftNavButton.setBackgroundResource(R.drawable.juvenile_left_icon_black);
		leftNavButton.setOnClickListener(this);
		
		titleText = (TextView) findViewById(R.id.tv_nav_title);
		titleText.setText(R.string.remove_account);
		
		readStateLayout = (LinearLayout) findViewById(R.id.ll_read_state);
		readStateLayout.setOnClickListener(this);
		
		readStateView = findViewById(R.id.view_read_state);
		
		phoneInput = (EditText) findViewById(R.id.et_phone_number);
		phoneInput.addTextChangedListener(textWatcher);
		phoneInput.setOnClickListener(this);
		
		verifyCodeInput = (EditText) findViewById(R.id.et_verify_code);
		verifyCodeInput.addTextChangedListener(textWatcher);
		verifyCodeInput.setOnClickListener(this);
		
		verifyCodeButton = (TextView) findViewById(R.id.tv_get_verify_code);
		verifyCodeButton.setOnClickListener(this);
		
		regPhoneTagText = (TextView) findViewById(R.id.tv_reg_phone_tag);
		regPhoneTagLayout = (RelativeLayout) findViewById(R.id.rl_reg_phone_tag);
		regPhoneTagLayout.setOnClickListener(this);
		/** 如果已绑定手机号，则禁止修改 */
		loginInfo = AppPrefs.getLoginInfo(this);
		// A status of 1 prefills and locks the phone and hides the area picker, so countryArea
		// stays null and the bare number is sent.
		if(loginInfo.getMobilestatus() == 1){
			phoneInput.setText(loginInfo.getMobile());
			phoneInput.setEnabled(false);
			regPhoneTagLayout.setVisibility(View.GONE);
		}
		
		// The button is looked up last, yet setText above already fires the text watcher; the null
		// check in updateRemoveButtonState covers that call.
		removeAccountButton = (TextView) findViewById(R.id.tv_remove_account);
		removeAccountButton.setOnClickListener(this);
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Accepts only the result of the ChooseAreaActivity launch made with statusCodeOne; an
		// area of 1 named "Foo" displays as "+1   Foo".
		if(requestCode == ServerApi.statusCodeOne && resultCode == ServerApi.statusCodeTwo){
			Serializable readable = data.getSerializableExtra("chooseAreaInfo");
			if (readable instanceof CountryAreaInfo) {
				countryArea =  (CountryAreaInfo) readable;
				int areaPerfix = countryArea.getArea();
				String areaName = countryArea.getAreaName();
				regPhoneTagText.setText("+" +areaPerfix+ "   " +areaName);
				// Focus moves to the phone field only while it is still empty.
				if (TextUtils.isEmpty(phoneInput.getText().toString())) {
					phoneInput.requestFocus();
				}
			}
		}
	}
	
	/**
	 * Also serves the dialog's tv_abandon and tv_continue buttons, which showAssetsDialog
	 * registers after assigning dialog.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_nav_left:
			finish();
			break;
		case R.id.ll_read_state:
			// Flips the flag, swaps the icon and restyles the remove button to match.
			agreementRead = !agreementRead;
			if (agreementRead) {
				readStateView.setBackgroundResource(R.drawable.remove_account_has_read);
			} else {
				readStateView.setBackgroundResource(R.drawable.remove_account_not_read);
			}
			updateRemoveButtonState();
			break;
		case R.id.tv_get_verify_code:
			sendVerifyCode();
			break;
		case R.id.tv_remove_account:
			checkAssetsBeforeRemove();
			break;
		case R.id.rl_reg_phone_tag:
			Intent intent = new Intent(RemoveAccountActivity.this, ChooseAreaActivity.class);
			startActivityForResult(intent, ServerApi.statusCodeOne);
			break;
		case R.id.tv_abandon:
			dialog.dismiss();
			break;
		case R.id.tv_continue:
			confirmRemoveAccount();
			break;
		default:
			break;
		}
	}
	
	/**验证资产*/
	private void checkAssetsBeforeRemove(){
		// Checks run in order: agreement, phone present, code present, code format; the first
		// failure shows a toast and stops.
		if (!agreementRead) {
			Utils.showToast(R.string.remove_account_read_prompt);
			return;
		}
		String phone = phoneInput.getText().toString().trim();
		String verifyCode = verifyCodeInput.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			Utils.showToast(R.string.remove_account_phone_type_in);
			return;
		}
		if (TextUtils.isEmpty(verifyCode)) {
			Utils.showToast(R.string.remove_account_verify_code_type_in);
			return;
		}
		if (!Utils.isVerifyCodeValid(verifyCode)) {
			Utils.showToast(R.string.remove_account_verify_code_format_error);
			return;
		}
		if(!submitting){
			// 获取用户可用余额
			String url = String.format(ServerApi.deleteUserWealthUrl, loginInfo.getUserId());
			url = BaseHttpRequest.buildSignedUrl(url, 1);
			RequestParams params = new RequestParams();
			ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
			BaseHttpRequest httpRequest = new BaseHttpRequest(url, params, parser, this);
			httpRequest.getRequest(new OnRequestFinishListener() {
				@Override
				public void onRequestFinish(BaseHttpRequest httpRequest, Object response) {
					// The flag is cleared on every reply, including a null one, which ends the
					// flow without any message.
					submitting = false;
					if(response == null){
						return;
					}
					JSONObject json = (JSONObject) response;
					int statusCode = json.optInt(ServerApi.statusCodeKey);
					String message = json.optString(ServerApi.messageKey);
					if (statusCode == 0) {
						JSONObject dataJson = json.optJSONObject("data");
						if (null != dataJson) {
							// optInt yields 0 when "wealth" is absent, so the dialog then shows 0.
							int assets = dataJson.optInt("wealth");
							// 显示资产弹窗
							showAssetsDialog(assets);
						}
					} else {
						Utils.showToastMessage(message);
					}
				}
			});
		}
	}
	
	/**发送验证码*/
	private void sendVerifyCode(){
		// Requires the agreement and a phone, but not a verification code.
		if (!agreementRead) {
			Utils.showToast(R.string.remove_account_read_prompt);
			return;
		}
		String phone = phoneInput.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			Utils.showToast(R.string.remove_account_phone_type_in);
			return;
		}
		if(!submitting){
			String url = BaseHttpRequest.buildSignedUrl(ServerApi.deleteSmsSendUrl, 1);
			RequestParams params = new RequestParams();
			/* countryArea是null 默认86 也可以直接传手机号 */
			if(countryArea == null || countryArea.getArea() == 86){
				params.putString("phone", phone);
			}else {
				phone = countryArea.getArea() + "-" + phone;
				params.putString("phone", phone);
			}
			params.putInt("source", 1);
			params.putInt("type", 3);
			params.putInt("uid", loginInfo.getUserId());
			// This reply is parsed into a HashMap, so the status is read by casting to Integer
			// rather than through optInt.
			ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_HASH_MAP_TYPE);
			BaseHttpRequest request = new BaseHttpRequest(url, params, parser, this);
			request.postText(new OnRequestFinishListener() {
				@Override
				public void onRequestFinish(BaseHttpRequest httpRequest, Object response) {
					submitting = false;
					if(response == null){
						return;
					}
					HashMap<String, Object> map = (HashMap<String, Object>) response;
					int statusCode = (Integer) map.get(ServerApi.statusCodeKey);
					String message = (String) map.get(ServerApi.messageKey);
					if (statusCode == 0) {
						// On success the button is greyed, disabled and set to "60s" until the
						// timer finishes; the timer counts 60000 ms in 1000 ms steps.
						verifyCodeButton.setBackgroundResource(R.drawable.remove_account_verify_code_negative_bg);
						verifyCodeButton.setText("60s");
						verifyCodeButton.setEnabled(false);
						verifyCodeButton.setTextColor(Color.parseColor("#888888"));
						// An existing timer is restarted; onFinish clears the reference, so the
						// next send creates a new one.
						if (countDownTimer == null) {
							countDownTimer = new VerifyCodeTimer(60000, 1000);
						}
						countDownTimer.start();
						Utils.showToastMessage("验证码已发送");
					} else {
						Utils.showToastMessage(message);
					}
				}
			});
		}
	}
	
	/**确认注销账号*/
	private void confirmRemoveAccount(){
		// The flag is set before the request and cleared in the callback, so a second continue tap
		// during the request is ignored.
		if(!submitting){
			submitting = true;
			String phone = phoneInput.getText().toString().trim();
			String verifyCode = verifyCodeInput.getText().toString().trim();
			String url = String.format(ServerApi.deleteUserUrl, loginInfo.getUserId());
			url = BaseHttpRequest.buildSignedUrl(url, 1);
			RequestParams params = new RequestParams();
			/* countryArea是null 默认86 也可以直接传手机号 */
			if(countryArea == null || countryArea.getArea() == 86){
				params.putString("phone", phone);
			}else {
				phone = countryArea.getArea() + "-" + phone;
				params.putString("phone", phone);
			}
			params.putString("code", verifyCode);
			ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
			BaseHttpRequest httpRequest = new BaseHttpRequest(url, params, parser, this);
			httpRequest.postText(new OnRequestFinishListener() {
				@Override
				public void onRequestFinish(BaseHttpRequest httpRequest, Object response) {
					submitting = false;
					if(response == null){
						return;
					}
					JSONObject json = (JSONObject) response;
					int statusCode = json.optInt(ServerApi.statusCodeKey);
					String message = json.optString(ServerApi.messageKey);
					if (statusCode == 0) {
						// On success: clear the gift helper, broadcast the session-expired action
						// to this app's own package with skip_to_page 1, save login state 0,
						// finish, then toast.
						GiftHelper.getInstance().clear();
						// 帐号注销：
						Intent intent = new Intent();
						intent.setAction("SHOWSELF_SESSION_EXPIRED_ACTION");
						intent.setPackage(Utils.getAppPackageName());
						intent.putExtra("skip_to_page", 1);
						sendBroadcast(intent);
						
						AppPrefs.saveLoginState(RemoveAccountActivity.this, 0);
						finish();
						Utils.showToastMessage("账号已注销，您已退出!");
					} else {
						Utils.showToastMessage(message);
					}
				}
			});
		}
	}
	
	/**
	 * 倒计时类
	 */
	private class VerifyCodeTimer extends CountDownTimer {
		/**时间间隔*/
		private long interval;
		
		public VerifyCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			// Kept so onTick can turn remaining milliseconds into whole seconds.
			this.interval = countDownInterval;
		}

		@Override
		public void onFinish() {
			// Nulls the outer reference and restores the button's colors, text and enabled state.
			countDownTimer = null;
			verifyCodeButton.setBackgroundResource(R.drawable.remove_account_verify_code_positive_bg);
			verifyCodeButton.setTextColor(Color.WHITE);
			verifyCodeButton.setText(R.string.remove_account_get_verify_code);
			verifyCodeButton.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division floors: 59999 / 1000 gives 59, shown as "59s".
			long time = millisUntilFinished / interval;
			if (time >= 0)
				verifyCodeButton.setText(time + "s");
		}
		
	}
	
	/**
	 * 显示资产
	 * @param assets
	 */
	private void showAssetsDialog(int assets){
		// A new dialog is built on each call. The label is appended first and its length is
		// recorded, so the color span covers only the number: a 6-character label with assets 120
		// colors indexes 6 to 9.
		dialog = new DialogHelper();
		View dialogView = View.inflate(this, R.layout.remove_account_dialog_layout, null);
		SpannableStringBuilder spanStr = new SpannableStringBuilder();
		spanStr.append(Utils.getResString(R.string.remove_account_current_assets));
		int length = spanStr.length();
		spanStr.append(Integer.toString(assets));
		spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#df60ff")), length, spanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		TextView assetsText = (TextView) dialogView.findViewById(R.id.tv_assets);
		assetsText.setText(spanStr);
		dialogView.findViewById(R.id.tv_abandon).setOnClickListener(this);
		dialogView.findViewById(R.id.tv_continue).setOnClickListener(this);
		// Shown centered at wrap-content size with scale 1.0, the scale in/out animation and the
		// dialog style.
		dialog.showDialogWithStyle(this, dialogView, 1.0f, Gravity.CENTER, ViewGroup.LayoutParams.WRAP_CONTENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT, R.style.anim_sclae_inout_style, R.style.dialog);
	}
	
	/**
	 * 输入框内容监听文本变换
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			// Only the final text matters, so the other two callbacks are left empty.
			updateRemoveButtonState();
		}
	};
	
	/**更新注销按钮状态*/
	private void updateRemoveButtonState(){
		// Applies the active look only when the agreement is ticked, the phone is non-empty and
		// the code passes isVerifyCodeValid. It changes only colors, not the enabled state, so
		// taps still reach checkAssetsBeforeRemove, which repeats the checks.
		if (removeAccountButton != null) {
			if (!agreementRead || TextUtils.isEmpty(phoneInput.getText().toString().trim())
					|| !Utils.isVerifyCodeValid(verifyCodeInput.getText().toString().trim())) {
				removeAccountButton.setBackgroundResource(R.drawable.remove_account_negative_bg);
				removeAccountButton.setTextColor(Color.parseColor("#b0b0b0"));
			} else {
				removeAccountButton.setBackgroundResource(R.drawable.remove_account_positive_bg);
				removeAccountButton.setTextColor(Color.WHITE);
			}
		}
	}
	
}
