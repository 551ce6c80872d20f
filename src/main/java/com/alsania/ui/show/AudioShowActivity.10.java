package com.alsania.ui.show;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import account.AuthResult;
import auth.AuthRequest;
import app.common.AppPrefs;
import app.common.FileLogger;
import app.common.LoginPrefs;
import crypto.CryptoHelper;
import launcher.AuthLauncher;
import app.torvenor.FaceUnityPropQueue;
import app.torvenor.RoomSwitchController;
import liveroom.WebDialogHelper;
import app.pk.PkDialogController;
import app.share2.ShareHelper;
import com.alsania.domain.FreeGiftInfo;
import com.alsania.domain.GetRedPacketEnterBean;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.RoomGameType;
import com.alsania.domain.ShowPosterInfo;
import com.alsania.game.STCocosCreatorView;
import com.alsania.resource.ResourceGiftCategoryInfo;
import com.alsania.show.bean.AnchorBean;
import com.alsania.show.bean.BaseInfoInRoom;
import com.alsania.show.bean.GiftTpls;
import com.alsania.show.bean.RoomInfo;
import com.alsania.show.fragment.InputFragment;
import com.alsania.show.fragment.YJLiveShowFragment;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;
import com.alsania.view.DialogHelper;
import com.alsania.view.RoomFunctionPresenter;
import com.alsania.view.StartLivePanel;
import com.alsania.view.TreasureChestView;
import openfire.IqCallback;
import openfire.OpenfireConnector;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.jivesoftware.smack.packet.Packet;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 这是直播间的主类,实现直播间房间
 */
public class AudioShowActivity extends Cocos2dxActivity{
	public YJLiveShowFragment liveFragment;
	private FrameLayout frameContainer;
	public RoomSwitchController audioController;//直播状态切换
	private FrameLayout frameContainer2;
	private int cropSize;
	private DialogHelper chestDialog;
	public FreeGiftInfo freeGiftInfo;//免费礼物信息
	private DialogHelper gamePopup;
	public DialogHelper gameInProgressDialog;
	private RoomFunctionPresenter functionPresenter;
	private TreasureChestView chestView;
	public String distance;
	public PkDialogController pkDialogController;
	private Timer timer;
	private RelativeLayout headerLayout;
	private ShareHelper shareHelper;
	public int screenWidth;
	public int screenHeight;
	private RelativeLayout chatListParent;
	protected STCocosCreatorView cocosView;
	public boolean isAnchor;//是否是主播
	public String currentShowId;
	private FaceUnityPropQueue arAnimationManager;//AR动画
	private int lastTabIndex;
	public InputFragment inputFragment;
	public StartLivePanel startLivePanel;
	public String extraInfo;
	public boolean gameEnabled;
	private int roomId;//房间id
	private boolean enabledFlag;
	public String dataJsonCache;
	public LoginResultInfo loginInfo;//登录状态信息
	private ChatPacketListener packetListener;
	private WebDialogHelper webDialogHelper;
	public BaseInfoInRoom roomBaseInfo;//房间主要信息
	public AnchorBean anchorBean;//主播信息
	public List<ResourceGiftCategoryInfo> giftCategories;
	public int creditLevel;//用户等级
	public RoomInfo roomInfo;//房间信息
	public long dailyWealth;//今天收益
	private RelativeLayout bottomLayout;
	public boolean canShowAd;
	public boolean isAutoShow;
	public ArrayList<GiftTpls> giftTemplates;//礼物模板
	private DialogHelper mainDialog;
	private LinearLayout bottomLayout2;
	public int uiMode = 0;
	public int selectedIndex = -1;
	public boolean hasPendingUi = false;
	public ArrayList<GiftTpls> gameGiftTemplates = new ArrayList<>();
	private boolean isLiveEnded = false;
	public RoomGameType currentGame = RoomGameType.NONE;
	private OpenfireConnector chatClient = null;//XMPP 客户端
	public ArrayList<Integer> giftIds = new ArrayList<>();
	public int liveMode = 1;
	public int giftColumns = 3;
	private ArrayList<String> labelList = new ArrayList<>();
	private String textArrayLabelKey = "textArrayLabel";
	private String picArrayKey = "picArray";
	private ArrayList<String> messageGroups = new ArrayList<>();//聊天消息用户组
	public boolean allowChat = true;
	private ArrayList<ShowPosterInfo> posterList = new ArrayList<>();

	//处理房间内收到的消息
	private class PacketHandler implements Runnable {
		private Packet packet;

		/**
		 * Runs one received chat packet. The body is parsed as JSON and dispatched on its "type"
		 * field. Any exception, including a malformed body, a null field or a non-message packet,
		 * is caught at the bottom and only printed, so one bad packet never stops later ones.
		 */
		@Override
		public void run() {
			try {
				String bodyStr = ((org.jivesoftware.smack.packet.Message) packet).getBody();
				// Messages are ignored until the room's base info is loaded. Handlers below write
				// member count, role and silent state into roomBaseInfo, so it has to be set
				// first.
				if (!TextUtils.isEmpty(bodyStr) && roomBaseInfo != null) {
					// The body can arrive wrapped as CDATA. Both markers are stripped so the rest
					// is plain JSON; a body without them passes through unchanged.
					bodyStr = bodyStr.replaceAll("<!\\[CDATA\\[", "");
					bodyStr = bodyStr.replaceAll("\\]\\]>", "");
					final JSONObject jobj = new JSONObject(bodyStr);
					int type = jobj.optInt("type");
					int msgRoomId = jobj.optInt("roomid");
					// Type 222 is a server-wide broadcast and is exempt from the room check. Every
					// other type must carry this room's id; a missing "roomid" reads as 0 and is
					// dropped unless roomId is also 0.
					if (type != 222 && msgRoomId != roomId) {
						return;// 不是当前房间的消息则不处理
					}
					// The generic room hook runs before the type switch. It sees every accepted
					// message, including types the switch ignores.
					onRoomMessage(msgRoomId, jobj, bodyStr);
					switch (type) {
						case 104:
							liveFragment.setPaoPaoCount(jobj.optInt("flowerCount"));
							break;
						case 105: {
							liveFragment.setPaoPaoCount(jobj.optInt("flowerCount"));
							int count = jobj.optInt("count");
							int flowerType = jobj.optInt("subtype");
							String avatar = jobj.optString("avatar");
							boolean showAvatar = jobj.optBoolean("showAvatar");
							// Other users' flowers play with their full count, and their avatar
							// shows only when showAvatar is set. The current user's own flowers
							// animate once, and only when an avatar is to be shown. The subtype is
							// 1-based while the animation index is 0-based, so subtype 1 becomes
							// index 0.
							if (loginInfo.getUserId() != jobj.optInt("uid")) {
								String userAvatar = showAvatar ? avatar : "";
								liveFragment.playFlowerAnimation(count, flowerType - 1, userAvatar);
							} else if (loginInfo.getUserId() == jobj.optInt("uid") && showAvatar) {
								liveFragment.playFlowerAnimation(1, flowerType - 1, avatar);
							}
							break;
						}
						case 107:
						case 208:
							if (jobj.optInt("isAppShow") != 2) {
								String vnumPlusGuest = jobj.optString("vnum_plus_guest");
								String guest = jobj.optString("guest");
								// The member count is updated only when both the combined count
								// and the guest count are present. A message carrying just one of
								// them leaves the displayed number as it was.
								if (!TextUtils.isEmpty(vnumPlusGuest) && !TextUtils.isEmpty(guest)) {
									roomBaseInfo.setMember_num(vnumPlusGuest);
								}
							}
							break;
						case 209: {
							if (liveFragment == null) {
								break;
							}
							long addValue = jobj.optLong("gift_add_hostvalue");
							String toUid = jobj.optString("to_uid");
							// Host value is added only when the gift went to this room's anchor.
							// The uid is compared as a string because "to_uid" arrives as text.
							// The daily wealth total below grows for every such message, whatever
							// the recipient.
							if (anchorBean != null && toUid.equals("" + anchorBean.getAnchor_uid())) {
								liveFragment.addHostValue(addValue);
							}
							long wealth = jobj.optLong("wb");
							dailyWealth += wealth;
							liveFragment.setTaskText(Utils.formatNumber(dailyWealth));
							FileLogger.logInfo("showTodayTaskValue", "" + dailyWealth);
							break;
						}
						case 260: {
							int subtype = jobj.optInt("subtype");
							if (isAnchor && subtype == 11) {
								String dataJson = jobj.optString("dataJson");
								// Single quotes are swapped for double quotes only in the copy
								// used for parsing. The URL-encoded original is what gets passed
								// to the dialogue page.
								String json = dataJson.replace("'", "\"");
								if (!TextUtils.isEmpty(dataJson)) {
									dataJson = URLEncoder.encode(dataJson);
								}
								String dialogueUrl = new JSONObject(json).optString("dialogueUrl");
								if (!TextUtils.isEmpty(dialogueUrl)) {
									webDialogHelper.showDialogue(AudioShowActivity.this, dialogueUrl, dataJson, roomId);
								}
							}
							break;
						}
						case 261:
							if (liveFragment != null) {
								liveFragment.onRoomNotice(jobj);
							}
							break;
						case 3009: {
							FileLogger.logInfo("ArAnimation-\u4f69\u6234\u8138\u840c\u6d88\u606f", bodyStr);
							int arId = jobj.optInt("ar_id");
							if (arId > 0 && arAnimationManager != null) {
								arAnimationManager.addProp(jobj.optInt("duration", 1), arId, 1);
							}
							break;
						}
						case 3010: {
							FileLogger.logInfo("ArAnimation-\u53d6\u6d88\u8138\u840c\u6d88\u606f", bodyStr);
							JSONArray arIds = jobj.getJSONArray("ar_ids");
							// getJSONArray throws when "ar_ids" is missing. The outer catch then
							// drops the message, so no props are removed.
							if (arIds != null && arIds.length() != 0 && arAnimationManager != null) {
								arAnimationManager.removeProps(arIds);
							}
							break;
						}
						case 114: {
							// When subtype 10 arrives and authentication is still needed, the auth
							// flow runs instead of the task page. The break inside this branch
							// skips opening taskUrl.
							if (jobj.optInt("subtype") == 10 && Utils.needsAuth()) {
								AuthLauncher.start(6, AudioShowActivity.this, new AuthRequest(AudioShowActivity.this, new AuthRequest.Callback() {
									@Override
									public void onSuccess(AuthResult result) {
										LoginResultInfo info = AppPrefs.getLoginInfo(AudioShowActivity.this);
										onAuthResult(result, info);
									}

									@Override
									public void onCancel() {}
								}));
								break;
							}
							String taskUrl = new JSONObject(jobj.optString("dataJson")).optString("taskUrl");
							openTaskPage(taskUrl);
							break;
						}
						case 116:
							if (!isAnchor) {
								String popUrl = jobj.optString("popUrl");
								String data = jobj.optString("data");
								String encodedData = !TextUtils.isEmpty(data) ? URLEncoder.encode(data) : data;
								int width = jobj.optInt("width");
								int height = jobj.optInt("height");
								String url;
								// The alert data is appended with '&' when the popup URL already
								// has a query string, and with '?' otherwise. For example, "a?x=1"
								// becomes "a?x=1&alertData=...", and "a" becomes
								// "a?alertData=...".
								if (popUrl.contains("?")) {
									url = popUrl + "&alertData=" + encodedData;
								} else {
									url = popUrl + "?alertData=" + encodedData;
								}
								webDialogHelper.showPopup(AudioShowActivity.this, url, encodedData, width, height, roomId);
							}
							break;
						case 121: {
							String subPosterUrl = jobj.optString("subposterurl");
							if (!TextUtils.isEmpty(subPosterUrl)) {
								liveFragment.showSubPoster(subPosterUrl, jobj.optString("data"));
							}
							break;
						}
						case 213://取消禁言
							// Acknowledges the unmute command back to the server by IQ. It echoes
							// the command's responseid and uses type 215 with the original type as
							// the subtype. The same pattern is used for 203, 205 and 206.
							if (chatClient != null) {
								JSONObject object = new JSONObject();// Iq 消息
								object.put("type", 215);
								object.put("subtype", 213);
								object.put("uid", loginInfo.getUserId());
								object.put("responseid",
										jobj.optString("responseid"));
								object.put("roomid", roomId);
								IqCallback iqCallbackPlayGame = new IqCallback(
										object.toString());
								chatClient.sendIq(iqCallbackPlayGame);
							}
							if (loginInfo.getUserId() == jobj.optInt("uid")) {
								roomBaseInfo.setSilent(0);// 取消禁言
							}
							break;
						case 232:
							// For the anchor this message re-posts the stream state. Viewers stop
							// audio playback and hide the bottom bar instead.
							if (isAnchor) {
								postStartStream(false);
								break;
							}
							audioController.stop();
							bottomLayout2.setVisibility(View.GONE);
							break;
						case 241:
							if (jobj.optInt("subtype") == 1) {
								inputFragment.loadFlyScreenCount();
								long add_value  = jobj.optLong("gift_add_hostvalue");
								liveFragment.addHostValue(add_value);
								long wealth = jobj.optLong("wb");
								dailyWealth += wealth;
								liveFragment.setTaskText(Utils.formatNumber(dailyWealth));
							}
							break;
						case 243:
							if (jobj.optInt("subtype") == 1) {
								int coinUid = jobj.optInt("uid");
								if (loginInfo == null) {
									break;
								}
								if (coinUid != loginInfo.getUserId()) {
									break;
								}
								final long coinCount = jobj.optLong("coinCount");
								if (liveFragment != null) {
									// The coin update is applied 50 ms later. The fragment is
									// re-read when the delayed task runs, so a fragment cleared in
									// the meantime is skipped.
									liveFragment.postDelayed(new Runnable() {
										@Override
										public void run() {
											YJLiveShowFragment fragment = liveFragment;
											if (fragment == null) {
												return;
											}
											fragment.setCoinCount(coinCount);
											liveFragment.onCoinCountChanged(coinCount);
										}
									}, 50L);
								}
							}
							break;
						case 252:
							if (liveFragment != null) {
								int kickRoomId = jobj.getInt("roomid");
								// A roomid of 0 never matches. Only a removal aimed at this exact
								// room takes a user out of the list.
								if (kickRoomId != 0 && kickRoomId == roomId) {
									liveFragment.removeUser(jobj.getInt("uid"));
								}
							}
							break;
						case 255:
							if (isAnchor) {
								liveFragment.showChestRedDot();
								int gameCode = jobj.optInt("gameCode",-1);
								LoginPrefs.getInstance().setChestDotGameCode(gameCode);
								LoginPrefs.getInstance().setChestRedDot(Boolean.TRUE);
								if (chestDialog != null && chestDialog.isShowing() && chestView != null) {
									chestView.refresh();
								}
							}
							break;
						case 263: {// 使用道具
							int gameIdProne = jobj.optInt("gameId");
							int myuid = AppPrefs.getLoginInfo(Cocos2dxActivity.getContext()).getUserId();
							if (liveFragment!=null){
								liveFragment.showGameProp(gameIdProne,myuid);
							}
							break;
						}
						case 270:
							liveFragment.onGiftHeatMessage(jobj);
							break;
						case 273:
							if (liveFragment != null) {
								liveFragment.onRoomEventMessage(jobj);
							}
							break;
						case 276:
							if (jobj.optInt("subtype") == 1) {
								inputFragment.loadFlyScreenCount();
							}
							break;
						case 290:
							if (jobj.optInt("subtype") == 1 && canShowAd) {
								showAdPage();
							}
							break;
						case 299:
							// The raw message is forwarded to the Cocos layer only once it is
							// ready. It is posted to the GL thread because Cocos code must run
							// there.
							if (ShowSelfApp.getInstance().cocosReady) {
								runOnGLThread(new Runnable() {
									@Override
									public void run() {
										appToCocoXmppMessage(jobj.toString());
									}
								});
							}
							if (jobj.optInt("subtype") == 100000) {
								JSONObject gameObject = jobj.optJSONObject("data");
								if (gameObject != null) {
									int gmcode = gameObject.optInt("gmcode");
									int role = gameObject.optInt("role");
									JSONObject gmData = gameObject.optJSONObject("gmData");
									// When gmData is present it is encrypted before it is handed
									// to the game. Otherwise an empty string is passed.
									String gameData = gmData != null ? CryptoHelper.encrypt(gmData.toString(), Utils.getCipherKey())
											: "";
									enterCocosGame(gmcode, role, gameData);
								}
							}
							break;
						case 334:
							if (liveFragment != null) {
								liveFragment.onRoomStateMessage(jobj);
							}
							break;
						case 337:
							String dataJson = jobj.optString("dataJson");
							dataJsonCache = dataJson;
							break;
						case 355: {
							if (liveFragment == null) {
								break;
							}
							int subtype3 = jobj.optInt("subtype");

							liveFragment.setFreeGiftState(subtype3);

							if (subtype3 == 0) {
								// Subtype 0 shows the free gift view and 1 hides it. Any other
								// value only updates the stored state.
								liveFragment.freeGiftView.show();
							} else if (subtype3 == 1) {
								liveFragment.freeGiftView.hide();
							}
							break;
						}
						case 357: {// 免费礼物生长状态
							if (liveFragment == null) {
								break;
							}
							jobj.optInt("subtype");
							int animation = jobj.optInt("animation");
							JSONArray array = jobj.optJSONArray("userGiftTimeList");
							int generateGiftTime = 0;
							// This loop throws if "userGiftTimeList" is missing, because
							// optJSONArray then returns null. If the current user is absent from
							// the list, the growth time stays 0. The time arrives in seconds and
							// is passed on in milliseconds, so 5 becomes 5000.
							for (int i = 0; i < array.length(); i++) {
								JSONObject giftTimeObject = array.getJSONObject(i);
								int userid = giftTimeObject.optInt("uid");
								if (loginInfo.getUserId() == userid){
									generateGiftTime = giftTimeObject.optInt("generateGiftTime");
									break;
								}
							}

							FreeGiftInfo info1 = freeGiftInfo;
							if (info1!=null){
								info1.animation = animation;
							}
							FileLogger.logInfo("updateFreeFlowerGrowthStatus", "" + generateGiftTime);
							liveFragment.freeGiftView.updateGrowthStatus(animation == 1,generateGiftTime* 1000);
							break;
						}
						case 500:
							if (jobj.optInt("subtype") == 1) {
								refreshGameInfo();
							}
							break;
						case 201:
							roomInfo.setLive_status(2);
							audioController.updateLiveStatus(2);
							// The uid is blanked after handling, so anything that later reads this
							// same JSON object finds no target user.
							jobj.put("uid", "");
							break;
						case 202: {
							JSONObject obj1 = jobj.optJSONObject("anchorPower");
							if (obj1 != null) {
								liveFragment.updatePkValue(obj1);
							}
							updatePkGift(jobj);

							updatePkRank(jobj);

							break;
						}
						case 203: //禁言
							if (loginInfo.getUserId() == jobj
									.optInt("uid")) {
								if (chatClient != null) {
									JSONObject object = new JSONObject();// Iq 消息
									object.put("type", 215);
									object.put("subtype", 203);
									object.put("uid", loginInfo.getUserId());
									object.put("responseid",
											jobj.optString("responseid"));
									object.put("roomid", roomId);
									IqCallback iqCallbackPlayGame = new IqCallback(
											object.toString());
									chatClient.sendIq(iqCallbackPlayGame);
								}
								roomBaseInfo.setSilent(1);// 禁言

							}
							// The uid is cleared after the self-check, so later readers of jobj
							// cannot tie the mute to a user.
							jobj.put("uid", "");
							break;
						case 204://被踢出房间
							// The kick closes the room only while a chat connection exists.
							if (loginInfo.getUserId() == jobj.optInt("uid")
									&& chatClient != null) {
								Utils
										.showToastRes(com.drameren.ui.R.string.dialog_text_get_kicked);
								finish();
							}
							break;
						case 205://设置场控
							if (chatClient != null) {
								JSONObject object = new JSONObject();// Iq 消息
								object.put("type", 215);
								object.put("subtype", 205);
								object.put("uid", loginInfo.getUserId());
								object.put("responseid",
										jobj.optString("responseid"));
								object.put("roomid", roomId);
								IqCallback iqCallbackPlayGame = new IqCallback(
										object.toString());
								chatClient.sendIq(iqCallbackPlayGame);
							}
							if (loginInfo.getUserId() == (jobj.optInt("uid"))) {
								roomBaseInfo.setRole(1);
								Utils.showToast("主播把你设置为场控");
							}

							break;
						case 206://取消场控
							if (loginInfo.getUserId() == jobj.optInt("uid")) {
								roomBaseInfo.setRole(0);
								Utils.showToast("您已被取消场控身份");
							}
							if (chatClient != null) {
								JSONObject object = new JSONObject();// Iq
								// 消息
								object
										.put("type",
												215);
								object.put("subtype", 206);
								object.put("uid", loginInfo.getUserId());
								object.put("responseid",
										jobj.optString("responseid"));
								object.put("roomid", roomId);
								IqCallback iqCallbackAdmin = new IqCallback(object
										.toString());
								chatClient.sendIq(iqCallbackAdmin);
							}
							break;
						case 220: {// 更新人数
							String vnumPlusGuest = jobj.optString("vnum_plus_guest");
							String guest = jobj.optString("guest");
							if (!TextUtils.isEmpty(vnumPlusGuest) && !TextUtils.isEmpty(guest)) {
								roomBaseInfo.setMember_num(vnumPlusGuest);
							}
							break;
						}
						case 221: {// 直播状态变化
							int liveStatus = jobj.optInt("liveStatus");
							// Status 3 means the live show has ended. The anchor's screen closes.
							// A viewer on tab 0 gets the end page, which appears only when exactly
							// two recommended rooms come with the message, and that viewer's open
							// input panels and dialogs are closed. Viewers on other tabs are only
							// notified.
							if (liveStatus == 3) {
								if (isAnchor) {
									finish();
								}
								if (!isAnchor && lastTabIndex == 0) {
									int visitCount = jobj.optInt("visitCount");
									long money = jobj.optLong("money");
									JSONArray roomList = jobj.optJSONArray("roomlist");
									if (roomList != null && roomList.length() == 2) {
										JSONObject firstRoom = roomList.optJSONObject(0);
										JSONObject secondRoom = roomList.optJSONObject(1);
										int firstRoomId = firstRoom.optInt("roomid");
										int secondRoomId = secondRoom.optInt("roomid");
										int firstVisitor = firstRoom.optInt("visitor");
										int secondVisitor = secondRoom.optInt("visitor");
										String firstNickname = firstRoom.optString("nickname");
										String secondNickname = secondRoom.optString("nickname");
										String firstAvatar = firstRoom.optString("big_avatar");
										String secondAvatar = secondRoom.optString("big_avatar");
										String firstLevelUrl = firstRoom.optString("levelUrl");
										String secondLevelUrl = secondRoom.optString("levelUrl");
										// A landscape screen is forced back to portrait before the
										// end page appears.
										if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
											setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
										}
										isLiveEnded = true;
										showLiveEndPage(visitCount, firstRoomId, secondRoomId,
												firstAvatar, secondAvatar, firstVisitor, secondVisitor,
												firstNickname, secondNickname, money, firstLevelUrl, secondLevelUrl);
									}
									if (inputFragment != null) {
										inputFragment.hideKeyboard();
										inputFragment.hideFacePanel();
										inputFragment.hideMorePanel();
									}
									if (gamePopup != null && gamePopup.isShowing()) {
										gamePopup.dismiss();
									}
									if (gameInProgressDialog != null && gameInProgressDialog.isShowing()) {
										gameInProgressDialog.dismiss();
									}
									if (functionPresenter != null) {
										functionPresenter.dismiss();
									}
								}
								if (!isAnchor && lastTabIndex != 0) {
									liveFragment.onLiveEnd();
								}
							}
							// The stored live status and the controller are updated for every
							// status value, including status 3, after the handling above.
							if (roomInfo != null) {
								roomInfo.setLive_status(liveStatus);
							}
							if (audioController != null) {
								audioController.updateLiveStatus(liveStatus);
							}
							if (liveStatus == 1 && lastTabIndex != 0) {
								liveFragment.onLiveResume();
							}
							if (liveStatus == 1 && isAnchor) {
								// When the anchor goes live, the start time is saved in epoch
								// seconds.
								AppPrefs.saveLiveStartTime(System.currentTimeMillis() / 1000L);
								liveFragment.setLiveState(1);
							}
							break;
						}
						case 222: {// 全服广播
							String userMessageGroup = jobj.optString("userMessageGroup");
							// Broadcasts that are tagged with a message group are shown only to
							// users in that group. Untagged broadcasts go to everyone.
							if (!TextUtils.isEmpty(userMessageGroup)
									&& !messageGroups.contains(userMessageGroup)) {
								break;
							}
							// The Base64 rich text takes precedence. When present it is decoded to
							// JSON holding text, link and image. Otherwise the plain richtext and
							// gift image are shown.
							if (!TextUtils.isEmpty(jobj.optString("base64RichText"))) {
								String content = new String(Base64.decode(jobj.optString("base64RichText"),
										Base64.DEFAULT));
								JSONObject richText = new JSONObject(content);
								liveFragment.addBroadcastMessage(richText.optString("text"),
										richText.optString("redirecturl"),
										richText.optString("img"));
								break;
							}
							liveFragment.addBroadcastMessage(jobj.optString("richtext"),
									null, jobj.optString("gifturl"));
							break;
						}
						case 223: {
							String base64RichText = jobj
									.optString("base64RichText");
							int subtype1 = jobj.optInt("subtype");
							if (subtype1 == 0){
								FileLogger.logInfo("jobj___jobj", jobj.toString());
							}
							if (subtype1 == 6){
								openPage(56);
							}
							if (subtype1 == 3){
								Utils.showToast(jobj.toString());
							}
							if (subtype1 == 4 || subtype1 == 5) {
								String userMessageGroup = jobj
										.optString("userMessageGroup");
								if (!TextUtils.isEmpty(userMessageGroup)
										&& !messageGroups
										.contains(userMessageGroup)) {
									break;
								}
								if (!TextUtils.isEmpty(base64RichText)) {
									String content = new String(Base64
											.decode(base64RichText, Base64.DEFAULT));
									JSONObject jsonObject1 = new JSONObject(
											content);
									liveFragment.addSystemMessage(
											jsonObject1.optString("text"),
											jsonObject1.optString("redirecturl"));
								} else {
									liveFragment.addSystemMessage(
											jobj.optString("richtext"), null);
								}
							} else if (subtype1 == 41 || subtype1 == 42) {
								// 设置等级
								int level = jobj.optInt("newlevel");
								if (loginInfo.getUserId() == jobj.optInt("uid")) {
									// On a level change for the current user, gifts unlocked
									// between the old and new level are pushed to Cocos first.
									// Only after that is creditLevel overwritten, so the range
									// still uses the old level as its lower bound.
									ArrayList gifts = getGiftsInLevelRange(creditLevel, level);
									if (gifts != null && gifts.size() > 0) {
										pushGiftsToSTCocos(gifts);
									}
									creditLevel = level;
									AppPrefs.saveCreditLevel(level);
								}
								if (subtype1 == 41 && liveFragment != null){
									String levelUrl = jobj
											.optString("normal_level_url");
									liveFragment.updateLevelIcon(levelUrl);
								}
							}
							break;
						}
						case 234:
							liveFragment.onShareMessage(jobj);
							break;
						case 235: {// 红包
							long baseTime = new JSONObject(jobj.optString("dataJson"))
									.optLong("basetime");
							int productId =  jobj.optInt("productId");
							// Only red packets with product id 7612 are handled. Others are
							// dropped after the base time is read, and a bad "dataJson" throws
							// before this check.
							if (productId != 7612){
								break;
							}
							int broadcastRoomid = jobj.optInt("roomid");
							JSONArray packetList = jobj.optJSONArray("packetList");
							if (packetList !=null){
								for (int j = 0; j < packetList.length(); j++) {
									JSONObject jbox1 = packetList.optJSONObject(j);
									if (jbox1 !=null){
										String avatar = jbox1.optString("avatar");
										String nickname = jbox1.optString("nickname");
										int uid1 = jbox1.optInt("uid");
										int gameId = jbox1.optInt("gameId");
										long dateline = jbox1.optLong("dateline");
										GetRedPacketEnterBean redPacketBean = new GetRedPacketEnterBean();
										redPacketBean.setSendAvatar(avatar);
										redPacketBean.setSendNickName(nickname);
										redPacketBean.setGameId(gameId);
										redPacketBean.setRoomId(broadcastRoomid);
										redPacketBean.setSendUid(uid1);
										redPacketBean.setDateline(dateline);
										redPacketBean.setBasetime(baseTime);
										// A packet whose dateline is later than the server base
										// time is not open yet, so it gets a countdown. At or
										// before the base time, it is added as enterable right
										// away. For example, dateline 1005 with base 1000 starts a
										// countdown.
										if (dateline - baseTime > 0L) {
											showRedPacketCountdown(redPacketBean);
										}else {
											addRedPacketEnter(redPacketBean);
										}
									}
								}
							}
							break;
						}
						case 236:
							if (liveFragment != null) {
								liveFragment.onRedPacketGame(jobj);
							}
							break;
						case 634:
							liveFragment.onGamePkRankList(jobj);
							break;
						case 635:
							liveFragment.onGamePkScore(jobj);
							break;
						case 636:
							liveFragment.onGamePkResult(jobj);
							break;
						default:
							break;

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
