/*
 * Registration form with account, password, a gender pair and an agreement toggle. A text watcher
 * restyles the next button whenever either field changes, and submitting validates the inputs in a
 * fixed order before sending request 10054 with the account through the base activity's task
 * queue. The reply comes back on a Handler to onRegisterResult, which clears the busy flag and, on
 * status 0, starts NickNamAfterRegisterActivity with the collected values. Choosing a gender also
 * writes a matching default avatar to the cache directory.
 */
package com.alsania.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drameren.ui.R;
import com.alsania.fragment.BaseFragment;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.NickNamAfterRegisterActivity;
import com.alsania.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import app.request.TaskParams;
import app.response.ServerApi;

public class LehaiRegFragment extends BaseFragment implements
		View.OnClickListener {
	private EditText accountEdit;
	private EditText passwordEdit;
	private Button maleButton;
	private Button femaleButton;
	private Button nextButton;
	private TextView agreementText;
	private String account;
	private String password;
	/**
	 * Set to "username" only just before the request, then forwarded to the next activity.
	 */
	private String registerType;
	private Button agreeButton;
	/**
	 * 1 for the male button, 2 for the female one; initViews sets 1.
	 */
	private int gender;
	private int roomId;

	/**
	 * True from sending the request until its reply reaches onRegisterResult; blocks a second
	 * request meanwhile.
	 */
	private boolean registering;
	private InputMethodManager inputMethodManager;
	private Context context;
	private Bitmap avatarBitmap;
	private ScrollView scrollView;
	private RelativeLayout container;
	
	public static  LehaiRegFragment  newInstance(int roomId){
		LehaiRegFragment   fragment = new LehaiRegFragment();
		Bundle  args = new Bundle();
		args.putInt("roomid", roomId);
		fragment.setArguments(args);
		return   fragment;
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (handler == null)
				return;
			try {
				// Passes what, obj and arg1 as varargs, so result[1] is msg.obj; an exception
				// thrown while handling is printed instead of reaching the main thread's looper.
				onRegisterResult(msg.what, msg.obj, msg.arg1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onCreate(Bundle save) {
		super.onCreate(save);
		// Arguments come from newInstance, which always stores "roomid".
		roomId = getArguments().getInt("roomid");
	}
	
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Runs after edits in either field, so the style follows both fields, not just the one
			// edited.
			if (TextUtils.isEmpty(accountEdit.getText())
					|| TextUtils.isEmpty(passwordEdit.getText())) {
				setNextButtonEnabled(false);
			} else {
				setNextButtonEnabled(true);
			}
		}
	};

	@Override
	protected  View  createView() {
		return View.inflate(getActivity(), R.layout.lehai_reg_fragment_layout,null);
	}

	@Override
	protected void initViews() {
		// Also assigns context, which saveAvatar, openAgreement and the progress calls use; those
		// need initViews to have run.
		inputMethodManager = (InputMethodManager) (context = getActivity()).getSystemService(Context.INPUT_METHOD_SERVICE);
		accountEdit = (EditText) this.findView(R.id.et_lehai_reg_account);
		passwordEdit = (EditText) this.findView(R.id.et_reg_password);
		maleButton = (Button) this.findView(R.id.btn_register_gender_man);
		femaleButton = (Button) this.findView(R.id.btn_register_gender_woman);
		nextButton = (Button) this.findView(R.id.btn_lehai_reg);
		agreeButton = (Button) this.findView(R.id.btn_reg_agree);
		agreementText = (TextView) this.findView(R.id.tv_reg_lehai_agreement);
		scrollView = (ScrollView) this.findView(R.id.sv_reg_list_root);
		container = (RelativeLayout) this
				.findView(R.id.rl_reg_container);
		// Tapping the background clears focus from both fields, parks it on the scroll view so
		// neither field takes it back, and hides the keyboard.
		container.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (accountEdit.hasFocus()) {
					accountEdit.clearFocus();
				}
				if (passwordEdit.hasFocus()) {
					passwordEdit.clearFocus();
				}
				scrollView.requestFocus();
				inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),0);
			}
		});

		maleButton.setOnClickListener(this);
		femaleButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		agreeButton.setOnClickListener(this);
		agreementText.setOnClickListener(this);

		accountEdit.addTextChangedListener(textWatcher);
		passwordEdit.addTextChangedListener(textWatcher);

		// Defaults are agreement on and male; no avatar file is written until a gender button is
		// clicked.
		agreeButton.setSelected(true);
		maleButton.setSelected(true);
		gender = 1;
		femaleButton.setSelected(false);
		accountEdit.setFocusable(true);
		accountEdit.setFocusableInTouchMode(true);
		accountEdit.requestFocus();
	}

	/**
	 * Only the background changes; clicks still reach attemptRegister, which does its own checks.
	 */
	protected void setNextButtonEnabled(boolean enabled) {
		if (enabled) {
			nextButton.setBackgroundResource(R.drawable.custom_next_button);
		} else {
			nextButton.setBackgroundResource(R.drawable.custom_next_gray_button);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_lehai_reg:
			attemptRegister();
			break;
		case R.id.btn_reg_agree:
			if (agreeButton.isSelected()) {
				agreeButton.setSelected(false);
			} else {
				agreeButton.setSelected(true);
			}
			break;
		case R.id.btn_register_gender_man:
			gender = 1;
			maleButton.setSelected(true);
			femaleButton.setSelected(false);
			try {
				// Both genders write to the same cache file name, so the last click decides its
				// content; on an exception the gender change still stands.
				avatarBitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.boy_avatar)); //头像
				saveAvatar(avatarBitmap, "file_avatar.jpg");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.btn_register_gender_woman:
			gender = 2;
			maleButton.setSelected(false);
			femaleButton.setSelected(true);
			try {
				avatarBitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.girl_avatar));
				saveAvatar(avatarBitmap, "file_avatar.jpg");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.tv_reg_lehai_agreement:
			openAgreement();
			break;
		}
	}

	/**
	 * Writes the bitmap as a JPEG at quality 100 into the app cache directory, replacing any file
	 * of that name, and returns what compress reported.
	 */
	private boolean saveAvatar(Bitmap bitmap, String fileName) {
		FileOutputStream fileOutputStream = null;
		try {
			File cacheDir = new File(context.getCacheDir(), fileName);
			fileOutputStream = new FileOutputStream(cacheDir);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		boolean saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
				fileOutputStream);
		try {
			fileOutputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return saved;
	}

	private void openAgreement()
	{
		Intent it = new Intent();
		it.setClass(context, HtmlDisplayActivity.class);
		it.putExtra("title", "条款");
		it.putExtra("currentType", 2);
		it.putExtra("url", "https://www.app-terms.example/mobile/m_agreement.html");
		startActivity(it);
	}

	protected void onRegisterResult(Object... result) {
		// Cleared before the reply is read, so the form works again whatever the reply holds.
		registering = false;
		Utils.dismissProgress(context);
		// A null obj leaves the screen unchanged and shows no message.
		HashMap<String, Object> data = (HashMap<String, Object>) result[1];
		if (data != null) {
			Integer recode = (Integer) data.get(ServerApi.statusCodeKey);
			String remsg = (String) data.get(ServerApi.messageKey);
			if (recode == 0) {
				// On status 0 the form values go to the next screen; this fragment itself sends
				// nothing further.
				Intent intent = new Intent(context, NickNamAfterRegisterActivity.class);
				intent.putExtra("roomid", roomId);
				intent.putExtra("account", account);
				intent.putExtra("password", password);
				intent.putExtra("registerType", registerType);
				intent.putExtra("gender", gender);
				startActivity(intent);
			} else {
				Utils.showToast(remsg);
			}
		}

	}

	private void attemptRegister() {
		// Trimmed, so "  bob " is checked and sent as "bob".
		account = accountEdit.getText().toString().trim();
		password = passwordEdit.getText().toString().trim();
		// Checks run in this order and stop at the first failure; a badly formed account or
		// password also clears that field.
		if (TextUtils.isEmpty(account)) {
			Utils.showToast(getString(R.string.input_login_name));
		} else if (TextUtils.isEmpty(password)) {
			Utils.showToast(getString(R.string.input_pwd));
		} else if (!Utils.isValidAccount(account)) {
			Utils.showToast(getString(R.string.error_login_name));
			accountEdit.setText("");
		} else if (!Utils.isValidPassword(password)) {
			Utils.showToast(getString(R.string.error_pwd));
			passwordEdit.setText("");
		} else if (gender == 1 || gender == 2) {
			if (!agreeButton.isSelected()) {
				Utils.showToast(getString(R.string.register_disagree_note));
			} else {
				inputMethodManager.hideSoftInputFromWindow(accountEdit.getWindowToken(), 0); //强制隐藏键盘
				registerType = "username";
				checkAccount(); // 检测account是否可用
			}
		} else {
			Utils.showToast(getString(R.string.select_gender));
		}
	}

	private void checkAccount() {
		// While a check is in flight, more clicks are ignored; only onRegisterResult clears the
		// flag.
		if (!registering) {
			registering = true;
			Utils.showProgress(context, getString(R.string.check_account), false, false);
			HashMap<Object, Object> data = new HashMap<Object, Object>();
			data.put("value", account);
			data.put("type", "account");
			TaskParams params = new TaskParams(10054, data);
			// The reply comes back through the handler field, so it is handled on the main thread.
			this.getBaseActivity().addTask(params, this.getBaseActivity(), handler);
		}
	}

	@Override
	public void onVisible() {
		//隐藏键盘
		inputMethodManager.hideSoftInputFromWindow(accountEdit.getWindowToken(), 0); //强制隐藏键盘
	}
}
