/*
 * Displays one user's balance, total spending, score totals, rank and cutoff time on a single
 * inflated panel. onCreate reads the intent extras. init builds the panel and, while nothing has
 * been loaded, requests the score data as action 10014. The task framework returns the reply
 * through refresh. A successful reply stores the ProfileValueInfo and posts message 1 to
 * messageHandler, which formats the date and fills every text view on the UI thread.
 */
package com.alsania.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drameren.ui.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.ProfileValueInfo;
import com.alsania.utils.Utils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import app.common.AppPrefs;
import app.request.TaskManager;
import app.request.TaskParams;
import app.response.ServerApi;

public class ProfileValueActivity extends BaseActivity {

	private LinearLayout contentLayout;
	private Button backButton;
	

	/**第一个tab的布局*/
	private RelativeLayout valueFirstLayout;

	
	/**可用余额*/
	private TextView overageValueView;
	
	/**消费总额*/
	private TextView costValueView;
	
	/**总积分*/
	private TextView totalScoreView;
	
	/**级别总称*/
	private TextView totalRankView;
	
	/**截止时间*/
	private TextView timeView;
	
	/**最新总积分*/
	private TextView lastTotalView;
	
	/**变动积分*/
	private TextView changeScoreView;
	
	private Bundle extras;
	
	/** 性别  */
	private int gender;
	
	/** 对方用户id */
	private int userId;
	
	/**  查询积分的用户id  */
	private int targetId;
	
	/**
	 * After a successful load both fields hold the same object: loadedProfileValue decides in init
	 * whether a request is still needed, while profileValue is what messageHandler reads.
	 */
	private ProfileValueInfo profileValue;
	private ProfileValueInfo loadedProfileValue;
	private LoginResultInfo loginInfo;
	
	public Handler messageHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The date is formatted before msg.what is checked, so any message reaching this
			// handler needs profileValue to have been set by refresh first.
			Calendar c = Calendar.getInstance();
			c.setTime(profileValue.getDateline());
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);
			
			int hour = c.get(Calendar.HOUR_OF_DAY);
			int minute = c.get(Calendar.MINUTE);
			String strMinute = minute+"";
			// Pads single-digit minutes so the time reads like a clock, for example minute 5 at
			// hour 9 gives "9:05" rather than "9:5".
			if(minute<10){
				strMinute = "0"+strMinute;
			}
			// Calendar.MONTH is zero-based, hence month+1: a March dateline yields 2 and prints as
			// 3.
			String dateTime = getString(R.string.cut_off)+year+getString(R.string.year)+(month+1)+getString(R.string.month)+day+getString(R.string.day)+"  "+hour+":"+strMinute;
			if(msg.what == 1){
				overageValueView.setText(profileValue.getMoney()+"");
				costValueView.setText(profileValue.getSpendmoney()+"");
				totalScoreView.setText(profileValue.getTotalscore()+getString(R.string.score));
				totalRankView.setText(profileValue.getTotalrankdesc()+"");
				timeView.setText(dateTime);
				lastTotalView.setText(profileValue.getLasttotalscore()+getString(R.string.score));
				changeScoreView.setText(profileValue.getChangescore()+getString(R.string.score));
			}
		};
	};
	
	/**
	 * 请求用户积分
	 * @param userId 
	 * @param category 积分种类
	 */
	private void requestProfileValue(int userId, int category){
		HashMap<Object, Object> args = new HashMap<Object, Object>();
		// The server key "fuid" carries the method's userId argument; init passes targetId here,
		// so the queried user is the one from the "id" extra, not the userId field.
		args.put( "fuid", userId);
		args.put("category", category);
		addTask(new TaskParams(10014, args),this);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.profile_value_tab);
		extras = getIntent().getExtras();
		// Bundle.getInt yields 0 for a missing key; userId is only read when present and otherwise
		// keeps its default of 0.
		gender = extras.getInt("gender");
		targetId = extras.getInt("id");
		if(extras.containsKey("userId")){
			userId = extras.getInt("userId");
		}
		init();
	}
	
	@Override
	public void init() {
		loginInfo = AppPrefs.getLoginInfo(this);
		backButton = (Button) findViewById(R.id.btn_profile_value_leftButton);
		backButton.setOnClickListener(new BackClickListener());
		
		contentLayout = (LinearLayout) findViewById(R.id.ll_profile_value);
		
		// The panel is inflated without a parent and attached to contentLayout below.
		valueFirstLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.profile_value_first, null);

		overageValueView = (TextView) valueFirstLayout.findViewById(R.id.tv_value_first_overage_value);
		costValueView = (TextView) valueFirstLayout.findViewById(R.id.tv_value_first_cost_value);
		totalScoreView = (TextView) valueFirstLayout.findViewById(R.id.tv_value_first_value);
		totalRankView = (TextView) valueFirstLayout.findViewById(R.id.tv_value_first_total_rank);
		timeView = (TextView) valueFirstLayout.findViewById(R.id.tv_value_first_time);
		
		lastTotalView = (TextView) valueFirstLayout.findViewById(R.id.tv_value_first_total);
		changeScoreView = (TextView) valueFirstLayout.findViewById(R.id.tv_value_first_add);
		
		
		// Clearing first keeps exactly one panel in the container if init runs again.
		contentLayout.removeAllViews();
		contentLayout.addView(valueFirstLayout);
		
		// loadedProfileValue is null on first creation, so the request is always sent then;
		// category 5 is the fixed score category used by this screen.
		if (loadedProfileValue == null) {
			requestProfileValue(targetId, 5);
		}
	} 
	
	@Override
	public void refresh(Object... params) {
		int action = ((Integer)params[0]).intValue();
		@SuppressWarnings("unchecked")
		HashMap<String, Object> result = (HashMap<String, Object>)params[1];
		// A null result means no usable reply; the listener is still removed and the views keep
		// their layout defaults.
		if(null == result){
			TaskManager.removeRefreshListener(this);
			return;
		}
		int statusCode = (Integer)result.get(ServerApi.statusCodeKey);
		String message = (String)result.get(ServerApi.messageKey);
		switch(action){
			case 10014:{
				if(statusCode == ServerApi.defaultCodeA){
					ProfileValueInfo profileValueInfo = (ProfileValueInfo)result.get("profilevalue");
					loadedProfileValue = profileValueInfo;
					profileValue = loadedProfileValue;
					// The view update goes through messageHandler with what 1, the only value its
					// handler acts on.
					Message msg = new Message();
					msg.what = 1;
					messageHandler.sendMessage(msg);
				}else{
					Utils.showToast(message);
				}
			}break;
			default:
				break;
		}
		// Reached after both success and error branches, so the listener is unregistered after
		// every non-null reply.
		TaskManager.removeRefreshListener(this);
	}
	
	private class BackClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			int id = v.getId();
			// Only the back button carries this listener, and the id check keeps other views from
			// closing the screen.
			if(id == R.id.btn_profile_value_leftButton){
				finish();
			}
		}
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
