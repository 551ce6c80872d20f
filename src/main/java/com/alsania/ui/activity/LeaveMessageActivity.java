/*
 * Composes a note of up to 50 characters for an activity and submits it. Without a messageInfo
 * extra it is a new message to the user given by the "buid" and "bnickname" extras. With
 * messageInfo it is a reply to that message's author. Both paths send task 10042 with the
 * logged-in user as sender. refresh either shows a success toast, sets result 888 and finishes, or
 * shows the server's message. The TextWatcher keeps a live counter of the characters remaining.
 */
package com.alsania.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.drameren.ui.R;
import com.alsania.domain.ActivityMessageInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;

import java.util.HashMap;

import app.request.TaskParams;
import app.request.TaskManager;
import app.response.ServerApi;
import app.common.AppPrefs;

public class LeaveMessageActivity extends BaseActivity {

	private Button leftButton;
	private TextView titleText;
	private Button rightButton;
	private EditText contentEdit;
	private TextView textCountView;
	private ImageView clearButton;
	
	private String title;
	private int activityId;
	private int fromUid;
	private int toUid;
	private String toNickname;
	/**
	 * Limit used both by the live counter, which counts untrimmed text, and by the submit checks,
	 * which count trimmed text.
	 */
	private int maxLength = 50;
	/**
	 * Set by submitMessage and cleared by refresh, so a second new-message request is not sent
	 * while one is pending.
	 */
	private boolean submitting = false; 
	
	private ActivityMessageInfo messageInfo;
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.btn_nav_left:
					finish();
					break;
				case R.id.btn_nav_right:
					// Rapid repeat taps return early.
					if (Utils.isFastClick()){
						return;
					}
					// The presence of messageInfo, set in onCreate, chooses between reply and new
					// message.
					if (messageInfo != null){
						submitReply();
					}else{
						submitMessage();
					}
					break;
			}
		}
	};
	
	private TextWatcher textWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Both branches compute the same remaining count, which may go negative; they differ
			// only in color. For example, 53 characters show -3 in red.
			int num;
			int length = contentEdit.getText().toString().length();
			if (length <= maxLength){
				num = maxLength - length;
				textCountView.setTextColor(0xff000000);
			}else{
				num = maxLength - length;
				textCountView.setTextColor(0xffff0000);
			}
			textCountView.setText(String.valueOf(num));
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}
		
		@Override
		public void afterTextChanged(Editable s) {}
	};
	
	private void submitMessage(){
		// Trimming makes whitespace-only input count as empty; for example "  hi  " has length 2.
		String message = contentEdit.getText().toString().trim();
		if (message.length() <= 0){
			Utils.showToastById(R.string.content_cannot_benull);
			return;
		}
		
		if (message.length() > maxLength){
			Utils.showToastById(R.string.content_toomuch);
			return;
		}
		
		if (!submitting){
			submitting = true;
			HashMap<Object, Object> params = new HashMap<Object, Object>();
			params.put("aid", activityId);
			params.put("fuid", fromUid);
			params.put("buid", toUid);
			params.put("bnickname", toNickname);
			params.put("auid", AppPrefs.getLoginInfo(this).getUserId());
			params.put("anickname", AppPrefs.getLoginInfo(this).getUserName());
			params.put("note", message);
			TaskParams taskParams = new TaskParams(10042, params);
			super.addTask(taskParams, this);
		}
	}
	
	private void submitReply(){
		String message = contentEdit.getText().toString().trim();
		if (message.length() <= 0){
			Utils.showToastById(R.string.content_cannot_benull);
			return;
		}
		
		if (message.length() > maxLength){
			Utils.showToastById(R.string.content_toomuch);
			return;
		}
		
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		params.put("fuid", fromUid);
		params.put("aid", activityId);
		params.put("auid", AppPrefs.getLoginInfo(this).getUserId());
		params.put("anickname", AppPrefs.getLoginInfo(this).getUserName());
		// A reply is addressed to the author stored in messageInfo, not to the "buid" and
		// "bnickname" extras.
		params.put("buid", messageInfo.getaUid());
		params.put("bnickname", messageInfo.getaNickname());
		params.put("note", message);
		TaskParams taskParams = new TaskParams(10042, params);
		super.addTask(taskParams, this);
	}
	
	@Override
	public void init() {
		leftButton = (Button)super.findViewById(R.id.btn_nav_left);
		titleText = (TextView)super.findViewById(R.id.tv_nav_title);
		rightButton = (Button)super.findViewById(R.id.btn_nav_right);
		// Clearing the background leaves the right button as plain "finish" text.
		rightButton.setBackgroundDrawable(null);
		// init runs after onCreate has read the extras and sets title to the reply string, so both
		// the title bar and the success toast use that string.
		title = getString(R.string.reply);
		
		leftButton.setBackgroundResource(R.drawable.naviback_imageitem_image_selecter);
		titleText.setText(title);
		rightButton.setText(R.string.finish);
		rightButton.setVisibility(View.VISIBLE);
		
		leftButton.setOnClickListener(clickListener);
		rightButton.setOnClickListener(clickListener);
		
		contentEdit = (EditText)super.findViewById(R.id.et_share_photo_content);
		textCountView = (TextView)super.findViewById(R.id.tv_share_photo_textnum);
		clearButton = (ImageView)super.findViewById(R.id.iv_share_photo_clear);
		
		contentEdit.addTextChangedListener(textWatcher);
		textCountView.setText(String.valueOf(maxLength));
		clearButton.setVisibility(View.GONE);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.share_photo_act);
		
		// The intent must carry extras; each key is optional and keeps its default when absent.
		Bundle bundle = getIntent().getExtras();
		if (bundle.containsKey("title")){
			title = bundle.getString("title");
		}
		if (bundle.containsKey("aid")){
			activityId = bundle.getInt("aid");
		}
		if (bundle.containsKey("fuid")){
			fromUid = bundle.getInt("fuid");
		}
		if (bundle.containsKey("buid")){
			toUid = bundle.getInt("buid");
		}
		if (bundle.containsKey("bnickname")){
			toNickname = bundle.getString("bnickname");
		}
		if (bundle.containsKey("messageInfo")){
			messageInfo = (ActivityMessageInfo)bundle.getSerializable("messageInfo");
			title = getString(R.string.reply);
		}
		
		init();
	}
	
	@Override
	public void refresh(Object... params) {
		// Cleared before the result is inspected, so a failed submission can be retried.
		submitting = false;
		
		int taskId = (Integer) params[0];
		HashMap<String, Object> result = (HashMap<String, Object>) params[1];
		if (result != null) {
			if (taskId == 10042) {
				int code = (Integer) result.get(ServerApi.statusCodeKey);
				// Status 0 is success. The toast puts the title in front of the success string,
				// and setResult(888) tells the caller that a note was sent.
				if (code == 0){
					Utils.showToast(String.format("%s"+getString(R.string.success), title));
					setResult(888);
					finish();
				}else{
					String message = (String) result.get(ServerApi.messageKey);
					Utils.showToast(message);
				}
			}
		}
		
		TaskManager.removeRefreshListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop(){
		super.onStop();
	}

}
