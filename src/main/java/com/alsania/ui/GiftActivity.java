/*
 * Shows three tabs of items the user can give to another user: two lists of GiftInfo and one list
 * of PropInfo, all loaded by a single paged request along with the user's money. A header refresh
 * reaches onRefresh, which queues request 10053. The reply comes back through refresh, which
 * stores the lists and money and posts message 10 to the handler; the handler shows the balance
 * and re-binds whichever list currentTab selects. Item clicks check the VIP level, then open a
 * dialog whose button queues request 10057 with a send type chosen by currentTab. Its reply either
 * returns the selected item to the caller and finishes, or reloads the lists, or offers recharge.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.drameren.ui.R;
import com.alsania.domain.GiftInfo;
import com.alsania.domain.PropInfo;
import com.alsania.utils.Utils;
import com.alsania.view.DialogHelper;
import com.alsania.view.EnCustomTabView;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.adapter.GiftGridAdapter2;
import app.adapter.GiftListAdapter;
import app.common.ConfirmCallback;
import app.common.AppPrefs;
import app.common.LoginPrefs;
import app.recharge.RechargeNavigator;
import app.request.TaskManager;
import app.request.TaskParams;
import app.response.ServerApi;

public class GiftActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {
	private TextView moneyText;
	private BackClickListener backListener;
	private ListView listView;
	private GiftGridAdapter2 giftAdapter;
	private GiftListAdapter packSackAdapter;
	private PullToRefreshView refreshView;
	ImageLoader imageLoader;
	/**
	 * Starts empty so that the adapter built in init has a list before any reply arrives. A
	 * successful reply replaces it, and onDestroy clears it and sets it to null.
	 */
	private List<GiftInfo> giftList = new ArrayList<GiftInfo>();
	private List<GiftInfo> vipList = new ArrayList<GiftInfo>();
	/**
	 * Stays null until the first successful list reply, so packSackAdapter is constructed with
	 * null.
	 */
	private List<PropInfo> propList;
	/**
	 * Neither value changes in this class, so every list request asks for records 0 to 19.
	 */
	private int startIndex = 0;
	private int pageSize = 20;
	/**
	 * Read from the "fuid" extra, and 0 when that extra is absent; it is the recipient for
	 * sendGift and is also passed to AuctionActivity.
	 */
	private int friendUid = 0;
	/**
	 * Only when source equals this value does a successful send reload the lists; source is 0
	 * without a "from" extra, so by default a successful send finishes the activity.
	 */
	public static int SOURCE_DEFAULT = 1;
	private int source;
	/**
	 * These three fields are set just before sendGift, so that refresh can put the chosen item
	 * into the result intent when the send succeeds.
	 */
	private int selectedGiftId;
	private String selectedGiftName;
	private String selectedGiftImage;
	/**
	 * When this is 1, a successful send with a non-default source returns the selected item
	 * through setResult before finishing.
	 */
	private int giftFlag;
	float dimAmount = 0.0F;
	/**
	 * This is 1-based (1 = gift, 2 = vip, 3 = packsack); the tab view itself is given
	 * initialTab-1.
	 */
	int initialTab = 1;
	/**
	 * 0, 1 and 2 stand for the gift, vip and pack tabs; the dialogs read it to choose the send
	 * type and description, and the handler reads it to choose which list to re-bind.
	 */
	private int currentTab = 0;
	private long money = 0;
	/**
	 * init and the handler fill this map; the handler stores the money range under its second key.
	 */
	private Map<String,String> statParams = new HashMap<String,String>();

	@Override
	protected void onRestart() {
		super.onRestart();
		// Refreshes again whenever the activity comes back from being stopped, so the balance and
		// lists are fetched anew.
		refreshView.headerRefreshing();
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gift);		
		init();
		// refreshView is assigned inside init, so init has to run before this call.
		refreshView.headerRefreshing();
		// The launching intent must carry extras, because bd is used without a null check.
		Bundle bd = getIntent().getExtras();
		friendUid = bd.getInt("fuid");
		if (bd.containsKey("from")){
			source = bd.getInt("from");
		}
		if (bd.containsKey("gift")){
			giftFlag = bd.getInt("gift");
		}
		// Assigned after init; only the dialogs use it, and they open on user clicks.
		imageLoader = ImageLoader.getInstance(this);
	}

	@Override
	protected void onDestroy() {
		if (giftList != null) {
			giftList.clear();
			giftList = null;
		}
		if (vipList != null) {
			vipList.clear();
			vipList = null;
		}
		
		super.onDestroy();
	}

	//礼物包禮物列表刷新
	private void requestGiftList(int startindex, int recordnum) {
		// The reply arrives in refresh under the same action code, 10053.
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		params.put("startindex", startindex);
		params.put("recordnum", recordnum);
		TaskParams taskparams = new TaskParams(10053,
				params);
		addTask(taskparams, getApplicationContext());
	}
	
	//发送礼物
	private void sendGift(int fuid, String gids, int type, String note) {
		// gids carries the item id as a string; type is 0, 101 or 102 depending on the tab, as
		// chosen in the dialogs.
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		params.put("fuid", Integer.valueOf(fuid));
		params.put("type", Integer.valueOf(type));
		params.put("gids", gids);
		params.put("note", note);
		TaskParams taskparams = new TaskParams(10057,
				params);
		addTask(taskparams, getApplicationContext());
	}

	@Override
	public void refresh(Object... paramVarArgs) {
		// The listener is removed and the header spinner stopped before the null check, so a null
		// reply still ends the refresh.
		TaskManager.removeRefreshListener(this);
		refreshView.onHeaderRefreshComplete();
		// params[0] holds the action code and params[1] holds the reply map, which may be null.
		int action = ((Integer) paramVarArgs[0]).intValue();
		HashMap<String, Object> hashmap = (HashMap<String, Object>) paramVarArgs[1];
		if (hashmap == null) {
			return;
		}
		int statusCode = ((Integer) hashmap.get(ServerApi.statusCodeKey))
				.intValue();
		String statusMessage = (String) hashmap.get(ServerApi.messageKey);
		switch (action) {
		case 10053:
			if (statusCode == 0) {
				giftList = (List<GiftInfo>) hashmap.get("gifts");
				vipList = (List<GiftInfo>) hashmap.get("vip");
				propList = (List<PropInfo>) hashmap.get("props");
				// money changes only when the reply carries a non-empty value; that value is
				// parsed as a String, so the display otherwise keeps the previous balance.
				if(hashmap.get("money")!=null&&!TextUtils.isEmpty(hashmap.get("money").toString())){
					money = Long.parseLong((String) hashmap.get("money"));
				}
				// The handler is created while the activity is constructed, so the UI update runs
				// on that thread's looper.
				Message msg = new Message();
				msg.what = 10;
				handler.sendMessage(msg);
			} else {
				Utils.showToast(statusMessage);
			}
			break;
		case 10057:
			if (statusCode == 0) {
				Utils.showToast(statusMessage);
				// For example, when the activity opens with no "from" extra, source is 0, which is
				// not equal to 1, so it finishes; with from=1 it reloads the lists instead.
				if (source!=SOURCE_DEFAULT){
					if(giftFlag==1){
						Intent intent = getIntent();
						intent.putExtra("giftid", selectedGiftId);
						intent.putExtra("giftName", selectedGiftName);
						intent.putExtra("giftImage", selectedGiftImage);
						setResult(RESULT_OK,intent);
					}
					finish();
				} else {
					refreshView.headerRefreshing();
				}
				
			}else if (statusCode == -300 || statusCode == -310) {
				showRechargeDialog(statusMessage);
			}else {
				Utils.showToast(statusMessage);
			}
			break;
		}
	}

	public void onGiftClick(int position, GiftInfo giftinfo) {
		LoginPrefs localAccount = LoginPrefs.getInstance();
		// Gift id 9999 opens AuctionActivity instead of the send dialog; the image is read from
		// giftList at the clicked position.
		if (giftinfo.getGiftId() == 9999){
			Intent intent = new Intent(getApplicationContext(),
					AuctionActivity.class);
			intent.putExtra("fuid", friendUid);
			intent.putExtra("gid", 9999);
			intent.putExtra("gift_image", giftList.get(position).getImage());
			startActivity(intent);
			
		}else if(localAccount.getVip() < giftinfo.getVip_level()){
			Utils.showConfirmDialog(this, getString(R.string.send_gift_alert),
					getString(R.string.vip_level_alert1),
					getString(com.dravanex.R.string.negative),
					this.getResources().getColor(com.dravanex.R.color.custom_dialog_negative),
					getString(com.dravanex.R.string.positive),
					this.getResources().getColor(com.dravanex.R.color.custom_dialog_positive),
					new ConfirmCallback() {

						@Override
						public void userAction(boolean isPositive) {
							if (isPositive) {
								startActivity(new Intent(getApplicationContext(), VIPActivity.class));
							}
						}
					}, true);
		}else{
			showGiftDialog(giftinfo);
		}
	}
	
	//禮物dialog
	public void showGiftDialog(final GiftInfo info) {
		final DialogHelper dialog = new DialogHelper();
		View view = View.inflate(this, R.layout.show_prop_dialog, null);

		ImageView image = (ImageView) view.findViewById(R.id.iv_show_prop_pic);
		imageLoader.displayImage(info.getImage(), image);
		TextView name = (TextView) view.findViewById(R.id.tv_content);
		name.setText(info.getName());
		TextView gold = (TextView) view.findViewById(R.id.tv_show_prop_gold);
		TextView renewals = (TextView) view.findViewById(R.id.tv_show_prop_renewals);
		gold.setVisibility(View.GONE);
		renewals.setVisibility(View.GONE);
		TextView descr = (TextView) view.findViewById(R.id.show_prop_descr);
		
		// The gift tab shows the price and two value increases; the vip tab shows the price plus a
		// service-time label followed by desc1; the pack tab never reaches this method.
		if (currentTab == 0){
			descr.setText("价格"+":" + info.getMoney() + "\n" + "美丽+" + info.getBeautyValue() + "\n" + "友金+" + info.getWealthValue());		
		}else if (currentTab == 1){
			descr.setText("价格"+":" + info.getMoney() + "\n" + getString(R.string.service_time_add) + info.getDesc1());			
		}
		
		descr.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);

		Button buyPropBtn = (Button) view.findViewById(R.id.bt_buy);
		
		buyPropBtn.setText("赠送");
		buyPropBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The send type is 0 on the gift tab and 101 on the vip tab; on any other tab
				// nothing is sent, but the dialog still closes.
				if (currentTab == 0) {
					selectedGiftId = info.getGiftId();
					selectedGiftName = info.getName();
					selectedGiftImage = info.getImage();
					sendGift(friendUid, selectedGiftId + "", 0, "");
				}else if (currentTab == 1) {
					selectedGiftId = info.getGiftId();
					selectedGiftName = info.getName();
					selectedGiftImage = info.getImage();
					sendGift(friendUid, selectedGiftId + "", 101, "");
				}
				// The dialog closes as soon as the request is queued, and the outcome is reported
				// later by refresh.
				dialog.cancel();
			}
		});

		view.findViewById(R.id.iv_close).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});

		dialog.showWithAnimation(this, view, 1.0f, Gravity.CENTER,
				R.style.anim_sclae_inout_style);
	}

	// 初始化按钮
	@Override
	public void init() {
		TextView title = (TextView) findViewById(R.id.tv_nav_title);
		title.setText(R.string.card_user_sucess_gift);
		backListener = new BackClickListener();
		Button backButton = (Button) findViewById(R.id.btn_nav_left);
		backButton.setOnClickListener(backListener);

		listView = (ListView) findViewById(R.id.lv_gift_photo);

		refreshView = (PullToRefreshView) findViewById(R.id.refresh_gift);
		refreshView.setOnHeaderRefreshListener(this);
		moneyText = (TextView) findViewById(R.id.tv_gift_money);
		// The adapter wraps the empty initial giftList; the handler supplies real data later
		// through setGifts.
		giftAdapter = new GiftGridAdapter2(giftList, this);
		listView.setAdapter(giftAdapter);
		giftAdapter.notifyDataSetChanged();
		packSackAdapter = new GiftListAdapter(this, propList);

		AppPrefs.getLoginInfo(ShowSelfApp.getInstance().getApplicationContext()).getGender();
		statParams.put("性别", 0 + "");
		final String[] titles = {"礼物包", "会员包", "道具包"};
		EnCustomTabView tabView = (EnCustomTabView) findViewById(R.id.custom_tab_view_friend);
		// setTabs takes a zero-based index; the listener below adds 1 back, so selectTab always
		// receives 1 to 3.
		tabView.setTabs(titles, initialTab-1);
		tabView.setTabListener(new EnCustomTabView.OnTabSelectedListener() {
			@Override
			public void onTabSelected(EnCustomTabView view, int tabPosition) {
				selectTab(tabPosition + 1);
			}
		});
		selectTab(initialTab);
	}
	
	private void selectTab(int tab) {
		// tab must be 1, 2 or 3, because any other value passes a null tag to switchTab.
		String tag = null;
		if (tab == 1) {
			tag = "gift";
		} else if (tab == 2) {
			tag = "vip";
		} else if (tab == 3) {
			tag = "packsack";
		}
		switchTab(tag);
	}

	private void switchTab(String tabTag) {
		// Switching tabs sets currentTab for the dialogs and the handler; the gift and vip tabs
		// share giftAdapter and differ only in mode and list.
		if (tabTag.endsWith("gift")) {
			currentTab = 0;
			listView.setAdapter(giftAdapter);
			giftAdapter.setMode(currentTab);
			giftAdapter.setGifts(giftList);
		} else if (tabTag.endsWith("vip")) {
			currentTab = 1;
			listView.setAdapter(giftAdapter);
			giftAdapter.setMode(currentTab);
			giftAdapter.setGifts(vipList);
		} else if (tabTag.endsWith("packsack")) {
			currentTab = 2;
			listView.setAdapter(packSackAdapter);
			// Before the first successful reply, propList is still null here.
			packSackAdapter.setProps(propList);
		}
	}

	private class BackClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int resId = v.getId();
			if (resId == R.id.btn_nav_left) {// 返回
				finish();
			}
		}
	}

	public void onPropClick(int position, PropInfo propInfo) {
		LoginPrefs localAccount = LoginPrefs.getInstance();
		// This applies the same VIP gate as onGiftClick, but props have no special id that opens
		// auctions.
		if (localAccount.getVip() < propInfo.getVip_level()){
			Utils.showConfirmDialog(this, getString(R.string.send_gift_alert),
					getString(R.string.vip_level_alert1),
					getString(com.dravanex.R.string.negative),
					this.getResources().getColor(com.dravanex.R.color.custom_dialog_negative),
					getString(com.dravanex.R.string.positive),
					this.getResources().getColor(com.dravanex.R.color.custom_dialog_positive),
					new ConfirmCallback() {

						@Override
						public void userAction(boolean isPositive) {
							if (isPositive) {
								startActivity(new Intent(getApplicationContext(), VIPActivity.class));
							}
						}
					}, true);
		}else{
			showPropDialog(propInfo);
		}
	}
	
	//道具dialog
	public void showPropDialog(final PropInfo info) {
		final DialogHelper dialog = new DialogHelper();
		View view = View.inflate(this, R.layout.show_prop_dialog, null);

		ImageView image = (ImageView) view.findViewById(R.id.iv_show_prop_pic);
		imageLoader.displayImage(info.getImage(), image);
		TextView name = (TextView) view.findViewById(R.id.tv_content);
		name.setText(info.getName());
		TextView gold = (TextView) view.findViewById(R.id.tv_show_prop_gold);
		TextView renewals = (TextView) view.findViewById(R.id.tv_show_prop_renewals);
		gold.setVisibility(View.GONE);
		renewals.setVisibility(View.GONE);
		TextView descr = (TextView) view.findViewById(R.id.show_prop_descr);
		// The description shows the price from getSpend, then the service-time label, the valid
		// amount and its unit joined together.
		String content = "价格"+":" + info.getSpend() + "\n" + getString(R.string.service_time_add)  + info.getValid() + info.getUnit();
		
		descr.setText(content);
		
		descr.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);

		Button buyPropBtn = (Button) view.findViewById(R.id.bt_buy);
		
		buyPropBtn.setText("赠送");
		buyPropBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Props are sent only from the pack tab, using admin_pid as the id and type 102.
				if (currentTab == 2) {
					selectedGiftId = info.getAdmin_pid();
					selectedGiftName = info.getName();
					selectedGiftImage = info.getImage();
					sendGift(friendUid, selectedGiftId + "", 102, "");
				}
				dialog.cancel();
			}
		});

		view.findViewById(R.id.iv_close).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});

		dialog.showWithAnimation(this, view, 1.0f, Gravity.CENTER,
				R.style.anim_sclae_inout_style);
	}
	
	@Override
	public void onRefresh(PullToRefreshView view) {
		// startIndex and pageSize never change, so every refresh reloads the same first page.
		requestGiftList(startIndex, pageSize);
	}
	
	private void showRechargeDialog(String message) {
		
		Utils.showConfirmDialog(this, getString(R.string.send_gift_alert),
				message,
				getString(com.dravanex.R.string.negative),
				this.getResources().getColor(com.dravanex.R.color.custom_dialog_negative),
				getString(com.dravanex.R.string.positive),
				this.getResources().getColor(com.dravanex.R.color.custom_dialog_positive),
				new ConfirmCallback() {

					@Override
					public void userAction(boolean isPositive) {
						if (isPositive) {
							// Only a positive answer opens the default recharge screen; a negative
							// answer just closes the prompt.
							RechargeNavigator.openDefault(GiftActivity.this);
						}
					}
				}, true);
	}
	
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 10) {
				moneyText.setText(getString(R.string.my_money) + money);
				// For example, money 15000 fails the 999 and 9999 checks and stores "10000-49999";
				// the last branch catches every value above 999999.
				if (money<=999) {
					statParams.put("金币", "0-999");
				}else if (money<=9999) {
					statParams.put("金币", "1000-9999");
				}else if (money<=49999) {
					statParams.put("金币", "10000-49999");
				}else if (money<=99999) {
					statParams.put("金币", "50000-99999");
				}else if (money<=499999) {
					statParams.put("金币", "100000-499999");
				}else if (money<=999999) {
					statParams.put("金币", "500000-999999");
				}else if (1000000<=money) {
					statParams.put("金币", "1000000-");
				}
				// Tab 0 loads giftList and tab 1 loads vipList into giftAdapter; the pack tab
				// loads propList into packSackAdapter.
				if (currentTab == 0) {
					giftAdapter.setMode(currentTab);
					giftAdapter.setGifts(giftList);
				}else if (currentTab == 1) {
					giftAdapter.setMode(currentTab);
					giftAdapter.setGifts(vipList);
				}else {
					packSackAdapter.setProps(propList);
				}
			}
		};
	};

}
