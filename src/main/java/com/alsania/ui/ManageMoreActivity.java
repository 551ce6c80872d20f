/*
 * Lists the rooms tied to the user from the "id" extra, with buttons to cancel the role for a room
 * or to enter it. The list passed as the "list" extra is shown at once; then loadProps posts fuid
 * and category 1, and handleProps swaps in the server's list. The back button and the row buttons
 * share one ManageClickListener, which dispatches on view id and takes the row's PropShallBean
 * from the view's tag. A successful cancel reloads the whole list.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.drameren.ui.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.domain.GetPropShallParser;
import com.alsania.domain.GetRoomManageListParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.show.bean.PropShallBean;
import com.alsania.ui.show.RoomEnterHelper;
import com.alsania.utils.Utils;
import com.alsania.view.LoadingMoreView;

import java.util.ArrayList;
import java.util.HashMap;

import app.adapter.PropManageAdapter;
import app.common.AppPrefs;
import app.response.ServerApi;

public class ManageMoreActivity extends BaseActivity {
	private Button backButton;
	private TextView titleView;
	private ArrayList<PropShallBean> propList = new ArrayList<PropShallBean>();
	private ListView listView;
	private PropManageAdapter propAdapter;
	/**
	 * Created in onCreate before init, because init hands it to the back button and to the
	 * adapter.
	 */
	private ManageClickListener clickListener;
	/**
	 * 1 when the shown user is the logged-in one, otherwise 0; passed to the adapter.
	 */
	private int ownerMode = 0;
	private int userId;
	private LoginResultInfo loginInfo;

	@Override
	public void init() {
		backButton = (Button) findViewById(R.id.btn_nav_left);
		titleView = (TextView) findViewById(R.id.tv_nav_title);
		titleView.setText("场控");
		titleView.setSelected(true);
		backButton.setOnClickListener(clickListener);
		listView = (ListView) findViewById(R.id.lv_glory_user);

		// Needs loginInfo and userId, which onCreate sets before it calls init.
		if (userId == loginInfo.getUserId()) {
			ownerMode = 1;
		}
		propAdapter = new PropManageAdapter(this, ownerMode, clickListener);
		listView.setAdapter(propAdapter);
		// The intent's list stays on screen until the reply replaces it.
		propAdapter.setProps(propList);
		loadProps();
	}

	/**
	 * 加载场控列表
	 */
	private void loadProps() {
		RequestParams params = new RequestParams();
		params.putInt("fuid", userId);
		params.putInt("category", 1);
		String url = BaseHttpRequest.buildSignedUrl(ServerApi.profilePropUrl, 0);
		GetPropShallParser mParser = new GetPropShallParser();
		BaseHttpRequest request = new BaseHttpRequest(url, params, mParser, this);
		request.postText(new OnRequestFinishListener() {

			@Override
			public void onRequestFinish(BaseHttpRequest httpRequest, Object returnObject) {
				// handleProps ignores a null map.
				HashMap<Object, Object> map = (HashMap<Object, Object>) returnObject;
				handleProps(map);
			}
		});
	}

	/**
	 * 取消场控
	 */
	private void cancelManage(PropShallBean mpropShall) {
		RequestParams params = new RequestParams();
		// The single room goes out in roomid_arr with a trailing comma, so room 123 is sent as
		// "123,", and again on its own as roomid.
		params.putString("roomid_arr", mpropShall.getRoomid()+",");
		params.putInt("roomid", mpropShall.getRoomid());
		params.putInt("action", 45);
		String url = BaseHttpRequest.buildSignedUrl("serv_interact_shall.php", 0);
		GetRoomManageListParser mParser = new GetRoomManageListParser();
		BaseHttpRequest request = new BaseHttpRequest(url, params, mParser, this);
		request.postText(new OnRequestFinishListener() {

			@Override
			public void onRequestFinish(BaseHttpRequest httpRequest, Object returnObject) {
				HashMap<Object, Object> map = (HashMap<Object, Object>) returnObject;
				handleCancel(map);
			}
		});
	}
	
	protected void handleCancel(HashMap<Object, Object> param) {
		// A null map is ignored. Status 0 triggers a fresh loadProps instead of removing the row
		// locally; any other status shows the server message.
		if (param != null) {
			int code = (Integer) param.get(ServerApi.statusCodeKey);
			String message = (String) param.get(ServerApi.messageKey);
			if (code == 0) {
				loadProps();
			}else{
				Utils.showToast(message);
			}
		}
	}

	/**
	 * 处理场控列表结果
	 */
	private void handleProps(HashMap<Object, Object> param) {
		if (param != null) {
			int code = (Integer) param.get(ServerApi.statusCodeKey);
			String message = (String) param.get(ServerApi.messageKey);
			// Success here means ServerApi.defaultCodeA, while handleCancel tests for 0.
			if (code == ServerApi.defaultCodeA) {
				propAdapter.notifyDataSetChanged();
				@SuppressWarnings("unchecked")
				ArrayList<PropShallBean> props = (ArrayList<PropShallBean>) param.get("manageRoomsBean");
				// The reply's list, which may be null, replaces the intent's list.
				propList = props;
				propAdapter.setProps(props);
				// A missing or empty list shows an empty-state footer with an image and a line of
				// text.
				if(propList==null||propList.size()==0){
					LoadingMoreView ownerView = new LoadingMoreView(this);
					listView.addFooterView(ownerView.createView());
					ownerView.showEmpty(R.drawable.fish_nothing, "您还木有成为其他人的场控呢~", 175);
				}
			}else{
				// On failure, the empty state appears only when nothing was on screen before; the
				// message is shown either way.
				if(propList==null||propList.size()==0){
					LoadingMoreView ownerView = new LoadingMoreView(this);
					listView.addFooterView(ownerView.createView());
					ownerView.showEmpty(R.drawable.fish_nothing, "您还木有成为其他人的场控呢~", 175);
				}
				Utils.showToast(message);
			}
		}
	}

	private void enterRoom(PropShallBean bean){
		RoomEnterHelper.enterRoomWithSource(this, bean.getRoomid(), bean.getBigAvatar());
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.motoring_more_layout);
		Intent intent = getIntent();
		propList = (ArrayList<PropShallBean>) intent.getSerializableExtra("list");
		userId = intent.getIntExtra("id", 0);
		loginInfo = AppPrefs.getLoginInfo(this);
		clickListener = new ManageClickListener();
		init();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void refresh(Object... params) {
		
	}

	private class ManageClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Each pair of cancel ids and each pair of use ids leads to the same action; the bean
			// comes from the clicked view's tag, so those buttons must carry one.
			switch (v.getId()) {
			case R.id.btn_nav_left:
				ManageMoreActivity.this.finish();
				break;
			case R.id.user_card_motoring_cancleuser1:
			case R.id.user_card_motoring_cancleuser2:
				final PropShallBean cancelShall = (PropShallBean)v.getTag();
				cancelManage(cancelShall);
				break;
				
			case R.id.user_card_motoring_use1:
			case R.id.user_card_motoring_use2:
				final PropShallBean enterShall = (PropShallBean)v.getTag();
				enterRoom(enterShall);
				break;
			}

		}

	}
}
