/*
 * Edits one text value given by the caller and hands the result back. onCreate reads the title,
 * current text, hint and maximum length from the extras. It then fills the views, schedules the
 * soft keyboard and attaches the listeners. On save, the length rules are chosen by comparing the
 * title with known string resources, and the trimmed text is returned under "edit" with RESULT_OK.
 * A counter shows how many characters are left.
 */
package com.alsania.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drameren.ui.R;
import com.alsania.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

import app.common.GreetingFormatter;

/**
 * 修改内容界面
 */
public class EditActivity extends BaseActivity{

	private Button leftButton, rightButton;
	
	private EditText editText;

	private TextView titleView;

	/**
	 * Maximum characters, from the "editnum" extra (0 if absent). It caps input through a
	 * LengthFilter and is the base of the remaining-count display.
	 */
	private int maxLength;

	/**
	 * The title decides which save rules apply and whether the Enter-key listener is attached, so
	 * it must equal the localized resource strings exactly.
	 */
	private String title = "";

	private TextView countView;
	
	private Timer timer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_tab);
		Bundle extras = getIntent().getExtras();
		title = extras.getString("title");
		String content = extras.getString("context");
		String hint = extras.getString("hint");
		maxLength = extras.getInt("editnum");
		initView();
		bindContent(content, hint);
		bindListeners();
	}
	
	private void initView() {
		countView = (TextView) findViewById(R.id.tv_edit_num);
		titleView = (TextView) findViewById(R.id.tv_nav_title);
		editText = (EditText) findViewById(R.id.et_edit_contxt);
		leftButton = (Button) findViewById(R.id.btn_nav_left);
		rightButton = (Button) findViewById(R.id.btn_nav_right);
		rightButton.setBackgroundDrawable(null);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText(getResources().getString(R.string.str_save));
		rightButton.setTextColor(Color.parseColor("#af41cf"));
	}
	
	private void bindContent(String content, String hint) {
		titleView.setText(title);
		// 弹出键盘
		timer = new Timer();
		ShowKeyboardTask aniTask = new ShowKeyboardTask();
		// The keyboard toggle runs after 100 ms on the Timer's own thread, not on the UI thread.
		timer.schedule(aniTask, 100);
		// Existing content takes priority over the hint. With both empty, the field is just
		// cleared.
		if (TextUtils.isEmpty(content)) {
			if (TextUtils.isEmpty(hint)) {
				editText.setText("");
			} else {
				editText.setHint(hint);
			}
		} else {
			GreetingFormatter formatter = GreetingFormatter.getInstance();
			editText.setText(formatter.format(content));
		}
		// The remaining count uses the raw content length, not the formatted text. For example,
		// maxLength 20 with content "abc" shows 17.
		if (content == null || content.equals("")) {
			countView.setText(String.valueOf(maxLength));
		} else {
			countView.setText(String.valueOf(maxLength
					- content.length()));
		}
	}
	
	private void bindListeners() {
		leftButton.setOnClickListener(new ButtonClickListener());
		rightButton.setOnClickListener(new ButtonClickListener());
		// Only the nickname editor gets the Enter-key listener, so only there are hardware Enter
		// events consumed.
		if (title.equals(EditActivity.this.getString(R.string.nickname))) {
			editText.setOnEditorActionListener(new EnterKeyListener());
		}
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				maxLength) });
		editText.addTextChangedListener(new CountTextWatcher());
	}
	
	/**
	 * toggleSoftInput flips the keyboard's visibility rather than forcing it to show.
	 */
	private class ShowKeyboardTask extends TimerTask {

		@Override
		public void run() {
			InputMethodManager inputManager = (InputMethodManager) editText
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			if (inputManager == null) {
				return;
			}
			inputManager.toggleSoftInput(0,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	private class ButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_nav_left:
				finish();
				break;
			case R.id.btn_nav_right:
				// Each rule applies only when the title equals that resource string, and lengths
				// count the untrimmed text. A 4-character announcement is refused, while 5 to 30
				// characters pass.
				if (EditActivity.this.getString(R.string.str_announcement).equals(
								title)) {
					if (editText.getText().length() < 5
							|| editText.getText().length() > 30) {
						Utils.showToast(EditActivity.this
										.getString(R.string.str_announcement_description));
						return;
					}
				}
				if (EditActivity.this.getString(R.string.str_welcome_message).equals(
								title)) {
					if (editText.getText().length() < 5
							|| editText.getText().length() > 50) {
						Utils.showToast(EditActivity.this
										.getString(R.string.str_welcome_message_description));
						return;
					}
				}
				if (EditActivity.this.getString(R.string.str_opening_greeting).equals(
								title)) {
					if (editText.getText().length() > 15) {
						Utils.showToast(EditActivity.this
										.getString(R.string.str_opening_greeting_description));
						return;
					}
				}
				if (EditActivity.this.getString(R.string.nickname).equals(title)) {
					if (editText.getText().length() < 2
							|| editText.getText().length() > 20) {
						Utils.showToast(EditActivity.this
										.getString(R.string.str_nick_name_description1));
						return;
					}
					// Catches a nickname of 2 to 20 characters that is all whitespace, which the
					// length check lets through.
					if ((editText.getText().toString().trim()).length() == 0) {
						Utils.showToast(EditActivity.this
										.getString(R.string.str_nick_name_description2));
						return;
					}
				}
				// The result goes back to whichever activity started this one for a result. The
				// class set on the intent does not change where it goes.
				Intent intent = new Intent();
				intent.setClass(EditActivity.this, ProfileActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("edit", editText.getText().toString()
						.trim());
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
				break;
			default:
				break;
			}
		}
	}
	
	private class EnterKeyListener implements TextView.OnEditorActionListener {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// IME actions from the soft keyboard come without a key event
			if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
				// Returning true consumes the Enter key event so the field does not handle it
				// further.
				return true;
			}
			return false;
		}
	}
	
	private class CountTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The check keeps the counter from going below zero. The LengthFilter already caps
			// input at maxLength.
			if ((maxLength - (s.length())) >= 0) {
				countView.setText(String.valueOf(maxLength - (s.length())));
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	@Override
	public void init() {
	}

	@Override
	public void refresh(Object... params) {
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops a pending keyboard task from touching the view after the activity is
		// destroyed.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
