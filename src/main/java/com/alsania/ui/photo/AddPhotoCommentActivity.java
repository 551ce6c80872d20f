/*
 * Lets the user write a comment of up to 50 characters and publish it with request 10051. onCreate
 * reads the photo, type and recipient ids from the intent extras before init builds the form, so
 * they are set before submission. The publish button validates the trimmed text and sends the ids
 * along with the logged-in user's id and name. refresh handles the reply: status 0 shows a success
 * toast, sets result 888 and finishes, and any other status shows the server's message.
 */
package com.alsania.ui.photo;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.drameren.ui.R;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.common.AppPrefs;
import app.response.ServerApi;
import app.request.TaskManager;
import app.request.TaskParams;

public class AddPhotoCommentActivity extends BaseActivity{
	private Button navLeftButton;
	private TextView titleView;
	private Button navRightButton;
	private EditText contentInput;
	private TextView countView;
	private ImageView clearButton;
	/**
	 * Shared by the counter, the watcher's cap and the length check in submitComment.
	 */
	private int maxLength = 50;
	private int commentType = 0;
	private int photoId;
	private int targetUserId;
	/**
	 * Evaluated when the activity object is constructed, from the application instance; it is used
	 * for the title and the success toast.
	 */
	private String titleText = ShowSelfApp.getInstance().getString(R.string.notification_discuss);
	/**
	 * Set when a request is sent and cleared in refresh, so repeated taps on publish cannot send
	 * duplicates while one is pending.
	 */
	private boolean submitting = false;
	private int toUserId;
	private String toNickname;
	private View.OnClickListener navClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			int id = view.getId();
			if (id != R.id.btn_nav_left) {
				if (id == R.id.btn_nav_right) {
					submitComment();
				}
			} else {
				finish();
			}
		}
	};
	
	private void submitComment(){
		String note = contentInput.getText().toString().trim();
		// Checked on the trimmed text, so input made only of spaces counts as empty.
		if(note.length()<=0){
			Utils.showToastRes(R.string.content_cannot_benull);
		}else if(note.length() > maxLength){
			Utils.showToastRes(R.string.content_toomuch);
		}else{
			if(!submitting){
				submitting = true;
				HashMap<Object, Object> params = new HashMap<Object, Object>();
				params.put("pid",photoId);
				params.put("type",commentType);
				params.put("fuid",targetUserId);
				params.put("buid",toUserId);
				params.put("bnickname",toNickname);
				// The sender id and name both come from the stored login info at submit time.
				params.put("auid", AppPrefs.getLoginInfo(this).getUserId());
				params.put("anickname",AppPrefs.getLoginInfo(this).getUserName());
				params.put("note", note);
				addTask(new TaskParams(10051, params), this);
			}
		}
	}
	
	private TextWatcher textWatcher = new TextWatcher() {
		private int selectionStart;
		private CharSequence currentText;
		private int selectionEnd;
		@Override
		public void afterTextChanged(Editable editable) {
			// Shows the remaining characters: a 51st typed character first shows -1, then the
			// deletion and setText below re-enter this watcher with 50 characters and show 0.
			int count = maxLength - editable.length();
			countView.setText(""+count);
			selectionStart = contentInput.getSelectionStart();
			selectionEnd = contentInput.getSelectionEnd();
			// drop the character just typed once the limit is exceeded
			if(currentText.length()>maxLength){
				editable.delete(selectionStart - 1, selectionEnd);
				int tempSelection=selectionEnd;
				contentInput.setText(editable);
				contentInput.setSelection(tempSelection);
			}
		}
		@Override
		public void beforeTextChanged(CharSequence text, int start, int count,
				int after) {
		}
		@Override
		public void onTextChanged(CharSequence text, int start, int before, int count) {
			currentText = text;
		}
	};
	
	@Override
	public void init() {
		navLeftButton = (Button)findViewById(R.id.btn_nav_left);
		titleView = (TextView)findViewById(R.id.tv_nav_title);
		navRightButton = (Button)findViewById(R.id.btn_nav_right);
		titleView.setText(titleText);
		navRightButton.setText(R.string.publish_talent);
		navRightButton.setVisibility(View.VISIBLE);
		navLeftButton.setOnClickListener(navClickListener);
		navRightButton.setOnClickListener(navClickListener);
		contentInput = (EditText)findViewById(R.id.et_share_photo_content);
		countView = (TextView)findViewById(R.id.tv_share_photo_textnum);
		clearButton = (ImageView)findViewById(R.id.iv_share_photo_clear);
		contentInput.addTextChangedListener(textWatcher);
		countView.setText(String.valueOf(maxLength));
		clearButton.setVisibility(View.GONE);
		contentInput.setFocusable(true);
		// Toggles the soft keyboard once, 200 ms later, from a newly created single-thread
		// scheduled executor rather than the UI thread.
		Executors.newSingleThreadScheduledExecutor().schedule(new Runnable() {
			@Override
			public void run() {
				InputMethodManager inputMethodManager = (InputMethodManager) AddPhotoCommentActivity.this.getSystemService(INPUT_METHOD_SERVICE);
				inputMethodManager.toggleSoftInput(InputMethodManager.RESULT_UNCHANGED_SHOWN, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 200, TimeUnit.MILLISECONDS);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_photo_act);
		Bundle bundle = getIntent().getExtras();
		// Each extra is optional; a missing key leaves the field at its default of 0 or null, and
		// that value is then sent.
		if(bundle.containsKey("pid")){
			photoId = bundle.getInt("pid");
		}
		if(bundle.containsKey("fuid")){
			targetUserId = bundle.getInt("fuid");
		}
		if(bundle.containsKey("type")){
			commentType = bundle.getInt("type");
		}
		if(bundle.containsKey("buid")){
			toUserId = bundle.getInt("buid");
		}
		if(bundle.containsKey("bnickname")){
			toNickname = bundle.getString("bnickname");
		}
		init();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void refresh(Object... params) {
		// Cleared on every reply so a failed publish can be retried.
		submitting = false;
		int methodId = (Integer)params[0];
		HashMap<String,Object> result = (HashMap<String,Object>)params[1];
		if(result!=null){
			switch (methodId) {
			case 10051:
				int statusCode = (Integer)result.get(ServerApi.statusCodeKey);
				if(statusCode == 0){
					// The toast is titleText followed by the success string, whichever user owns
					// the photo.
					Utils.showToast(String.format("%s"+(targetUserId == AppPrefs.getLoginInfo(this).getUserId()?getString(R.string.success):getString(R.string.success)),titleText));
					// Result code 888 goes back to the caller before the screen closes.
					setResult(888);
					finish();
				}else{
					Utils.showToast((String)result.get(ServerApi.messageKey));
				}
			break;
			default:
			break;
			}
		}
		TaskManager.removeRefreshListener(this);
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
