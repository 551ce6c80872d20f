/*
 * Shows the clothes owned by the user whose id arrives in the "id" extra, and marks the screen as
 * the viewer's own when that id equals the logged-in user's id. Ownership sets the title and
 * empty-list hint, is handed to the adapter, and is the only gate for opening an item's detail
 * dialog. loadClothes sends a signed GET for the list, and toggleCloth posts a use or cancel
 * request for one item. Both responses pass through handleListResult, which swaps in the returned
 * list and adds an empty-state footer when nothing comes back. A single ClothClickListener serves
 * both the back button and the adapter's rows.
 */
package com.alsania.ui;

import java.util.Locale;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drameren.ui.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.domain.GetCardClothParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.resource.ResourceManager;
import com.alsania.show.bean.ClothInfoBean;
import com.alsania.utils.Utils;
import com.alsania.view.DialogHelper;
import com.alsania.view.LoadingMoreView;

import java.util.ArrayList;
import java.util.HashMap;

import app.adapter.ClothCardAdapter;
import app.pk.ImageLoader2;
import app.response.ServerApi;
import app.common.AppPrefs;

public class MyClothActivity extends BaseActivity{

	private LoginResultInfo loginInfo;
	private int targetUserId;	            //相应用户的id
	/**
	 * 0 means another user's list and 1 means the viewer's own; it is settled in init before the
	 * adapter is built.
	 */
	private int ownerFlag=0;              //是否是自己
	private Button backButton;
	private TextView titleView;
	private ListView clothList;
	private ClothCardAdapter adapter;
	private ArrayList<ClothInfoBean> clothes = new ArrayList<ClothInfoBean>();
	private ClothClickListener clickListener;
	private String emptyHint;

	/**
	 * Dispatches by view id; row views are expected to carry their ClothInfoBean as the view tag.
	 */
	private class ClothClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_nav_left:
				finish();
				break;
			case R.id.rl_motoring1:
			case R.id.rl_motoring2:
				// Tapping an item on another user's list does nothing.
				if(ownerFlag == 0) //只有自己才能进行操作
					return;
                ClothInfoBean clothInfoBean = (ClothInfoBean) v.getTag();
                showClothDialog(clothInfoBean);
				break;
			case R.id.user_card_motoring_use1:
			case R.id.user_card_motoring_use2:
				// The bean's current status decides whether toggleCloth sends a cancel or a use
				// request.
				ClothInfoBean motoringInfo1 = (ClothInfoBean) v.getTag();
				toggleCloth(motoringInfo1);
			default:
				break;
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_cloth);
		Intent intent = getIntent();
		// A missing extra gives 0, which counts as the viewer's own list only when the logged-in
		// id is also 0.
		targetUserId = intent.getIntExtra("id", 0);
		// Must be non-null, since init reads getUserId from it right away.
		loginInfo = AppPrefs.getLoginInfo(this);
		clickListener = new ClothClickListener();
		init();
	}
	
	/**
	 * 初始化界面和数据
	 */
	@Override
	public void init() {
		backButton = (Button) findViewById(R.id.btn_nav_left);
		titleView = (TextView) findViewById(R.id.tv_nav_title);
		clothList = (ListView) findViewById(R.id.lv_cloth);
		if ( targetUserId == loginInfo.getUserId()) {
			ownerFlag = 1;
			titleView.setText("我的时装");
			emptyHint = "您还木有炫酷的时装呢~";
		} else {
			titleView.setText("TA的时装");
			emptyHint = "TA还木有炫酷的时装呢~";
		}
        backButton.setOnClickListener(clickListener);
		// The adapter gets ownerFlag at construction, so the flag has to be decided above this
		// point.
		adapter = new ClothCardAdapter(this, ownerFlag, clickListener);
		clothList.setAdapter(adapter);
		// The adapter starts with the empty list; loadClothes fills it when the response arrives.
		adapter.setClothes(clothes);
		loadClothes();
	}
	
	/**
	 * 获取数据
	 */
	private void loadClothes() {
		RequestParams params = new RequestParams();
		// The list URL is a format pattern filled with the target id; Locale.US keeps the digits
		// ASCII.
		String url = String.format(Locale.US, ServerApi.myClothesUrl, targetUserId);
		url = BaseHttpRequest.buildSignedUrl(url, 1);
		GetCardClothParser parser = new GetCardClothParser();
		BaseHttpRequest request = new BaseHttpRequest(url, params, parser, this);
		request.getRequest(new OnRequestFinishListener() {
			
			@Override
			public void onRequestFinish(BaseHttpRequest request, Object retObj) {
				@SuppressWarnings("unchecked")
				HashMap<Object, Object> objList = (HashMap<Object, Object>) retObj;
				// false, so the first load shows no "success" toast.
				handleListResult(objList, false);
			}
		});
	}

	/**
	 * Returns quietly on a null map. The status entry must be an Integer, or unboxing fails. On
	 * success the "entities" list replaces the current one, and a null or empty list adds the
	 * empty-state footer.
	 */
	private void handleListResult(HashMap<Object, Object> objList, boolean showTips) {
		if (objList == null) return;
		int statusCode = ((Integer) objList.get(ServerApi.statusCodeKey));
		String message = (String) objList.get(ServerApi.messageKey);
		if (statusCode == ServerApi.defaultCodeA) {
			if(clothes != null){
				// The old list is cleared before the field is pointed at the new one from the
				// response.
				clothes.clear();
			}
			clothes = (ArrayList<ClothInfoBean>) objList.get("entities");
			adapter.setClothes(clothes);
			if (showTips) {
				Utils.showToast("操作成功");
			}
			if(clothes == null || clothes.size() == 0){
				LoadingMoreView mLoadingMoreView = new LoadingMoreView(MyClothActivity.this);
				clothList.addFooterView(mLoadingMoreView.createView());
				mLoadingMoreView.showEmpty(R.drawable.fish_nothing,
						this.emptyHint, 175);
			}
		}else {
			
			// On failure, the footer appears only when no items are already shown, so a failed
			// toggle keeps the current list and just shows the server message.
			if(clothes == null || clothes.size() == 0){
				LoadingMoreView mLoadingMoreView = new LoadingMoreView(MyClothActivity.this);
				clothList.addFooterView(mLoadingMoreView.createView());
				mLoadingMoreView.showEmpty(R.drawable.fish_nothing,
						this.emptyHint, 175);
			}
			Utils.showToast(message);
		}
	}
	
	/**
	 * Fills the dialog view with the item's name, icon and use-level image; the close icon cancels
	 * the dialog.
	 */
	private void showClothDialog(ClothInfoBean bean){
		final DialogHelper dialog = new DialogHelper();
		View view = View.inflate(MyClothActivity.this, R.layout.show_cloth_dialog, null);
		ImageView clothIv = (ImageView) view.findViewById(R.id.iv_cloth_pic);
		TextView clothNameTv = (TextView) view.findViewById(R.id.tv_cloth_name);
		ImageView levelIv = (ImageView) view.findViewById(R.id.iv_use_level);
		clothNameTv.setText(bean.getName());
		ImageLoader2.loadImageFromView(bean.getIcon(), clothIv);
		// The level image URL is derived from the bean's use level through ResourceManager.
		ImageLoader2.loadImageFromView(ResourceManager.getWealthUrl(bean.getUseLevel()), levelIv);
		View closeIv = view.findViewById(R.id.iv_close);
		closeIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.showWithAnimation(this, view, 1f, Gravity.CENTER, R.style.anim_sclae_inout_style);
	}
	
	/**
	 * Status 1 is treated as "in use", so a cancel is posted; any other status posts a use
	 * request. Either way the item is identified by adminPropId. The reply is parsed as a cloth
	 * list, so the screen reloads from it and shows a toast.
	 */
	private void toggleCloth(ClothInfoBean bean) {
		RequestParams params = new RequestParams();
		params.putInt("adminPropId", bean.getAdminPropId());
		String url = null;
		if (bean.getStatus() == 1) {
			url = ServerApi.cancelClothesUrl;
			url = BaseHttpRequest.buildSignedUrl(url, 1);
		} else {
			url = ServerApi.useClothesUrl;
			url = BaseHttpRequest.buildSignedUrl(url, 1);
		}
		GetCardClothParser parser = new GetCardClothParser();
		BaseHttpRequest request = new BaseHttpRequest(url, params, parser, this);
		request.postText(new OnRequestFinishListener() {
			
			@Override
			public void onRequestFinish(BaseHttpRequest request, Object retObj) {
				@SuppressWarnings("unchecked")
				HashMap<Object, Object> objList = (HashMap<Object, Object>) retObj;
				handleListResult(objList, true);
			}
		});
	}

	@Override
	public void refresh(Object... params) {

	}

}
