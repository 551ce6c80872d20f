/*
 * Shows one store prop, passed in as the serializable "prop" extra, and lets the user use it. The
 * buy button compares the prop's VIP level with the user's: too low a level opens a dialog that
 * leads to VIPActivity, otherwise a confirm dialog calls useProp. useProp queues request 10085 and
 * shows progress. refresh receives the reply, clears the in-flight flag, and either opens a
 * recharge prompt on status -300 or broadcasts com.alsania.refresh.stor and shows the server
 * message.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.drameren.ui.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.PropInfo;
import com.alsania.utils.Utils;

import java.util.HashMap;

import app.message.GiftHelper;

import app.common.AppPrefs;
import app.common.ConfirmCallback;
import app.common.LoginPrefs;
import app.recharge.RechargeNavigator;
import app.request.TaskManager;
import app.request.TaskParams;
import app.response.ServerApi;

public class StorePropDetialActivity extends BaseActivity {
	private Button backButton;
	private ImageView propImage, vipImage, previewImage;
	private TextView nameView, priceView, sellView, descView;
	private Button buyButton;
	ImageLoader imageLoader;
	private PropInfo prop;
	private GiftHelper vipIconHelper;
	/**
	 * Set while request 10085 is outstanding, so repeated confirms send only one request; refresh
	 * clears it.
	 */
	private boolean requesting;

	@Override
	public void refresh(Object... params) {
		requesting = false;
		Utils.dismissProgress(this);
		TaskManager.removeRefreshListener(this);
		// params[0] is the request id and params[1] the parsed reply map; status and message are
		// read from the map with the ServerApi keys.
		int requestId = (Integer) params[0];
		HashMap<Object, Object> mapResutl = (HashMap<Object, Object>) params[1];
		// 数据解析完毕后在UI里显示
		int status_code = (Integer) mapResutl.get(ServerApi.statusCodeKey);
		String message = (String) mapResutl.get(ServerApi.messageKey);
		switch (requestId) {
		case 10085:
			// Status -300 opens showVipDialog with the get_money_free label, which that dialog
			// maps to the recharge screen. Any other status triggers the store-refresh broadcast
			// and shows the message.
			if (status_code == -300){// 弹框提示
				showVipDialog(message, getString(R.string.get_money_free),
						getString(com.dravanex.R.string.negative));
			}else {
				sendBroadcast(new Intent("com.alsania.refresh.stor"));
				Utils.showToast(message);
			}
			break;
		}
	}

	private void useProp() {
		if (!requesting) {
			requesting = true;
			LoginResultInfo loginInfo = AppPrefs
					.getLoginInfo(getApplicationContext());
			HashMap<Object, Object> widgetParams = new HashMap<Object, Object>();
			// uid and fuid both carry the logged-in user's id.
			widgetParams.put("admin_pid", prop.getAdmin_pid());
			widgetParams.put("uid", loginInfo.getUserId());
			widgetParams.put("fuid", loginInfo.getUserId());
			widgetParams.put("used", 1);
			TaskParams taskParams = new TaskParams(
					10085, widgetParams);
			addTask(taskParams, this);
			Utils.showProgress(this);
		}
	}

	private void showBuyConfirm() {
		Utils.showCustomDialog(this, null, getString(R.string.buy_prop_prompt),
				getString(com.dravanex.R.string.negative),
				getResources().getColor(com.dravanex.R.color.custom_dialog_negative),
				getString(com.dravanex.R.string.positive),
				getResources().getColor(com.dravanex.R.color.custom_dialog_positive),
				new ConfirmCallback() {
					@Override
					public void userAction(boolean isOK) {
						if (isOK) {
							useProp();
						}
					}
				}, true);
	}

	/**
	 * The ok label also picks the action. If it equals the get_money_free string, the recharge
	 * screen opens; any other label opens VIPActivity. okNow is a final copy so the anonymous
	 * callback can read it.
	 */
	private void showVipDialog(String tip, String ok, String cancel) {
		final String okNow = ok;
		Utils.showCustomDialog(this, null,
				tip,
				ok,
				getResources().getColor(com.dravanex.R.color.custom_dialog_negative), cancel,
				getResources().getColor(com.dravanex.R.color.custom_dialog_positive),
				new ConfirmCallback() {
					@Override
					public void userAction(boolean isOK) {
						if (isOK) {
							if (getString(R.string.get_money_free)
									.equals(okNow)) {
								RechargeNavigator.openDefault(StorePropDetialActivity.this);
							} else {
								 Intent intent = new
								 Intent(getApplicationContext(),
								 VIPActivity.class);
								 startActivity(intent);
							}
						}
					}
				}, true);
	}

	@Override
	public void init() {
		TextView activityTitle = (TextView) this
				.findViewById(R.id.tv_nav_title);
		activityTitle.setText(R.string.product_info);

		backButton = (Button) findViewById(R.id.btn_nav_left);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		propImage = (ImageView) findViewById(R.id.iv_prop_image);
		imageLoader.displayImage(prop.getImage(), propImage);

		vipImage = (ImageView) findViewById(R.id.iv_prop_vip);
		// The VIP badge is loaded and shown only for a non-zero level; for level 0 the view keeps
		// its layout visibility.
		if (prop.getVip_level() != 0) {
			imageLoader.displayImage(
					vipIconHelper.getVipIcon(prop.getVip_level(), 0),
					vipImage);
			vipImage.setVisibility(View.VISIBLE);
		}

		previewImage = (ImageView) findViewById(R.id.iv_propt_preview);
		// An empty or null preview URL hides the preview image entirely.
		if (TextUtils.isEmpty(prop.getPreview_image())) {
			previewImage.setVisibility(View.GONE);
		} else {
			imageLoader.displayImage(prop.getPreview_image(), previewImage);
		}

		nameView = (TextView) findViewById(R.id.tv_prop_name);
		nameView.setText(prop.getName());

		priceView = (TextView) findViewById(R.id.tv_prop_price);
		// Shows the spend value followed by a fixed unit suffix, with no number formatting.
		priceView.setText(prop.getSpend() + "友币/个");

		sellView = (TextView) findViewById(R.id.tv_prop_sell);
		sellView.setText(prop.getRecent_num() + "");

		descView = (TextView) findViewById(R.id.tv_prop_desc);
		descView.setText(prop.getDescr());

		buyButton = (Button) findViewById(R.id.btn_buy);
		buyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				int vipLevel = LoginPrefs.getInstance().getVip();
				String vip = null;
				if (prop.getVip_level() == 1) {
					vip = getString(R.string.card_vip_level1);
				} else if (prop.getVip_level() == 2) {
					vip = getString(R.string.card_vip_level2);
				} else if (prop.getVip_level() == 3) {
					vip = getString(R.string.card_vip_level3);
				}
				// This tip is shown only by the VIP dialog below, and puts the level name twice
				// between three alert strings.
				final String tip = getString(R.string.card_prop_alert1) + vip
						+ getString(R.string.card_prop_alert2) + vip
						+ getString(R.string.card_prop_alert3);

				// Example: a level-2 prop with a level-1 user opens the VIP dialog; with a level-2
				// or level-3 user it goes to the buy confirm.
				if (prop.getVip_level() > vipLevel) {
					showVipDialog(tip, getString(R.string.buy_vip),
							getString(com.dravanex.R.string.negative));
				} else {
					showBuyConfirm();
				}
			}

		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prop_detial_of_store);

		// prop, imageLoader and vipIconHelper must all be set before init, because init reads each
		// of them.
		prop = (PropInfo) getIntent().getSerializableExtra("prop");

		imageLoader = ImageLoader.getInstance(getApplicationContext());
		vipIconHelper = GiftHelper.getInstance();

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
}
