/*
 * Connects the app to a customer-service chat SDK and relays its unread-message broadcasts. init
 * points the SDK at the host, starts it with the app key and partner id, installs a function-click
 * listener and registers SobotUnreadReceiver on the first activity it was given. openChat builds
 * an Information record from a JSON user profile, chooses the service mode from its status and
 * opens the chat screen. humanServiceMode, set by openChat, decides whether a function click logs
 * the user out of the SDK and detaches the receiver through unregisterReceiver.
 */
package app.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.alsania.resource.ResourceManager;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;
import com.sobot.chat.ZCSobotApi;
import com.sobot.chat.api.apiUtils.GsonUtil;
import com.sobot.chat.api.apiUtils.SobotApp;
import com.sobot.chat.api.apiUtils.SobotBaseUrl;
import com.sobot.chat.api.model.Information;
import com.sobot.chat.api.model.SobotTransferAction;
import com.sobot.chat.listener.SobotFunctionClickListener;
import com.sobot.chat.listener.SobotFunctionType;
import com.sobot.chat.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SobotChatManager {

	private static SobotChatManager instance;

	private String appKey = "YOUR_SOBOT_APP_KEY";

	private String hostUrl = "https://www.soboten.com";

	private SobotUnreadReceiver receiver;

	private int partnerId;

	private Activity activity;

	// 为true时，点击功能按钮会清除当前用户信息并注销广播
	private boolean humanServiceMode = false;

	private SobotChatManager() {
	}

	public static synchronized SobotChatManager getInstance() {
		if (instance == null) {
			instance = new SobotChatManager();
		}
		return instance;
	}

	/**
	 * partnerId is overwritten on every call, but activity keeps the first one given; the click
	 * listener below still uses act from the current call.
	 */
	public void init(final Activity act, int partnerId) {
		this.partnerId = partnerId;
		if (activity == null) {
			this.activity = act;
		}
		SobotBaseUrl.setApi_Host(hostUrl);
		// The partner id is passed as text, so 15 becomes "15".
		ZCSobotApi.initSobotSDK(activity, appKey, partnerId + "");
		ZCSobotApi.setSwitchMarkStatus(2, true);
		ZCSobotApi.checkIMConnected(SobotApp.getApplicationContext(),
				partnerId + "");
		// 功能按钮点击监听
		ZCSobotApi.setFunctionClickListener(new SobotFunctionClickListener() {
			@Override
			public void onClickFunction(Context context, SobotFunctionType type) {
				LogUtils.i(type.toString());
				if (humanServiceMode) {
					ZCSobotApi.outCurrentUserZCLibInfo(act, "");
					unregisterReceiver();
				}
			}
		});
		// 注册接收客服未读消息的广播
		IntentFilter filter = new IntentFilter();
		filter.addAction("sobot_unreadCountBrocast");
		receiver = new SobotUnreadReceiver();
		// The receiver is registered on the stored activity, which may differ from act after the
		// first init.
		activity.registerReceiver(receiver, filter);
	}

	// 启动客服页面
	public void openChat(Activity activity, JSONObject jobj) {
		// The mode is reset first so that only the status read below decides it.
		humanServiceMode = false;
		Information info = new Information();
		ZCSobotApi.setShowDebug(true);
		info.setApp_key(appKey);
		// 用户ID
		info.setPartnerid(jobj.optInt("showId") + "");
		info.setUser_nick(jobj.optString("nickname"));
		// 设置用户头像
		info.setFace(jobj.optString("avatar"));
		info.setUseVoice(false);

		// 页面标题
		info.setVisit_title(jobj.optString("customerNickName"));
		// Status 0, or a missing status, which optInt also reads as 0, selects mode 4 and turns on
		// humanServiceMode; any other value selects mode -1.
		if (jobj.optInt("status") == 0) {
			info.setService_mode(4);
			humanServiceMode = true;
		} else {
			info.setService_mode(-1);
			humanServiceMode = false;
		}

		// 添加指定客服Action
		List<SobotTransferAction> action = new ArrayList<SobotTransferAction>();
		// A single transfer action names ResourceManager.getServiceId as the target service; it is
		// turned into a JSON string before it is set on info.
		SobotTransferAction na = new SobotTransferAction.ServiceBuilder()
				.conditionIntelligentudgement().no_overflow()
				.designatedServiceId(ResourceManager.getServiceId())
				.ServiceBuilder();
		action.add(na);
		info.setTransferAction(GsonUtil.praseList2Json(action).toString());

		// 自定义用户资料内容
		Map<String, String> customerFields = new HashMap<String, String>();
		customerFields.put("customField28", jobj.optString("thirtyDayGameGetRate"));
		customerFields.put("customField27", jobj.optString("thirtyDayGameGetAmount"));
		customerFields.put("customField26",
				jobj.optString("thirtyDayGameSpendAmount"));
		customerFields.put("customField25", jobj.optString("sevenDayGameGetRate"));
		customerFields.put("customField24",
				jobj.optString("sevenDayGameGetAmount"));
		customerFields.put("customField23",
				jobj.optString("sevenDayGameSpendAmount"));
		customerFields.put("customField22",
				jobj.optString("twentyFourHourGameGetRate"));
		customerFields.put("customField21",
				jobj.optString("twentyFourHourGameGetAmount"));
		customerFields.put("customField20",
				jobj.optString("twentyFourHourGameSpendAmount"));
		customerFields.put("customField19",
				jobj.optString("thirtyDayChargeAmount"));
		customerFields.put("customField18",
				jobj.optString("sevenDayChargeAmount"));
		customerFields.put("customField17",
				jobj.optString("twentyFourHourChargeAmount"));
		customerFields.put("customField16", jobj.optString("showStartDate"));
		customerFields.put("customField15",
				jobj.optString("anchorCreateDate"));
		customerFields.put("customField14", jobj.optString("anchorLevelName"));
		customerFields.put("customField13", jobj.optInt("roomId") + "");
		// customField12 joins the device manufacturer and model with a colon.
		customerFields.put("customField12", Build.MANUFACTURER + ":"
				+ Build.MODEL);
		customerFields.put("customField11",
				Utils.getPackageInfo(ShowSelfApp.getInstance().getApplicationContext()).versionName);
		customerFields.put("customField10", jobj.optString("createDate") + "");
		customerFields.put("customField9", jobj.optString("familyName"));
		// superUser, role and status each map 0 to the first label and any other value to the
		// second, so a missing key also gives the first label.
		customerFields.put("customField8", jobj.optInt("superUser") == 0 ? "普通用户"
				: "大客户");
		customerFields
				.put("customField7", jobj.optInt("role") == 0 ? "用户" : "主播");
		customerFields.put("customField6", jobj.optString("creditLevelName"));
		customerFields.put("customField5", jobj.optInt("status") == 0 ? "封号账号"
				: "正常账号");
		customerFields.put("customField4", jobj.optInt("showId") + "");
		customerFields.put("customField3", jobj.optString("nickname"));
		info.setCustomer_fields(customerFields);

		ZCSobotApi.openZCChat(activity, info);
		// After the chat opens, 0 is saved with the user's showId and an unread-update broadcast
		// is sent.
		AppPrefs.saveSobotShowId(jobj.optInt("showId"), 0);
		activity.sendBroadcast(new Intent(AppPaths.ACTION_SOBOT_UNREAD_UPDATE));
	}

	/** 销毁接收未读消息的广播 */
	public void unregisterReceiver() {
		// A receiver that init never created is skipped.
		if (activity != null && receiver != null) {
			Intent intent=new Intent("sobot_unreadCountBrocast");
			List<ResolveInfo> infos = activity.getPackageManager().queryBroadcastReceivers(intent, 0);
			for (ResolveInfo resolveInfo : infos) {
				// Only a receiver entry in this app's own package triggers the unregister, and the
				// break means it runs at most once per call.
				if (resolveInfo.activityInfo.packageName.equals(Utils.getPackageName())) {
					activity.unregisterReceiver(receiver);
					FileLogger.logWarn("SobotChatManager", "unRegister");
					break;
				}
			}
		}
	}

	public class SobotUnreadReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 处理未读消息数量
			int showId = AppPrefs.getSobotShowId(AppPrefs
					.getLoginInfo(context).getShowid());
			showId++;
			AppPrefs.saveSobotShowId(partnerId, showId);
			context.sendBroadcast(new Intent(AppPaths.ACTION_SOBOT_UNREAD_UPDATE));
			// The received intent is reused with a new action, so listeners for that action get
			// the same extras.
			intent.setAction("com.elbedex.receive_sobot_msg");
			context.sendBroadcast(intent);
		}
	}

}
