/*
 * Hosts the screen shown when a live broadcast ends, for either the anchor or a viewer. onCreate
 * reads isMaster from the launching intent and sets the fragment tag and share type from it. init
 * then places the matching fragment in the content frame. shareResult reports a share to the
 * server using the public shareType, shareSource and content fields, which must be set before it
 * is called. ShareHelper is handed activity results and new intents so that share flows started
 * from here can receive them.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.drameren.ui.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.domain.ShareData;
import com.alsania.domain.SharedResultParse;
import com.alsania.show.fragment.LiveStopMasterFragment;

import java.util.HashMap;

import app.common.AppPrefs;
import app.response.ServerApi;
import app.share2.ShareHelper;

/**
 * 主播、用户直播结束Activity
 */
public class LiveStopActivity extends BaseActivity {

	private String fragmentTag = null;
	/**
	 * Set in onCreate to 2 for the anchor and 5 for a viewer, and sent as the share type.
	 */
	public int shareType;
	public int shareSource;

	public String content;

	private void handleShareResult(HashMap<Object, Object> hashMap) {
		if (hashMap != null) {
			int statusCode = (Integer) hashMap.get(ServerApi.statusCodeKey);
			String message = (String) hashMap.get(ServerApi.messageKey);
			if (statusCode == 0) {
				ShareData shareData = (ShareData) hashMap.get("shareData");
				if (shareData != null) {
					new StringBuilder().append("---shareData---->>").append(shareData.isSuccess());
				}
			}
		}
	}

	public void shareResult() {
		int uid = AppPrefs.getLoginInfo(this).getUserId();
		// The dateline is sent in whole seconds, e.g. 12345 ms becomes 12.
		long timeStamp = System.currentTimeMillis() / 1000L;
		RequestParams params = new RequestParams();
		String url = BaseHttpRequest.buildSignedUrl("v2/share/shareResult", 1);
		params.putInt("uid", uid);
		// The user's own id is sent both as uid and as anchorUid.
		params.putInt("anchorUid", uid);
		params.putInt("type", shareType);
		params.putInt("shareSource", shareSource);
		params.putString("content", content);
		params.putString("dateline", timeStamp + "");
		SharedResultParse rnParse = new SharedResultParse();
		
		BaseHttpRequest httpRequest = new BaseHttpRequest(url, params, rnParse,
				this);
		OnRequestFinishListener onRFR = new OnRequestFinishListener() {

			@Override
			public void onRequestFinish(BaseHttpRequest request, Object req) {
				HashMap<Object, Object> hashMap = (HashMap<Object, Object>) req;
				handleShareResult(hashMap);
			}
		};
		httpRequest.postText(onRFR);
	}

	@Override
	public void init() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		if (!TextUtils.isEmpty(fragmentTag)) {
			Fragment hideFragment = fm.findFragmentByTag(fragmentTag);
			if (hideFragment != null) {
				transaction.hide(hideFragment);
			}
		}
		// 查找对应的fragment是否存在,有的话显示,没有添加
		String tag = fragmentTag;
		// A fragment already held under this tag is shown instead of being added a second time.
		Fragment fragment = fm.findFragmentByTag(tag);
		if (fragment == null) {
			// Only a tag ending in "master" adds a LiveStopMasterFragment; with the audience tag
			// this branch adds nothing.
			if (tag.endsWith("master")) {
				transaction.add(R.id.fl_stop_content, new LiveStopMasterFragment(), tag);
			}			
		} else {
			transaction.show(fragment);
		}
		transaction.commit();
	}

	@Override
	public void refresh(Object... params) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The base class handles the result first, and then ShareHelper gets the same request
		// code, result code and data.
		ShareHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stop_live);
		
		Intent intent = getIntent();
		if (intent == null) {
			return;
		}
		Bundle args = intent.getExtras();
		// getExtras is read without a null check, so the launching intent must carry extras
		// holding isMaster.
		if (args.getBoolean("isMaster")) {
			fragmentTag = "master";
			shareType = 2;
		} else {
			fragmentTag = "audience";
			shareType = 5;
		}
		init();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		ShareHelper.onNewIntent(intent);
	}

}
