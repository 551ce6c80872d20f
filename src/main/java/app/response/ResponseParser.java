/*
 * Converts server replies into maps keyed by ServerApi's status names plus domain and show beans,
 * with one static method per reply shape. Most methods repeat the same steps inline: check for
 * "fail", parse the text, read statuscode and message from the object named by statusKey, and read
 * the object named by dataKey only for code 0. The methods built on parseDataObject share those
 * steps, and they return a map even when the status object is missing. Several parsers also write
 * shared state: LoginPrefs, AppPrefs, GiftHelper, the NotificationNumber singleton, the resource
 * cache, a Handler, or image files in the cache directory.
 */
package app.response;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import com.alsania.domain.BoardTagPerson;
import com.alsania.domain.GuideActionInfo;
import com.alsania.domain.GuideMessageInfo;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.MineVIP;
import com.alsania.domain.NearByUser;
import com.alsania.domain.NotificationNumber;
import com.alsania.domain.OpenRedPacketBean;
import com.alsania.domain.PhotoInfo;
import com.alsania.domain.PushMessageInfo;
import com.alsania.domain.QuickReply;
import com.alsania.domain.VIPDetial;
import com.alsania.domain.VipLimitInfo;
import com.alsania.domain.VipRuleInfo;
import com.alsania.show.bean.ShowProp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.chat.ConversationManager;
import app.message.GiftHelper;
import app.common.AppPrefs;
import app.common.LoginPrefs;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import app.db.showres.ResInfoCache;
import app.common.JsonIntReader;
import app.stats.ContextStack;
import com.alsania.domain.ActivityDisscussMessage;
import com.alsania.domain.ActivityMessageInfo;
import com.alsania.domain.ActivityUser;
import com.alsania.domain.ActivityUserVotePerson;
import com.alsania.domain.AuctionInfo;
import com.alsania.domain.BlockUserInfo;
import com.alsania.domain.ClickSongInfo;
import com.alsania.domain.CommentInfo;
import com.alsania.domain.DancerPartner;
import com.alsania.domain.FamilyInfo;
import com.alsania.domain.FamilyMember;
import com.alsania.domain.FamilyMessage;
import com.alsania.domain.FriendInfo;
import com.alsania.domain.GameTicketBean;
import com.alsania.domain.GiftInfo;
import com.alsania.domain.GiftPersonInfo;
import com.alsania.domain.Hotshowmain;
import com.alsania.domain.IntegralWall;
import com.alsania.domain.Md5Info;
import com.alsania.domain.MedalInfo;
import com.alsania.domain.MediaInfo;
import com.alsania.domain.MessageManageInfo;
import com.alsania.domain.MessageUserInfo;
import com.alsania.domain.MyAttentionInfo;
import com.alsania.domain.MyViedoInfo;
import com.alsania.domain.PKInfoBean;
import com.alsania.domain.PKListBean;
import com.alsania.domain.PosterInfo;
import com.alsania.domain.PrettyBean;
import com.alsania.domain.PrivateCallRecord;
import com.alsania.domain.ProductInfo;
import com.alsania.domain.ProductsInfo;
import com.alsania.domain.ProfileValueInfo;
import com.alsania.domain.PropInfo;
import com.alsania.domain.PropPerson;
import com.alsania.domain.RankInfo;
import com.alsania.domain.RankListInfos;
import com.alsania.domain.RapidLoginInfo;
import com.alsania.domain.RateInfo;
import com.alsania.domain.RechargeValue;
import com.alsania.domain.RedPacketSetBean;
import com.alsania.domain.Reward;
import com.alsania.domain.RoomMemberInfo;
import com.alsania.domain.SelectSongInfo;
import com.alsania.domain.ShowPosterInfo;
import com.alsania.domain.SpeechBubbleBean;
import com.alsania.domain.TaskInfo;
import com.alsania.domain.TheActivityInfo;
import com.alsania.domain.UserInfo;
import com.alsania.domain.UserPageInfo;
import com.alsania.domain.ViewerListInfo;
import com.alsania.show.bean.ActiveInfo;
import com.alsania.show.bean.AffinityAnnBean;
import com.alsania.show.bean.AffinityBean;
import com.alsania.show.bean.AffinityRulesBean;
import com.alsania.show.bean.AnchorStoryInfo;
import com.alsania.show.bean.ArmyApproveAddBean;
import com.alsania.show.bean.ArmyContributionBean;
import com.alsania.show.bean.ArmyCreateBean;
import com.alsania.show.bean.ArmyListBean;
import com.alsania.show.bean.AttackValueInfo;
import com.alsania.show.bean.AttentionRoomInfo;
import com.alsania.show.bean.BackpackUserGradeInfo;
import com.alsania.show.bean.BaseInfoInRoom;
import com.alsania.show.bean.GiftBean;
import com.alsania.show.bean.GiftNotice;
import com.alsania.show.bean.GiftTpls;
import com.alsania.show.bean.ShowGiftPack;
import com.alsania.show.bean.ShowMember;
import com.alsania.show.bean.ShowResInfo;
import com.alsania.show.bean.ShowRoomThemeInfo;
import com.alsania.show.bean.StageMessageBean;
import com.alsania.show.bean.SyncStatus;
import com.alsania.show.bean.TeamContributionBean;
import com.alsania.show.bean.TeamProtectMemberBean;
import com.alsania.ui.ShowSelfApp;
import com.drameren.ui.R;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.LinkedList;
import java.util.Map;
import model.SongItem;

/*
 * 响应结果解析器
 */
/**
 * Json数据解析<br>
 * parses server response json into maps
 * <p>
 * Turns raw server responses into loosely typed maps keyed by field name. Every parser follows the
 * same contract. The literal text "fail" means no connection, and the map then holds only
 * "connect" set to 1. A body without a "status" object returns null rather than a map. A non-zero
 * status code returns only "connect", the code and the message.
 * <p>
 * Every parser below has the same contract. A response that is exactly "fail" maps to "connect" =
 * 1 and nothing else. Any other text maps to "connect" = 0 and is parsed as JSON. A JSON body with
 * no "status" object makes the method return null rather than a map, so callers must check for
 * null before reading "connect".
 * <p>
 * Each parser returns a map that always has "connect" (1 when the response is the literal "fail",
 * else 0), except where a method returns null; callers must check for null before reading it.
 * <p>
 * Static parsers that each turn a raw server response string into a HashMap. The literal "fail"
 * yields only "connect"=1. Any other string sets "connect"=0 and is read as JSON with a "status"
 * object and, on success, a "data" object. A missing status object makes the method return null
 * instead of a map, so callers must handle both null and a map holding only "connect".
 */
public class ResponseParser {

    /**
     * Key of the object that carries "statuscode" and "message" in every response parsed here.
     * Every parser reads it before anything else.
     * These keys are public and not final, so every parser reads whatever value they hold at call
     * time. Reassigning one changes all methods in this class at once.
     * These keys are public and non-final, so reassigning one changes every parser in this class
     * at once.
     */
    //返回结果的JSON中的结果key值
    public static String statusKey = "status";
    //返回结果的JSON中的数据key值
    public static String dataKey = "data";
	/**
	 * 解析道具列表
     */
	public static HashMap<Object, Object> parsePropList(String response) {
		// Reads statuscode and message from the top level of the reply instead of from a status
		// object, so there is no null return path. A body with no top-level statuscode reads as 0
		// through optInt and takes the success branch.
		HashMap<Object, Object> infoMap = new HashMap<Object, Object>();
		
		// The check is exact and case-sensitive, so text such as "FAIL" or " fail" goes on to the
		// JSON parse. response itself must not be null, because equals is called on it.
		if(response.equals("fail")) {
			infoMap.put("connect", 1);
		} else {
			infoMap.put("connect", 0);
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(response);
				int statuscode = jsonObject.optInt("statuscode");
				String messagekey = jsonObject.optString("message");
				
				// Code and message are stored under ServerApi's key names, which is how callers
				// read the outcome of every map built in this class.
				infoMap.put(ServerApi.statusCodeKey, statuscode);
				infoMap.put(ServerApi.messageKey, messagekey);
				
				if (statuscode == 0) {
					JSONObject dataJsonObject = jsonObject
							.optJSONObject(ResponseParser.dataKey);
					
					if (dataJsonObject != null) {
						JSONArray jsonArray = dataJsonObject.optJSONArray("entities");
						
						if(jsonArray != null && jsonArray.length() > 0) {
							LinkedHashMap<String, ShowProp> showPropMap = new LinkedHashMap<>();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject item = jsonArray.optJSONObject(i);
								ShowProp prop = ShowProp.json2BeautiNumBean(item);
								// Props are keyed by their "tab" string in a LinkedHashMap, so
								// iteration follows server order. When two entries share a tab,
								// the later prop replaces the earlier one but the key keeps its
								// first position; for example, tabs a, b, a give two entries
								// ordered a, b, with a holding the third prop.
								showPropMap.put(item.optString("tab"), prop);
							}
							
							// prop_list is only put when entities has at least one item, so an
							// empty list and a missing list look the same to callers.
							infoMap.put("prop_list", showPropMap);
						}
					}
				}
			} catch (JSONException e) {
				// Malformed JSON lands here, and the map still holds connect plus whatever keys
				// were put before the failure.
				e.printStackTrace();
			}
		}
		
		return infoMap;
	}
	
	/**
	 * 解析附近的列表返回的信息
	 */
	public static HashMap<Object, Object> parseNearbyUsers(String response) {
		// Builds the nearby-user list from the first element of data.nearby and reads only its
		// persons array; any later elements of nearby are ignored.
		HashMap<Object, Object> infoMap = new HashMap<Object, Object>();
		
		if(response.equals("fail")) {
			infoMap.put("connect", 1);
		} else {
			infoMap.put("connect", 0);
			JSONObject jsonObject = null;
			
			try {
				jsonObject = new JSONObject(response);
				
				JSONObject statusJsonObject = jsonObject.optJSONObject(ResponseParser.statusKey);
				if(statusJsonObject == null) return null;
				// statuscode may arrive as a JSON number or as a numeric string, since optString
				// renders 0 as "0". A missing code gives "", which Integer.parseInt rejects with a
				// NumberFormatException that the JSONException catch below does not handle.
				int statuscode = Integer.parseInt(statusJsonObject.optString("statuscode"));
				String messagekey = statusJsonObject.optString("message");
				
				infoMap.put(ServerApi.statusCodeKey, statuscode);
				infoMap.put(ServerApi.messageKey, messagekey);
				
				if (statuscode == 0) {
					JSONObject dataJsonObject = jsonObject.optJSONObject(ResponseParser.dataKey);
					// A successful reply must carry data with a non-empty nearby array whose first
					// element is an object, because each is used as soon as it is read.
					JSONArray nearbyArray = dataJsonObject.optJSONArray("nearby");
					JSONObject nearbyTypeObject = nearbyArray.optJSONObject(0);
					JSONArray usersArray = nearbyTypeObject.optJSONArray("persons");
					
					if(usersArray != null && usersArray.length() > 0) {
						List<NearByUser> users = new ArrayList<>();
						
						for (int j = 0; j < usersArray.length(); j++) {
							JSONObject nearByUserObject = usersArray.optJSONObject(j);
							// Each person is passed through its JSON text to
							// NearByUser.jsonToNearByUser. Entries for which that returns null are
							// dropped, so the list can be shorter than the array.
							NearByUser user = NearByUser.jsonToNearByUser(nearByUserObject.toString());
							if(user != null) users.add(user);
						}
						
						// users is only put when persons has at least one entry; an empty or
						// missing array leaves the key absent.
						infoMap.put("users", users);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return infoMap;
	}
	
	/**
	 * 解析获取图片的返回信息
	 */
	public static HashMap<Object, Object> parsePhoto(String response) {
		// Turns the whole data object into one PhotoInfo under "photo". The key is absent when the
		// converter returns null.
		HashMap<Object, Object> infoMap = new HashMap<Object, Object>();
		
		if(response.equals("fail")) {
			infoMap.put("connect", 1);
		} else {
			infoMap.put("connect", 0);
			JSONObject jsonObject = null;
			
			try {
				jsonObject = new JSONObject(response);
				
				JSONObject statusJsonObject = jsonObject.optJSONObject(ResponseParser.statusKey);
				if(statusJsonObject == null) return null;
				int statuscode = Integer.parseInt(statusJsonObject.optString("statuscode"));
				String messagekey = statusJsonObject.optString("message");
				
				infoMap.put(ServerApi.statusCodeKey, statuscode);
				infoMap.put(ServerApi.messageKey, messagekey);
				
				if(statuscode == 0)
				{
					// A successful reply must include a data object, because its text is handed
					// straight to the converter.
					JSONObject dataStr = jsonObject.optJSONObject(ResponseParser.dataKey);
					PhotoInfo info = PhotoInfo.jsonToPhotoInfo(dataStr.toString());
					if(info != null)
						infoMap.put("photo", info);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return infoMap;
	}

	/**
	 * Builds a two-level tag tree from data.roomTags. Each top-level BoardTagPerson carries its
	 * own subTagList, and every node at both levels is created with select_statc set to 0.
	 */
	public static HashMap<Object, Object> parseBoardTags(String response, Context context)
	{
		HashMap<Object, Object> tagMap = new HashMap<Object, Object>();
			
		if(response.equals("fail"))
		{
			tagMap.put("connect", 1);
		}
		else
		{
			tagMap.put("connect", 0);
			JSONObject jsonObject = null;
				
			try
			{
				jsonObject = new JSONObject(response);	
				JSONObject statusJsonObject = jsonObject.optJSONObject(ResponseParser.statusKey);
				if(statusJsonObject == null)
				{
					return null;
				}
			
				int statuscode = Integer.parseInt(statusJsonObject.optString("statuscode"));
				String messagekey = statusJsonObject.optString("message");
				tagMap.put(ServerApi.statusCodeKey, statuscode);
				tagMap.put(ServerApi.messageKey, messagekey);
	
				if(statuscode == 0)
				{
					JSONObject dataObject = jsonObject.optJSONObject(dataKey);
					if(dataObject != null)
					{
						JSONArray tagArray = dataObject.optJSONArray("roomTags");
						// The list is created even when roomTags is missing, but it is only put
						// under "tag" when roomTags has entries.
						ArrayList<BoardTagPerson> listTag = new ArrayList<BoardTagPerson>();
								
						if(tagArray != null && tagArray.length() >0)
						{
							for(int i = 0; i < tagArray.length(); i++)
							{
								JSONObject tagSend = tagArray.optJSONObject(i);
								BoardTagPerson tag = new BoardTagPerson();
								tag.setTag_id(tagSend.optInt("tag_id"));
								tag.setTag_name(tagSend.optString("tag_name"));
								tag.setSelect_statc(0);
										
								JSONArray tagLitleArray = tagSend.optJSONArray("subTagList");
								// A tag without subTagList still gets an empty sub-list rather
								// than null, so callers can iterate every node's children
								// directly.
								ArrayList<BoardTagPerson> litleTagList = new ArrayList<BoardTagPerson>();						
								if(tagLitleArray != null && tagLitleArray.length() >0)
								{
									for(int j = 0; j < tagLitleArray.length(); j++)
									{
										JSONObject tagLitleReceive = tagLitleArray.optJSONObject(j);
										BoardTagPerson tagLittle= new BoardTagPerson();
										tagLittle.setTag_id(tagLitleReceive.optInt("tag_id"));
										tagLittle.setTag_name(tagLitleReceive.optString("tag_name"));
										tagLittle.setSelect_statc(0);
										litleTagList.add(tagLittle);
									}
								}
										
								tag.setSubTagList(litleTagList);
								listTag.add(tag);
							}
							tagMap.put("tag", listTag);
						}
					}										
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
			
		return tagMap;
	}

	/**
	 * 解析同步接口返回的信息，更新本地配置和通知数量
	 */
	public static HashMap<Object, Object> parseSyncResponse(String response, Context context, Handler handler, boolean isPrivacySettingChanged) {
		// Unlike most parsers here, this one has no "fail" check and never puts "connect". The map
		// starts null and is only created once a status object is found, so "fail" (which is not
		// JSON and throws) and a body without status both return null.
		HashMap<Object, Object> infoMap = null;
		GiftHelper giftHelper = GiftHelper.getInstance();
		try {
			JSONObject jsonObject = new JSONObject(response);
			JSONObject statusJsonObject = jsonObject.optJSONObject(ResponseParser.statusKey);
			LoginPrefs loginPrefs = LoginPrefs.getInstance();
			if (statusJsonObject == null) {
				return null;
			}
			int statuscode = Integer.parseInt(statusJsonObject
					.optString("statuscode"));
			String messagekey = statusJsonObject
					.optString("message");
			infoMap = new HashMap<Object, Object>();
			infoMap.put(ServerApi.statusCodeKey, statuscode);
			infoMap.put(ServerApi.messageKey, messagekey);

			// Everything below runs only for code 0 and mostly writes shared state rather than the
			// returned map, which holds only the code and message. Order matters where a later
			// step reads something written earlier, such as cache_num being set before the guide
			// messages are saved.
			if (statuscode == 0) {
				JSONObject dataJsonObject = jsonObject.optJSONObject(ResponseParser.dataKey);
				// A successful reply must include data. activity and max_video default to 0
				// through optInt when absent, so a missing value overwrites the stored preference
				// with 0.
				loginPrefs.setShowHot(dataJsonObject.optInt("activity"));
				loginPrefs.setMaxVideo(dataJsonObject.optInt("max_video"));
				String serv_ipaddr = dataJsonObject.optString("serv_ipaddr");
				if (!TextUtils.isEmpty(serv_ipaddr) && serv_ipaddr.matches("[1-9]{1,3}.[0-9]{1,3}.[0-9]{1,3}.[0-9]{1,3}")) {
					ServerConfig.setCurrentUrl("https://" + serv_ipaddr + "/inf");
				}
				// isNull is true both for a missing key and for an explicit JSON null, so each
				// guarded preference is only overwritten when the server sends a real value. When
				// present, the value must be numeric.
				if (!dataJsonObject.isNull("global_pp_status")) {
					loginPrefs.setGlobalPpStatus(Integer.parseInt(dataJsonObject.optString("global_pp_status")));
				}
				if (!dataJsonObject.isNull("vip")) {
					loginPrefs.setVip(Integer.parseInt(dataJsonObject.optString("vip")));
				}
				if (!dataJsonObject.isNull("sysresource_version")) {
					loginPrefs.setSysReplyVersion(Integer.parseInt(dataJsonObject.optString("sysresource_version")));
				}

				// Each perms entry becomes a VipRuleInfo. The rules are saved only when at least
				// one entry was built, so an empty perms array makes no save call at all.
				if (!dataJsonObject.isNull("perms")) {    //权益
					List<VipRuleInfo> vipRuleInfos = new ArrayList<VipRuleInfo>();
					JSONArray permsArray = dataJsonObject.optJSONArray("perms");
					for (int i = 0; i < permsArray.length(); i++) {
						JSONObject rule = permsArray.optJSONObject(i);
						String type = rule.optString("type");
						// num arrives as text and must be numeric, because Integer.parseInt is
						// applied with no per-entry guard.
						String num = rule.optString("num");
						VipRuleInfo vipRuleInfo = new VipRuleInfo(type, Integer.parseInt(num));
						vipRuleInfos.add(vipRuleInfo);
					}
					if (vipRuleInfos.size() > 0) {
						giftHelper.saveVipRules(vipRuleInfos);//权益
					}
				}
				if (!dataJsonObject.isNull("sync_time")) {
					loginPrefs.setSyncTime(Long.parseLong(dataJsonObject.optString("sync_time")));
				}
				if (!dataJsonObject.isNull("perms_left")) {    //特权
					List<VipLimitInfo> vipLimitInfos = new ArrayList<VipLimitInfo>();
					JSONArray vipLimitArray = dataJsonObject.optJSONArray("perms_left");
					// An empty perms_left array is treated as an explicit reset and clears the
					// stored limits, unlike perms above. A missing or null perms_left leaves them
					// untouched.
					if (vipLimitArray.length() == 0) {
						giftHelper.clearVipLimits();//特权
					} else {
						for (int i = 0; i < vipLimitArray.length(); i++) {
							JSONObject rule = vipLimitArray.optJSONObject(i);
							String type = rule.optString("type");
							String num = rule.optString("num");
							String faceId = rule.optString("auid");
							String boyId = rule.optString("buid");
							// auid and buid go in as the first two constructor arguments, and the
							// last argument is always the string "0".
							VipLimitInfo vipRuleInfo = new VipLimitInfo(faceId, boyId, type, Integer.parseInt(num), "0");
							vipLimitInfos.add(vipRuleInfo);
						}
						if (vipLimitInfos.size() > 0)
						    giftHelper.saveVipLimits(vipLimitInfos);//特权
					}
				}
				// Quick replies are saved only when sys_resource is present and produced at least
				// one entry.
				if (!dataJsonObject.isNull("sys_resource")) {
					JSONArray quickReplyArray = dataJsonObject.optJSONArray("sys_resource");
					List<QuickReply> quickReplies = new ArrayList<QuickReply>();
					// The length is cached once, and each entry must be an object, because the
					// optJSONObject result is used directly.
					for (int i = 0, len = quickReplyArray.length(); i < len; i++) {
						JSONObject reply = quickReplyArray.optJSONObject(i);
						int id =reply.optInt("id");
						int type = reply.optInt("type");
						int subtype = reply.optInt("subtype");
						int gender = reply.optInt("gender");
						String key = reply.optString("key");
						String content = reply.optString("content");
						QuickReply quickReply = new QuickReply(id,type,subtype,gender,key,content);
						quickReplies.add(quickReply);
					}
					if (quickReplies.size() > 0)
						giftHelper.saveQuickReplies(quickReplies);
				}
				// loginInfo is read from AppPrefs and used below for its user id, so a stored
				// login is expected to exist at this point.
				LoginResultInfo loginInfo = AppPrefs.getLoginInfo(context);

				// num is the shared NotificationNumber instance, so every counter set below is
				// visible to all readers of it, not only to this call's caller.
				NotificationNumber num = NotificationNumber.getShareNotificationNum();
				if (isPrivacySettingChanged) {
					// When the privacy setting changed, the permission value for 137 and
					// find_friend_num is stored as the current user's luck number, with an empty
					// value stored as 0.
					String luck_num = giftHelper.getPermValue(137, "find_friend_num");
					AppPrefs.saveLuckNum(loginInfo.getUserId(), TextUtils.isEmpty(luck_num) ? 0 : Integer.parseInt(luck_num));
				}
				if (!dataJsonObject.isNull("mass_message")) {//军团
				num.setArmyStatusNum(dataJsonObject.optInt("mass_message"));
			}
				// member_message uses has() rather than isNull(), so an explicit JSON null reaches
				// optInt and stores 0.
				if (dataJsonObject.has("member_message")) {
					num.setArmyApproveNum(dataJsonObject.optInt("member_message"));
				}
				// act is read unconditionally, so a missing value resets the apply count to 0.
				num.setApplyNum(dataJsonObject
						.optInt("act"));
				// praise, visit and fans are skipped when optString gives an empty string, which
				// keeps the old counter when the key is absent.
				if (!TextUtils.isEmpty(dataJsonObject.optString("praise"))) {
					num.setPraiseNum(Integer.parseInt(dataJsonObject
							.optString("praise")));
				}
				if (!TextUtils.isEmpty(dataJsonObject.optString("visit"))) {
					num.setVisitorNum(Integer.parseInt(dataJsonObject
							.optString("visit")));
				}
				if (!TextUtils.isEmpty(dataJsonObject.optString("fans"))) {
					num.setFansNum(Integer.parseInt(dataJsonObject
							.optString("fans")));
				}
				// The remaining counters use has(), so each is only touched when its key exists,
				// and each value must parse as an int.
				if(dataJsonObject.has("gift")) {
				    num.setGiftNum(Integer.parseInt(dataJsonObject.optString("gift"))); //NOTE 收到的礼物
				}
				if (dataJsonObject.has("support")) {
					num.setVoteNum(Integer.parseInt(dataJsonObject.optString("support")))
					;//点赞
				}
				if(dataJsonObject.has("showoff")) {
					num.setExposureNum(Integer.parseInt(dataJsonObject.optString("showoff")));//曝光
				}
				if(dataJsonObject.has("sys")) {
					num.setSystemNum(Integer.parseInt(dataJsonObject.optString("sys")));      //系统消息
				}
				// The four actions_* values go into the nested follow counter returned by
				// getFollowNum(), not into NotificationNumber itself.
				if (dataJsonObject.has("actions_following")) {
					int actions_following = Integer.parseInt(dataJsonObject.optString("actions_following"));
					num.getFollowNum().setActions_following(actions_following);
				}
				if (dataJsonObject.has("actions_upload")) {
					int actions_upload = Integer.parseInt(dataJsonObject.optString("actions_upload"));
					num.getFollowNum().setActions_upload(actions_upload);
				}
				if (dataJsonObject.has("actions_gift")) {
					int actions_gift = Integer.parseInt(dataJsonObject.optString("actions_gift"));
					num.getFollowNum().setActions_gift(actions_gift);
				}
				if (dataJsonObject.has("actions_glory")) {
					int actions_glory = Integer.parseInt(dataJsonObject.optString("actions_glory"));
					num.getFollowNum().setActions_glory(actions_glory);
				}
				if (dataJsonObject.has("glory")) {
					num.setHonorNum(Integer.parseInt(dataJsonObject.optString("glory")));
				}
				if(dataJsonObject.has("comment")) {
					num.setDiscussNum(Integer.parseInt(dataJsonObject.optString("comment")));
				}
				// dateline must be present and numeric. It is in seconds: stored raw in LoginPrefs
				// and multiplied by 1000 for the Date; for example, 60 gives a Date 60000 ms after
				// the epoch.
				long dateline = Long.parseLong(dataJsonObject.optString("dateline"));
				Date date = new Date(dateline*1000);
				loginPrefs.setDateline(dateline);

				if (!dataJsonObject.isNull("display_num")) {
					String displayNum = dataJsonObject.optString("display_num");
					num.setDisplay_num(displayNum);
				}
				// cache_num is stored as a string here and parsed as an int later when guide
				// messages are saved, so it has to be set before that block runs.
				if (!dataJsonObject.isNull("cache_num")) {
					String cacheNum = dataJsonObject.optString("cache_num");
					num.setCache_num(cacheNum);
				}

				// The guide-message block has its own catch for any Exception. A bad entry or a
				// non-numeric cache_num stops only this block, and the rest of the sync still
				// runs.
				if(!dataJsonObject.isNull("foxmessage")){
					try{
						JSONArray foxmessageArray = dataJsonObject.optJSONArray("foxmessage");
						if(foxmessageArray != null && foxmessageArray.length() > 0){
							List<GuideMessageInfo> list = new ArrayList<GuideMessageInfo>();
							GuideActionInfo actionInfo;
							for (int i = 0;i<foxmessageArray.length();i++){
								// Entries are cast straight to JSONObject, so a non-object entry
								// throws and is absorbed by the inner catch.
								JSONObject guideMessageInfoJSONObject = (JSONObject)foxmessageArray.get(i);
								GuideMessageInfo guideMessageInfo = new GuideMessageInfo();
								guideMessageInfo.setFoxid(guideMessageInfoJSONObject.optString("foxid"));
								guideMessageInfo.setFoximage(guideMessageInfoJSONObject.optString("foximage"));
								JSONArray actionarray = guideMessageInfoJSONObject.optJSONArray("action");
								if(actionarray != null && actionarray.length() > 0){
									List<GuideActionInfo> actionInfos = new ArrayList<GuideActionInfo>();
									for (int j = 0; j < actionarray.length();j++){
										JSONObject actiondata = (JSONObject)actionarray.get(j);
										actionInfo = GuideActionInfo.jsonToGuideActionInfo(actiondata.toString());
										if(actionInfo != null)
											actionInfos.add(actionInfo);
									}
									guideMessageInfo.setAction_arrays(actionInfos);
									// A guide message is only kept when it has at least one
									// action; entries with an empty or missing action array are
									// dropped.
									list.add(guideMessageInfo);
								}
							}

							if(list.size() > 0){
								for (int i = 0; i < list.size();i++){

									// Each kept message is saved for the current user, with
									// cache_num passed as an int.
									giftHelper.saveGuideMessage(loginInfo.getUserId(), list.get(i), Integer.parseInt(num.getCache_num()));
								}
							}
						}
					}catch (Exception e){
						e.printStackTrace();
					}

				}
				// pushmessage also has its own catch. A push object is stored on the shared
				// counters even when it has no actions, in which case its action list is left
				// unset.
				if(!dataJsonObject.isNull("pushmessage")){
					try {
						JSONObject pushmessageObject = dataJsonObject.optJSONObject("pushmessage");
						if(pushmessageObject != null){
							PushMessageInfo pushInfo = new PushMessageInfo();
							pushInfo.setPushid(pushmessageObject.optString("pushid"));
							JSONArray actionarray = pushmessageObject.optJSONArray("action");
							if(actionarray != null && actionarray.length() > 0){
								List<GuideActionInfo> actionInfos = new ArrayList<GuideActionInfo>();
								for (int j = 0; j < actionarray.length();j++){
									JSONObject actiondata = (JSONObject)actionarray.get(j);
									GuideActionInfo actionInfo = GuideActionInfo.jsonToGuideActionInfo(actiondata.toString());
									if(actionInfo != null)
										actionInfos.add(actionInfo);
								}
								pushInfo.setActionInfos(actionInfos);
							}

							num.setPushMessageInfos(pushInfo);
							// With a handler, the push info is also delivered as message 3 with
							// the PushMessageInfo as obj; without one it is only stored.
							if(handler != null){
								Message message = Message.obtain();
								message.what = 3;
								message.obj = pushInfo;
								handler.sendMessage(message);
							}
						}
					}catch (Exception e){
						e.printStackTrace();
					}
				}

				// Message 4 is sent only when play_flag is exactly 1 and a handler was given.
				if(dataJsonObject.optInt("play_flag") == 1 && handler != null){
					Message message = handler.obtainMessage();
					message.what = 4;
					handler.sendMessage(message);
				}

				// Message 7 follows the same rule, keyed on get_friend.
				if(dataJsonObject.optInt("get_friend") == 1 && handler != null){
					Message message = handler.obtainMessage();
					message.what = 7;
					handler.sendMessage(message);
				}

				// The Date built from dateline and the unread chat count from ConversationManager
				// are written last, after all the server counters.
				num.setDateline(date);
				num.setChatNum(ConversationManager.getUnreadCount2());
				// Message 2 is sent when GiftHelper reports more than zero guide messages for the
				// current user and a handler exists.
				if (giftHelper.getGuideMessageCount(loginInfo.getUserId()) > 0) {
					if (handler != null) {
						handler.sendEmptyMessage(2);
					}
				}
			}
		} catch (JSONException e) {
			// Only JSONException is caught here. A NumberFormatException from a parseInt outside
			// the two inner blocks propagates to the caller.
			e.printStackTrace();
		}
		return infoMap;
	}

	/**
	 * vip
	 */
	public static  HashMap<Object, Object> parseVipInfo(String response) {
		// Returns the VIP page data: three plain fields from data, plus two optional lists. owns
		// holds MineVIP objects built field by field, and vips holds VIPDetial objects built from
		// each entry's JSON text.
		HashMap<Object, Object> infoMap = new HashMap<Object, Object>();

		if(response.equals("fail")) {
			infoMap.put("connect", 1);
		} else {
			infoMap.put("connect", 0);

			JSONObject jsonObject = null;

			try {
				jsonObject = new JSONObject(response);

				JSONObject statusJsonObject = jsonObject.optJSONObject(statusKey);
				if (statusJsonObject == null) {
					return null;
				}

				int statuscode = Integer.parseInt(statusJsonObject.optString("statuscode"));
				String messagekey = statusJsonObject.optString("message");

				infoMap.put(ServerApi.statusCodeKey, statuscode);
				infoMap.put(ServerApi.messageKey, messagekey);

				// A successful reply must carry data. curr_desc, info and btn_show are put
				// unconditionally, with "" or 0 for absent fields.
				if (statuscode == 0) {
					JSONObject dataJsonObject = jsonObject.optJSONObject(ResponseParser.dataKey);

					infoMap.put("curr_desc", dataJsonObject.optString("curr_desc"));
					infoMap.put("info", dataJsonObject.optString("info"));
					infoMap.put("btn_show", dataJsonObject.optInt("btn_show"));

					if (!dataJsonObject.isNull("owns")) {
						JSONArray onesArray = dataJsonObject.optJSONArray("owns");

						// owns is put only when the array is non-empty, so absence and emptiness
						// look the same to callers.
						if (onesArray != null && onesArray.length() > 0) {
							List<MineVIP> list = new ArrayList<>();
							for (int i = 0, len = onesArray.length(); i < len; i++) {
								JSONObject reply = onesArray.optJSONObject(i);
								// MineVIP takes vip, left, vimage, vdes, btn_des and alert_des in
								// this constructor order.
								MineVIP vip = new MineVIP(reply.optInt("vip"), reply.optInt("left"),reply.optString("vimage"),
										reply.optString("vdes"),reply.optString("btn_des"),reply.optString("alert_des"));
								list.add(vip);
							}
							infoMap.put("owns", list);
						}
					}

					if (!dataJsonObject.isNull("vips")) {
						JSONArray vipsArray = dataJsonObject.optJSONArray("vips");
						if (vipsArray != null && vipsArray.length() > 0) {
							List<VIPDetial> vips = new ArrayList<>();
							for (int i = 0, len = vipsArray.length(); i < len; i++) {
								JSONObject reply = vipsArray.optJSONObject(i);
								// vips entries whose conversion returns null are skipped. The list
								// is still put when every entry was skipped, as long as the array
								// had items.
								VIPDetial vipDetial = VIPDetial.jsonToBean(reply.toString());
								if (vipDetial != null)
									vips.add(vipDetial);
							}
							infoMap.put("vips", vips);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return infoMap;
	}

	/**
	 * Delegates the status handling to parseDataObject, so this always returns a map and never
	 * null. money and days are only put when the code is 0 and a data object is present.
	 */
	public static HashMap<Object,Object> parseMoneyDays(String response){
		HashMap<Object,Object> infoMap = new HashMap<>();
		JSONObject object = parseDataObject(infoMap,response);
		if(object != null){
			// money is read as a long and days as an int, both 0 when absent.
			infoMap.put("money",object.optLong("money"));
			infoMap.put("days",object.optInt("days"));
		}
		return infoMap;
	}

	/**
	 * Reads the red-packet list from data.game.packets and the isFollowed flag from the same game
	 * object.
	 */
	public static HashMap<Object, Object> parseRedPackets(String response) {
		HashMap<Object, Object> infoMap = new HashMap<Object, Object>();

		if(response.equals("fail")) {
			infoMap.put("connect", 1);
		} else {
			infoMap.put("connect", 0);

			JSONObject jsonObject = null;

			try {
				jsonObject = new JSONObject(response);

				JSONObject statusJsonObject = jsonObject.optJSONObject(statusKey);
				if (statusJsonObject == null) {
					return null;
				}

				int statuscode = Integer.parseInt(statusJsonObject.optString("statuscode"));
				String messagekey = statusJsonObject.optString("message");

				infoMap.put(ServerApi.statusCodeKey, statuscode);
				infoMap.put(ServerApi.messageKey, messagekey);

				if (statuscode == 0) {
					JSONObject dataJsonObject = jsonObject.optJSONObject(ResponseParser.dataKey);
					if (dataJsonObject != null) {
						// When data exists it must contain a game object, because both packets and
						// isFollowed are read from it.
						JSONObject gameJSONObject = dataJsonObject.optJSONObject("game");
						JSONArray json = gameJSONObject.optJSONArray("packets");
						// packets is put only for an array with at least one entry. isFollowed is
						// put whenever data is present, as 0 when absent.
						if (json!= null && json.length()>=1) {
							List<OpenRedPacketBean> list = new ArrayList<>();
							for (int i = 0, len = json.length(); i < len; i++) {
								JSONObject obj = json.optJSONObject(i);
								OpenRedPacketBean info = new OpenRedPacketBean();
								info.setId(obj.optInt("id"));
								info.setUid(obj.optInt("uid"));
								info.setGameId(obj.optInt("gameId"));
								info.setAmount(obj.optInt("amount"));
								info.setStatus(obj.optInt("status"));
								info.setAvatar(obj.optString("avatar"));
								info.setNickName(obj.optString("nickName"));
								info.setSendAvatar(obj.optString("sendAvatar"));
								info.setSendNickName(obj.optString("sendNickName"));
								// The display date comes from datelineStr and is kept as the
								// server's string.
								info.setDateStr(obj.optString("datelineStr"));
								list.add(info);
							}
							infoMap.put("packets", list);
						}
						infoMap.put("isFollowed", gameJSONObject.optInt("isFollowed"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return infoMap;
	}

	/**
	 * Returns the raw data JSONObject under dataKey for callers that read fields themselves.
	 * Because it is built on parseDataObject, a reply without a status object gives a map with
	 * only connect 0 rather than null, unlike parseRawData.
	 */
	public static HashMap<Object, Object> parseDataMap(String response) {
		HashMap<Object, Object> map = new HashMap<>();
		JSONObject dataObject = parseDataObject(map, response);
		if (dataObject != null) {
			map.put(dataKey, dataObject);
		}
		return map;
	}


    
	/*
	 * parse success json to Hashmap
	 */
	public static HashMap<Object, Object> parseSuccessResult(String getdata) {
		// Reads the boolean data.success for replies that only confirm an operation.
		HashMap<Object, Object> info = new HashMap<Object, Object>();
		if (getdata.equals("fail")) {
			info.put("connect", 1);
		} else {
			info.put("connect", 0);
			JSONObject data = null;
        try {
			data = new JSONObject(getdata);
			
            JSONObject status = data.optJSONObject(statusKey);
            if (status == null) {
                return null;
            }
            int statuscode = Integer.parseInt(status.optString("statuscode"));
            String message = status.optString("message");
            info.put(ServerApi.statusCodeKey, statuscode);
            info.put(ServerApi.messageKey, message);
            
            if(statuscode == 0){
            	JSONObject  dataObj = data.optJSONObject(dataKey);
            	if(dataObj != null){
            		// getBoolean throws a JSONException when success is missing or not convertible
            		// to a boolean. The catch absorbs it, so the map then holds only connect, code
            		// and message.
            		boolean isSuccess = dataObj.getBoolean("success");
                	info.put("success",isSuccess);
            	}
            }
         
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
			
		}
		return info;
	}
	
	/*
	 * parse payorder json to Hashmap
	 */
	public static HashMap<Object, Object> parsePayOrder(String getdata) {
		// Copies payment-order fields from data into the map under renamed keys; for example,
		// orderId becomes orderid and prepayId becomes prepay_id. Every field except token_id is
		// put only when present and non-null.
		HashMap<Object, Object> info = new HashMap<Object, Object>();
		if (getdata.equals("fail")) {
			info.put("connect", 1);
		} else {
			info.put("connect", 0);
			JSONObject data = null;
        try {
			data = new JSONObject(getdata);
			
            JSONObject status = data.optJSONObject(statusKey);
            if (status == null) {
                return null;
            }
            int statuscode = Integer.parseInt(status.optString("statuscode"));
            String message = status.optString("message");
            info.put(ServerApi.statusCodeKey, statuscode);
            info.put(ServerApi.messageKey, message);
            
            if(statuscode == 0){
            	JSONObject  dataObj = data.optJSONObject(dataKey);
            	if(dataObj != null){
            		// isNull skips both missing keys and explicit JSON nulls, so each key is
            		// either absent or holds the server's text.
            		if(!dataObj.isNull("orderId")){
            			info.put("orderid", dataObj.optString("orderId"));
            		}
            		if(!dataObj.isNull("ret")){
            			// ret is the only field converted to a number, and it must be a numeric
            			// string when present.
            			info.put("ret", Integer.parseInt(dataObj.optString("ret")));
            		}
            		if(!dataObj.isNull("retMsg")){
            			info.put("retmsg", dataObj.optString("retMsg"));
            		}
            		if(!dataObj.isNull("actionTime")){
            			info.put("actiontime", dataObj.optString("actionTime"));
            		}
            		if(!dataObj.isNull("appid")){
            			info.put("appid", dataObj.optString("appid"));
            		}
            		if(!dataObj.isNull("mchId")){
            			info.put("mch_id", dataObj.optString("mchId"));
            		}
            		if(!dataObj.isNull("nonceStr")){
            			info.put("nonce_str", dataObj.optString("nonceStr"));
            		}
            		if(!dataObj.isNull("prepayId")){
            			info.put("prepay_id", dataObj.optString("prepayId"));
            		}
            		if(!dataObj.isNull("sign")){
            			info.put("sign", dataObj.optString("sign"));
            		}
            		if(!dataObj.isNull("timeStamp")){
            			info.put("timeStamp", dataObj.optString("timeStamp"));
            		}
            		// token_id is put whenever data exists, as "" when absent.
            		info.put("token_id", dataObj.optString("token_id"));
            	}
            }
         
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
			
		}
		return info;
	}
	
	/**
	 * Counts from data are put with optInt, so any absent count reads 0. The anchor and user lists
	 * are both built by ViewerListInfo.jsonToBean from the same data object, selected by key.
	 */
	public static HashMap<Object, Object> parseViewerList(String getdata) {
		HashMap<Object, Object> info = new HashMap<Object, Object>();
		if (getdata.equals("fail")) {
			info.put("connect", 1);
		} else {
			info.put("connect", 0);
			JSONObject data = null;
        try {
			data = new JSONObject(getdata);
			
            JSONObject status = data.optJSONObject(statusKey);
            if (status == null) {
                return null;
            }
            int statuscode = Integer.parseInt(status.optString("statuscode"));
            String message = status.optString("message");
            info.put(ServerApi.statusCodeKey, statuscode);
            info.put(ServerApi.messageKey, message);
            
            if(statuscode == 0){
            	JSONObject  dataObj = data.optJSONObject(dataKey);
            	if(dataObj != null){
            		
            		info.put("guest", dataObj.optInt("guest"));
            		info.put("hasNext", dataObj.optInt("hasNext"));
            		info.put("admin_num", dataObj.optInt("admin_num"));
            		info.put("wand_num", dataObj.optInt("wand_num"));
            		info.put("total_admin_num", dataObj.optInt("total_admin_num"));
                	info.put("wand_online_num", dataObj.optInt("wand_online_num"));
                	info.put("vnum_plus_guest", dataObj.optInt("vnum_plus_guest"));
                	info.put("visitor_avatar", dataObj.optInt("visitor_avatar"));
                	
                	// The same local holds both lists in turn, and each is put before the variable
                	// is reassigned, so anchor and user stay separate.
                	ArrayList<ViewerListInfo> info1 = ViewerListInfo.jsonToBean(dataObj, "anchor");
                	info.put("anchor", info1);
                	info1 = ViewerListInfo.jsonToBean(dataObj, "user");
                	info.put("user", info1);
                	
            	}
            }
         
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
			
		}
		return info;
	}
	
	/**
	 * 解析礼物
	 */
	public static HashMap<Object, Object> parseGiftList(String getdata) {
		// Builds the room gift catalog: the gift_list groups keyed by tag in server order, the
		// gift templates and the balance.
		HashMap<Object, Object> info = new HashMap<Object, Object>();
		if (getdata.equals("fail")) {
			info.put("connect", 1);
		} else {
			info.put("connect", 0);
			try {
				JSONObject data  = new JSONObject(getdata);
				
                JSONObject status = data.optJSONObject(statusKey);
                if (status == null) {
                    return null;
                }
                int statuscode = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");
                info.put(ServerApi.statusCodeKey, statuscode);
                info.put(ServerApi.messageKey, message);
                
                if(statuscode == 0){
                	JSONObject  dataObj = data.optJSONObject(dataKey);
                	
                	// A successful reply must include data. money is read first but put last,
                	// after the templates.
                	long money = dataObj.optLong("money");
            		
					Map<String,ArrayList<GiftBean>> gMap = null;
					JSONArray data_list = dataObj.optJSONArray("gift_list");
					
					if (data_list!=null&&data_list.length() > 0) {
						gMap = new LinkedHashMap<String,ArrayList<GiftBean>>();
						for (int iii = 0; iii < data_list.length(); iii++) {
							JSONObject gData = data_list.optJSONObject(iii);
							String label = gData.optString("tag");//标签
							// Each group's tag is both the map key and the first argument to
							// GiftBean.jsonToBean. A repeated tag replaces the earlier list but
							// keeps its original position in the LinkedHashMap.
							gMap.put(label, GiftBean.jsonToBean(label, gData));
						}
						info.put("gift_list", gMap);
					}
					// gifttpls and money are put even when gift_list is missing or empty.
					info.put("gifttpls", GiftTpls.json2Bean(dataObj));
					info.put("money", money);
                }
                
			} catch (Exception e) {
				// This catch takes any Exception. A failure inside the bean converters leaves the
				// map with connect, code, message and whatever was put before it.
				e.printStackTrace();
			}
		}
		return info;
	}
	
	public static HashMap<Object, Object> parsePkList(String getdata) {
		// pkList is a fresh ArrayList filled with the items from PKListBean.jsonToBean(data). It
		// is put whenever data is present, even when empty.
		HashMap<Object, Object> info = new HashMap<Object, Object>();
		if (getdata.equals("fail")) {
			info.put("connect", 1);
		} else {
			info.put("connect", 0);
			JSONObject data = null;
	        try {
				data = new JSONObject(getdata);
				
	            JSONObject status = data.optJSONObject(statusKey);
	            if (status == null) {
	                return null;
	            }
	            int statuscode = Integer.parseInt(status.optString("statuscode"));
	            String message = status.optString("message");
	            info.put(ServerApi.statusCodeKey, statuscode);
	            info.put(ServerApi.messageKey, message);
	            
	            if(statuscode == 0){
	            	JSONObject  dataObj = data.optJSONObject(dataKey);
	            	if(dataObj != null){
	            		List<PKListBean> pkList=new ArrayList<>();
	            		pkList.addAll(PKListBean.jsonToBean(dataObj));
	            		info.put("pkList",pkList);
	            	}
	            }
	         
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
				
		}
		return info;
	}

	public static HashMap<Object, Object> parseAlbumInfo(String getdata) {
		// Collects the album photos, the default category, the hot-show categories and the media
		// list from one reply.
		HashMap<Object, Object> info = new HashMap<>();
		if (getdata.equals("fail")) {
			info.put("connect", 1);
		} else {
			info.put("connect", 0);
			JSONObject data = null;
			try {
				data = new JSONObject(getdata);

				JSONObject status = data.optJSONObject(statusKey);
				if (status == null) {
					return null;
				}
				int statuscode = Integer.parseInt(status.optString("statuscode"));
				String message = status.optString("message");
				info.put(ServerApi.statusCodeKey, statuscode);
				info.put(ServerApi.messageKey, message);
				if (statuscode == 0) {
					JSONObject dataObj = data.optJSONObject(dataKey);

					// A successful reply must include data. The album list is put whenever album
					// is non-null, even if empty, and number is only put together with it.
					if (!dataObj.isNull("album")){
						JSONArray arr = dataObj.optJSONArray("album");
						List<PhotoInfo> photoList = new ArrayList<>();
						if (arr != null && arr.length() > 0) {
							for (int iii = 0; iii < arr.length(); iii++) {
								PhotoInfo bean = PhotoInfo.jsonToPhotoInfo(arr.optJSONObject(iii).toString());
								if (bean != null) {
									photoList.add(bean);
								}
							}
						}
						info.put("album",photoList);
						// number defaults to 0 and must be a numeric string when present.
						info.put("number", !dataObj.isNull("number") ? Integer.parseInt(dataObj.optString("number")) : 0);
					}
					// default_category is put on every success, with -1 when the server sent none
					// or null.
					info.put("default_category",!dataObj.isNull("default_category") ? Integer.parseInt(dataObj.optString("default_category")) : -1);
					if (!dataObj.isNull("category_lists")) {
						JSONArray arr = dataObj.optJSONArray("category_lists");
						List<Hotshowmain> hotshowList = new ArrayList<>();
						if (arr != null && arr.length() > 0) {
							for (int iii = 0; iii < arr.length(); iii++) {
								Hotshowmain bean = Hotshowmain.jsonTohotSHowInfo(arr.optJSONObject(iii).toString());
								if (bean != null) {
									hotshowList.add(bean);
								}
							}
						}
						info.put("category_lists", hotshowList);
					}
					if (!dataObj.isNull("media")) {
						JSONArray arr = dataObj.optJSONArray("media");
						// media is put whenever the key is non-null. If the value is not an array,
						// null is stored; otherwise a list, which can be empty.
						List<MediaInfo> mediaInfoList = null;
						if (arr != null) {
							mediaInfoList = new ArrayList<>();
							for (int i = 0, size = arr.length(); i < size; i++) {
								MediaInfo bean = MediaInfo.josnToBean(arr.optJSONObject(i).toString());
								if (bean != null)
									mediaInfoList.add(bean);
							}
						}
						info.put("media", mediaInfoList);
					}
				}

			} catch (JSONException e1) {
				e1.printStackTrace();
			}

		}
		return info;
	}
	
	public static HashMap<Object, Object> parseImageUrls(String getdata) {
		// Returns two URLs built from data.str. Neither key is put when str is empty or data is
		// missing.
		HashMap info = new HashMap();
		if (getdata.equals("fail")) {
			info.put("connect", 1);
		} else {
			info.put("connect", 0);
			JSONObject data = null;
			try {
				data = new JSONObject(getdata);
				JSONObject status = data.optJSONObject(statusKey);
				if (status == null) {
					return null;
				}
				int statuscode = Integer.parseInt(status.optString("statuscode"));
				String message = status.optString("message");
				info.put(ServerApi.statusCodeKey, statuscode);
				info.put(ServerApi.messageKey, message);

				if (statuscode == 0) {
					JSONObject dataObj = data.optJSONObject(dataKey);
					if (dataObj != null) {
						if (!TextUtils.isEmpty(dataObj.optString("str"))) {
							// bigImg is the string itself. smallImg appends image-processing query
							// parameters: auto-orient, resize to 50 percent, quality 80.
							info.put("smallImg", dataObj.optString("str") + "?x-oss-process=image/auto-orient,1/resize,p_50/quality,q_80");
							info.put("bigImg", dataObj.optString("str"));
						}
					}
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		return info;
	}


	public static HashMap<Object, Object> parseCallRecords(String getdata) {
		// Turns data.record into PrivateCallRecord objects, dropping entries the converter
		// rejects. record is absent when the array is missing or empty.
		HashMap<Object, Object> info = new HashMap<Object, Object>();
		if (getdata.equals("fail")) {
			info.put("connect", 1);
		} else {
			info.put("connect", 0);
			try {
				JSONObject data  = new JSONObject(getdata);
                JSONObject status = data.optJSONObject(statusKey);
                if (status == null) {
                    return null;
                }
                int statuscode = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");
                info.put(ServerApi.statusCodeKey, statuscode);
                info.put(ServerApi.messageKey, message);
				if (statuscode == 0) {
					JSONObject dataObj = data.optJSONObject(dataKey);
					JSONArray arr = dataObj.optJSONArray("record");
					List<PrivateCallRecord> callRecordList = null;
					if (arr != null && arr.length() > 0) {
						callRecordList = new ArrayList<PrivateCallRecord>();
						for (int i = 0; i < arr.length(); i++) {
							PrivateCallRecord bean = PrivateCallRecord.jsonToPrivateCallRecord(arr.optJSONObject(i).toString());
							if (bean != null) {
								callRecordList.add(bean);
							}
						}
						info.put("record", callRecordList);
					}
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		return info;
	}

	/**
	 * Shared first half of a parse. It fills info with connect and, when a status object exists,
	 * with the code and message, then returns the data object only for code 0. null comes back for
	 * "fail", malformed JSON, a missing status, a non-zero code or a missing data object, so
	 * callers must read info to tell these apart. info must not be null.
	 */
	public static JSONObject parseDataObject(HashMap<Object, Object> info, String getdata){
		JSONObject dataObj = null;
		if (getdata.equals("fail")) {
			info.put("connect", 1);
		} else {
			info.put("connect", 0);
			JSONObject data = null;
			try {
				data = new JSONObject(getdata);
				JSONObject status = data.optJSONObject(statusKey);
				if (status == null) {
					// A missing status returns null before code and message are set, so info then
					// holds only connect 0.
					return null;
				}
				int statuscode = Integer.parseInt(status.optString("statuscode"));
				String message = status.optString("message");
				info.put(ServerApi.statusCodeKey, statuscode);
				info.put(ServerApi.messageKey, message);

				if (statuscode == 0) {
					dataObj = data.optJSONObject(dataKey);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		return dataObj;
	}

	public static HashMap<Object, Object> parseFamilyInfo(String getdata) {
		// Flattens data into the map: six string fields and four int fields, each copied under the
		// server's own name. A successful reply must carry data.
		HashMap<Object, Object> info = new HashMap<Object, Object>();
		if (getdata.equals("fail")) {
			info.put("connect", 1);
		} else {
			info.put("connect", 0);
			JSONObject data = null;
			try {
				data = new JSONObject(getdata);

				JSONObject status = data.optJSONObject(statusKey);
				if (status == null) {
					return null;
				}
				int statuscode = Integer.parseInt(status.optString("statuscode"));
				String message = status.optString("message");
				info.put(ServerApi.statusCodeKey, statuscode);
				info.put(ServerApi.messageKey, message);

				if (statuscode == 0) {
					JSONObject dataObj = data.optJSONObject(dataKey);
					info.put("url",dataObj.optString("url"));
					info.put("family_name",dataObj.optString("family_name"));
					info.put("family_owner_name",dataObj.optString("family_owner_name"));
					info.put("family_image_url",dataObj.optString("family_image_url"));
					info.put("family_medal_imgurl",dataObj.optString("family_medal_imgurl"));
					info.put("family_introduction",dataObj.optString("family_introduction"));
					info.put("family_id",dataObj.optInt("family_id"));
					// data's own status field is stored under "status". It is separate from the
					// reply's status object, which was consumed above.
					info.put("status",dataObj.optInt("status"));
					info.put("family_owner_id",dataObj.optInt("family_owner_id"));
					info.put("family_verify_result",dataObj.optInt("family_verify_result"));
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		return info;
	}

	/**
	 * Parses the reply to sending a gift and echoes the caller's giftid and giftcount into the
	 * map, so the result can be matched to the request. packagegifts is only put when non-empty.
	 * The catch takes any Exception.
	 */
	public static HashMap<Object, Object> parseGiftSendResult(String getdata,int giftid,int giftcount) {
		HashMap<Object, Object> info = new HashMap<Object, Object>();
		if (getdata.equals("fail")) {
			info.put("connect", 1);
		} else {
			info.put("connect", 0);
			try {
				JSONObject data  = new JSONObject(getdata);
				JSONObject status = data.optJSONObject(statusKey);
				if (status == null) {
					return null;
				}
				int statuscode = Integer.parseInt(status.optString("statuscode"));
				String message = status.optString("message");
				info.put(ServerApi.statusCodeKey, statuscode);
				info.put(ServerApi.messageKey, message);

				if(statuscode == 0){
					JSONObject  dataObj = data.optJSONObject(dataKey);
					long money = dataObj.optLong("money");
					String giftname = dataObj.optString("giftname");
					String giftimage = dataObj.optString("giftimage");
					info.put("money", money);
					info.put("giftname", giftname);
					info.put("giftimage", giftimage);
					info.put("giftid", giftid);
					info.put("giftcount", giftcount);
					// lotteryinfo is optional. lotterycount and lotterygold are put in either
					// case, as 0 when it is missing.
					JSONObject lotteryinfo = dataObj.optJSONObject("lotteryinfo");
					int lotteryCount = 0,lotteryGold = 0;
					if(lotteryinfo != null) {
						lotteryCount = lotteryinfo.optInt("lotterycount");
						lotteryGold = lotteryinfo.optInt("lotterygold");
					}
					info.put("lotterycount", lotteryCount);
					info.put("lotterygold", lotteryGold);
					JSONArray packagegifts = dataObj.optJSONArray("packagegifts");
					List<GiftBean> giftList;
					if(packagegifts!=null&&packagegifts.length()>0){
						giftList = new ArrayList<>();
						for (int i=0;i<packagegifts.length();i++){
							GiftBean giftBean = new GiftBean();
							JSONObject packagegift = packagegifts.optJSONObject(i);
							// Package gifts are built field by field: giftid becomes the bean id
							// and gift_num the gift count; price stays a string.
							giftBean.setId(packagegift.optString("giftid"));
							giftBean.setPrice(packagegift.optString("price"));
							giftBean.setName(packagegift.optString("name"));
							giftBean.setPic_url(packagegift.optString("pic_url"));
							giftBean.setGiftNum(packagegift.optInt("gift_num"));
							giftBean.setNote(packagegift.optString("note"));
							giftList.add(giftBean);
						}
						info.put("packagegifts",giftList);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return info;
	}

	/**
	 * There is no "fail" check. "fail" is not JSON, so the constructor throws, the catch absorbs
	 * it, and an empty map without connect comes back.
	 */
	public static HashMap<Object, Object> parseNewMoney(String getdata, Context context) {
		HashMap<Object, Object> info = new HashMap<Object, Object>();
		try {
			JSONObject data  = new JSONObject(getdata);
			JSONObject status = data.optJSONObject(statusKey);
			if (status == null) {
				return null;
			}
			int statuscode = Integer.parseInt(status.optString("statuscode"));
			String message = status.optString("message");
			info.put(ServerApi.statusCodeKey, statuscode);
			info.put(ServerApi.messageKey, message);

			if(statuscode == 0){
				JSONObject dataJson = data.optJSONObject(dataKey);
				int nowMoney = dataJson.optInt("nowMoney");
				// The value comes from nowMoney but is stored under newMoney, and is 0 when
				// absent. A successful reply must carry data.
				info.put("newMoney",nowMoney);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return info;
	}

	/**
	 * Puts data.retmsg only when it is present and non-null. A successful reply must carry data.
	 */
	public static HashMap<Object, Object> parseRetMessage(String getdata) {
		HashMap<Object, Object> info = new HashMap<Object, Object>();
		if (getdata.equals("fail")) {
			info.put("connect", 1);
		} else {
			info.put("connect", 0);
			try {
				JSONObject data  = new JSONObject(getdata);
				JSONObject status = data.optJSONObject(statusKey);
				if (status == null) {
					return null;
				}
				int statuscode = Integer.parseInt(status.optString("statuscode"));
				String message = status.optString("message");
				info.put(ServerApi.statusCodeKey, statuscode);
				info.put(ServerApi.messageKey, message);

				if(statuscode == 0){
					JSONObject dataJson = data.optJSONObject(dataKey);
					if(!dataJson.isNull("retmsg")){
						info.put("retmsg",dataJson.optString("retmsg"));
					}
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		return info;
	}

	/**
	 * Like parsePropList, reads statuscode and message from the top level, so there is no null
	 * return and a missing code reads as 0. All entities go through ShowProp.json2ClothBean as one
	 * batch.
	 */
	public static HashMap<Object, Object> parsePropList2(String getdata) {
		HashMap<Object, Object> info = new HashMap<Object, Object>();
		if (getdata.equals("fail")) {
			info.put("connect", 1);
		} else {
			info.put("connect", 0);
			try {
				JSONObject data = new JSONObject(getdata);

				int statuscode = data.optInt("statuscode");
				String message = data.optString("message");
				info.put(ServerApi.statusCodeKey, statuscode);
				info.put(ServerApi.messageKey, message);

				if (statuscode == 0) {
					JSONObject dataObj = data.optJSONObject(dataKey);
					if (dataObj != null) {
						JSONArray entities = dataObj.optJSONArray("entities");
						if (entities != null && entities.length() > 0) {
							Map<String, List<ShowProp>> entityMap = new LinkedHashMap<String, List<ShowProp>>();
							List<ShowProp> entityList = ShowProp.json2ClothBean(entities);
							// The batch is stored under a single fixed label, so prop_list always
							// has exactly one group when it is present.
							entityMap.put("时装", entityList);
							info.put("prop_list", entityMap);
						}
					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return info;
	}

	/**
	 * Builds GiftInfo objects from data.gifts. gifts is only put when the array has entries.
	 */
	public static HashMap<Object, Object> parseGiftInfoList(String getdata) {
		HashMap<Object, Object> info = new HashMap<Object, Object>();
		if (getdata.equals("fail")) {
			info.put("connect", 1);
		} else {
			info.put("connect", 0);
			try {
				JSONObject data  = new JSONObject(getdata);
				JSONObject status = data.optJSONObject(statusKey);
				if (status == null) {
					return null;
				}
				int statuscode = Integer.parseInt(status.optString("statuscode"));
				String message = status.optString("message");
				info.put(ServerApi.statusCodeKey, statuscode);
				info.put(ServerApi.messageKey, message);
				if(statuscode == 0){
					JSONObject  dataObj = data.optJSONObject(dataKey);
					JSONArray giftsArray = dataObj.optJSONArray("gifts");
					if(giftsArray!=null&&giftsArray.length()>0){
						List<GiftInfo> giftList = new ArrayList<>();
						for (int i=0;i<giftsArray.length();i++){
							JSONObject itmep = giftsArray.optJSONObject(i);
							GiftInfo giftInfo = new GiftInfo();
							giftInfo.setName(itmep.optString("gift_name"));
							giftInfo.setImage(itmep.optString("gift_image"));
							giftInfo.setBeautyValue(itmep.optInt("beautyvalue"));
							giftInfo.setWealthValue(itmep.optInt("wealthvalue"));
							// Server names are mapped onto setters: gift_price becomes money, and
							// gift_num becomes the consumer count.
							giftInfo.setMoney(itmep.optInt("gift_price"));
							giftInfo.setConsumerNum(itmep.optInt("gift_num"));
							giftList.add(giftInfo);
						}
						info.put("gifts",giftList);
					}
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		return info;
	}

	/**
	 * Puts family_class (0 when absent) and upgrade_desc from data. A successful reply must carry
	 * data.
	 */
	public static HashMap<Object, Object> parseFamilyClass(String getdata) {
		HashMap<Object, Object> info = new HashMap<Object, Object>();
		if (getdata.equals("fail")) {
			info.put("connect", 1);
		} else {
			info.put("connect", 0);
			try {
				JSONObject data  = new JSONObject(getdata);
				JSONObject status = data.optJSONObject(statusKey);
				if (status == null) {
					return null;
				}
				int statuscode = Integer.parseInt(status.optString("statuscode"));
				String message = status.optString("message");
				info.put(ServerApi.statusCodeKey, statuscode);
				info.put(ServerApi.messageKey, message);
				if(statuscode == 0){
					JSONObject dataObj = data.optJSONObject(dataKey);
					info.put("family_class",dataObj.optInt("family_class"));
					info.put("upgrade_desc",dataObj.optString("upgrade_desc"));
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		return info;
	}



    /**
     * Copies the optional rate fields and the rate list. status and myrateid go through
     * Integer.parseInt, so they must be numeric when present.
     */
    public static HashMap<Object, Object> parseRates(String jsonp) {
        HashMap<Object, Object> actionMap = new HashMap<Object, Object>();
        if (jsonp.equals("fail")) {
            actionMap.put("connect", 1);
        } else {
            actionMap.put("connect", 0);
            try {
                JSONObject json = new JSONObject(jsonp);
                JSONObject status = json.optJSONObject(statusKey);
                if (status == null)
                    return null;
                int statuscode = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");

                actionMap.put(ServerApi.statusCodeKey, statuscode);
                actionMap.put(ServerApi.messageKey, message);

                // A non-zero code returns at once with only connect, code and message, skipping
                // every data field.
                if (statuscode != 0)
                    return actionMap;

                JSONObject data = json.optJSONObject(dataKey);
                // This "status" is a field inside data, unrelated to the reply's status object
                // read above.
                if (!data.isNull("status")) {
                    actionMap.put("status", Integer.parseInt(data.optString("status")));
                }

                if (!data.isNull("status_msg")) {
                    actionMap.put("status_msg", data.optString("status_msg"));
                }

                if (!data.isNull("mobile")) {
                    actionMap.put("mobile", data.optString("mobile"));
                }

                if (!data.isNull("myrate")) {
                    actionMap.put("myrate", data.optString("myrate"));
                }

                if (!data.isNull("myrateid")) {
                    actionMap.put("myrateid", Integer.parseInt(data.optString("myrateid")));
                }

                if (!data.isNull("sys_message")) {
                    actionMap.put("sys_message", data.optString("sys_message"));
                }

                if (!data.isNull("rate")) {
                    JSONArray arrayJson = data.optJSONArray("rate");
                    if (arrayJson != null && arrayJson.length() > 0) {
                        List<RateInfo> infos = new ArrayList<RateInfo>();
                        for (int i = 0; i < arrayJson.length(); i++) {
                            // Each rate entry is converted from its JSON text, and null results
                            // are skipped.
                            RateInfo info = RateInfo.jsonToRateInfo(arrayJson.optJSONObject(i).toString());
                            if (info != null)
                                infos.add(info);
                        }
                        actionMap.put("rate", infos);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return actionMap;
    }

    /**
     * A successful reply must carry data. comments is only put when the array has entries, and
     * entries the converter rejects are dropped.
     */
    public static HashMap<Object, Object> parseComments(String jsonp) {
        HashMap<Object, Object> actionMap = new HashMap<Object, Object>();
        if (jsonp.equals("fail")) {
            actionMap.put("connect", 1);
        } else {
            actionMap.put("connect", 0);
            try {
                JSONObject json = new JSONObject(jsonp);
                JSONObject status = json.optJSONObject(statusKey);
                if (status == null)
                    return null;
                int statuscode = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");

                actionMap.put(ServerApi.statusCodeKey, statuscode);
                actionMap.put(ServerApi.messageKey, message);

                if (statuscode != 0)
                    return actionMap;

                JSONObject data = json.optJSONObject(dataKey);
                JSONArray arrayJson = data.optJSONArray("comments");
                if (arrayJson != null && arrayJson.length() > 0) {
                    List<CommentInfo> infos = new ArrayList<CommentInfo>();
                    for (int i = 0; i < arrayJson.length(); i++) {
                        CommentInfo comment = CommentInfo.jsonToCommentInfo(arrayJson.optJSONObject(i).toString());
                        if (comment != null)
                            infos.add(comment);
                    }
                    actionMap.put("comments", infos);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return actionMap;
    }

    /**
     * Copies price, max_time and notice as strings, each only when present and non-null. A
     * successful reply must carry data.
     */
    public static HashMap<Object, Object> parsePriceInfo(String jsonp) {
        HashMap<Object, Object> actionMap = new HashMap<Object, Object>();
        if (jsonp.equals("fail")) {
            actionMap.put("connect", 1);
        } else {
            actionMap.put("connect", 0);
            try {
                JSONObject json = new JSONObject(jsonp);
                JSONObject status = json.optJSONObject(statusKey);
                if (status == null)
                    return null;
                int statuscode = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");
                actionMap.put(ServerApi.statusCodeKey, statuscode);
                actionMap.put(ServerApi.messageKey, message);
                if (statuscode != 0)
                    return actionMap;
                JSONObject data = json.optJSONObject(dataKey);
                if (!data.isNull("price"))
                    actionMap.put("price", data.optString("price"));
                if (!data.isNull("max_time"))
                    actionMap.put("max_time", data.optString("max_time"));
                if (!data.isNull("notice"))
                    actionMap.put("notice", data.optString("notice"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return actionMap;
    }

    /**
     * Builds one AffinityBean from data.closeness. The key is absent when data or closeness is
     * missing, and every numeric field defaults to 0.
     */
    public static HashMap<Object, Object> parseCloseness(String jsonp) {
        HashMap<Object, Object> actionMap = new HashMap<Object, Object>();
        if (jsonp.equals("fail")) {
            actionMap.put("connect", 1);
        } else {
            actionMap.put("connect", 0);
            try {
                JSONObject json = new JSONObject(jsonp);
                JSONObject status = json.optJSONObject(statusKey);
                if (status == null)
                    return null;
                int statuscode = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");
                actionMap.put(ServerApi.statusCodeKey, statuscode);
                actionMap.put(ServerApi.messageKey, message);
                if (statuscode != 0)
                    return actionMap;
                JSONObject data = json.optJSONObject(dataKey);
                if (data != null) {
                    JSONObject closenessJson = data.optJSONObject("closeness");
                    if (closenessJson != null) {
                        AffinityBean bean = new AffinityBean();
                        bean.setCurrentLevel(closenessJson.optInt("currentLevel"));
                        bean.setNextLevel(closenessJson.optInt("nextLevel"));
                        bean.setClosenessToUpgrade(closenessJson.optInt("closenessToUpgrade"));
                        bean.setProgress(closenessJson.optInt("progress"));
                        bean.setCloseness(closenessJson.optInt("closeness"));
                        bean.setFollowingDays(closenessJson.optInt("followingDays"));
                        bean.setRank(closenessJson.optInt("rank"));
                        bean.setClosenessLevelName(closenessJson.optString("closenessLevelName"));
                        actionMap.put("closeness", bean);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return actionMap;
    }

    /**
     * One parser shared by several actions. The caller's action number selects which data fields
     * are read on success; an action with no branch below gets only the status fields. Each branch
     * expects a data object.
     */
    public static HashMap<Object, Object> parseActionResponse(String jsonp, int action) {
        HashMap<Object, Object> actionMap = new HashMap<Object, Object>();
        new ArrayList<Object>();
        if (jsonp.equals("fail")) {
            actionMap.put("connect", 1);
        } else {
            actionMap.put("connect", 0);
            try {
                JSONObject json = new JSONObject(jsonp);
                JSONObject status = json.optJSONObject(statusKey);
                if (status == null)
                    return null;
                int statuscode = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");

                actionMap.put(ServerApi.statusCodeKey, statuscode);
                actionMap.put(ServerApi.messageKey, message);
                // action is put before the code check, so a failed reply still says which request
                // it answers.
                actionMap.put("action", action);
                if (statuscode != 0)
                    return actionMap;

                // Action 22 reads only the online count.
                if (action == 22) {
                    JSONObject data = json.optJSONObject(dataKey);
                    int online = data.optInt("online");
                    actionMap.put("online", online);
                } else if (action == 13 ||
                        action == 14 ||
                        action == 53) {
                    // Actions 13, 14 and 53 share one branch that reads money as a long, plus
                    // eventTypeId and event_cost.
                    JSONObject data = json.optJSONObject("data");
                    long money = data.optLong("money");
                    int eventTypeId = data.optInt("eventTypeId");
                    int event_cost = data.optInt("event_cost");
                    data.optString("");
                    actionMap.put("money", money);
                    actionMap.put("eventTypeId", eventTypeId);
                    actionMap.put("event_cost", event_cost);
                } else if (action == 26) {
                    JSONObject data = json.optJSONObject("data");
                    // Action 26 passes the user and gifts arrays through as raw JSONArray values
                    // under userjson and giftsJson, each only when its key exists.
                    if (data.has("user")) {
                        JSONArray rankArray = data.optJSONArray("user");
                        actionMap.put("userjson", rankArray);
                    }
                    if (data.has("gifts")) {
                        JSONArray giftsJS = data.optJSONArray("gifts");
                        actionMap.put("giftsJson", giftsJS);
                    }
                } else if (action == 32) {
                    JSONObject data = json.optJSONObject("data");
                    actionMap.put("flower_num", data.optInt("flower_num"));
                } else if (action == 33) {
                    JSONObject data = json.optJSONObject("data");
                    // Action 33 reads the balance and the gift catalog grouped by tag in server
                    // order, the same shape as parseGiftList.
                    actionMap.put("money", data.optLong("money"));
                    JSONArray giftsArray = data.optJSONArray("gift_list");
                    if (giftsArray != null && giftsArray.length() > 0) {
                        LinkedHashMap<String, ArrayList<GiftBean>> giftMap = new LinkedHashMap<String, ArrayList<GiftBean>>();
                        for (int i = 0; i < giftsArray.length(); i++) {
                            JSONObject giftJSON = giftsArray.optJSONObject(i);
                            String tag = giftJSON.optString("tag");
                            ArrayList<GiftBean> giftBean = GiftBean.jsonToBean(tag, giftJSON);
                            giftMap.put(tag, giftBean);
                        }
                        actionMap.put("gift_list", giftMap);
                    }
                } else if (action == 30) {
                    JSONObject data = json.optJSONObject("data");
                    // Action 30 reads descr, and action 55 reads anonyname; both are strings, ""
                    // when absent.
                    actionMap.put("descr", data.optString("descr"));
                } else if (action == 55) {
                    JSONObject data = json.optJSONObject("data");
                    actionMap.put("anonyname", data.optString("anonyname"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return actionMap;
    }

    /**
     * On success the selection list comes from SelectSongInfo.json2Bean over the whole data
     * object.
     */
    public static HashMap<Object, Object> parseSongSelection(String jsonp) {
        HashMap<Object, Object> actionMap = new HashMap<Object, Object>();
        if (jsonp.equals("fail")) {
            actionMap.put("connect", 1);
        } else {
            actionMap.put("connect", 0);
            try {
                JSONObject json = new JSONObject(jsonp);
                JSONObject status = json.optJSONObject(statusKey);
                if (status == null)
                    return null;
                int statuscode = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");
                actionMap.put(ServerApi.statusCodeKey, statuscode);
                actionMap.put(ServerApi.messageKey, message);
                if (statuscode != 0)
                    return actionMap;
                JSONObject data = json.optJSONObject(dataKey);
                // songStatus must be a numeric string, because Integer.parseInt is applied with no
                // check.
                actionMap.put("isclicksong", Integer.parseInt(data.optString("songStatus")));//点歌状态
                List<SelectSongInfo> infos = SelectSongInfo.json2Bean(data);
                actionMap.put("pointSongList", infos);//设置点歌列表

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return actionMap;
    }

    /**
     * Puts the balance and product_list. product_list is always put on success, as an empty list
     * when the array is missing or empty.
     */
    public static HashMap<Object, Object> parseProductList(String jsonp) {
        HashMap<Object, Object> actionMap = new HashMap<Object, Object>();
        if (jsonp.equals("fail")) {
            actionMap.put("connect", 1);
        } else {
            actionMap.put("connect", 0);
            try {
                JSONObject json = new JSONObject(jsonp);
                JSONObject status = json.optJSONObject(statusKey);
                if (status == null)
                    return null;
                int statuscode = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");

                actionMap.put(ServerApi.statusCodeKey, statuscode);
                actionMap.put(ServerApi.messageKey, message);

                if (statuscode != 0)
                    return actionMap;

                JSONObject data = json.optJSONObject(dataKey);
                actionMap.put("money", data.optLong("money"));

                JSONArray posters = data.optJSONArray("product_list");
                List<ProductsInfo> infos = new ArrayList<ProductsInfo>();
                if (posters != null && posters.length() > 0) {
                    for (int i = 0, j = posters.length(); i < j; i++) {
                        ProductsInfo info = ProductsInfo.jsonToPosterInfo(posters.optJSONObject(i).toString());
                        if (info != null)
                            infos.add(info);
                    }
                }
                // Entries the converter rejects are left out of the list.
                actionMap.put("product_list", infos);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return actionMap;
    }


    /**
     * Copies the partner page fields from data, then persons.
     */
    public static HashMap<Object, Object> parseDancerPartners(String jsonp) {
        HashMap<Object, Object> actionMap = new HashMap<Object, Object>();
        if (jsonp.equals("fail")) {
            actionMap.put("connect", 1);
        } else {
            actionMap.put("connect", 0);
            try {
                JSONObject json = new JSONObject(jsonp);
                JSONObject status = json.optJSONObject(statusKey);
                if (status == null)
                    return null;
                int statuscode = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");

                actionMap.put(ServerApi.statusCodeKey, statuscode);
                actionMap.put(ServerApi.messageKey, message);

                if (statuscode != 0)
                    return actionMap;

                JSONObject data = json.optJSONObject(dataKey);
                actionMap.put("dp_count", data.optInt("dp_count"));
                actionMap.put("avatar", data.optString("avatar"));
                actionMap.put("is_myself", data.optInt("is_myself"));
                actionMap.put("follow_relation_status", data.optInt("follow_relation_status"));
                actionMap.put("dp_relation_status", data.optInt("dp_relation_status"));
                // intimate falls back to the string "0" when absent, instead of "" as the other
                // optString calls do.
                actionMap.put("intimate", data.optString("intimate", "0"));
                actionMap.put("category_desc", data.optString("category_desc"));

                List<DancerPartner> infos = null;
                JSONArray posters = data.optJSONArray("persons");
                if (posters != null && posters.length() > 0) {
                    infos = new ArrayList<>();
                    for (int i = 0, j = posters.length(); i < j; i++) {
                        DancerPartner info = DancerPartner.jsonToBean(posters.optJSONObject(i).toString());
                        if (info != null)
                            infos.add(info);
                    }
                }
                // persons is put on every success but holds null rather than an empty list when
                // the array is missing or empty.
                actionMap.put("persons", infos);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return actionMap;
    }

    /**
     * Converts the whole data object into one ProfileValueInfo under profilevalue. The key is
     * absent when data is missing or the converter returns null.
     */
    public static HashMap<Object, Object> parseProfileValue(String jsonp) {

        HashMap<Object, Object> actionMap = new HashMap<Object, Object>();
        if (jsonp.equals("fail")) {
            actionMap.put("connect", 1);
        } else {
            actionMap.put("connect", 0);
            try {
                JSONObject json = new JSONObject(jsonp);
                JSONObject status = json.optJSONObject(statusKey);
                if (status == null)
                    return null;
                int statuscode = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");

                actionMap.put(ServerApi.statusCodeKey, statuscode);
                actionMap.put(ServerApi.messageKey, message);

                if (statuscode != 0)
                    return actionMap;

                JSONObject data = json.optJSONObject(dataKey);
                if (data != null) {
                    ProfileValueInfo profile = ProfileValueInfo.jsonToProfileValue(data.toString());
                    if (profile != null) {
                        actionMap.put("profilevalue", profile);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return actionMap;
    }

    /**
     * Parses the room entry payload. Besides filling the map, it writes the user grade and the
     * chat message limits into the LoginPrefs singleton, so those settings change on every
     * successful call.
     */
    public static HashMap<Object, Object> parseRoomInfo(String jsonp) {

        HashMap<Object, Object> actionMap = new HashMap<Object, Object>();
        if (jsonp.equals("fail")) {
            actionMap.put("connect", 1);
        } else {
            actionMap.put("connect", 0);
            try {
                JSONObject json = new JSONObject(jsonp);
                JSONObject status = json.optJSONObject(statusKey);
                if (status == null)
                    return null;
                int statuscode = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");
                actionMap.put(ServerApi.statusCodeKey, statuscode);
                actionMap.put(ServerApi.messageKey, message);
                if (statuscode != 0)
                    return actionMap;
                JSONObject data = json.optJSONObject(dataKey);
                List<Integer> shallChests = new ArrayList<>();
                // shall_chests_switch is a comma-separated list of ints; for example, "1,0,1"
                // becomes [1, 0, 1]. Each piece must parse as an int, and the list is only put
                // when the string is non-empty.
                String shall = data.optString("shall_chests_switch");
                if (!TextUtils.isEmpty(shall)) {
                    String[] shallChestsSwitch = shall.split(",");
                    if (shallChestsSwitch != null && shallChestsSwitch.length > 0) {
                        for (int i = 0; i < shallChestsSwitch.length; i++) {
                            shallChests.add(Integer.parseInt(shallChestsSwitch[i]));
                        }
                        actionMap.put("shall_chests", shallChests);
                    }
                }
                // The resource URLs, flower values and visitor fields are flat copies, with "" or
                // 0 for absent keys.
                actionMap.put("chest_rs_url", data.optString("chest_rs_url"));
                actionMap.put("gift_rs_url", data.optString("gift_rs_url"));

                actionMap.put("free_flowerid", data.optInt("free_flowerid"));
                actionMap.put("flower_add_time", data.optInt("flower_add_time"));
                actionMap.put("flower_grow_speed", data.optInt("flower_grow_speed"));
                actionMap.put("flower_num", data.optInt("flower_num"));
                actionMap.put("visitor_pass", data.optString("visitor_pass"));
                actionMap.put("has_subscribed", data.optInt("has_subscribed"));
                actionMap.put("resource_id", data.optString("resource_id"));
                actionMap.put("visitor_uid", data.optInt("visitor_uid"));
                actionMap.put("flower_total_num", data.optInt("flower_total_num"));
                actionMap.put("visitor_pass", data.optString("visitor_pass"));
                actionMap.put("is_popup", data.optInt("is_popup"));

                // The grade and the message rules are written to LoginPrefs before the rest of the
                // map is filled, so they stay stored even if a later conversion throws.
                LoginPrefs util = LoginPrefs.getInstance();
                //用户等级
                int grade = data.optInt("grade");
                util.setUserGrade(grade);
                //msg
                int minWealthCredit = data.optInt("min_wealth_credit");
                util.setMinWealthCredit(minWealthCredit);
                int maxMsgLength = data.optInt("max_msglength_forlimitation");
                util.setMaxMsgLength(maxMsgLength);
                int minSendMsgInterval = data.optInt("min_sendmsg_interval");
                util.setMinSendMsgInterval(minSendMsgInterval);
                String msgTooLongAlertMessage = data.optString("msg_tolong_alertmessage");
                util.setMsgTooLongAlertMessage(msgTooLongAlertMessage);
                String minSendMsgAlertMessage = data.optString("min_sendmsg_alertmessage");
                util.setMinSendMsgAlertMessage(minSendMsgAlertMessage);
                String repeatSendMsgAlertMessage = data.optString("repeat_sendmsg_alertmessage");
                util.setRepeatSendMsgAlertMessage(repeatSendMsgAlertMessage);


                // grade is both stored in LoginPrefs and returned in the map, alongside wand and
                // vip.
                actionMap.put("grade", data.optInt("grade"));
                actionMap.put("wand", data.optInt("wand"));
                actionMap.put("vip", data.optInt("vip"));
                // BaseInfoInRoom is built from the same data object as the flat fields above.
                BaseInfoInRoom baseInfo = BaseInfoInRoom.jsonToBean(data.toString());
                actionMap.put("roominfo", baseInfo);

                JSONArray giftsArray = data.optJSONArray("gift_list");
                if (giftsArray != null && giftsArray.length() > 0) {
                    LinkedHashMap<String, ArrayList<GiftBean>> giftMap = new LinkedHashMap<String, ArrayList<GiftBean>>();
                    for (int i = 0; i < giftsArray.length(); i++) {
                        JSONObject giftJSON = giftsArray.optJSONObject(i);
                        String tag = giftJSON.optString("tag");
                        ArrayList<GiftBean> giftBean = GiftBean.jsonToBean(tag, giftJSON);
                        giftMap.put(tag, giftBean);
                    }
                    actionMap.put("gift_list", giftMap);
                }

                // gifttpls is put on every success, even when there is no gift_list.
                GiftTpls giftTpls = GiftTpls.json2Bean(data);
                actionMap.put("gifttpls", giftTpls);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return actionMap;
    }

    /**
     * Returns the balance, the current prop id and, when non-empty, the props list.
     */
    public static HashMap<Object, Object> parsePropList3(String jsonp) {
        HashMap<Object, Object> actionMap = new HashMap<Object, Object>();
        if (jsonp.equals("fail")) {
            actionMap.put("connect", 1);
        } else {
            actionMap.put("connect", 0);
            try {
                JSONObject json = new JSONObject(jsonp);
                JSONObject status = json.optJSONObject(statusKey);
                if (status == null)
                    return null;
                int statuscode = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");

                actionMap.put(ServerApi.statusCodeKey, statuscode);
                actionMap.put(ServerApi.messageKey, message);

                if (statuscode != 0)
                    return actionMap;

                JSONObject data = json.optJSONObject(dataKey);

                actionMap.put("money", data.optLong("money"));
                actionMap.put("current_pid", data.optInt("current_pid"));
                JSONArray updatesJson = data.optJSONArray("props");
                if (updatesJson != null && updatesJson.length() > 0) {
                    List<PropInfo> propInfos = new ArrayList<PropInfo>();
                    for (int i = 0, j = updatesJson.length(); i < j; i++) {
                        // Entries are read with get(i), and their text is handed to
                        // PropInfo.jsonToBean; null results are skipped.
                        PropInfo propInfo = PropInfo.jsonToBean(updatesJson.get(i).toString());
                        if (propInfo != null)
                            propInfos.add(propInfo);
                    }
                    actionMap.put("props", propInfos);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return actionMap;
    }

    /**
     * Reads only the first board entry's families array.
     */
    public static HashMap<Object, Object> parseFamilyList(String jsonp) {
        HashMap<Object, Object> actionMap = new HashMap<Object, Object>();
        if (jsonp.equals("fail")) {
            actionMap.put("connect", 1);
        } else {
            actionMap.put("connect", 0);
            try {
                JSONObject json = new JSONObject(jsonp);
                JSONObject status = json.optJSONObject(statusKey);
                if (status == null)
                    return null;
                int statuscode = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");

                actionMap.put(ServerApi.statusCodeKey, statuscode);
                actionMap.put(ServerApi.messageKey, message);

                if (statuscode != 0)
                    return actionMap;

                JSONObject data = json.optJSONObject(dataKey);
                JSONArray array = data.optJSONArray("board");
                // A successful reply must carry data with a non-empty board array whose first
                // element is an object.
                JSONObject boardJson = array.optJSONObject(0);

                JSONArray familys = boardJson.optJSONArray("families");
                if (familys != null && familys.length() > 0) {
                    List<FamilyInfo> familyinfos = new ArrayList<FamilyInfo>();
                    for (int i = 0, j = familys.length(); i < j; i++) {
                        FamilyInfo familyInfo = FamilyInfo.jsonToBean(familys.optJSONObject(i).toString());
                        if (familyInfo != null)
                            familyinfos.add(familyInfo);
                    }
                    actionMap.put("familys", familyinfos);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return actionMap;
    }


    /**
     * Each users entry becomes a PropPerson built from uid and wealthvalue only. persons is absent
     * when the array is missing or empty.
     */
    public static HashMap<Object, Object> parseWealthPersons(String jsonp) {
        HashMap<Object, Object> actionMap = new HashMap<Object, Object>();
        if (jsonp.equals("fail")) {
            actionMap.put("connect", 1);
        } else {
            actionMap.put("connect", 0);
            try {
                JSONObject json = new JSONObject(jsonp);
                JSONObject status = json.optJSONObject(statusKey);
                if (status == null)
                    return null;
                int statuscode = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");

                actionMap.put(ServerApi.statusCodeKey, statuscode);
                actionMap.put(ServerApi.messageKey, message);

                if (statuscode != 0)
                    return actionMap;

                JSONObject data = json.optJSONObject(dataKey);
                JSONArray personArray = data.optJSONArray("users");

                if (personArray != null && personArray.length() > 0) {
                    List<PropPerson> propPersons = new ArrayList<PropPerson>();
                    for (int i = 0, j = personArray.length(); i < j; i++) {
                        JSONObject perJSON = personArray.optJSONObject(i);
                        PropPerson per = new PropPerson(perJSON.optInt("uid"), perJSON.optInt("wealthvalue"));
                        propPersons.add(per);
                    }
                    actionMap.put("persons", propPersons);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return actionMap;
    }

    /**
     * Converts the whole data object into one FamilyInfo. familyinfo is put on every success, even
     * when the converter returns null.
     */
    public static HashMap<Object, Object> parseFamilyInfo2(String jsonp) {
        HashMap<Object, Object> actionMap = new HashMap<Object, Object>();
        if (jsonp.equals("fail")) {
            actionMap.put("connect", 1);
        } else {
            actionMap.put("connect", 0);
            try {
                JSONObject json = new JSONObject(jsonp);
                JSONObject status = json.optJSONObject(statusKey);
                if (status == null)
                    return null;
                int statuscode = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");

                actionMap.put(ServerApi.statusCodeKey, statuscode);
                actionMap.put(ServerApi.messageKey, message);

                if (statuscode != 0)
                    return actionMap;

                JSONObject data = json.optJSONObject(dataKey);
                FamilyInfo info = FamilyInfo.jsonToBean(data.toString());
                actionMap.put("familyinfo", info);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return actionMap;
    }



	/**
	 * 获取道具信息及可转移的成员列表
	 */
	public static HashMap<Object, Object> parsePropPersons(String response) {
		// On success puts the prop and, when present, the persons list, with each person built
		// from fuid, nickname, valid, unit and avatar.
		HashMap<Object, Object> res = new HashMap<Object, Object>();
		List<PropPerson> persons;
		if (response.equals("fail")) {
			res.put("connect", 1);
		} else {
			res.put("connect", 0);
			try {
				JSONObject jsonObject = new JSONObject(response);
				JSONObject status = jsonObject.optJSONObject(statusKey);
				if (status == null) {
					return null;
				}
				int statuscode = Integer.parseInt(status
						.optString("statuscode"));
				String message = status.optString("message");
				res.put(ServerApi.statusCodeKey, statuscode);
				res.put(ServerApi.messageKey, message);
				if (statuscode == 0) {
					JSONObject jsonData = jsonObject.optJSONObject(dataKey);
					// data.prop must be present, because its text is converted directly.
					res.put("prop", PropInfo.jsonToBean(jsonData.optJSONObject("prop").toString()));
					JSONArray jsonPersons = jsonData.optJSONArray("persons");
					if (jsonPersons != null && jsonPersons.length() > 0) {
						persons = new ArrayList<PropPerson>();
						for (int i = 0, len = jsonPersons.length(); i < len; i++) {
							JSONObject jsonPerson = jsonPersons.optJSONObject(i);
							persons.add(new PropPerson(jsonPerson.optInt("fuid"), jsonPerson.optString("nickname"),
									jsonPerson.optInt("valid"), jsonPerson.optString("unit"), jsonPerson.optString("avatar")));
						}
						res.put("persons", persons);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return res;
	}

	/**
	 * Returns the same result key as parseSuccessResult, but through parseDataObject and
	 * optBoolean: success is false when missing, and a reply without status gives a map with only
	 * connect instead of null.
	 */
	public static HashMap<Object, Object> parseSuccess(String response) {
		HashMap<Object, Object> res = new HashMap<Object, Object>();
		JSONObject data = parseDataObject(res, response);
		if (null != data) {
			res.put("success", data.optBoolean("success"));
		}
		return res;
	}

	/**
	 * Status-only parse that never reads data. parseExchange builds on it.
	 */
	public static HashMap<Object, Object> parseStatus(String response) {
		HashMap<Object, Object> res = new HashMap<Object, Object>();
		if (response.equals("fail")) {
			res.put("connect", 1);
		} else {
			res.put("connect", 0);
			try {
				JSONObject jsonObject = new JSONObject(response);
				JSONObject status = jsonObject.optJSONObject(statusKey);
				if (status == null) {
					return null;
				}
				int statuscode = Integer.parseInt(status
						.optString("statuscode"));
				String message = status.optString("message");
				res.put(ServerApi.statusCodeKey, statuscode);
				res.put(ServerApi.messageKey, message);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return res;
	}
	
	/**
	 * There is no "fail" check, so "fail" makes the constructor throw and an empty map without
	 * connect comes back. Otherwise it behaves like parseStatus.
	 */
	public static HashMap<Object, Object> parseStatusWithContext(String response,Context context) {
		HashMap<Object, Object> res = new HashMap<Object, Object>();
		try {
			JSONObject jsonObject = new JSONObject(response);
			JSONObject status = jsonObject.optJSONObject(statusKey);
			if (status == null) {
				return null;
			}
			int statuscode = Integer.parseInt(status
					.optString("statuscode"));
			String message = status.optString("message");
			res.put(ServerApi.statusCodeKey, statuscode);
			res.put(ServerApi.messageKey, message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Returns the version fields as strings.
	 */
	public static HashMap<Object, Object> parseAppVersion(String response) {
		HashMap<Object, Object> res = new HashMap<Object, Object>();
		if (response.equals("fail")) {
			res.put("connect", 1);
		} else {
			res.put("connect", 0);
			try {
				JSONObject jsonObject = new JSONObject(response);
				JSONObject status = jsonObject.optJSONObject(statusKey);
				if (status == null) {
					return null;
				}
				int statuscode = Integer.parseInt(status
						.optString("statuscode"));
				String message = status.optString("message");
				res.put(ServerApi.statusCodeKey, statuscode);
				res.put(ServerApi.messageKey, message);
				if (statuscode == 0) {
					JSONObject object = jsonObject.optJSONObject(dataKey);
					if (object != null) {
						res.put("appver", object.optString("appver"));
						res.put("appurl", object.optString("appurl"));
						res.put("is_new_android", object.optString("is_new_android"));
						// global_gamehall_status defaults to 1 rather than 0 when the server omits
						// it.
						res.put("global_gamehall_status", object.optInt("global_gamehall_status", 1));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return res;
	}

	/**
	 * 获取家族信息（是否是家族成员，家族名，家族海报信息）
	 */
	public static HashMap<Object, Object> parseFamilyInfo3(String response) {
		// Reads family membership fields and the posters from the first familyposters entry only;
		// later entries are ignored.
		HashMap<Object, Object> res = new HashMap<Object, Object>();
		
		List<PosterInfo> posterInfos;
		if (response.equals("fail")) {
			res.put("connect", 1);
		} else {
			res.put("connect", 0);
			try {
				JSONObject jsonObject = new JSONObject(response);
				JSONObject status = jsonObject.optJSONObject(statusKey);
				if (status == null) {
					return null;
				}
				int statuscode = Integer.parseInt(status
						.optString("statuscode"));
				String message = status.optString("message");
				res.put(ServerApi.statusCodeKey, statuscode);
				res.put(ServerApi.messageKey, message);
				if (statuscode == 0) {
					JSONObject jsonData = jsonObject.optJSONObject(dataKey);
					res.put("family_name", jsonData.optString("family_name"));
					res.put("is_family_member", jsonData.optInt("is_family_member"));
					res.put("family_id", jsonData.optInt("family_id"));
					res.put("family_status", jsonData.optInt("family_status"));
					res.put("my_class", jsonData.optInt("my_class"));
					JSONArray familyPosters = jsonData.optJSONArray("familyposters");
					if (familyPosters != null && familyPosters.length() > 0) {
						JSONObject jsonFamilyPosterInfo = familyPosters.optJSONObject(0);
						// That first entry must have a content array, because its length is read
						// before any check.
						JSONArray posters = jsonFamilyPosterInfo.optJSONArray("content");

						posterInfos = new ArrayList<PosterInfo>();
						PosterInfo posterInfo;
						for (int i = 0; i < posters.length(); i++) {
							posterInfo = PosterInfo.jsonToPosterInfo(posters.optJSONObject(i).toString());
							if (posterInfo != null) {
								posterInfos.add(posterInfo);
							}
						}
						res.put("posters", posterInfos);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return res;
	}

	/**
	 * 获取家族成员信息
	 */
	public static HashMap<Object, Object> parseFamilyMembers(String response) {
		// Puts my_class and, when non-empty, the members list. Entries are read with get(i) and
		// converted from their text, and null results are skipped.
		HashMap<Object, Object> res = new HashMap<Object, Object>();
		List<FamilyMember> members;
		if (response.equals("fail")) {
			res.put("connect", 1);
		} else {
			res.put("connect", 0);
			try {
				JSONObject jsonObject = new JSONObject(response);
				JSONObject status = jsonObject.optJSONObject(statusKey);
				if (status == null) {
					return null;
				}
				int statuscode = Integer.parseInt(status
						.optString("statuscode"));
				String message = status.optString("message");
				res.put(ServerApi.statusCodeKey, statuscode);
				res.put(ServerApi.messageKey, message);
				if (statuscode == 0) {
					JSONObject jsonData = jsonObject.optJSONObject(dataKey);
					res.put("my_class", jsonData.optInt("my_class"));
					JSONArray jsonFamilyMembers = jsonData.optJSONArray("persons");
					if (jsonFamilyMembers != null && jsonFamilyMembers.length() > 0) {
						members = new ArrayList<FamilyMember>();
						FamilyMember member;
						for (int i = 0, len = jsonFamilyMembers.length(); i < len; i++) {
							member = FamilyMember.jsonToBean(jsonFamilyMembers.get(i).toString());
							if (member != null) {
								members.add(member);
							}
						}
						res.put("members", members);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return res;
	}

	/**
	 * 获取加入家族申请信息
	 */
	public static HashMap<Object, Object> parseFamilyMessages(String response) {
		// Lists join applications from data.applicant. A successful reply must carry data, and
		// messages is only put for a non-empty array.
		HashMap<Object, Object> res = new HashMap<Object, Object>();
		List<FamilyMessage> messages;
		if (response.equals("fail")) {
			res.put("connect", 1);
		} else {
			res.put("connect", 0);
			try {
				JSONObject jsonObject = new JSONObject(response);
				JSONObject status = jsonObject.optJSONObject(statusKey);
				if (status == null) {
					return null;
				}
				int statuscode = Integer.parseInt(status
						.optString("statuscode"));
				String message = status.optString("message");
				res.put(ServerApi.statusCodeKey, statuscode);
				res.put(ServerApi.messageKey, message);
				if (statuscode == 0) {
					JSONArray jsonFamilyMessages = jsonObject.optJSONObject(dataKey).optJSONArray("applicant");
					if (jsonFamilyMessages != null && jsonFamilyMessages.length() > 0) {
						messages = new ArrayList<FamilyMessage>();
						FamilyMessage familyMessage;
						for (int i = 0, len = jsonFamilyMessages.length(); i < len; i++) {
							familyMessage = FamilyMessage.jsonToBean(jsonFamilyMessages.optJSONObject(i).toString());
							if (familyMessage != null) {
								messages.add(familyMessage);
							}
						}
						res.put("messages", messages);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return res;
	}

	/**
	 * 解析等级信息
	 */
	public static HashMap<Object, Object> parseRankLevels(String response) {
		// Returns the user's level id and image together with the full levels list.
		HashMap<Object, Object> res = new HashMap<Object, Object>();

		List<RankInfo> rankInfos;

		if (response.equals("fail"))
			res.put("connect", 1);
		else {
			res.put("connect", 0);
			try {
				JSONObject jsonObject = new JSONObject(response);
				JSONObject status = jsonObject.optJSONObject(statusKey);
				if (status == null) {
					return null;
				}
				int statuscode = Integer.parseInt(status
						.optString("statuscode"));
				String message = status.optString("message");
				res.put(ServerApi.statusCodeKey, statuscode);
				res.put(ServerApi.messageKey, message);

				if (statuscode == 0) {
					// A successful reply must carry data. user_level_id defaults to 0 and must be
					// numeric when present; user_level_image defaults to "".
					JSONObject jsonData = jsonObject.optJSONObject(dataKey);

					/**
					 * 我的等级信息
					 */
					res.put("user_level_id",
							!jsonData.isNull("user_level_id") ? Integer
									.parseInt(jsonData
											.optString("user_level_id")) : 0);
					res.put("user_level_image",
							!jsonData.isNull("user_level_image") ? jsonData
									.optString("user_level_image") : "");

					JSONArray jsonRankLevels = jsonData.optJSONArray("levels");
					if (jsonRankLevels != null && jsonRankLevels.length() > 0) {
						rankInfos = new ArrayList<RankInfo>();
						for (int i = 0; i < jsonRankLevels.length(); i++) {
							RankInfo rankInfo = RankInfo
									.jsonToRankInfo(jsonRankLevels
											.optJSONObject(i).toString());
							if (rankInfo != null) {
								rankInfos.add(rankInfo);
							}
						}
						res.put("levels", rankInfos);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return res;

	}
	
	/**
	 * Builds RankListInfos from data.entities by passing each JSONObject straight to
	 * RankListInfos.parseJson, skipping null entries and null results.
	 */
	public static HashMap<Object, Object> parseRankListInfos(String response){
		HashMap<Object, Object> res = new HashMap<Object, Object>();

		List<RankListInfos> listinfos;

		if (response.equals("fail"))
			res.put("connect", 1);
		else {
			res.put("connect", 0);
			try {
				JSONObject js = new JSONObject(response);
				// getJSONObject throws when the status object is missing, so such a body ends in
				// the catch and yields a map with only connect 0.
				JSONObject statu_s = js.getJSONObject(statusKey);
				if (statu_s == null) {
					return null;
				}
				int statuscode = Integer.parseInt(statu_s
						.optString("statuscode"));
				String message = statu_s.optString("message");
				res.put(ServerApi.statusCodeKey, statuscode);
				res.put(ServerApi.messageKey, message);
				if (statuscode == 0) {
					// The same applies to a missing data object on success: the map keeps the
					// status fields and no items.
					JSONObject js_data = js.getJSONObject(dataKey);
					if (js_data != null) {
						JSONArray js_entities = js_data.optJSONArray("entities");
						if (js_entities != null && js_entities.length() > 0) {
							listinfos = new ArrayList<RankListInfos>();
							for (int i = 0; i < js_entities.length(); i++) {
								JSONObject rankinfo = js_entities.optJSONObject(i);
								if (rankinfo != null) {
									RankListInfos rankListInfos = RankListInfos.parseJson(rankinfo);
									if (rankListInfos != null) {
										listinfos.add(rankListInfos);
									}
								}
							}
							res.put("items", listinfos);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return res;
		
	}

	/**
	 * 获取快速登录成功结果信息
	 */
	public static HashMap<Object, Object> parseRapidLogin(String response, Context context) {
		// There is no "fail" check, so "fail" gives an empty map without connect. On success the
		// whole data object becomes a RapidLoginInfo under rapidloginresult, absent when the
		// converter returns null.
		HashMap<Object, Object> res = new HashMap<Object, Object>();
		RapidLoginInfo info = null;
		try {
			JSONObject jsonObject = new JSONObject(response);
			JSONObject status = jsonObject.optJSONObject(statusKey);
			if (status == null) {
				return null;
			}
			int statuscode = Integer.parseInt(status
					.optString("statuscode"));
			String message = status.optString("message");
			res.put(ServerApi.statusCodeKey, statuscode);
			res.put(ServerApi.messageKey, message);
			if (statuscode == 0) {
				JSONObject jsonData = jsonObject.optJSONObject(dataKey);
				info = RapidLoginInfo.jsonRapidLoginInfo(jsonData.toString());
				if (info != null) {
					res.put("rapidloginresult", info);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Reads only the first entry of data.games and flattens its six fields into the map.
	 */
	public static HashMap<Object, Object> parseGameDownload(String jsonString) {
		HashMap<Object, Object> res = new HashMap<Object, Object>();
		if (jsonString.equals("fail"))
			res.put("connect", 1);
		else {
			res.put("connect", 0);

			try {
				JSONObject json = new JSONObject(jsonString);
				JSONObject jStatus = json.optJSONObject(statusKey);
				if (null == jStatus)
					return null;

				int statuscode = Integer.parseInt(jStatus
						.optString("statuscode"));
				String message = jStatus.optString("message");

				res.put(ServerApi.statusCodeKey, statuscode);
				res.put(ServerApi.messageKey, message);

				if (statuscode == 0) {
					JSONObject jdata = json.optJSONObject(dataKey);
					JSONArray jgamedown = jdata.optJSONArray("games");

					if (jgamedown != null && jgamedown.length() > 0) {
						// All six keys are absent when games is missing or empty. A successful
						// reply must carry data.
						JSONObject data0 = jgamedown.optJSONObject(0);
						int game_id = data0.optInt("game_id");
						String prompt = data0.optString("prompt");
						String download_url = data0.optString("download_url");
						String package_name = data0.optString("package_name");
						String action = data0.optString("action");
						String category = data0.optString("category");

						res.put("game_id", game_id);
						res.put("prompt", prompt);
						res.put("download_url", download_url);
						res.put("package_name", package_name);
						res.put("action", action);
						res.put("category", category);

					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return res;

	}

	/**
	 * Builds three separate lists from data: gifts and vip gifts (both GiftInfo) and props, each
	 * put only when non-empty, plus the balance.
	 */
	public static HashMap<Object, Object> parseGiftsAndProps(String response) {
		HashMap<Object, Object> res = new HashMap<Object, Object>();
		List<GiftInfo> gifts;
		List<GiftInfo> vips;
		List<PropInfo> props;
		if (response.equals("fail"))// 无网络
			res.put("connect", 1);
		else {
			res.put("connect", 0);// 有网络
			try {
				JSONObject jsonObject = new JSONObject(response);
				JSONObject status = jsonObject.optJSONObject(statusKey);// status
				if (status == null) {
					return null;
				}
				int statuscode = Integer.parseInt(status
						.optString("statuscode"));
				String message = status.optString("message");
				res.put(ServerApi.statusCodeKey, statuscode);
				res.put(ServerApi.messageKey, message);
				if (statuscode == 0) {
					JSONObject jsonData = jsonObject.optJSONObject(dataKey);
					
					// 礼物
					JSONArray jsonGifts = jsonData.optJSONArray("gifts");
					if (jsonGifts != null && jsonGifts.length() > 0) {
						gifts = new ArrayList<GiftInfo>();
						for (int i = 0; i < jsonGifts.length(); i++) {
							GiftInfo gift = GiftInfo
									.jsonToGiftInfo(jsonGifts.optJSONObject(i)
											.toString());
							if (gift != null) {
								gifts.add(gift);
							}
						}
						res.put("gifts", gifts);
					}

					// 贵族礼物
					JSONArray jsonVips = jsonData.optJSONArray("vip");// 贵族礼物
					if (jsonVips != null && jsonVips.length() > 0) {
						vips = new ArrayList<GiftInfo>();
						for (int i = 0; i < jsonVips.length(); i++) {
							GiftInfo vip = GiftInfo
									.jsonToGiftInfo(jsonVips.optJSONObject(i)
											.toString());
							if (vip != null) {
								vips.add(vip);
							}
						}
						res.put("vip", vips);
					}

					// 个人余额
					String money = jsonData.optString("money");
					// money is kept as the raw string here, unlike most parsers, which read it as
					// a long.
					res.put("money", money);

					// 道具
					JSONArray jsonProps = jsonData.optJSONArray("prop");// 道具
					if (jsonProps != null && jsonProps.length() > 0) {
						props = new ArrayList<PropInfo>();
						for (int i = 0, len = jsonProps.length(); i < len; i++) {
							PropInfo prop = PropInfo.jsonToBean(jsonProps
									.optJSONObject(i).toString());
							if (prop != null) {
								props.add(prop);
							}
						}
						res.put("props", props);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return res;
	}

	/**
	 * The type argument picks the reply shape. Type 1 reads recharge_list1 and recharge_list2 into
	 * two lists; any other value reads the single recharge_list. Each list is put only when its
	 * array has entries.
	 */
	public static HashMap<Object, Object> parseRechargeValues(String response, int type) {
		HashMap<Object, Object> res = new HashMap<Object, Object>();
		List<RechargeValue> list_value;
		if (response.equals("fail"))// 无网络
			res.put("connect", 1);
		else {
			res.put("connect", 0);// 有网络
			try {
				JSONObject jsonObject = new JSONObject(response);
				JSONObject status = jsonObject.optJSONObject(statusKey);// status
				if (status == null) {
					return null;
				}
				int statuscode = Integer.parseInt(status
						.optString("statuscode"));
				String message = status.optString("message");
				res.put(ServerApi.statusCodeKey, statuscode);
				res.put(ServerApi.messageKey, message);
				if (statuscode == 0) {
					JSONObject jsonData = jsonObject.optJSONObject(dataKey);
					if (type == 1) {
						JSONArray recharge_list1 = jsonData.optJSONArray("recharge_list1");
						JSONArray recharge_list2 = jsonData.optJSONArray("recharge_list2");
						if (recharge_list1 != null && recharge_list1.length() > 0) {
							list_value = new ArrayList<RechargeValue>();
							for (int i = 0; i < recharge_list1.length(); i++) {
								RechargeValue value = RechargeValue
										.jsonToBean(recharge_list1.optJSONObject(i)
												.toString());
								if (value != null) {
									list_value.add(value);
								}
							}
							res.put("recharge_list1", list_value);
						}
						if (recharge_list2 != null && recharge_list2.length() > 0) {
							// list_value is reassigned to a new list, so the two results stay
							// separate.
							list_value = new ArrayList<RechargeValue>();
							for (int i = 0; i < recharge_list2.length(); i++) {
								RechargeValue value = RechargeValue
										.jsonToBean(recharge_list2.optJSONObject(i)
												.toString());
								if (value != null) {
									list_value.add(value);
								}
							}
							res.put("recharge_list2", list_value);
						}
					} else {// type为其他，就是取recharge_list里的项
						// For any type other than 1, only recharge_list is read, and the two
						// numbered lists are ignored even if present.
						JSONArray recharge_list = jsonData.optJSONArray("recharge_list");
						if (recharge_list != null && recharge_list.length() > 0) {
							list_value = new ArrayList<RechargeValue>();
							for (int i = 0; i < recharge_list.length(); i++) {
								RechargeValue value = RechargeValue
										.jsonToBean(recharge_list.optJSONObject(i)
												.toString());
								if (value != null) {
									list_value.add(value);
								}
							}
							res.put("recharge_list", list_value);
						}
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return res;
	}

	/**
	 * Returns coupons as GameTicketBean objects under ticket.
	 */
	public static HashMap<Object, Object> parseTickets(String response) {
		HashMap<Object, Object> res = new HashMap<Object, Object>();
		GameTicketBean bean = null;
		
		// ticketBeans is created before the branch, but it reaches the map only after a non-empty
		// coupons array has been parsed.
		List<GameTicketBean> ticketBeans = new ArrayList<GameTicketBean>();
		if (response.equals("fail"))
			res.put("connect", 1);
		else {
			res.put("connect", 0);
			try {
				JSONObject jsonObject = new JSONObject(response);
				JSONObject status = jsonObject.optJSONObject(statusKey);
				if (status == null) {
					return null;
				}
				int statuscode = Integer.parseInt(status
						.optString("statuscode"));
				String message = status.optString("message");
				res.put(ServerApi.statusCodeKey, statuscode);
				res.put(ServerApi.messageKey, message);
				
				if (statuscode == 0) {
					JSONObject jsonObject2 = jsonObject.optJSONObject(dataKey);
					if (jsonObject2 != null) {
						JSONArray jsonArray = jsonObject2.optJSONArray("coupons");
						if (jsonArray == null || jsonArray.length() <= 0) {
							// An empty or missing coupons array returns early, so ticket is absent
							// instead of holding an empty list.
							return res;
						}
						for (int i = 0; i < jsonArray.length(); i++) {
							// getJSONObject throws on a non-object entry. The catch then leaves
							// ticket unset, even when earlier entries were parsed.
							JSONObject optJSONObject = jsonArray.getJSONObject(i);
							// jsonToBean is called on a new instance, and its return value, not
							// that instance, is added.
							bean = new GameTicketBean().jsonToBean(optJSONObject);
							ticketBeans.add(bean);
						}
						res.put("ticket", ticketBeans);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return res;
	}

	/**
	 * Built on parseDataObject, so the map is never null. attackValueInfo is only put when the
	 * code is 0 and data exists.
	 */
	public static HashMap<Object, Object> parseAttackValue(String response) {
		HashMap<Object, Object> res = new HashMap<Object, Object>();
		JSONObject data = parseDataObject(res, response);
		if (null != data) {
			AttackValueInfo attackValueInfo = new AttackValueInfo();
			attackValueInfo.operatorAttack = data.optInt("operatorAttack");
			attackValueInfo.targetAttack = data.optInt("targetAttack");
			// can is false when absent; the int fields are 0.
			attackValueInfo.can = data.optBoolean("can");
			attackValueInfo.medalurl = data.optString("medalurl");
			attackValueInfo.remainTotal = data.optInt("remainTotal");

			JSONObject detailJson = data.optJSONObject("detail");
			if (null != detailJson) {
				// detail and num are inner-class instances created through attackValueInfo.new,
				// which ties each to this outer object. Either stays unset when its JSON object is
				// missing.
				AttackValueInfo.DetailInfo detail = attackValueInfo.new DetailInfo();
				detail.level = detailJson.optInt("level");
				detail.wand = detailJson.optInt("wand");
				detail.admin = detailJson.optInt("admin");
				detail.vip = detailJson.optInt("vip");

				attackValueInfo.detail = detail;
			}

			JSONObject numJson = data.optJSONObject("num");
			if (null != numJson) {
				AttackValueInfo.NumInfo num = attackValueInfo.new NumInfo();
				num.level = numJson.optInt("level");
				num.wand = numJson.optInt("wand");
				num.vip = numJson.optInt("vip");

				attackValueInfo.num = num;
			}

			res.put("attackValueInfo", attackValueInfo);
		}

		return res;
	}
	/**
	 * Copies the game configuration into RedPacketSetBean. Every value is kept as a string, with
	 * "" for absent fields, so callers parse numbers themselves. gameConf is only put when data
	 * and gameConf both exist.
	 */
	public static HashMap<Object, Object> parseRedPacketSet(String response){
		HashMap<Object, Object> res = new HashMap<Object, Object>();
		if (response.equals("fail")) {
			res.put("connect", 1);
		}else {
			res.put("connect", 0);
			try {
				JSONObject jsonObject = new JSONObject(response);
				JSONObject status = jsonObject.optJSONObject(statusKey);
				if (status == null) {
					return null;
				}
				int statuscode = Integer.parseInt(status
						.optString("statuscode"));
				String message = status.optString("message");
				res.put(ServerApi.statusCodeKey, statuscode);
				res.put(ServerApi.messageKey, message);
				if (statuscode == 0) {
					JSONObject jsonObject2 = jsonObject.optJSONObject(dataKey);
					if (jsonObject2 != null) {
						JSONObject gameConf = jsonObject2.optJSONObject("gameConf");
						if (gameConf != null) {
							RedPacketSetBean bean = new RedPacketSetBean();
							bean.setMargin_cust_share(gameConf.optString("margin_cust_share", ""));
							bean.setDisplay_seconds(gameConf.optString("display_seconds", ""));
							bean.setInvalid_seconds(gameConf.optString("invalid_seconds",""));
							bean.setMax_share(gameConf.optString("max_share", ""));
							bean.setPublic_chat_display_seconds(gameConf.optString("public_chat_display_seconds", ""));
							bean.setCurrentMoney(gameConf.optString("currentMoney", ""));
							bean.setMin_cust_share(gameConf.optString("min_cust_share", ""));
							bean.setSystem_share(gameConf.optString("system_share", ""));
							bean.setMax_cust_share(gameConf.optString("max_cust_share", ""));
							bean.setMax_packet(gameConf.optString("max_packet", ""));
							bean.setMin_althletic_track_packet(gameConf.optString("min_althletic_track_packet", ""));
							bean.setOpen_seconds(gameConf.optString("open_seconds", ""));
							bean.setMin_packet(gameConf.optString("min_packet", ""));
							bean.setRed_packet_mount_list(gameConf.optString("red_packet_mount_list", ""));
							bean.setAthletic_track_display_seconds(gameConf.optString("athletic_track_display_seconds", ""));
							bean.setRed_packet_copies(gameConf.optString("red_packet_copies", ""));
							bean.setMin_share(gameConf.optString("min_share", ""));
							res.put("gameConf", bean);
						}
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return res;
	}


	
	/**
	 * Returns the current PK state as one PKInfoBean.
	 */
	public static HashMap<Object, Object> parsePkInfo(String json) {

		HashMap<Object, Object> map = new HashMap<Object, Object>();
		if (json.equals("fail")) {
			map.put("connect", 1);
			// The early return for "fail" gives the same map as the else branches used elsewhere.
			return map;
		}
		map.put("connect", 0);

		JSONObject json1;
		try {
			json1 = new JSONObject(json);
			JSONObject json2 = json1.optJSONObject(statusKey);
			if (json2 == null) {
				return null;
			}

			int statuscode = Integer.parseInt(json2.optString("statuscode"));
			String message = json2.optString("message");
			map.put(ServerApi.statusCodeKey, statuscode);
			map.put(ServerApi.messageKey, message);

			if (statuscode == 0) {

				JSONObject data = json1.optJSONObject(dataKey);
				if (data != null) {
					JSONObject pkJson = data.optJSONObject("pk");

					// pk is put on every success with data, as null when pk is missing or an empty
					// object, so callers must check the value rather than the key.
					PKInfoBean pk = null;
					if (pkJson != null && pkJson.length() > 0) {
						pk = new PKInfoBean();
						pk.setId(pkJson.optInt("id"));
						pk.setNickname(pkJson.optString("nickname"));
						pk.setAvatar(pkJson.optString("avatar"));
						pk.setLevelDef(pkJson.optString("levelDef"));
						pk.setDateline(pkJson.optInt("dateline"));
						pk.setRoomid(pkJson.optInt("roomid"));
						pk.setPkType(pkJson.optInt("pkType"));
						pk.setGlobalPk(pkJson.optInt("globalPk"));

						pk.setQuota(pkJson.optInt("quota"));
						pk.setTime(pkJson.optInt("time"));
						pk.setSelfMoney(pkJson.optInt("selfMoney"));
						pk.setToMoney(pkJson.optInt("toMoney"));
						pk.setTubeMoney(pkJson.optInt("tubeMoney"));
						pk.setWin(pkJson.optInt("win"));
						pk.setToWin(pkJson.optInt("toWin"));

						pk.setDangerousLine(pkJson.optInt("dangerousLine"));

					}
					map.put("pk", pk);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * Returns totalCount under count and the members from data.entities under memberList.
	 */
	public static HashMap<Object, Object> parseRoomMembers(String json) {
		HashMap<Object, Object> map = new HashMap<Object, Object>();

		if (json.equals("fail")) {
			map.put("connect", 1);
			return map;
		}
		map.put("connect", 0);

		JSONObject json1;
		try {
			json1 = new JSONObject(json);
			JSONObject json2 = json1.optJSONObject(statusKey);
			if (json2 == null) {
				return null;
			}

			int statuscode = Integer.parseInt(json2.optString("statuscode"));
			String message = json2.optString("message");
			map.put(ServerApi.statusCodeKey, statuscode);
			map.put(ServerApi.messageKey, message);
			if (statuscode == 0) {
				int count = 0;
				JSONObject dataObj = json1.optJSONObject(dataKey);
				// A successful reply must carry data. count is 0 when totalCount is absent.
				count = dataObj.optInt("totalCount");
				map.put("count", count);
				JSONArray array = dataObj.optJSONArray("entities");
				// memberList is put whenever entities is an array, even an empty one, unlike most
				// list parsers here.
				if (array != null) {
					ArrayList<RoomMemberInfo> members = new ArrayList<RoomMemberInfo>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.optJSONObject(i);
						RoomMemberInfo oneMember = new RoomMemberInfo();
						oneMember.uid = obj.optInt("uid");
						oneMember.headUrl = obj.optString("avatar");
						oneMember.nickName = obj.optString("nickname");
						// Fields are renamed: avatar to headUrl, userShowValue to showValue,
						// verifiedUrl to tagUrl and guardianState to guardian.
						oneMember.showValue = obj.optString("userShowValue");
						oneMember.tagUrl = obj.optString("verifiedUrl");
						oneMember.guardian = obj.optInt("guardianState");
						members.add(oneMember);
					}
					map.put("memberList", members);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return map;
	}

	// 下载图片并保存到应用缓存目录
	private static void saveImage(String url, String filePath) {

		// Downloads url synchronously on the calling thread and writes it as a file named filePath
		// in the app cache directory. An empty url does nothing. Every failure is printed and
		// swallowed, so callers get no signal.
		if (!TextUtils.isEmpty(url)) {
			try {
				FileOutputStream fos;
				// The output file is opened before the download starts.
				File f = new File(ShowSelfApp.getApp().getCacheDir(), filePath);
				fos = new FileOutputStream(f);

				URL url1 = new URL(url);
				Bitmap bitmap = BitmapFactory.decodeStream(url1.openStream());
				// PNG is used when the URL ends in .png in any letter case; anything else is
				// written as JPEG. Both use quality 100.
				if (url.toLowerCase().endsWith(".png")) {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				} else {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				}
				fos.close();
				// The bitmap is recycled after writing to release its pixel memory.
				bitmap.recycle();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	/**
	 * Returns the profile as a UserPageInfo plus several flat fields. The status code is read
	 * through JsonIntReader rather than Integer.parseInt.
	 */
	public static HashMap<Object, Object> parseUserPage(String json) {
		HashMap<Object, Object> map = new HashMap<Object, Object>();

		if (json.equals("fail")) {
			map.put("connect", 1);
			return map;
		}
		map.put("connect", 0);

		JSONObject json1;
		try {
			json1 = new JSONObject(json);
			JSONObject json2 = json1.optJSONObject(statusKey);
			if (json2 == null) {
				return null;
			}

			// A body without a status object returns null here, as in most parsers.
			int statuscode = JsonIntReader.readInt(json2, "statuscode");
			String message = json2.optString("message");
			map.put(ServerApi.statusCodeKey, statuscode);
			map.put(ServerApi.messageKey, message);

			if (statuscode == 0) {
				JSONObject data = json1.optJSONObject(dataKey);

				UserPageInfo user = UserPageInfo.jsonToUserPage(data.toString());
				if (user != null) {
					map.put("user", user);
				}

				map.put("official_qq", data.optString("official_qq"));
				map.put("recruit_qq", data.optString("recruit_qq"));
				map.put("customer_qq", data.optString("customer_qq"));
				// vip defaults to "0" when absent, and any present value must be numeric. It is
				// stored under vip_status.
				int vip_status = Integer.parseInt(data.optString("vip", "0"));
				map.put("vip_status", vip_status);

				String v_url = data.optString("v_url");
				map.put("v_url", v_url);
                int beauty_propid = data.optInt("beauty_propid");
                map.put("beauty_propid",beauty_propid);
				String mobile = data.optString("mobile");
				map.put("mobile", mobile);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * Turns data.members into FriendInfo objects under friends, skipping entries the converter
	 * rejects. A successful reply must carry data.
	 */
	public static HashMap<Object, Object> parseFriends(String json) {
		HashMap<Object, Object> map = new HashMap<Object, Object>();

		if (json.equals("fail")) {
			map.put("connect", 1);
			return map;
		}
		map.put("connect", 0);

		JSONObject json1;
		try {
			json1 = new JSONObject(json);
			JSONObject json2 = json1.optJSONObject(statusKey);
			if (json2 == null) {
				return null;
			}

			int statuscode = Integer.parseInt(json2.optString("statuscode"));
			String message = json2.optString("message");
			map.put(ServerApi.statusCodeKey, statuscode);
			map.put(ServerApi.messageKey, message);

			if (statuscode == 0) {
				JSONObject data = json1.optJSONObject(dataKey);
				JSONArray array = data.optJSONArray("members");
				if (array != null && array.length() > 0) {
					List<FriendInfo> friends = new ArrayList<FriendInfo>();
					for (int i = 0, n = array.length(); i < n; i++) {
						JSONObject obj = array.optJSONObject(i);
						FriendInfo f = FriendInfo.jsonToFriendInfo(obj
								.toString());
						if (f != null) {
							friends.add(f);
						}
					}
					map.put("friends", friends);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * There is no "fail" check, so "fail" ends in the catch with an empty map. Otherwise it gives
	 * the same map as parseStatusWithContext.
	 */
	public static HashMap<Object, Object> parseStatus2(String json) {
		HashMap<Object, Object> map = new HashMap<Object, Object>();

		JSONObject json1;
		try {
			json1 = new JSONObject(json);
			JSONObject json2 = json1.optJSONObject(statusKey);
			if (json2 == null) {
				return null;
			}

			int statuscode = Integer.parseInt(json2.optString("statuscode"));
			String message = json2.optString("message");
			map.put(ServerApi.statusCodeKey, statuscode);
			map.put(ServerApi.messageKey, message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * On success returns pointCoin (0 when absent) and the list built by ClickSongInfo.json2Bean
	 * from the whole data object, which must be present.
	 */
	public static HashMap<Object, Object> parsePointCoinAndSongs(String json) {
		HashMap<Object, Object> map = new HashMap<Object, Object>();

		if (json.equals("fail")) {
			map.put("connect", 1);
			return map;
		}
		map.put("connect", 0);

		JSONObject json1;
		try {
			json1 = new JSONObject(json);
			JSONObject json2 = json1.optJSONObject(statusKey);
			if (json2 == null) {
				return null;
			}

			int statuscode = Integer.parseInt(json2.optString("statuscode"));
			String message = json2.optString("message");
			map.put(ServerApi.statusCodeKey, statuscode);
			map.put(ServerApi.messageKey, message);

			// 成功时返回积分和歌曲列表
			if (statuscode == 0) {
				JSONObject data = json1.optJSONObject(dataKey);
				int pointCoin = data.optInt("pointCoin");
				map.put("pointCoin", pointCoin);
				List<ClickSongInfo> cslist = ClickSongInfo.json2Bean(data);
				map.put("songlist", cslist);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * Builds FamilyInfo objects from data.family under familys, skipping null conversions.
	 */
	public static HashMap<Object, Object> parseFamilies(String json) {
		HashMap<Object, Object> map = new HashMap<Object, Object>();

		if (json.equals("fail")) {
			map.put("connect", 1);
			return map;
		}
		map.put("connect", 0);

		JSONObject json1;
		try {
			json1 = new JSONObject(json);
			JSONObject json2 = json1.optJSONObject(statusKey);
			if (json2 == null) {
				return null;
			}

			int statuscode = Integer.parseInt(json2.optString("statuscode"));
			String message = json2.optString("message");
			map.put(ServerApi.statusCodeKey, statuscode);
			map.put(ServerApi.messageKey, message);

			if (statuscode == 0) {
				JSONObject data = json1.optJSONObject(dataKey);
				JSONArray array = data.optJSONArray("family");
				if (array != null && array.length() > 0) {
					List<FamilyInfo> familys = new ArrayList<FamilyInfo>();
					for (int i = 0, n = array.length(); i < n; i++) {
						JSONObject obj = array.optJSONObject(i);
						FamilyInfo room = FamilyInfo.jsonToBean(obj.toString());
						if (room != null) {
							familys.add(room);
						}
					}
					map.put("familys", familys);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * Passes the caller's url straight to ActiveInfo.json2Bean together with data and stores the
	 * result under hallPosterList.
	 */
	public static HashMap<Object, Object> parseHallPosters(String json,
			String url) {
		HashMap<Object, Object> map = new HashMap<Object, Object>();

		if (json.equals("fail")) {
			map.put("connect", 1);
			return map;
		}
		map.put("connect", 0);

		JSONObject json1;
		try {
			json1 = new JSONObject(json);
			JSONObject json2 = json1.optJSONObject(statusKey);
			if (json2 == null) {
				return null;
			}

			int statuscode = Integer.parseInt(json2.optString("statuscode"));
			String message = json2.optString("message");
			map.put(ServerApi.statusCodeKey, statuscode);
			map.put(ServerApi.messageKey, message);

			if (statuscode == 0) {
				JSONObject data = json1.optJSONObject(dataKey);
				if (data != null) {
					map.put("hallPosterList", ActiveInfo.json2Bean(data, url));
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * Returns big_avatar and roomid from data. The catch takes any Exception, so a missing data
	 * object still returns the map with the status fields.
	 */
	public static HashMap<Object, Object> parseBigAvatar(String json) {
		HashMap<Object, Object> map = new HashMap<Object, Object>();

		if (json.equals("fail")) {
			map.put("connect", 1);
			return map;
		}
		map.put("connect", 0);

		JSONObject json1;
		try {
			json1 = new JSONObject(json);
			JSONObject json2 = json1.optJSONObject(statusKey);
			if (json2 == null) {
				return null;
			}

			int statuscode = Integer.parseInt(json2.optString("statuscode"));
			String message = json2.optString("message");
			map.put(ServerApi.statusCodeKey, statuscode);
			map.put(ServerApi.messageKey, message);

			if (statuscode == 0) {
				JSONObject data = json1.optJSONObject(dataKey);
				String big_avatar = data.optString("big_avatar");
				map.put("big_avatar", big_avatar);
				int roomid = data.optInt("roomid");
				map.put("roomid", roomid);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * Maps each entities item onto a SongItem by its five string fields. songList is put whenever
	 * entities is an array, even an empty one.
	 */
	public static HashMap<Object, Object> parseSongList(String json) {
		HashMap<Object, Object> map = new HashMap<Object, Object>();

		if (json.equals("fail")) {
			map.put("connect", 1);
			return map;
		}
		map.put("connect", 0);

		JSONObject json1;
		try {
			json1 = new JSONObject(json);
			JSONObject json2 = json1.optJSONObject(statusKey);
			if (json2 == null) {
				return null;
			}

			int statuscode = Integer.parseInt(json2.optString("statuscode"));
			String message = json2.optString("message");
			map.put(ServerApi.statusCodeKey, statuscode);
			map.put(ServerApi.messageKey, message);

			if (statuscode == 0) {

				JSONObject dataObj = json1.optJSONObject(dataKey);
				JSONArray array = dataObj.optJSONArray("entities");
				if (array != null) {
					ArrayList<SongItem> songList = new ArrayList<SongItem>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.optJSONObject(i);
						SongItem oneSong = new SongItem();
						oneSong.songId = obj.optString("songId");
						oneSong.singer = obj.optString("singer");
						oneSong.name = obj.optString("name");
						oneSong.lrcUrl = obj.optString("lrcUrl");
						oneSong.mp3Url = obj.optString("mp3Url");

						songList.add(oneSong);
					}
					map.put("songList", songList);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return map;
	}

	/**
	 * Flat tag list: each entry's activityType becomes the tag id and tagName the tag name, while
	 * select state and sub-tags keep the bean's defaults. tag is only put when the list array has
	 * entries.
	 */
	public static HashMap<Object, Object> parseBoardTags2(String json,
			Context contex) {
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		if (json.equals("fail")) {
			map.put("connect", 1);
			return map;
		}
		map.put("connect", 0);
		JSONObject json1;
		try {
			json1 = new JSONObject(json);
			JSONObject json2 = json1.optJSONObject(statusKey);
			if (json2 == null) {
				return null;
			}

			int statuscode = Integer.parseInt(json2.optString("statuscode"));

			String message = json2.optString("message");
			map.put(ServerApi.statusCodeKey, statuscode);
			map.put(ServerApi.messageKey, message);

			if (statuscode == 0) {
				JSONObject data = json1.optJSONObject(dataKey);
				if (data != null) {
					JSONArray array = data.optJSONArray("list");
					List<BoardTagPerson> alist = new ArrayList<BoardTagPerson>();

					if (array != null && array.length() > 0) {
						for (int i = 0, n = array.length(); i < n; i++) {
							JSONObject obj = array.optJSONObject(i);
							BoardTagPerson user = new BoardTagPerson();
							user.setTag_id(obj.optInt("activityType"));
							user.setTag_name(obj.optString("tagName"));
							alist.add(user);
						}
						map.put("tag", alist);
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * Turns data.senders into GiftPersonInfo objects under giftpersons, dropping null conversions.
	 */
	public static HashMap<Object, Object> parseGiftPersons(String json) {
		HashMap<Object, Object> map = new HashMap<Object, Object>();

		if (json.equals("fail")) {
			map.put("connect", 1);
			return map;
		}
		map.put("connect", 0);

		JSONObject json1;
		try {
			json1 = new JSONObject(json);
			JSONObject json2 = json1.optJSONObject(statusKey);
			if (json2 == null) {
				return null;
			}

			int statuscode = Integer.parseInt(json2.optString("statuscode"));
			String message = json2.optString("message");
			map.put(ServerApi.statusCodeKey, statuscode);
			map.put(ServerApi.messageKey, message);

			if (statuscode == 0) {
				JSONObject data = json1.optJSONObject(dataKey);
				JSONArray array = data.optJSONArray("senders");
				if (array != null && array.length() > 0) {
					List<GiftPersonInfo> giftpersons = new ArrayList<GiftPersonInfo>();
					for (int i = 0, n = array.length(); i < n; i++) {
						JSONObject obj = array.optJSONObject(i);
						GiftPersonInfo f = GiftPersonInfo
								.jsonToGiftPerson(obj.toString());
						if (f != null) {
							giftpersons.add(f);
						}
					}
					map.put("giftpersons", giftpersons);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();

		}
		return map;
	}

	/**
	 * Returns join_flag, mid and dateline as a Date. Each of the three source fields must be a
	 * numeric string.
	 */
	public static HashMap<Object, Object> parseJoinInfo(String json) {
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		if (json.equals("fail")) {
			map.put("connect", 1);
			return map;
		}
		map.put("connect", 0);

		JSONObject json1;
		try {
			json1 = new JSONObject(json);
			JSONObject json2 = json1.optJSONObject(statusKey);
			if (json2 == null) {
				return null;
			}

			int statuscode = Integer.parseInt(json2.optString("statuscode"));
			String message = json2.optString("message");
			map.put(ServerApi.statusCodeKey, statuscode);
			map.put(ServerApi.messageKey, message);

			if (statuscode == 0) {

				JSONObject data = json1.optJSONObject(dataKey);

				if (data != null) {
					// The value is read from the key join_flog and stored as join_flag.
					map.put("join_flag",
							Integer.parseInt(data.optString("join_flog")));
					map.put("mid", Integer.parseInt(data.optString("id")));
					// dateline is in seconds and is multiplied by 1000L in long arithmetic before
					// becoming a Date; for example, 90 gives 90000 ms.
					Date dateline = new Date(Long.parseLong(data.optString(
							"dateline")) * 1000L);
					map.put("dateline", dateline);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * Converts the whole data object into a TheActivityInfo and stores it under activity whenever
	 * data is present, even if the converter returns null.
	 */
	public static HashMap<Object, Object> parseActivity(String json) {
		HashMap<Object, Object> map = new HashMap<Object, Object>();

		if (json.equals("fail")) {
			map.put("connect", 1);
			return map;
		}
		map.put("connect", 0);

		JSONObject json1;
		try {
			json1 = new JSONObject(json);
			JSONObject json2 = json1.optJSONObject(statusKey);
			if (json2 == null) {
				return null;
			}

			int statuscode = Integer.parseInt(json2.optString("statuscode"));
			String message = json2.optString("message");
			map.put(ServerApi.statusCodeKey, statuscode);
			map.put(ServerApi.messageKey, message);

			if (statuscode == 0) {

				JSONObject data = json1.optJSONObject(dataKey);

				if (data != null) {

					TheActivityInfo act = TheActivityInfo
							.jsonToActivityInfo(data.toString());
					map.put("activity", act);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * Builds AuctionInfo objects from data.auctionlist through jsonToGloryInfo and stores them
	 * under auctionlist.
	 */
	public static HashMap<Object, Object> parseAuctionList(String json) {
		HashMap<Object, Object> map = new HashMap<Object, Object>();

		if (json.equals("fail")) {
			map.put("connect", 1);
			return map;
		}
		map.put("connect", 0);

		JSONObject json1;
		try {
			json1 = new JSONObject(json);
			JSONObject json2 = json1.optJSONObject(statusKey);
			if (json2 == null) {
				return null;
			}

			int statuscode = Integer.parseInt(json2.optString("statuscode"));
			String message = json2.optString("message");
			map.put(ServerApi.statusCodeKey, statuscode);
			map.put(ServerApi.messageKey, message);

			if (statuscode == 0) {
				JSONObject data = json1.optJSONObject(dataKey);
				JSONArray array = data.optJSONArray("auctionlist");
				if (array != null && array.length() > 0) {
					List<AuctionInfo> auctions = new ArrayList<AuctionInfo>();
					for (int i = 0, n = array.length(); i < n; i++) {
						JSONObject obj = array.optJSONObject(i);
						AuctionInfo room = AuctionInfo.jsonToGloryInfo(obj
								.toString());
						if (room != null) {
							auctions.add(room);
						}
					}
					map.put("auctionlist", auctions);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * Gives the same map as parseStatus, with an early return for "fail".
	 */
	public static HashMap<Object, Object> parseStatusOnly(String json) {
		HashMap<Object, Object> map = new HashMap<Object, Object>();

		if (json.equals("fail")) {
			map.put("connect", 1);
			return map;
		}
		map.put("connect", 0);

		JSONObject json1;
		try {
			json1 = new JSONObject(json);
			JSONObject json2 = json1.optJSONObject(statusKey);

			if (json2 == null) {
				return null;
			}
			int statuscode = Integer.parseInt(json2.optString("statuscode"));
			String message = json2.optString("message");
			map.put(ServerApi.statusCodeKey, statuscode);
			map.put(ServerApi.messageKey, message);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * Builds ActivityDisscussMessage objects from data.comment under comment, skipping null
	 * conversions. A successful reply must carry data.
	 */
	public static HashMap<Object, Object> parseComments2(String json) {
		HashMap<Object, Object> map = new HashMap<Object, Object>();

		if (json.equals("fail")) {
			map.put("connect", 1);
			return map;
		}
		map.put("connect", 0);

		JSONObject json1;
		try {
			json1 = new JSONObject(json);
			JSONObject json2 = json1.optJSONObject(statusKey);
			if (json2 == null) {
				return null;
			}

			int statuscode = Integer.parseInt(json2.optString("statuscode"));
			String message = json2.optString("message");
			map.put(ServerApi.statusCodeKey, statuscode);
			map.put(ServerApi.messageKey, message);

			if (statuscode == 0) {
				JSONObject data = json1.optJSONObject(dataKey);
				JSONArray array = data.optJSONArray("comment");
				if (array != null && array.length() > 0) {
					List<ActivityDisscussMessage> comments = new ArrayList<ActivityDisscussMessage>();
					for (int i = 0, n = array.length(); i < n; i++) {
						JSONObject obj = array.optJSONObject(i);
						ActivityDisscussMessage room = ActivityDisscussMessage
								.jsonToActivityDiscussMessage(obj.toString());
						if (room != null) {
							comments.add(room);
						}
					}
					map.put("comment", comments);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * Copies type, retmsg and vip from data. A successful reply must carry data.
	 */
	public static HashMap<Object, Object> parseTypeInfo(String json) {
		HashMap<Object, Object> map = new HashMap<Object, Object>();

		if (json.equals("fail")) {
			map.put("connect", 1);
			return map;
		}
		map.put("connect", 0);

		JSONObject json1;
		try {
			json1 = new JSONObject(json);
			JSONObject json2 = json1.optJSONObject(statusKey);
			if (json2 == null) {
				return null;
			}

			int statuscode = Integer.parseInt(json2.optString("statuscode"));
			String message = json2.optString("message");
			map.put(ServerApi.statusCodeKey, statuscode);
			map.put(ServerApi.messageKey, message);

			if (statuscode == 0) {

				JSONObject data = json1.optJSONObject(dataKey);

				map.put("type", data.optInt("type"));
				map.put("retmsg", data.optString("retmsg"));
				map.put("vip", data.optInt("vip"));

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}



	/**
	 * 只解析状态码和消息
	 */
	public static HashMap<Object, Object> parseStatusOnly2(String json) {
		// Gives the same map as parseStatus.
		HashMap<Object, Object> map = new HashMap<>();
		if (json.equals("fail")) {
			map.put("connect", 1);
		} else {
			map.put("connect", 0);
			try {
				JSONObject jsonUpdate = new JSONObject(json);
				JSONObject jsonState = jsonUpdate.optJSONObject(statusKey);
				if (jsonState == null)
					return null;
				int statuscode = Integer.parseInt(jsonState
						.optString("statuscode"));
				String messageStr = jsonState.optString("message");
				map.put(ServerApi.statusCodeKey, statuscode);
				map.put(ServerApi.messageKey, messageStr);
				if (statuscode == 0) {
					jsonUpdate.optJSONObject(dataKey);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	/**
	 * 解析海报列表及轮换时间
	 */
	public static HashMap<Object, Object> parseTurnPosters(String json) {
		// Returns the poster rotation interval take_turn_time (0 when absent) and the posters
		// list. Entries are read with get(pos) and converted from their text.
		HashMap<Object, Object> map = new HashMap<>();
		if (json.equals("fail")) {
			map.put("connect", 1);
		} else {
			map.put("connect", 0);
			try {
				JSONObject jsonUpdate = new JSONObject(json);
				JSONObject jsonState = jsonUpdate.optJSONObject(statusKey);
				if (jsonState == null)
					return null;
				int statuscode = Integer.parseInt(jsonState
						.optString("statuscode"));
				String messageStr = jsonState.optString("message");
				map.put(ServerApi.statusCodeKey, statuscode);
				map.put(ServerApi.messageKey, messageStr);
				if (statuscode == 0) {
					JSONObject jdata = jsonUpdate.optJSONObject(dataKey);
					if (jdata != null) {
						int take_turn_time = jdata.optInt("take_turn_time");
						map.put("take_turn_time", take_turn_time);
						JSONArray jposter = jdata.optJSONArray("posters");
						if (jposter != null && jposter.length() > 0) {
							List<ShowPosterInfo> shows = new ArrayList<>();
							int posCount = jposter.length();
							for (int pos = 0; pos < posCount; pos++) {
								ShowPosterInfo info = ShowPosterInfo
										.jsonToBean(jposter.get(pos).toString());
								if (info != null) {
									shows.add(info);
								}
							}
							map.put("posters", shows);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	/**
	 * 解析天数及奖励列表
	 */
	public static HashMap<Object, Object> parseDailyRewards(String response) {
		// The JSON parse runs even after connect is set to 1. "fail" is not JSON, so the
		// constructor throws, the broad catch absorbs it, and the map keeps only connect 1.
		HashMap<Object, Object> map = new HashMap<>();
		if (response.equals("fail")) {
			map.put("connect", 1);
		} else {
			map.put("connect", 0);
		}
		try {
			JSONObject jsonObject = new JSONObject(response);
			JSONObject jsonStatus = jsonObject.optJSONObject(statusKey);
			if (jsonStatus == null)
				return null;
			int statuscode = Integer.parseInt(jsonStatus
					.optString("statuscode"));
			String message = jsonStatus.optString("message");
			map.put(ServerApi.statusCodeKey, statuscode);
			map.put(ServerApi.messageKey, message);
			if (statuscode != 0)
				return map;
			JSONObject jdata = jsonObject.optJSONObject(dataKey);
			// days from data is stored under the key day.
			map.put("day", jdata.optInt("days"));
			JSONArray jrewards = jdata.optJSONArray("rewards");
			if (jrewards != null && jrewards.length() > 0) {
				// rewards and extra_rewards are built the same way, each sized to its array and
				// put only when non-empty. rewardid, icon and value map onto reward_Id, icon_url
				// and vlaue.
				ArrayList<Reward> rewards = new ArrayList<>(jrewards.length());
				for (int pos = 0; pos < jrewards.length(); pos++) {
					JSONObject jreward = jrewards.optJSONObject(pos);
					Reward reward = new Reward();
					reward.reward_Id = jreward.optInt("rewardid");
					reward.category = jreward.optInt("category");
					reward.icon_url = jreward.optString("icon");
					reward.vlaue = jreward.optInt("value");
					rewards.add(reward);
				}
				map.put("rewards", rewards);
			}
			JSONArray jextraRewards = jdata.optJSONArray("extra_rewards");
			if (jextraRewards != null && jextraRewards.length() > 0) {
				ArrayList<Reward> rewards = new ArrayList<>(
						jextraRewards.length());
				for (int pos = 0; pos < jextraRewards.length(); pos++) {
					JSONObject jreward = jextraRewards.optJSONObject(pos);
					Reward reward = new Reward();
					reward.reward_Id = jreward.optInt("rewardid");
					reward.category = jreward.optInt("category");
					reward.icon_url = jreward.optString("icon");
					reward.vlaue = jreward.optInt("value");
					rewards.add(reward);
				}
				map.put("extra_rewards", rewards);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * 解析分享信息和图片
	 */
	public static HashMap<Object, Object> parseShareData(String json) {
		// On success nests the share data in its own map under share_data: shares as the raw
		// JSONArray (only when non-empty) and pic_url as a string. A successful reply must carry
		// data.
		HashMap<Object, Object> map = new HashMap<>();
		if (json.equals("fail")) {
			map.put("connect", 1);
		} else {
			map.put("connect", 0);
			try {
				JSONObject jsonUpdate = new JSONObject(json);
				JSONObject jsonStatus = jsonUpdate.optJSONObject(statusKey);
				if (jsonStatus == null)
					return null;
				int statuscode = Integer.parseInt(jsonStatus
						.optString("statuscode"));
				String message = jsonStatus.optString("message");
				map.put(ServerApi.statusCodeKey, statuscode);
				map.put(ServerApi.messageKey, message);
				if (statuscode == 0) {
					HashMap<Object, Object> mmap = new HashMap<>();
					JSONObject jshareData = jsonUpdate.optJSONObject(dataKey);
					JSONArray jshares = jshareData.optJSONArray("shares");
					if (jshares != null && jshares.length() > 0) {
						mmap.put("shares", jshares);
					}
					mmap.put("pic_url", jshareData.optString("pic_url"));
					map.put("share_data", mmap);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	/**
	 * 解析媒体信息及评论
	 */
	public static HashMap<Object, Object> parseMediaComments(String response) {
		// Returns the media item, the message count and its comments.
		HashMap<Object, Object> map = new HashMap<>();
		if (response.equals("fail")) {
			map.put("connect", 1);
		} else {
			map.put("connect", 0);
			try {
				JSONObject jObject = new JSONObject(response);
				JSONObject jstatus = jObject.optJSONObject(statusKey);
				if (jstatus == null)
					return null;
				int statuscode = Integer.parseInt(jstatus
						.optString("statuscode"));
				String message = jstatus.optString("message");
				map.put(ServerApi.statusCodeKey, statuscode);
				map.put(ServerApi.messageKey, message);
				if (statuscode == 0) {
					JSONObject jdata = jObject.optJSONObject(dataKey);
					if (jdata != null) {
						MediaInfo mediainfo = MediaInfo.josnToBean(jdata
								.toString());
						// mediainfo is put whenever data is present, even if the conversion
						// returns null.
						map.put("mediainfo", mediainfo);
					}
					// From here on data must be present. msgnum is stored under number and must be
					// numeric when present.
					if (!jdata.isNull("msgnum")) {
						int count = Integer.parseInt(jdata
								.optString("msgnum"));
						map.put("number", count);
					}
					JSONArray jcomments = jdata.optJSONArray("comment");
					if (jcomments != null && jcomments.length() > 0) {
						List<ActivityMessageInfo> comments = new ArrayList<>();
						int commentCount = jcomments.length();
						for (int pos = 0; pos < commentCount; pos++) {
							ActivityMessageInfo messageInfo = ActivityMessageInfo
									.jsonToActivityMessageInfo(jcomments
											.optJSONObject(pos).toString());
							if (messageInfo != null) {
								comments.add(messageInfo);
							}
						}
						map.put("messages", comments);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	/**
	 * 解析守护头像、靓号及VIP等用户信息
	 */
	public static HashMap<Object, Object> parseUserWealth(String json) {
		// Reads guard, pretty-number, VIP, clothes and cash values. The status code goes through
		// JsonIntReader, and the catch takes any Exception.
		HashMap<Object, Object> map = new HashMap<>();
		if (json.equals("fail")) {
			map.put("connect", 1);
		} else {
			map.put("connect", 0);
			try {
				JSONObject jsonUpdate = new JSONObject(json);
				JSONObject jsonStatus = jsonUpdate.optJSONObject(statusKey);
				if (jsonStatus == null)
					return null;
				int statuscode = JsonIntReader.readInt(jsonStatus,
						"statuscode");
				String message = jsonStatus.optString("message");
				map.put(ServerApi.statusCodeKey, statuscode);
				map.put(ServerApi.messageKey, message);
				if (statuscode == 0) {
					JSONObject jObject = jsonUpdate.optJSONObject(dataKey);
					if (jObject != null) {
						JSONArray jCredits = jObject
								.optJSONArray("userWandCredits");
						if (jCredits != null && jCredits.length() > 0) {
							JSONObject jCredit = jCredits.optJSONObject(0);
							if (jCredit != null) {
								// guardAvatar is the raw value from the first userWandCredits
								// entry, taken with opt, so its type is whatever the JSON held.
								map.put("guardAvatar", jCredit.opt("avatar"));
							}
						}
						// hasPrettyNo becomes true only for the value 1; any other value, or
						// absence, gives false.
						map.put("hasPrettyNo", jObject.optInt("hasPrettyNo") == 1 ? true
								: false);
						map.put("vip", jObject.optString("vip"));
						map.put("clothes",
								jObject.optString("clothes"));
						// cash falls back to 0 when absent; vip and clothes are kept as strings.
						map.put("cash", jObject.optInt("cash", 0));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	/**
	 * 解析礼物公告(giftType为2)或礼包(giftType为1)数据
	 */
	public static HashMap<Object, Object> parseGiftData(String json, int giftType) {
		// giftType chooses the converter: 2 stores a GiftNotice under giftnotice, 1 stores a
		// ShowGiftPack under giftpack, and any other value stores neither.
		HashMap<Object, Object> map = new HashMap<>();
		if (json.equals("fail")) {
			map.put("connect", 1);
		} else {
			map.put("connect", 0);
			try {
				JSONObject jsonUpdate = new JSONObject(json);
				JSONObject jsonState = jsonUpdate.optJSONObject(statusKey);
				if (jsonState == null)
					return null;
				int statuscode = Integer.parseInt(jsonState
						.optString("statuscode"));
				String messageStr = jsonState.optString("message");
				map.put(ServerApi.statusCodeKey, statuscode);
				map.put(ServerApi.messageKey, messageStr);
				if (statuscode == 0) {
					JSONObject jdata = jsonUpdate.optJSONObject(dataKey);
					if (jdata != null) {
						if (giftType == 2)
							map.put("giftnotice", GiftNotice.json2Bean(jdata));
						else if (giftType == 1) {
							map.put("giftpack", ShowGiftPack.json2Bean(jdata));
						}

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	/**
	 * 解析活动用户信息
	 */
	public static HashMap<Object, Object> parseActivityUser(String json) {
		// Converts the whole data object into one ActivityUser under user whenever data is
		// present.
		HashMap<Object, Object> map = new HashMap<>();
		if (json.equals("fail")) {
			map.put("connect", 1);
		} else {
			map.put("connect", 0);
			try {
				JSONObject jsonUpdate = new JSONObject(json);
				JSONObject jsonState = jsonUpdate.optJSONObject(statusKey);
				if (jsonState == null)
					return null;
				int statuscode = Integer.parseInt(jsonState
						.optString("statuscode"));
				String messageStr = jsonState.optString("message");
				map.put(ServerApi.statusCodeKey, statuscode);
				map.put(ServerApi.messageKey, messageStr);
				if (statuscode == 0) {
					JSONObject jdata = jsonUpdate.optJSONObject(dataKey);
					if (jdata != null) {
						ActivityUser user = ActivityUser
								.jsonToActivityUser(jdata.toString());
						map.put("user", user);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	/**
	 * 解析兴趣标签
	 */
	public static HashMap<Object, Object> parseHobbyTags(String json)
	{
		// As in parseDailyRewards, parsing continues after a "fail" reply. The constructor throws,
		// the broad catch absorbs it, and the map keeps only connect 1.
		HashMap<Object, Object> map = new HashMap<>();
		if (json.equals("fail")) {
			map.put("connect", 1);
		}
		else
		{
			map.put("connect", 0);
		}
		try {
			JSONObject jHobbyTags = new JSONObject(json);
			JSONObject jStatus = jHobbyTags.optJSONObject(ResponseParser.statusKey);
			if (jStatus == null)
				return null;
			int statusCode = Integer.parseInt(jStatus.optString("statuscode"));
			String message = jStatus.optString("message");
			map.put(ServerApi.statusCodeKey, statusCode);
			map.put(ServerApi.messageKey, message);
			if(statusCode == 0)
			{
				JSONObject data = jHobbyTags.optJSONObject(ResponseParser.dataKey);
				JSONArray tags = data.optJSONArray("tags");
				// Only each tag's title is kept, in server order. hobby is put only when tags has
				// entries, and a successful reply must carry data.
				ArrayList<String> hobby = new ArrayList<>();
				if (tags != null&&tags.length()>0) {
					for (int i=0;i<tags.length();i++) {
						JSONObject tag = tags.optJSONObject(i);
						String tagName = tag.optString("title");
						hobby.add(tagName);
					}
					map.put("hobby",hobby);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * 解析房间内成员统计
	 */
	public static HashMap<Object, Object> parseRoomMemberStats(String response) {
		// Returns the room's member counts as strings, not ints, plus the admin and wand member
		// lists.
		HashMap<Object, Object> map = new HashMap<>();
		if (response.equals("fail")) {
			map.put("connect", 1);
		} else {
			map.put("connect", 0);
			try {
				JSONObject jsonObject = new JSONObject(response);
				JSONObject jSatus = jsonObject.optJSONObject(statusKey);
				if (jSatus == null)
					return null;
				int statusCode = Integer.parseInt(jSatus
						.optString("statuscode"));
				String message = jSatus.optString("message");
				map.put(ServerApi.statusCodeKey, statusCode);
				map.put(ServerApi.messageKey, message);
				if (statusCode == 0) {
					JSONObject data = jsonObject.optJSONObject(dataKey);
					if (data != null) {
						map.put("admin_num", data.optString("admin_num"));
						map.put("total_num", data.optString("total_num"));
						map.put("noble_num",data.optString("noble_num"));
						map.put("wand_num",data.optString("wand_num"));
						map.put("visitor_avatar",data.optString("visitor_avatar"));
						map.put("guest",data.optString("guest"));
						map.put("vnum_plus_guest",data.optString("vnum_plus_guest"));
						map.put("online_num",data.optString("online_num"));
						JSONArray jAdmin = data.optJSONArray("admin");
						if (jAdmin != null&&jAdmin.length()>0) {
							List<ShowMember> members = new ArrayList<>();
							int adminCount = jAdmin.length();
							for (int pos = 0; pos < adminCount; pos++) {
								ShowMember member = ShowMember
										.json2Bean(jAdmin.optJSONObject(pos));
								members.add(member);
							}
							// The admin members are stored under the key user.
							map.put("user", members);
						}
						JSONArray jWand = data.optJSONArray("wand");
						if (jWand != null&&jWand.length()>0) {
							List<ShowMember> members = new ArrayList<>();
							int adminCount = jWand.length();
							for (int pos = 0; pos < adminCount; pos++) {
								ShowMember member = ShowMember
										.json2Bean(jWand.optJSONObject(pos));
								members.add(member);
							}
							// The wand members go under wand. Each list is only put when its array
							// has entries.
							map.put("wand", members);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}


	/****
	 * 解析投票人列表
	 */
	public static HashMap<Object, Object> parseVoters(String response) {
		// Builds ActivityUserVotePerson objects from data.voters, skipping null conversions. A
		// successful reply must carry data.
		HashMap<Object, Object> map = new HashMap<>();
		if (response.equals("fail")) {
			map.put("connect", 1);
		} else {
			map.put("connect", 0);
			try {
				JSONObject jObject = new JSONObject(response);
				JSONObject jstatus = jObject.optJSONObject(statusKey);
				if (jstatus == null)
					return null;
				int statuscode = Integer.parseInt(jstatus
						.optString("statuscode"));
				String message = jstatus.optString("message");
				map.put(ServerApi.statusCodeKey, statuscode);
				map.put(ServerApi.messageKey, message);
				if (statuscode == 0) {
					JSONObject jdata = jObject.optJSONObject(dataKey);
					JSONArray jVorters = jdata.optJSONArray("voters");
					if (jVorters != null && jVorters.length() > 0) {
						List<ActivityUserVotePerson> voters = new ArrayList<>();
						int commentCount = jVorters.length();
						for (int pos = 0; pos < commentCount; pos++) {
							ActivityUserVotePerson voter = ActivityUserVotePerson
									.jsonToActivityUserVotePerson(jVorters
											.optJSONObject(pos).toString());
							if (voter != null) {
								voters.add(voter);
							}
						}
						map.put("voters", voters);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	/**
	 * 解析海报及积分墙数据
	 */
	public static HashMap<Object, Object> parsePostersAndWalls(String response) {
		// Like parseDailyRewards, a "fail" reply still reaches the parse, which throws into the
		// broad catch and leaves only connect 1.
		HashMap<Object, Object> map = new HashMap<>();
		if (response.equals("fail")) {
			map.put("connect", 1);
		} else {
			map.put("connect", 0);
		}
		try {
			JSONObject jsonObject = new JSONObject(response);
			JSONObject jsonStatus = jsonObject.optJSONObject(statusKey);
			if (jsonStatus == null)
				return null;
			int statuscode = Integer.parseInt(jsonStatus
					.optString("statuscode"));
			String message = jsonStatus.optString("message");
			map.put(ServerApi.statusCodeKey, statuscode);
			map.put(ServerApi.messageKey, message);
			if (statuscode != 0)
				return map;
			JSONObject jData = jsonObject.optJSONObject(dataKey);
			JSONArray jPosters = jData.optJSONArray("posters");
			if (jPosters != null && jPosters.length() > 0) {
				ArrayList<PosterInfo> posters = new ArrayList<>();
				int commentSize = jPosters.length();
				for (int pos = 0; pos < commentSize; pos++) {
					PosterInfo poster = PosterInfo.jsonToPosterInfo(jPosters
							.optJSONObject(pos).toString());
					if (poster != null) {
						posters.add(poster);
					}
				}
				map.put("posters", posters);
			}
			JSONArray jWalls = jData.optJSONArray("ads");
			// walls is created up front and put whenever ads has entries, so it can be an empty
			// list if none of the codes pass the filter below.
			ArrayList<IntegralWall> walls = new ArrayList<>();
			if (jWalls != null && jWalls.length() > 0) {
				int wallSize = jWalls.length();
				for (int pos = 0; pos < wallSize; pos++) {
					JSONObject jWall = jWalls.optJSONObject(pos);
					// Every wall is built before filtering, from descr, status, code, icon, title
					// and product_id in that constructor order.
					IntegralWall wall = new IntegralWall(
							jWall.optString("descr"),
							jWall.optInt("status"), jWall.optInt("code"),
							jWall.optString("icon"), jWall.optString("title"),
							jWall.optInt("product_id"));
					// 只保留这几种积分墙
					if (wall.getCode() == 101
							|| wall.getCode() == 106
							|| wall.getCode() == 122)
						walls.add(wall);
				}
				map.put("walls", walls);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * 解析同步状态并缓存资源信息
	 */
	public static HashMap<Object, Object> parseSyncStatus(String response) {
		// Besides returning a SyncStatus built from kick, silent, live_status, room_status and
		// msg, this writes res_ver into AppPrefs and caches resource info on every successful
		// call.
		HashMap<Object, Object> map = new HashMap<>();
		if (response.equals("fail")) {
			map.put("connect", 1);
		} else {
			map.put("connect", 0);
			try {
				JSONObject jObject = new JSONObject(response);
				JSONObject jstatus = jObject.optJSONObject(statusKey);
				if (jstatus == null)
					return null;
				int statuscode = Integer.parseInt(jstatus
						.optString("statuscode"));
				String message = jstatus.optString("message");
				map.put(ServerApi.statusCodeKey, statuscode);
				map.put(ServerApi.messageKey, message);
				if (statuscode == 0) {
					JSONObject jdata = jObject.optJSONObject(dataKey);
					if (jdata != null) {
						int res_ver = jdata.optInt("res_ver");
						// res_ver is saved before the rest is read, so it stays stored even if a
						// later step throws.
						AppPrefs.saveResVersion(res_ver);
						int kick = jdata.optInt("kick");
						int silent = jdata.optInt("silent");
						int liveStatus = jdata.optInt("live_status");
						int roomStatus = jdata.optInt("room_status");
						String msg = jdata.optString("msg");
						map.put("syncstatus", new SyncStatus(kick, silent,
								liveStatus, roomStatus, msg));
						ShowResInfo con = ShowResInfo.json2Bean(jdata);
						// A new ResInfoCache is created for each call, and the ShowResInfo built
						// from the same data is inserted into it.
						new ResInfoCache().insert(con);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	/***
	 * 亲密度列表
	 */
	public static HashMap<Object, Object> parseAffinityList(String json) {
		// Splits the closeness data into two AffinityAnnBean lists, closeTo and closeToMe, plus
		// their two counts.
		HashMap<Object, Object> map = new HashMap<>();
		if (json.equals("fail")) {
			map.put("connect", 1);
		} else {
			map.put("connect", 0);
			try {
				JSONObject jAffinServer = new JSONObject(json);
				JSONObject jStatus = jAffinServer.optJSONObject(statusKey);
				if (jStatus == null) {
					return null;
				}
				int statusCode = Integer.parseInt(jStatus.optString("statuscode"));
				String message = jStatus.optString("message");
				map.put(ServerApi.statusCodeKey, statusCode);
				map.put(ServerApi.messageKey, message);
				if (statusCode == 0) {
					JSONObject jData = jAffinServer.optJSONObject(dataKey);
					if (jData != null) {
						JSONArray jCloseTo = jData.optJSONArray("closeTo");//我靠近
						JSONArray jCloseToMe = jData.optJSONArray("closeToMe");//靠近我
						int closeToMeCount = jData.optInt("closeToMeCount");
						int closeToCount = jData.optInt("closeToCount");
						if (jCloseTo != null && jCloseTo.length() > 0) {
							List<AffinityAnnBean> lists = new ArrayList<>();
							for (int i = 0; i < jCloseTo.length(); i++) {
								AffinityAnnBean ann_bean = new AffinityAnnBean();
								JSONObject jsonObject = jCloseTo.optJSONObject(i);
								// The closeTo and closeToMe loops use the same field mapping, so a
								// change to one mapping must be repeated in the other.
								ann_bean.setUid(jsonObject.optInt("uid"));
								ann_bean.setTargetUid(jsonObject.optInt("targetUid"));
								ann_bean.setNickName(jsonObject.optString("nickname"));
								ann_bean.setAvatar(jsonObject.optString("avatar"));
								ann_bean.setGradeIconUrl(jsonObject.optString("gradeIconUrl"));
								ann_bean.setGrade(jsonObject.optInt("grade"));
								ann_bean.setCloseness(jsonObject.optInt("closeness"));
								ann_bean.setClosenessLevel(jsonObject.optInt("closenessLevel"));
								ann_bean.setNextLevel(jsonObject.optInt("nextLevel"));
								ann_bean.setClosenessToUpgrade(jsonObject.optInt("closenessToUpgrade"));
								ann_bean.setProgress(jsonObject.optInt("progress"));
								ann_bean.setRank(jsonObject.optInt("rank"));
								lists.add(ann_bean);
							}
							map.put("closeTo", lists);
						}
						if (jCloseToMe != null && jCloseToMe.length() > 0) {
							List<AffinityAnnBean> lists = new ArrayList<>();
							for (int i = 0; i < jCloseToMe.length(); i++) {
								AffinityAnnBean ann_bean = new AffinityAnnBean();
								JSONObject jsonObject = jCloseToMe.optJSONObject(i);
								ann_bean.setUid(jsonObject.optInt("uid"));
								ann_bean.setTargetUid(jsonObject.optInt("targetUid"));
								ann_bean.setNickName(jsonObject.optString("nickname"));
								ann_bean.setAvatar(jsonObject.optString("avatar"));
								ann_bean.setGradeIconUrl(jsonObject.optString("gradeIconUrl"));
								ann_bean.setGrade(jsonObject.optInt("grade"));
								ann_bean.setCloseness(jsonObject.optInt("closeness"));
								ann_bean.setClosenessLevel(jsonObject.optInt("closenessLevel"));
								ann_bean.setNextLevel(jsonObject.optInt("nextLevel"));
								ann_bean.setClosenessToUpgrade(jsonObject.optInt("closenessToUpgrade"));
								ann_bean.setProgress(jsonObject.optInt("progress"));
								ann_bean.setRank(jsonObject.optInt("rank"));
								lists.add(ann_bean);
							}
							map.put("closeToMe", lists);
						}
						// Both counts are put whenever data is present, 0 when absent, even when
						// the matching list is missing.
						map.put("closeToMeCount", closeToMeCount);
						map.put("closeToCount",closeToCount);
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	/**
	 * 原样返回data对象
	 */
	public static HashMap<Object,Object>parseRawData(String response)
	{
		// Gives the same output as parseDataMap but is built inline, so a body without a status
		// object returns null here, while parseDataMap returns a map.
		HashMap<Object,Object> map = new HashMap<>();
		if (response.equals("fail")) {
			map.put("connect", 1);
		} else {
			map.put("connect", 0);
			try {
				JSONObject jUpdateServer = new JSONObject(response);
				JSONObject jStatus = jUpdateServer.optJSONObject(ResponseParser.statusKey);
				if (jStatus == null)
					return null;
				int statuscode = Integer.parseInt(jStatus.optString("statuscode"));
				String messageStr = jStatus.optString("message");
				map.put(ServerApi.statusCodeKey, statuscode);
				map.put(ServerApi.messageKey, messageStr);
				if (statuscode == 0) {
					JSONObject jdata = jUpdateServer.optJSONObject(ResponseParser.dataKey);
					if (jdata!=null)
						map.put(ResponseParser.dataKey,jdata);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return map;
	}



    public static HashMap<Object, Object> parseProps(String str) {
        // Groups the props in data.prop_list by their tag string.
        HashMap<Object, Object> result = new HashMap<Object, Object>();
        if (str.equals("fail")) {
            result.put("connect", 1);
        } else {
            result.put("connect", 0);
            try {
                JSONObject json = new JSONObject(str);
                JSONObject status = json.optJSONObject(statusKey);
                if (status == null) {
                    return null;
                }
                int statusCode = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");
                result.put(ServerApi.statusCodeKey, statusCode);
                result.put(ServerApi.messageKey, message);
                if (statusCode == 0) {
                    JSONObject data = json.optJSONObject(dataKey);
                    LinkedHashMap<String, ArrayList<ShowProp>> propList = new LinkedHashMap<String, ArrayList<ShowProp>>();
                    if (data != null) {
                        JSONArray array = data.optJSONArray("prop_list");
                        if (array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.optJSONObject(i);
                                String tag = obj.optString("tag");
                                // Props are built with ShowProp.json2Bean, unlike parsePropList,
                                // which uses json2BeautiNumBean.
                                ShowProp prop = ShowProp.json2Bean(obj);
                                // LinkedHashMap keeps the tags in server order, each with its props in
                                // server order. "prop_list" is only put when the array is non-empty,
                                // so callers must handle the key being absent.
                                if (!propList.containsKey(tag)) {
                                    propList.put(tag, new ArrayList<ShowProp>());
                                }
                                // A repeated tag appends to the existing list; for example, tags
                                // x, y, x give {x: [p1, p3], y: [p2]}.
                                propList.get(tag).add(prop);
                            }
                            result.put("prop_list", propList);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static HashMap<Object, Object> parseAffinityRules(String str) {
        // Indexes affinity rules in a plain HashMap keyed by event type plus subtype. Lookup order
        // is not preserved, and a later rule with the same key replaces an earlier one.
        HashMap<Object, Object> result = new HashMap<Object, Object>();
        if (str.equals("fail")) {
            result.put("connect", 1);
        } else {
            result.put("connect", 0);
            try {
                JSONObject json = new JSONObject(str);
                JSONObject status = json.optJSONObject(statusKey);
                if (status == null) {
                    return null;
                }
                int statusCode = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");
                result.put(ServerApi.statusCodeKey, statusCode);
                result.put(ServerApi.messageKey, message);
                if (statusCode == 0) {
                    JSONObject data = json.optJSONObject(dataKey);
                    if (data != null) {
                        JSONArray entities = data.optJSONArray("entities");
                        if (entities != null && entities.length() > 0) {
                            HashMap<String, AffinityRulesBean> entitiesList = new HashMap<String, AffinityRulesBean>();
                            for (int i = 0; i < entities.length(); i++) {
                                AffinityRulesBean affinityRulesBean = new AffinityRulesBean();
                                JSONObject obj = entities.optJSONObject(i);
                                //eventTypeId和eventSubtype组合成为字段
                                int eventTypeId = obj.optInt("eventTypeId");
                                String eventSubtype = obj.optString("eventSubtype");
                                affinityRulesBean.setId(obj.optInt("id"));
                                affinityRulesBean.setDesc(obj.optString("desc"));
                                affinityRulesBean.setLimit(obj.optInt("limit"));
                                affinityRulesBean.setDateline(obj.optInt("dateline"));
                                affinityRulesBean.setCalculationType(obj.optString("calculationType"));
                                affinityRulesBean.setEventTypeId(obj.optInt("eventTypeId"));
                                affinityRulesBean.setEventSubtype(obj.optString("eventSubtype"));
                                affinityRulesBean.setValue(obj.optInt("value"));
                                String key = "";
                                // optString gives the text "null" for an explicit JSON null and ""
                                // for a missing key. Both end up as the bare type id: type 3 with
                                // subtype null or missing gives "3", while type 3 with subtype "2"
                                // gives "32".
                                if (eventSubtype == null || eventSubtype.equals("null")) {
                                    key = String.valueOf(eventTypeId);
                                } else {
                                    key = String.valueOf(eventTypeId) + eventSubtype;
                                }
                                entitiesList.put(key, affinityRulesBean);
                            }
                            result.put("entities", entitiesList);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static HashMap<Object, Object> parsePayOrder2(String str) {
        // Reads statuscode with optInt and a default of -1, so a missing or non-numeric code
        // counts as failure instead of throwing. Order fields are each put only when present, and
        // payInfos comes from the nested pay-info object as a string.
        HashMap<Object, Object> result = new HashMap<Object, Object>();
        if (str.equals("fail")) {
            result.put("connect", 1);
        } else {
            result.put("connect", 0);
            try {
                JSONObject json = new JSONObject(str);
                JSONObject status = json.optJSONObject(statusKey);
                if (status == null) {
                    return null;
                }
                int statusCode = status.optInt("statuscode", -1);
                String message = status.optString("message");
                result.put(ServerApi.statusCodeKey, statusCode);
                result.put(ServerApi.messageKey, message);
                if (statusCode == 0) {
                    JSONObject data = json.optJSONObject(dataKey);
                    if (data != null && !data.isNull("orderId")) {
                        result.put("orderId", data.optString("orderId"));
                    }
                    if (data != null && !data.isNull("coinAmount")) {
                        result.put("coinAmount", data.optLong("coinAmount"));
                    }
                    if (data != null && !data.isNull("money")) {
                        result.put("money", data.optLong("money"));
                    }
                    if (data != null && !data.isNull("note")) {
                        result.put("note", data.optString("note"));
                    }
                    if (data != null && !data.isNull("channelId")) {
                        result.put("channelId", data.optString("channelId"));
                    }
                    if (data != null && !data.isNull("adaPayInfo")) {
                        JSONObject adaPayInfoObj = data.optJSONObject("adaPayInfo");
                        if (adaPayInfoObj != null) {
                            result.put("payInfos", adaPayInfoObj.optString("payInfos"));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns the followed rooms, or the recommended ones when none are followed, together with
     * posters, a message and the have_content flag. typeKey names the array finally returned, and
     * contextMap comes from ContextStack.parseParams on the whole reply.
     */
    public static HashMap<Object, Object> parseAttentionRooms(String str, String typeKey) {
        HashMap<Object, Object> result = new HashMap<Object, Object>();
        boolean isHaveContent = true;
        if (str.equals("fail")) {
            result.put("connect", 1);
        } else {
            result.put("connect", 0);
            try {
                JSONObject json = new JSONObject(str);
                JSONObject status = json.optJSONObject(statusKey);
                if (status == null) {
                    return null;
                }
                int statusCode = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");
                result.put(ServerApi.statusCodeKey, statusCode);
                result.put(ServerApi.messageKey, message);
                if (statusCode == 0) {
                    JSONObject data = json.optJSONObject(dataKey);
                    HashMap<String, String> contextMap = ContextStack.parseParams(json);
                    if (data != null) {
                        // The emptiness test reads the "rooms" array whatever typeKey is. This
                        // first list is only used for that test.
                        ArrayList<AttentionRoomInfo> rooms = AttentionRoomInfo.json2Bean(data, "rooms", contextMap);
                        //关注的房间为空时，改用推荐房间并标记为没有内容
                        if (rooms.isEmpty()) {
                            typeKey = "recommend_rooms";
                            isHaveContent = false;
                        }
                        JSONArray posters = data.optJSONArray("posters");
                        if (posters != null && posters.length() > 0) {
                            result.put("poster", posters);
                        }
                        // When rooms is non-empty, the caller's typeKey is read. When rooms is
                        // empty, typeKey has been replaced, so recommend_rooms is read and
                        // have_content is false.
                        result.put("rooms", AttentionRoomInfo.json2Bean(data, typeKey, contextMap));
                        result.put("msg", data.optString("msg"));
                        result.put("have_content", isHaveContent);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static HashMap<Object, Object> parseAlbumAndMedia(String str) {
        // Handles album, number and media the same way as parseAlbumInfo, without the category
        // fields. A successful reply must carry data.
        HashMap<Object, Object> result = new HashMap<Object, Object>();
        if (str.equals("fail")) {
            result.put("connect", 1);
        } else {
            result.put("connect", 0);
            try {
                JSONObject json = new JSONObject(str);
                JSONObject status = json.optJSONObject(statusKey);
                if (status == null) {
                    return null;
                }
                int statusCode = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");
                result.put(ServerApi.statusCodeKey, statusCode);
                result.put(ServerApi.messageKey, message);

                if (statusCode == 0) {
                    JSONObject data = json.optJSONObject(dataKey);

                    if (!data.isNull("album")) {
                        JSONArray albums = data.optJSONArray("album");
                        List<PhotoInfo> mListAlb = new ArrayList<PhotoInfo>();
                        if (albums != null && albums.length() > 0) {
                            for (int i = 0; i < albums.length(); i++) {
                                String infoString = albums.optJSONObject(i).toString();
                                PhotoInfo info = PhotoInfo.jsonToPhotoInfo(infoString);
                                if (info != null) {
                                    mListAlb.add(info);
                                }
                            }
                        }
                        result.put("album", mListAlb);
                        int number = 0;
                        if (!data.isNull("number")) {
                            String numberStr = data.optString("number");
                            number = Integer.parseInt(numberStr);
                        }
                        result.put("number", number);

                    }

                    if (!data.isNull("media")) {
                        JSONArray medias = data.optJSONArray("media");
                        List<MediaInfo> mListMed = null;
                        if (medias != null) {
                            mListMed = new ArrayList<MediaInfo>();
                            int len = medias.length();
                            for (int i = 0; i < len; i++) {
                                String infoString = medias.optJSONObject(i).toString();
                                MediaInfo info = MediaInfo.josnToBean(infoString);
                                if (info != null) {
                                    mListMed.add(info);
                                }
                            }
                        }
                        result.put("media", mListMed);
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static HashMap<Object, Object> parseQrCode(String str) {
        // Reads the code from data.dataContent.chlRetParam.qr_code, with statuscode read through
        // optInt and a -1 default. When dataContent exists, it must contain chlRetParam.
        HashMap<Object, Object> result = new HashMap<Object, Object>();
        if (str.equals("fail")) {
            result.put("connect", 1);  //连接失败
        } else {
            result.put("connect", 0);
            try {
                JSONObject json = new JSONObject(str);
                JSONObject status = json.optJSONObject(statusKey);
                if (status == null) {
                    return null;
                }
                int statusCode = status.optInt("statuscode", -1);
                String message = status.optString("message");
                result.put(ServerApi.statusCodeKey, statusCode);
                result.put(ServerApi.messageKey, message);

                if (statusCode == 0) {
                    JSONObject data = json.optJSONObject(dataKey);

                    if (data != null && !data.isNull("dataContent")) {
                        JSONObject dataContent = data.optJSONObject("dataContent");

                        if (dataContent != null) {
                            String qr_code = dataContent.optJSONObject("chlRetParam").optString("qr_code");
                            result.put("qr_code", qr_code);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Each themelist entry becomes a ShowRoomThemeInfo whose rooms are read from the array named
     * by typeKey inside that entry, using the shared contextMap. Posters and the ANCHOR posters
     * from posterMap are passed on as raw arrays.
     */
    public static HashMap<Object, Object> parseThemeList(String str, String typeKey) {
        HashMap<Object, Object> result = new HashMap<Object, Object>();
        if (str.equals("fail")) {
            result.put("connect", 1);
        } else {
            result.put("connect", 0);
            try {
                JSONObject json = new JSONObject(str);
                JSONObject status = json.optJSONObject(statusKey);
                if (status == null) {
                    return null;
                }
                int statusCode = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");
                result.put(ServerApi.statusCodeKey, statusCode);
                result.put(ServerApi.messageKey, message);
                if (statusCode == 0) {
                    JSONObject data = json.optJSONObject(dataKey);
                    HashMap<String, String> contextMap = ContextStack.parseParams(json);
                    if (data != null) {
                        result.put("contextMap", contextMap);
                        JSONArray posters = data.optJSONArray("poster");
                        if (posters != null && posters.length() > 0) {
                            result.put("poster", posters);
                        }
                        JSONObject posterMap = data.optJSONObject("posterMap");
                        if (posterMap != null) {
                            JSONArray poster2 = posterMap.optJSONArray("ANCHOR");
                            if (poster2 != null && poster2.length() > 0) {
                                result.put("poster2", poster2);
                            }
                        }

                        JSONArray themelist = data.optJSONArray("themelist");
                        LinkedList<ShowRoomThemeInfo> roomThemeInfos = new LinkedList<ShowRoomThemeInfo>();
                        if (themelist != null && themelist.length() > 0) {
                            for (int i = 0; i < themelist.length(); i++) {
                                if (themelist.optJSONObject(i) != null && !"".equals(themelist.optJSONObject(i))) {
                                    ShowRoomThemeInfo roomThemeInfo = new ShowRoomThemeInfo();
                                    JSONObject roomTheme = themelist.optJSONObject(i);
                                    // theme_ranking is the 1-based position in the server array,
                                    // counting skipped entries; for example, if entry 1 is not an
                                    // object, entries 0 and 2 get rankings 1 and 3.
                                    roomThemeInfo.theme_ranking = i + 1;
                                    roomThemeInfo.theme_id = roomTheme.optInt("theme_id");
                                    roomThemeInfo.theme_title = roomTheme.optString("theme_title");
                                    roomThemeInfo.title_color = roomTheme.optString("theme_color");
                                    roomThemeInfo.theme_icon = roomTheme.optString("theme_icon");
                                    roomThemeInfo.roominfolist = AttentionRoomInfo.json2Bean(roomTheme, typeKey, contextMap);
                                    roomThemeInfos.add(roomThemeInfo);
                                }
                            }
                        }
                        // themelist is put on every success with data, possibly empty, and
                        // have_content is always true here.
                        result.put("themelist", roomThemeInfos);
                        result.put("msg", data.optString("msg"));
                        result.put("have_content", true);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static HashMap<Object, Object> parseArmyCreate(String str) {
        // Stores the ArmyCreateBean built from data under armycreate when the conversion gives a
        // non-null result. The conversion runs once for the check and again for the stored value.
        HashMap<Object, Object> result = new HashMap<Object, Object>();
        if (str.equals("fail")) {
            result.put("connect", 1);
        } else {
            result.put("connect", 0);
            try {
                JSONObject json = new JSONObject(str);
                JSONObject status = json.optJSONObject(statusKey);
                if (status == null) {
                    return null;
                }
                int statusCode = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");
                result.put(ServerApi.statusCodeKey, statusCode);
                result.put(ServerApi.messageKey, message);
                if (statusCode == 0) {
                    JSONObject data = json.optJSONObject(dataKey);
                    if (data != null) {
                        new ArmyCreateBean();
                        if (ArmyCreateBean.jsonToBean(data) != null) {
                            result.put("armycreate", ArmyCreateBean.jsonToBean(data));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static HashMap<Object, Object> parsePayParams(String str) {
        // Copies order fields from data and the native payment parameters from a nested object,
        // renaming them (partnerid to mch_id, noncestr to nonce_str, prepayid to prepay_id,
        // timestamp to timeStamp) so the keys match parsePayOrder.
        HashMap<Object, Object> result = new HashMap<Object, Object>();
        if (str.equals("fail")) {
            result.put("connect", 1);  //连接失败
        } else {
            result.put("connect", 0);
            try {
                JSONObject json = new JSONObject(str);
                JSONObject status = json.optJSONObject(statusKey);
                if (status == null) {
                    return null;
                }
                int statusCode = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");
                result.put(ServerApi.statusCodeKey, statusCode);
                result.put(ServerApi.messageKey, message);
                if (statusCode == 0) {
                    JSONObject data = json.optJSONObject(dataKey);
                    if (data != null) {

                        if (!data.isNull("orderId")) {
                            result.put("orderid", data.optString("orderId"));
                        }


                        if (!data.isNull("ret")) {
                            // ret must be a numeric string when present.
                            result.put("ret", Integer.parseInt(data.optString("ret")));
                        }

                        if (!data.isNull("retMsg")) {
                            result.put("retmsg", data.optString("retMsg"));
                        }

                        if (!data.isNull("actionTime")) {
                            result.put("actiontime", data.optString("actionTime"));
                        }

                        if (!data.isNull("appId")) {
                            result.put("appid", data.optString("appId"));
                        }

                        JSONObject ess = data.optJSONObject("baoFuNativeContent");
                        String mch_id = "";
                        String nonce_str = "";
                        String prepay_id = "";
                        String packageX = "";
                        String sign = "";
                        String timeStamp = "";
                        if (ess != null) {
                            if (!ess.isNull("partnerid")) {
                                mch_id = ess.optString("partnerid");
                                result.put("mch_id", mch_id);
                            }
                            if (!ess.isNull("noncestr")) {
                                nonce_str = ess.optString("noncestr");
                                result.put("nonce_str", nonce_str);
                            }
                            if (!ess.isNull("prepayid")) {
                                prepay_id = ess.optString("prepayid");
                                result.put("prepay_id", prepay_id);
                            }
                            if (!ess.isNull("package")) {
                                packageX = ess.optString("package");
                                result.put("package", packageX);
                            }
                            if (!ess.isNull("sign")) {
                                sign = ess.optString("sign");
                                result.put("sign", sign);
                            }
                            if (!ess.isNull("timestamp")) {
                                timeStamp = ess.optString("timestamp");
                                result.put("timeStamp", timeStamp);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Builds one or two room groups from data.roomDatas. Status handling is delegated to
     * parseDataObject, so the map is never null.
     */
    public static HashMap<Object, Object> parseThemeRooms(String str, String typeKey) {
        HashMap<Object, Object> result = new HashMap<Object, Object>();
        JSONObject data = parseDataObject(result, str);
        JSONObject json = null;
        try {
            // The reply is parsed a second time to read the context parameters. A "fail" reply
            // makes this throw, which is caught, and data is null then, so the block below is
            // skipped.
            json = new JSONObject(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (data != null) {
            // contextMap is taken from the whole reply, not from data.
            HashMap<String, String> contextMap = ContextStack.parseParams(json);
            result.put("contextMap", contextMap);
            JSONArray posters = data.optJSONArray("poster");
            if (posters != null && posters.length() > 0) {
                result.put("poster", posters);
            }
            result.put("themeId", data.optInt("themeId"));
            JSONObject posterMap = data.optJSONObject("posterMap");
            if (posterMap != null) {
                JSONArray poster2 = posterMap.optJSONArray("ANCHOR");
                if (poster2 != null && poster2.length() > 0) {
                    result.put("poster2", poster2);
                }
            }
            JSONArray roomDatas = data.optJSONArray("roomDatas");
            LinkedList<ShowRoomThemeInfo> roomThemeInfos = new LinkedList<ShowRoomThemeInfo>();
            if (roomDatas != null && roomDatas.length() > 0) {
                // 超过10个房间时拆成两组：前10个和其余的
                if (roomDatas.length() > 10) {
                    // With more than 10 rooms, group 1 (theme_id 1) holds rooms 0 to 9 and group 2
                    // (theme_id 2) the rest; for example, 13 rooms give groups of 10 and 3. More
                    // than 20 rooms still give only two groups.
                    for (int i = 0; i < 2; i++) {
                        ShowRoomThemeInfo roomThemeInfo = new ShowRoomThemeInfo();
                        roomThemeInfo.theme_id = i + 1;
                        ArrayList<AttentionRoomInfo> attentionRoomInfos = new ArrayList<AttentionRoomInfo>();
                        if (i == 0) {
                            for (int j = 0; j < 10; j++) {
                                AttentionRoomInfo attentionRoomInfo = AttentionRoomInfo.json2Bean(roomDatas.optJSONObject(j));
                                attentionRoomInfos.add(attentionRoomInfo);
                            }
                        } else {
                            for (int j = 10; j < roomDatas.length(); j++) {
                                AttentionRoomInfo attentionRoomInfo = AttentionRoomInfo.json2Bean(roomDatas.optJSONObject(j));
                                attentionRoomInfos.add(attentionRoomInfo);
                            }
                        }
                        roomThemeInfo.roominfolist = attentionRoomInfos;
                        roomThemeInfos.add(roomThemeInfo);
                    }
                } else {
                    // Ten or fewer rooms form a single group with theme_id 1, converted through
                    // the array overload of AttentionRoomInfo.json2Bean.
                    ShowRoomThemeInfo roomThemeInfo = new ShowRoomThemeInfo();
                    roomThemeInfo.theme_id = 1;
                    ArrayList<AttentionRoomInfo> attentionRoomInfos = AttentionRoomInfo.json2Bean(roomDatas);
                    roomThemeInfo.roominfolist = attentionRoomInfos;
                    roomThemeInfos.add(roomThemeInfo);
                }
            }
            // themelist is put even when roomDatas is missing, as an empty list.
            result.put("themelist", roomThemeInfos);
            result.put("msg", data.optString("msg"));
            result.put("have_content", true);
        }
        return result;
    }

    public static HashMap<Object, Object> parseStatusOnly3(String str) {
        // Gives the same map as parseStatus.
        HashMap<Object, Object> result = new HashMap<Object, Object>();
        if (str.equals("fail")) {
            result.put("connect", 1);
        } else {
            result.put("connect", 0);
            try {
                JSONObject json = new JSONObject(str);
                JSONObject status = json.optJSONObject(statusKey);
                if (status == null) {
                    return null;
                }
                int statusCode = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");
                result.put(ServerApi.statusCodeKey, statusCode);
                result.put(ServerApi.messageKey, message);
                if (statusCode == 0) {
                    json.optJSONObject(dataKey);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static HashMap<Object, Object> parseLakalaPay(String str) {
        // On success copies two optional strings from data, a response string and a pay order
        // number, each only when present. statuscode uses optInt with a -1 default, and a
        // successful reply must carry data.
        HashMap<Object, Object> result = new HashMap<Object, Object>();
        if (str.equals("fail")) {
            result.put("connect", 1);  //连接失败
        } else {
            result.put("connect", 0);
            try {
                JSONObject json = new JSONObject(str);
                JSONObject status = json.optJSONObject(statusKey);
                if (status == null) {
                    return null;
                }
                int statusCode = status.optInt("statuscode", -1);
                String message = status.optString("message");
                result.put(ServerApi.statusCodeKey, statusCode);
                result.put(ServerApi.messageKey, message);

                if (statusCode == 0) {
                    JSONObject data = json.optJSONObject(dataKey);

                    if (!data.isNull("lakalaResponse")) {
                        String lakalaResponse = data.optString("lakalaResponse");
                        result.put("lakalaResponse", lakalaResponse);
                    }

                    if (!data.isNull("payOrderNo")) {
                        String payOrderNo = data.optString("payOrderNo");
                        result.put("payOrderNo", payOrderNo);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    public static HashMap<Object, Object> parseMessageGroups(String str) {
        // Builds MessageUserInfo objects from data.msgroups, renaming the server fields: messages
        // becomes the message text, lastupdatedate the dateline, name the nickname and
        // hasNewMessage the unread count. The catch takes any Exception.
        HashMap<Object, Object> result = new HashMap<Object, Object>();
        if (str.equals("fail")) {
            result.put("connect", 1);
        } else {
            result.put("connect", 0);
            try {
                JSONObject json = new JSONObject(str);
                JSONObject status = json.optJSONObject(statusKey);
                if (status == null) {
                    return null;
                }
                int statusCode = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");
                result.put(ServerApi.statusCodeKey, statusCode);
                result.put(ServerApi.messageKey, message);
                if (statusCode == 0) {
                    JSONObject data = json.optJSONObject(dataKey);
                    if (data != null) {
                        JSONArray groups = data.optJSONArray("msgroups");
                        if (groups != null && groups.length() > 0) {
                            List<MessageUserInfo> msgInfoList = new ArrayList<MessageUserInfo>();
                            for (int i = 0; i < groups.length(); i++) {
                                MessageUserInfo info = new MessageUserInfo();
                                JSONObject obj = groups.optJSONObject(i);
                                info.setFuid(obj.optInt("fuid"));
                                info.setMessage(obj.optString("messages"));
                                info.setDateline(obj.optLong("lastupdatedate"));
                                info.setAvatar(obj.optString("avatar"));
                                info.setNickname(obj.optString("name"));
                                info.setNotReadNum(obj.optInt("hasNewMessage"));
                                info.setIs_vip(obj.optInt("is_vip"));
                                info.setIsOfficial(obj.optString("isOfficial"));
                                msgInfoList.add(info);
                            }
                            // The list goes under showselfMsg, and only when msgroups has entries.
                            result.put("showselfMsg", msgInfoList);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static HashMap<Object, Object> parseArmyApprove(String str) {
        // Stores the ArmyApproveAddBean built from data under armyapproveadd when the conversion
        // is non-null.
        HashMap<Object, Object> result = new HashMap<Object, Object>();
        if (str.equals("fail")) {
            result.put("connect", 1);
        } else {
            result.put("connect", 0);
            try {
                JSONObject json = new JSONObject(str);
                JSONObject status = json.optJSONObject(statusKey);
                if (status == null) {
                    return null;
                }
                int statusCode = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");
                result.put(ServerApi.statusCodeKey, statusCode);
                result.put(ServerApi.messageKey, message);
                if (statusCode == 0) {
                    JSONObject data = json.optJSONObject(dataKey);
                    if (data != null) {
                        ArrayList<ArmyApproveAddBean> list;
                        list = new ArrayList<ArmyApproveAddBean>();
                        if (ArmyApproveAddBean.jsonToBean(data) != null) {
                            result.put("armyapproveadd", ArmyApproveAddBean.jsonToBean(data));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }



	/**
	 * Reads the same fields under the same renamed keys as parsePayOrder, except that appId is
	 * read in this spelling and token_id is not read.
	 */
	public static HashMap<Object, Object> parsePayOrder3(String response) {

		HashMap<Object, Object> map = new HashMap<Object, Object>();
		if (response.equals("fail")) {
			map.put("connect", 1);
		}
		else {
			map.put("connect", 0);
			try {
				JSONObject jsonResponse = new JSONObject(response);
				JSONObject jsonStatus = jsonResponse.optJSONObject(statusKey);
				if (jsonStatus == null) {
					return null;
				}
				int statuscode = Integer.parseInt(jsonStatus.optString("statuscode"));
				String message = jsonStatus.optString("message");
				map.put(ServerApi.statusCodeKey, statuscode);
				map.put(ServerApi.messageKey, message);

				if (statuscode == 0) {
					JSONObject data = jsonResponse.optJSONObject(dataKey);
					if (data!=null) {
						if (!data.isNull("orderId")) {
							map.put("orderid", data.optString("orderId"));
						}
						if (!data.isNull("ret")) {
							map.put("ret", Integer.parseInt(data.optString("ret")));
						}
						if (!data.isNull("retMsg")) {
							map.put("retmsg", data.optString("retMsg"));
						}
						if (!data.isNull("actionTime")) {
							map.put("actiontime", data.optString("actionTime"));
						}
						if (!data.isNull("appId")) {
							map.put("appid", data.optString("appId"));
						}
						if (!data.isNull("mchId")) {
							map.put("mch_id", data.optString("mchId"));
						}
						if (!data.isNull("nonceStr")) {
							map.put("nonce_str", data.optString("nonceStr"));
						}
						if (!data.isNull("prepayId")) {
							map.put("prepay_id", data.optString("prepayId"));
						}
						if (!data.isNull("sign")) {
							map.put("sign", data.optString("sign"));
						}
						if (!data.isNull("timeStamp")) {
							map.put("timeStamp", data.optString("timeStamp"));
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	/**
	 * Besides filling allData, this downloads the background image, the title image and every
	 * user's avatar through saveImage, one after another on the calling thread, before it returns.
	 */
	public static HashMap<Object, Object> parseSharePush(String response) {
		HashMap<Object, Object> result = new HashMap<Object, Object>();
		if (response.equals("fail")) {
			result.put("connect", 1);
			return result;
		} else {
			result.put("connect", 0);
			try {
				JSONObject jsonResponse = new JSONObject(response);
				JSONObject jsonStatus = jsonResponse.optJSONObject(statusKey);
				if (jsonStatus == null) {
					return null;
				}
				int statusCode = Integer.parseInt(jsonStatus.optString("statuscode"));
				String message = jsonStatus.optString("message");
				result.put(ServerApi.statusCodeKey, statusCode);
				result.put(ServerApi.messageKey, message);
				if (statusCode == 0) {
					HashMap<String, Object> data = new HashMap<String, Object>();
					JSONObject json_data = jsonResponse.optJSONObject(dataKey);
					// A successful reply must carry data. This inner map uses String keys, unlike
					// the outer one.
					data.put("pushid", json_data.optInt("pushid"));
					data.put("show_type", json_data.optInt("show_type"));
					// The images are saved under fixed file names, bg_image and title_image, so
					// each call overwrites the files from the previous call.
					saveImage(json_data.optString("bg_image"),"bg_image");
					saveImage(json_data.optString("title_image"),"title_image");
					data.put("content", json_data.optString("content"));
					data.put("share_image", json_data.optString("share_image"));
					data.put("share_note", json_data.optString("share_note"));
					data.put("share_content", json_data.optString("share_content"));
					JSONArray users = json_data.optJSONArray("user");
					if (users!=null && users.length()>0) {
						// users is kept as its JSON text, and each avatar is saved as image0,
						// image1 and so on by position.
						data.put("users", users.toString());
						for (int i = 0; i < users.length(); i++) {
							saveImage(users.optJSONObject(i).optString("avatar"),"image"+i);
						}
					}
					result.put("allData", data);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static HashMap<Object, Object> parseArmyContribution(String response) {
		// Copies ArmyContributionBean.jsonToContributionBean(data) into a new list under
		// armyContribution. The catch takes any Exception.
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		if (response.equals("fail")) {
			map.put("connect", 1);
		}
		else {
			map.put("connect", 0);
			try {
				JSONObject jsonResponse = new JSONObject(response);
				JSONObject jsonStatus = jsonResponse.optJSONObject(statusKey);
				if (jsonStatus == null) {
					return null;
				}
				int statuscode = Integer.parseInt(jsonStatus.optString("statuscode"));
				String message = jsonStatus.optString("message");
				map.put(ServerApi.statusCodeKey, statuscode);
				map.put(ServerApi.messageKey, message);
				if (statuscode == 0) {
					JSONObject json = jsonResponse.optJSONObject(dataKey);
					List<ArmyContributionBean> contributionBeans = new ArrayList<>();
					contributionBeans.addAll(ArmyContributionBean.jsonToContributionBean(json));
					map.put("armyContribution", contributionBeans);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	/**
	 * Reads the same order fields as parsePayOrder2, but payInfos is taken from a differently
	 * named nested object.
	 */
	public static HashMap<Object, Object> parseOrderWithPayInfos(String response) {

		HashMap<Object, Object> map = new HashMap<Object, Object>();
		if (response.equals("fail")) {
			map.put("connect", 1);
		}
		else {
			map.put("connect", 0);
			try {
				JSONObject jsonResponse = new JSONObject(response);
				JSONObject jsonStatus = jsonResponse.optJSONObject(statusKey);
				if (jsonStatus == null) {
					return null;
				}
				int statuscode = jsonStatus.optInt("statuscode", -1);
				String message = jsonStatus.optString("message");
				map.put(ServerApi.statusCodeKey, statuscode);
				map.put(ServerApi.messageKey, message);

				if (statuscode == 0) {
					JSONObject data = jsonResponse.optJSONObject(dataKey);
					if (data!=null && !data.isNull("orderId")) {
						map.put("orderId", data.optString("orderId"));
					}
					if (data!=null && !data.isNull("coinAmount")) {
						map.put("coinAmount", data.optLong("coinAmount"));
					}
					if (data!=null && !data.isNull("money")) {
						map.put("money", data.optLong("money"));
					}
					if (data!=null && !data.isNull("note")) {
						map.put("note", data.optString("note"));
					}
					if (data!=null && !data.isNull("channelId")) {
						map.put("channelId", data.optString("channelId"));
					}
					if (data!=null && !data.isNull("yiBaoDataContent")) {
						JSONObject yiBaoDataContent = data.optJSONObject("yiBaoDataContent");
						if (yiBaoDataContent!=null) {
							map.put("payInfos", yiBaoDataContent.optString("payInfos"));
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	/**
	 * On success copies six values from data: avatar, animation_message, money as a long,
	 * flower_add_time, token and event_cost. A successful reply must carry data.
	 */
	public static HashMap<Object, Object> parseFlowerEvent(String response) {

		HashMap<Object, Object> map = new HashMap<Object, Object>();
		if (response.equals("fail")) {
			map.put("connect", 1);
		}
		else {
			map.put("connect", 0);
			try {
				JSONObject jsonResponse = new JSONObject(response);
				JSONObject jsonStatus = jsonResponse.optJSONObject(statusKey);
				if (jsonStatus == null) {
					return null;
				}
				int statuscode = Integer.parseInt(jsonStatus.optString("statuscode"));
				String message = jsonStatus.optString("message");
				map.put(ServerApi.statusCodeKey, statuscode);
				map.put(ServerApi.messageKey, message);

				if (statuscode == 0) {
					JSONObject data = jsonResponse.optJSONObject(dataKey);
					String avatar = data.optString("avatar");
					String animation_message = data.optString("animation_message");
					map.put("avatar", avatar);
					map.put("animation_message", animation_message);
					long money = data.optLong("money");
					map.put("money", money);
					int flower_add_time = data.optInt("flower_add_time");
					map.put("flower_add_time", flower_add_time);
					String token = data.optString("token");
					map.put("token", token);
					int event_cost = data.optInt("event_cost");
					map.put("event_cost", event_cost);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	public static HashMap<Object, Object> parseTeamContribution(String response) {
		// Uses TeamContributionBean but stores the list under the same armyContribution key as
		// parseArmyContribution, so callers read both results the same way.
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		if (response.equals("fail")) {
			map.put("connect", 1);
		}
		else {
			map.put("connect", 0);
			try {
				JSONObject jsonResponse = new JSONObject(response);
				JSONObject jsonStatus = jsonResponse.optJSONObject(statusKey);
				if (jsonStatus == null) {
					return null;
				}
				int statuscode = Integer.parseInt(jsonStatus.optString("statuscode"));
				String message = jsonStatus.optString("message");
				map.put(ServerApi.statusCodeKey, statuscode);
				map.put(ServerApi.messageKey, message);
				if (statuscode == 0) {
					JSONObject json = jsonResponse.optJSONObject(dataKey);
					List<TeamContributionBean> contributionBeans = new ArrayList<>();
					contributionBeans.addAll(TeamContributionBean.jsonToContributionBean(json));
					map.put("armyContribution", contributionBeans);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	/**
	 * Matches parsePayOrder2 without the nested pay-info field: order id, coin amount, money, note
	 * and channel id, each only when present.
	 */
	public static HashMap<Object, Object> parseCoinOrder(String response) {

		HashMap<Object, Object> map = new HashMap<Object, Object>();
		if (response.equals("fail")) {
			map.put("connect", 1);
		}
		else {
			map.put("connect", 0);
			try {
				JSONObject jsonResponse = new JSONObject(response);
				JSONObject jsonStatus = jsonResponse.optJSONObject(statusKey);
				if (jsonStatus == null) {
					return null;
				}
				int statuscode = jsonStatus.optInt("statuscode", -1);
				String message = jsonStatus.optString("message");
				map.put(ServerApi.statusCodeKey, statuscode);
				map.put(ServerApi.messageKey, message);

				if (statuscode == 0) {
					JSONObject data = jsonResponse.optJSONObject(dataKey);
					if (data!=null && !data.isNull("orderId")) {
						map.put("orderId", data.optString("orderId"));
					}
					if (data!=null && !data.isNull("coinAmount")) {
						map.put("coinAmount", data.optLong("coinAmount"));
					}
					if (data!=null && !data.isNull("money")) {
						map.put("money", data.optLong("money"));
					}
					if (data!=null && !data.isNull("note")) {
						map.put("note", data.optString("note"));
					}
					if (data!=null && !data.isNull("channelId")) {
						map.put("channelId", data.optString("channelId"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	/**
	 * Returns ticket and visit counts and, only when roomlist has exactly two entries, the id and
	 * avatar of each as room1_* and room2_*. Any other length leaves those four keys absent.
	 */
	public static HashMap<Object, Object> parseRoomStats(String response) {

		HashMap<Object, Object> map = new HashMap<Object, Object>();
		if (response.equals("fail")) {
			map.put("connect", 1);
		}
		else {
			map.put("connect", 0);
			try {
				JSONObject jsonResponse = new JSONObject(response);
				JSONObject jsonStatus = jsonResponse.optJSONObject(statusKey);
				if (jsonStatus == null) {
					return null;
				}
				int statuscode = Integer.parseInt(jsonStatus.optString("statuscode"));
				String message = jsonStatus.optString("message");
				map.put(ServerApi.statusCodeKey, statuscode);
				map.put(ServerApi.messageKey, message);

				if (statuscode == 0) {
					JSONObject data = jsonResponse.optJSONObject(dataKey);
					int tickets = data.optInt("ticketCount");
					map.put("tickets", tickets);
					int visitors = data.optInt("visitCount");
					map.put("visitors", visitors);
					JSONArray arr = data.optJSONArray("roomlist");
					if (arr != null && arr.length() == 2) {
						JSONObject room1 = arr.optJSONObject(0);
						JSONObject room2 = arr.optJSONObject(1);
						int room1_id = room1.optInt("roomid");
						int room2_id = room2.optInt("roomid");
						String room1_avatar = room1.optString("avatar");
						String room2_avatar = room2.optString("avatar");
						map.put("room1_roomid", room1_id);
						map.put("room2_roomid", room2_id);
						map.put("room1_avatar", room1_avatar);
						map.put("room2_avatar", room2_avatar);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	public static HashMap<Object, Object> parseArmyCreate2(String response) {
		// Gives the same result as parseArmyCreate, calling the conversion on a new ArmyCreateBean
		// instance.
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		if (response.equals("fail")) {
			map.put("connect", 1);
		}
		else {
			map.put("connect", 0);
			try {
				JSONObject jsonResponse = new JSONObject(response);
				JSONObject jsonStatus = jsonResponse.optJSONObject(statusKey);
				if (jsonStatus == null) {
					return null;
				}
				int statuscode = Integer.parseInt(jsonStatus.optString("statuscode"));
				String message = jsonStatus.optString("message");
				map.put(ServerApi.statusCodeKey, statuscode);
				map.put(ServerApi.messageKey, message);

				if (statuscode == 0) {
					JSONObject json = jsonResponse.optJSONObject(dataKey);
					if (json != null) {
						ArmyCreateBean bean = new ArmyCreateBean();
						if (bean.jsonToBean(json) != null) {
							map.put("armycreate", bean.jsonToBean(json));
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	/**
	 * On success with data, stores one pay-info string taken from data. statuscode uses optInt
	 * with -1 as the default.
	 */
	public static HashMap<Object, Object> parseZhfPayInfo(String response) {

		HashMap<Object, Object> map = new HashMap<Object, Object>();
		if (response.equals("fail")) {
			map.put("connect", 1);
		}
		else {
			map.put("connect", 0);
			try {
				JSONObject jsonResponse = new JSONObject(response);
				JSONObject jsonStatus = jsonResponse.optJSONObject(statusKey);
				if (jsonStatus == null) {
					return null;
				}
				int statuscode = jsonStatus.optInt("statuscode", -1);
				String message = jsonStatus.optString("message");
				map.put(ServerApi.statusCodeKey, statuscode);
				map.put(ServerApi.messageKey, message);

				if (statuscode == 0) {
					JSONObject data = jsonResponse.optJSONObject(dataKey);
					if (data!=null) {
						map.put("zhfPayInfo", data.optString("zhfPayInfo"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	/**
	 * There is no "fail" check: "fail" throws into the broad catch and an empty map comes back. On
	 * success todayWorkload is put, 0 when absent.
	 */
	public static HashMap<Object, Object> parseTodayWorkload(String response) {
		HashMap<Object, Object> map = new HashMap<Object, Object>();
        try {
            JSONObject jsonResponse = new JSONObject(response);
            JSONObject jsonStatus = jsonResponse.optJSONObject(statusKey);
            if (jsonStatus == null) {
                return null;
            }
            int statuscode = Integer.parseInt(jsonStatus.optString("statuscode"));
            String message = jsonStatus.optString("message");
            map.put(ServerApi.statusCodeKey, statuscode);
            map.put(ServerApi.messageKey, message);
            if (statuscode == 0) {
                JSONObject json = jsonResponse.optJSONObject(dataKey);
                map.put("todayWorkload", json.optInt("todayWorkload"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
		return map;
	}

	public static HashMap<Object, Object> parseArmyInfo(String response) {
		// Copies the user's army membership fields from data. A successful reply must carry data.
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		if (response.equals("fail")) {
			map.put("connect", 1);
		}
		else {
			map.put("connect", 0);
			try {
				JSONObject jsonResponse = new JSONObject(response);
				JSONObject jsonStatus = jsonResponse.optJSONObject(statusKey);
				if (jsonStatus == null) {
					return null;
				}
				int statuscode = Integer.parseInt(jsonStatus.optString("statuscode"));
				String message = jsonStatus.optString("message");
				map.put(ServerApi.statusCodeKey, statuscode);
				map.put(ServerApi.messageKey, message);
				if (statuscode == 0) {
					JSONObject json = jsonResponse.optJSONObject(dataKey);
					map.put("isJoin", json.optInt("isJoin"));
					map.put("armyGroupId", json.optInt("armyGroupId"));
					map.put("role", json.optInt("role"));
					map.put("armyLevel", json.optInt("armyLevel"));
					map.put("levelNumShow", json.optInt("levelNumShow"));
					map.put("armyName", json.optString("armyName"));
					map.put("appLevelBgImage", json.optString("appLevelBgImage"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return map;
	}
	
	/**
	 * Parses a login reply and persists most of it. MD5 info, feature switches, the login info and
	 * notification intervals are written to AppPrefs and LoginPrefs before the map is returned, so
	 * a successful call changes app state even if the caller ignores the result.
	 */
	public static HashMap<Object, Object> parseLoginResult(String response,Context context) {
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		if (response.equals("fail")) {
			map.put("connect", 1);
			return map;
		} else {
			map.put("connect", 0);
			try {
				JSONObject jsonResponse = new JSONObject(response);
				JSONObject jsonStatus = jsonResponse.optJSONObject(statusKey);
				if (jsonStatus == null) {
					return null;
				}
				int statuscode = Integer.parseInt(jsonStatus.optString("statuscode"));
				String message = jsonStatus.optString("message");
				map.put(ServerApi.statusCodeKey, statuscode);
				map.put(ServerApi.messageKey, message);

				if (statuscode == 0) {
					JSONObject data = jsonResponse.optJSONObject(dataKey);
					// LoginResultInfo and Md5Info are both built from the same data text; the MD5
					// info is only saved when non-null.
					LoginResultInfo loginResult = LoginResultInfo.jsonToLoginInfo(data.toString());
					Md5Info md5Info = Md5Info.jsonToBean(data.toString());
					if (md5Info != null) {
						AppPrefs.saveMd5Info(context, md5Info);
					}
					// The switch strings are saved as received, with "" when absent, and
					// global_game_status is saved as an int.
					AppPrefs.saveSearchSwitch(context,data.optString("shall_discovery_switch"));
					AppPrefs.saveLehaiSwitches(context, data.optString("shall_other_switch"));
					int gameSwitch = data.optInt("global_game_status");
					AppPrefs.saveHideGame(gameSwitch, context);
					// The login info and the password-change flag are only saved when the
					// conversion succeeds; the values around this block are saved regardless.
					if (loginResult != null) {
						LoginPrefs loginPrefs = LoginPrefs.getInstance();
						loginPrefs.setAlterPwd(loginResult.getAlterpwd());
						AppPrefs.saveLoginInfo(context, loginResult);
						map.put("loginresult", loginResult);
					}
					LoginPrefs loginPrefs = LoginPrefs.getInstance();
					// The two notification intervals are written on every success, as 0 when
					// absent.
					loginPrefs.setResourceNotifInterval(data.optInt("resource_notifinterval"));
					loginPrefs.setAndroidNotifInterval(data.optInt("android_notifinterval"));
					map.put("msisdn", data.optString("msisdn"));
					map.put("title", data.optString("title"));
					map.put("mail_title", data.optString("mail_title"));
					map.put("mail_content", data.optString("mail_content"));
					map.put("gift_title", data.optString("gift_title"));
					map.put("gift_image", data.optString("gift_image"));
					map.put("descr", data.optString("descr"));
					map.put("gift_id", data.optInt("gift_id"));
					map.put("access_token", data.optString("access_token"));
					map.put("refresh_token", data.optString("refresh_token"));
					map.put("union_id", data.optString("union_id"));
					map.put("open_id", data.optString("open_id"));
					map.put("isnewreg", data.optInt("isnewreg"));
					map.put("downroom", data.optInt("downroom"));

					// recommend_users entries become UserInfo objects with only uid, avatar,
					// nickname and gender set, and nickname goes into the username field.
					JSONArray jsonArray = data.optJSONArray("recommend_users");
					ArrayList<UserInfo> recommend_users;
					if (jsonArray != null && jsonArray.length() > 0) {
						recommend_users = new ArrayList<UserInfo>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object = jsonArray.optJSONObject(i);
							UserInfo userInfo = new UserInfo();
							userInfo.setUid(object.optInt("uid"));
							userInfo.setAvatar(object.optString("avatar"));
							userInfo.setUsername(object.optString("nickname"));
							userInfo.setGender(object.optInt("gender"));
							recommend_users.add(userInfo);
						}
						map.put("recommend_users", recommend_users);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}
	
	/**
	 * There is no null return, and a missing code reads as 0 through optInt, so it takes the
	 * success path. On success resultList is built by AnchorStoryInfo.json2Bean from data.
	 */
	public static HashMap<Object, Object> parseAnchorStory(String response){
		HashMap<Object,Object>  map = new HashMap<Object,Object>();
		if(response.equals("fail")){
			map.put("connect", 1);
			return map;
		}else{
			map.put("connect", 0);
			try{
				JSONObject jsonObject = new JSONObject(response);
				// this response carries its status code at the top level
				int status = jsonObject.optInt("statuscode");
				String message = jsonObject.optString("message");
				map.put(ServerApi.statusCodeKey, status);
				map.put(ServerApi.messageKey, message);
				if(status == 0){
					JSONObject json = jsonObject.optJSONObject(dataKey);
					if(json != null){
						map.put("resultList", AnchorStoryInfo.json2Bean(json, "resultList"));
					}
				}
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
		return map;
	}

	/**
	 * Copies ArmyListBean.jsonToBean(data) into a new list under armylist when data is present.
	 */
	public static HashMap<Object, Object> parseArmyList(String response){
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		if (response.equals("fail")) {
			map.put("connect", 1);
		}
		else {
			map.put("connect", 0);
			try {
				JSONObject jsonResponse = new JSONObject(response);
				JSONObject jsonStatus = jsonResponse.optJSONObject(statusKey);
				if (jsonStatus == null) {
					return null;
				}
				int statuscode = Integer.parseInt(jsonStatus.optString("statuscode"));
				String message = jsonStatus.optString("message");
				map.put(ServerApi.statusCodeKey, statuscode);
				map.put(ServerApi.messageKey, message);
				if (statuscode == 0) {
					JSONObject json = jsonResponse.optJSONObject(dataKey);
					if (json != null) {
						List<ArmyListBean> list = new ArrayList<>();
						list.addAll(ArmyListBean.jsonToBean(json));
						map.put("armylist", list);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}
	
	/**
	 * history_msgs is put on every success, as an empty list when data or its message array is
	 * missing. Entries are added as converted.
	 */
	public static HashMap<Object, Object> parseStageMessages(String response) {
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		List<StageMessageBean> messages = new ArrayList<StageMessageBean>();
		if (response.equals("fail")) {
			map.put("connect", 1);
		}
		else {
			map.put("connect", 0);
			try {
				JSONObject jsonResponse = new JSONObject(response);
				JSONObject jsonStatus = jsonResponse.optJSONObject(statusKey);
				if (jsonStatus == null) {
					return null;
				}
				int statuscode = Integer.parseInt(jsonStatus.optString("statuscode"));
				String message = jsonStatus.optString("message");
				map.put(ServerApi.statusCodeKey, statuscode);
				map.put(ServerApi.messageKey, message);
				if (statuscode == 0) {
					JSONObject json = jsonResponse.optJSONObject(dataKey);
					// has("message") checks data's own message key, not the status message.
					if (json != null && json.has("message")) {
						JSONArray jsonArray = json.optJSONArray("message");
						if (jsonArray!=null) {
							for (int i = 0; i < jsonArray.length(); i++) {
								messages.add(StageMessageBean.jsonToBean(jsonArray.optJSONObject(i)));
							}
						}
					}
					map.put("history_msgs", messages);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}


	/**
	 * Builds the shop page: card products, products and free items as ProductInfo lists, plus
	 * balances and the raw convert arrays. Returns early for a non-zero code, and a successful
	 * reply must carry data.
	 */
	public static HashMap<Object, Object> parseShopProducts(String response)
	{
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		if(response.equals("fail"))
		{
			map.put("connect", 1);
		}
		else
		{
			map.put("connect", 0);
			try
			{
				JSONObject responseJson = new JSONObject(response);
				JSONObject status = responseJson.optJSONObject(statusKey);
				if (status == null) {
					return null;
				}
				int statuscode = Integer.parseInt(status.optString("statuscode"));
				String message = status.optString("message");
				map.put(ServerApi.statusCodeKey, statuscode);
				map.put(ServerApi.messageKey, message);
				if (statuscode != 0) {
					 return map;
				}
				JSONObject data = responseJson.optJSONObject(dataKey);
				JSONArray card_products = data.optJSONArray("card_products");
				// card_list is built first because the products and frees loops splice it in. It
				// is never put into the map by itself.
				List<ProductInfo> card_list=new ArrayList<>();
				if(card_products!=null && card_products.length()>0)
				{
					int length = card_products.length();
					for (int i = 0; i < length; i++) {
						JSONObject cardJson = card_products.optJSONObject(i);
						ProductInfo pInfo = ProductInfo.jsonToPosterInfo(cardJson.toString());
						if (pInfo != null) {
							card_list.add(pInfo);
						}
					}
				}
				JSONArray products = data.optJSONArray("products");
				if(products!=null && products.length()>0)
				{
					List<ProductInfo> product_list=new ArrayList<ProductInfo>();
					for(int i=0;i<products.length();i++)
					{
						JSONObject obj=products.optJSONObject(i);
						ProductInfo pInfo = ProductInfo.jsonToPosterInfo(obj.toString());
						if(pInfo!=null)
						{
							// type 101 is a placeholder replaced by the card products
							if(pInfo.getType() == 101){
								// For example, products [A, placeholder, B] with cards [C1, C2]
								// give [A, C1, C2, B], and an empty card list just removes the
								// placeholder.
								product_list.addAll(card_list);
							}else {
								product_list.add(pInfo);
							}
						}
					}
					map.put("products", product_list);
				}
				JSONArray frees = data.optJSONArray("frees");
				if(frees!=null && frees.length()>0)
				{
					List<ProductInfo> product_list=new ArrayList<ProductInfo>();
					for(int i=0;i<frees.length();i++)
					{
						JSONObject obj=frees.optJSONObject(i);
						ProductInfo pInfo = ProductInfo.jsonToPosterInfo(obj.toString());
						if(pInfo!=null)
						{
							// type 101 is a placeholder replaced by the card products
							if(pInfo.getType() == 101){
								// The same card objects are spliced into frees as well, so both
								// lists can hold those same instances.
								product_list.addAll(card_list);
							}else {
								product_list.add(pInfo);
							}
						}
					}
					map.put("frees", product_list);
				}
				// money, wealthgrade, goldingot and diamond are all read as longs, 0 when absent.
				long money = data.optLong("money");
				long wealthgrade = data.optLong("wealthgrade");
				long goldingot = data.optLong("goldingot");
				long diamond = data.optLong("diamond");
				String jskdest = data.optString("jsk_desc");
				map.put("goldingot", goldingot);
				map.put("wealthgrade", wealthgrade);
				map.put("money", money);
				map.put("diamond", diamond);
				// convert and goldingot_convert are passed through as raw JSONArray values, null
				// when absent.
				map.put("convert", data.optJSONArray("convert"));
				map.put("goldingot_convert", data.optJSONArray("goldingot_convert"));
				map.put("jsk_desc", jskdest);
				map.put("official_qq",data.optString("official_qq"));
			}catch(JSONException e)
			{
				e.printStackTrace();
			}
		}
		return map;
	}

	/** The reply of an exchange (task 20011): on success the balances after it, "money" (coins) and "diamonds" (points). */
	public static HashMap<Object, Object> parseExchange(String response) {
		// Reuses parseStatus for connect, code and message, then parses the reply a second time
		// for the balances. A null map from a missing status object is returned as is.
		HashMap<Object, Object> map = parseStatus(response);
		// Integer.valueOf(0).equals handles a map with no code, such as the "fail" map, without
		// unboxing a null.
		if (map != null && Integer.valueOf(0).equals(map.get(ServerApi.statusCodeKey))) {
			try {
				JSONObject data = new JSONObject(response).optJSONObject(dataKey);
				// A missing data object gives 0 for both balances.
				map.put("money", data == null ? 0L : data.optLong("money"));
				map.put("diamonds", data == null ? 0L : data.optLong("diamonds"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	public static HashMap<Object, Object> parseAnchorMembers(String response) {
		// Uses getJSONObject and getString, which throw when the status object or its fields are
		// missing. Such replies end in the broad catch with a map holding only connect 0.
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		if (response.equals("fail")) {
			map.put("connect", 1);
		} else {
			map.put("connect", 0);

			try {
				JSONObject responseJson = new JSONObject(response);
				JSONObject status = responseJson.getJSONObject(statusKey);
				if (status == null) {
					return null;
				}
				int statuscode = Integer.parseInt(status.getString("statuscode"));
				String message = status.getString("message");
				map.put(ServerApi.statusCodeKey, statuscode);
				map.put(ServerApi.messageKey, message);
				if (statuscode != 0) {
					return map;
				}

				JSONObject dataJson = responseJson.optJSONObject(dataKey);
				List<Object> anchorMemberList = new ArrayList<Object>();
				// anchorMemberList is a List<Object> filled from
				// TeamProtectMemberBean.jsonToProtectMemberBean(data).
				anchorMemberList.addAll(TeamProtectMemberBean.jsonToProtectMemberBean(dataJson));
				map.put("anchorMemberList", anchorMemberList);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	/**
	 * Returns the received and wanted medals as MedalInfo lists. Returns early for a non-zero
	 * code, and a successful reply must carry data.
	 */
	public static HashMap<Object, Object> parseMedals(String response)
	{
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		if(response.equals("fail"))
		{
			map.put("connect", 1);
		}
		else
		{
			map.put("connect", 0);
			try
			{
				JSONObject responseJson = new JSONObject(response);
				JSONObject status = responseJson.optJSONObject(statusKey);
				if (status == null) {
					return null;
				}
				int statuscode = Integer.parseInt(status.optString("statuscode"));
				String message = status.optString("message");
				map.put(ServerApi.statusCodeKey, statuscode);
				map.put(ServerApi.messageKey, message);
				if (statuscode != 0) {
					 return map;
				}
				JSONObject data = responseJson.optJSONObject(dataKey);
				JSONArray rcvArray = data.optJSONArray("rcv_medals");
				// The received list is created outside the wanted block and is published after
				// it.
				List<MedalInfo> rcvList=new ArrayList<MedalInfo>();
				if(rcvArray!=null && rcvArray.length()>0)
				{
					for(int i=0;i<rcvArray.length();i++)
					{
						JSONObject obj=rcvArray.optJSONObject(i);
						MedalInfo minfo=MedalInfo.jsonToMedalInfo(obj.toString());
						if(minfo!=null)
						{
							rcvList.add(minfo);
						}
					}
				}
				JSONArray wantedArray = data.optJSONArray("wanted_medals");
				if(wantedArray!=null && wantedArray.length()>0)
				{
					List<MedalInfo> wantedList=new ArrayList<MedalInfo>();
					for(int i=0;i<wantedArray.length();i++)
					{
						JSONObject obj=wantedArray.optJSONObject(i);
						MedalInfo minfo=MedalInfo.jsonToMedalInfo(obj.toString());
						if(minfo!=null)
						{
							wantedList.add(minfo);
							// Each wanted medal is also appended to the received list; for
							// example, 2 received and 1 wanted give rcv_medals of 3 entries with
							// the wanted one last.
							rcvList.add(minfo);
						}
					}
					// "wanted_medals" is only put when it is non-empty. "rcv_medals" is always
					// put below.
					map.put("wanted_medals", wantedList);
				}
				map.put("rcv_medals", rcvList);
			}catch(JSONException e)
			{
				e.printStackTrace();
			}
		}
		return map;
	}
	/**
	 * Copies five display fields from data. status_code here is a field inside data, separate from
	 * the reply status read above.
	 */
	public static HashMap<Object, Object> parseStatusDetail(String response)
	{
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		if(response.equals("fail"))
		{
			map.put("connect", 1);
		}
		else
		{
			map.put("connect", 0);
			try
			{
				JSONObject responseJson = new JSONObject(response);
				JSONObject status = responseJson.optJSONObject(statusKey);
				if (status == null) {
					return null;
				}
				int statuscode = Integer.parseInt(status.optString("statuscode"));
				String message = status.optString("message");
				map.put(ServerApi.statusCodeKey, statuscode);
				map.put(ServerApi.messageKey, message);
				if (statuscode != 0) {
					 return map;
				}
				JSONObject data = responseJson.optJSONObject(dataKey);
				map.put("status_code", data.optInt("status_code"));
				map.put("icon", data.optString("icon"));
				map.put("title", data.optString("title"));
				map.put("detail", data.optString("detail"));
				map.put("detail_icon", data.optString("detail_icon"));
			}catch(JSONException e)
			{
				e.printStackTrace();
			}
		}
		return map;
	}
	/**
	 * Builds MyAttentionInfo objects from data.users under users, skipping null conversions. A
	 * successful reply must carry data.
	 */
	public static HashMap<Object, Object> parseAttentionUsers(String response)
	{
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		if(response.equals("fail"))
		{
			map.put("connect", 1);
		}
		else
		{
			map.put("connect", 0);
			try
			{
				JSONObject responseJson = new JSONObject(response);
				JSONObject status = responseJson.optJSONObject(statusKey);
				if (status == null) {
					return null;
				}
				int statuscode = Integer.parseInt(status.optString("statuscode"));
				String message = status.optString("message");
				map.put(ServerApi.statusCodeKey, statuscode);
				map.put(ServerApi.messageKey, message);
				if (statuscode != 0) {
					 return map;
				}
				JSONObject data = responseJson.optJSONObject(dataKey);
				JSONArray users = data.optJSONArray("users");
				if(users!=null && users.length()>0)
				{
					List<MyAttentionInfo> attentionList=new ArrayList<MyAttentionInfo>();
					for(int i=0;i<users.length();i++)
					{
						JSONObject euser=users.optJSONObject(i);
						MyAttentionInfo info=MyAttentionInfo.jsonToMyAttentionInfo(euser.toString());
						if(info!=null)
						{
							attentionList.add(info);
						}
					}
					map.put("users", attentionList);
				}
			}catch(JSONException e)
			{
				e.printStackTrace();
			}
		}
		return map;
	}
	/**
	 * Reads push_switch and, only when it is 1, the member list. members is put only for switch 1
	 * with a non-empty array.
	 */
	public static HashMap<Object, Object> parseMessageManage(String response)
	{
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		if(response.equals("fail"))
		{
			map.put("connect", 1);
		}
		else
		{
			map.put("connect", 0);
			try
			{
				JSONObject responseJson = new JSONObject(response);
				JSONObject status = responseJson.optJSONObject(statusKey);
				if (status == null) {
					return null;
				}
				int statuscode = Integer.parseInt(status.optString("statuscode"));
				String message = status.optString("message");
				map.put(ServerApi.statusCodeKey, statuscode);
				map.put(ServerApi.messageKey, message);
				if (statuscode != 0) {
					 return map;
				}
				// push_switch starts at 0, but it is only put when data exists.
				int push_switch=0;
				JSONObject data = responseJson.optJSONObject(dataKey);
				if(data!=null)
				{
				    push_switch=data.optInt("push_switch");
				    if(push_switch==1)
				    {
				    	JSONArray members = data.optJSONArray("members");
						if(members!=null && members.length()>0)
						{
							List<MessageManageInfo> memList=new ArrayList<MessageManageInfo>();
							for(int i=0;i<members.length();i++)
							{
								JSONObject emember=members.optJSONObject(i);
								MessageManageInfo info = new MessageManageInfo();
								info.setAvatar(emember.optString("avatar"));
								info.setDateline(emember.optInt("dateline"));
								info.setGender(emember.optInt("gender"));
								info.setPush(emember.optInt("push"));
								info.setIntro(emember.optString("intro"));
								info.setLevel_url(emember.optString("level_url"));
								info.setUid(emember.optInt("uid"));
								info.setUsername(emember.optString("username"));
								memList.add(info);
							}
							map.put("members", memList);
						 }	
				    }
				    map.put("push_switch", push_switch);
				}
				
			}catch(JSONException e)
			{
				e.printStackTrace();
			}
		}
		return map;
	}
	/**
	 * Builds TaskInfo objects field by field: reward, descr and icon land in award, desc and
	 * iconUrl. status and task_id are the only ints.
	 */
	public static HashMap<Object, Object> parseTasks(String response)
	{
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		if(response.equals("fail"))
		{
			map.put("connect", 1);
		}
		else
		{
			map.put("connect", 0);
			try
			{
				JSONObject responseJson = new JSONObject(response);
				JSONObject status = responseJson.optJSONObject(statusKey);
				if (status == null) {
					return null;
				}
				int statuscode = Integer.parseInt(status.optString("statuscode"));
				String message = status.optString("message");
				map.put(ServerApi.statusCodeKey, statuscode);
				map.put(ServerApi.messageKey, message);
				if (statuscode != 0) {
					 return map;
				}
				JSONObject data = responseJson.optJSONObject(dataKey);
				JSONArray tasks = data.optJSONArray("tasks");
				List<TaskInfo> taskList=new ArrayList<TaskInfo>();
				if(tasks!=null && tasks.length()>0)
				{
					for(int i=0;i<tasks.length();i++)
					{
						TaskInfo tinfo=new TaskInfo();
						JSONObject etask=tasks.optJSONObject(i);
						tinfo.award=etask.optString("reward");
						tinfo.desc=etask.optString("descr");
						tinfo.help=etask.optString("help");
						tinfo.task_type=etask.optString("task_type");
						tinfo.status=etask.optInt("status");
						tinfo.title=etask.optString("title");
						tinfo.iconUrl=etask.optString("icon");
						tinfo.task_id=etask.optInt("task_id");
						taskList.add(tinfo);
					}
					map.put("tasks", taskList);
				}	
			}catch(JSONException e)
			{
				e.printStackTrace();
			}
		}
		return map;
	}
	
	/**
	 * Copies the auction fields from data, reading duration and the start and end times as longs.
	 */
	public static HashMap<Object, Object> parseAuctionInfo(String response)
	{
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		if(response.equals("fail"))
		{
			map.put("connect", 1);
		}
		else
		{
			map.put("connect", 0);
			try
			{
				JSONObject responseJson = new JSONObject(response);
				JSONObject status = responseJson.optJSONObject(statusKey);
				if (status == null) {
					return null;
				}
				int statuscode = Integer.parseInt(status.optString("statuscode"));
				String message = status.optString("message");
				map.put(ServerApi.statusCodeKey, statuscode);
				map.put(ServerApi.messageKey, message);
				if (statuscode != 0) {
					 return map;
				}
				JSONObject data = responseJson.optJSONObject(dataKey);
				map.put("cost", data.optInt("cost"));
				map.put("duration", data.optLong("duration"));
				map.put("start_dt", data.optLong("start_dt"));
				map.put("end_dt", data.optLong("end_dt"));
				map.put("auctor", data.optInt("auctor"));
				map.put("auctor_avatar", data.optString("auctor_avatar"));
				map.put("auctor_nickname", data.optString("auctor_nickname"));
				JSONArray rateArray = data.optJSONArray("rate");
				if(rateArray!=null && rateArray.length()>0)
				{
					// The array has one slot per rate entry in server order; for example, three
					// entries give a String[3].
					String rates[]=new String[rateArray.length()];
					for(int i=0;i<rateArray.length();i++)
					{
						JSONObject erate=rateArray.optJSONObject(i);
						String rate=erate.optString("rate");
						rates[i]=rate;
					}
					map.put("rate", rates);
				}
			}catch(JSONException e)
			{
				e.printStackTrace();
			}
		}
		return map;
	}
	/**
	 * Stores the PrettyBean list under dataKey, so that key holds a list here instead of the raw
	 * data object.
	 */
	public static HashMap<Object, Object> parsePrettyBeans(String response){
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		if(response.equals("fail")){
			map.put("connect", 1);
		}else{
			map.put("connect", 0);
			try{
				JSONObject jsonData = new JSONObject(response);
				JSONObject status = jsonData.optJSONObject(statusKey);
				if(status == null){
					return null ;
				}
				int statusCode = Integer.parseInt(status.optString("statuscode")) ;
				String massage = status.optString("message") ;
				map.put(ServerApi.statusCodeKey, statusCode);
				map.put(ServerApi.messageKey, massage);
				if(statusCode == 0){
					JSONObject data = jsonData.optJSONObject(dataKey) ;
					if(data != null){
						// getJSONArray throws when entities is missing. The catch absorbs it, so
						// the map then holds only the status fields.
						JSONArray items = data.getJSONArray("entities");
						if(items != null && items.length() > 0){
							List<PrettyBean> _list = new ArrayList<>() ;
							for (int i = 0 ; i < items.length() ; i ++){
								JSONObject item = items.getJSONObject(i) ;
								_list.add(new PrettyBean().jsonToBean(item)) ;
							}
							map.put(dataKey, _list) ;
						}
					}
				}
			}catch (JSONException e){
				e.printStackTrace();
			}
		}
		return map ;
	}

	/**
	 * Puts orderid and url_params only when orderid is present and non-null, and istest only when
	 * that key also exists.
	 */
	public static HashMap<Object, Object> parseOrderResult(String response){
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		if(response.equals("fail")){
			map.put("connect", 1);
		}else{
			map.put("connect", 0);
			try{
				JSONObject jsonData = new JSONObject(response);
				JSONObject status = jsonData.optJSONObject(statusKey);
				if(status == null){
					return null ;
				}
				int statusCode = Integer.parseInt(status.optString("statuscode")) ;
				String massage = status.optString("message") ;
				map.put(ServerApi.statusCodeKey, statusCode);
				map.put(ServerApi.messageKey, massage);
				if(statusCode == 0){
                     JSONObject data = jsonData.optJSONObject(dataKey);
					if(!data.isNull("orderid")){
						String orderid = data.optString("orderid");
						if(data.has("istest")){
							map.put("istest", data.optInt("istest"));
						}
						map.put("url_params",data.optString("url_params"));
						map.put("orderid", orderid);
					}
				}
		}catch (JSONException e){
			e.printStackTrace();
		}
	}
	return map ;
	}
	/**
	 * Builds BlockUserInfo objects from data.users under blockusers, skipping null conversions.
	 */
	public static HashMap<Object, Object> parseBlockUsers(String response)
	{
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		if(response.equals("fail"))
		{
			map.put("connect", 1);
		}
		else
		{
			map.put("connect", 0);
			try
			{
				JSONObject responseJson = new JSONObject(response);
				JSONObject status = responseJson.optJSONObject(statusKey);
				if (status == null) {
					return null;
				}
				int statuscode = Integer.parseInt(status.optString("statuscode"));
				String message = status.optString("message");
				map.put(ServerApi.statusCodeKey, statuscode);
				map.put(ServerApi.messageKey, message);
				if (statuscode != 0) {
					 return map;
				}
				JSONObject data = responseJson.optJSONObject(dataKey);
				if(data!=null)
				{
					JSONArray users = data.optJSONArray("users");
					if(users!=null && users.length()>0)
					{
						List<BlockUserInfo> userList=new ArrayList<>();
						for(int i=0;i<users.length();i++)
						{
							JSONObject euser=users.optJSONObject(i);
							BlockUserInfo uinfo=BlockUserInfo.jsonToUserPage(euser.toString());
							if(uinfo!=null)
							{
								userList.add(uinfo);
							}
						}
						map.put("blockusers", userList);
					}
				}
			}catch(JSONException e)
			{
				e.printStackTrace();
			}
		}
		return map;
	}
	/**
	 * Same shape as parsePrettyBeans: SpeechBubbleBean objects from data.entities go under
	 * dataKey, and a missing entities array ends in the catch.
	 */
	public static HashMap<Object,Object> parseSpeechBubbles(String response){
		HashMap<Object,Object> map = new HashMap<>();
		if(response.equals("fail")){
			map.put("connect", 1);
		}else{
			map.put("connect", 0) ;
			try{
				JSONObject jsonData = new JSONObject(response);
				JSONObject status = jsonData.optJSONObject(statusKey);
				if(status == null){
					return null ;
				}
				int stausCode = Integer.parseInt(status.optString("statuscode"));
				String message = status.optString("message");
				map.put(ServerApi.statusCodeKey, stausCode);
				map.put(ServerApi.messageKey,message);
				if (stausCode == 0){
					JSONObject data = jsonData.optJSONObject(dataKey);
					if(data != null){
						JSONArray items = data.getJSONArray("entities");
						if(items != null && items.length() > 0){
							List<SpeechBubbleBean> _list = new ArrayList<>();
							for(int i = 0 ; i < items.length() ; i ++){
								JSONObject item = items.getJSONObject(i);
								_list.add(new SpeechBubbleBean().jsonToBean(item));
							}
							map.put(dataKey,_list);
						}
					}
				}

			}catch (JSONException e){
				e.printStackTrace();
			}
		}
		return map ;
	}

	/**
	 * Puts the share code URL, read from share_2dcode_url, under 2dcode_url, and passes persons
	 * through as a raw JSONArray when it has entries. A successful reply must carry data.
	 */
	public static HashMap<Object,Object> parseShareInfo(String response){
		HashMap<Object,Object> map = new HashMap<>();
		if(response.equals("fail")){
			map.put("connect", 1);
		}else{
			map.put("connect", 0) ;
			try{
				JSONObject jsonData = new JSONObject(response);
				JSONObject status = jsonData.optJSONObject(statusKey);
				if(status == null){
					return null ;
				}
				int stausCode = Integer.parseInt(status.optString("statuscode"));
				String message = status.optString("message");
				map.put(ServerApi.statusCodeKey, stausCode);
				map.put(ServerApi.messageKey,message);
				if(stausCode == 0){
					JSONObject data = jsonData.optJSONObject(dataKey);
					map.put("2dcode_url", data.optString("share_2dcode_url"));
					JSONArray persons =data.optJSONArray("persons");
					if(persons != null && persons.length() > 0){
						map.put("persons",persons);
					}
				}
			}catch (JSONException e){
				e.printStackTrace();
			}
		}
			return map ;
	}
	/**
	 * Backpack variant of the gift list, built on parseDataObject, so the map is never null. All
	 * backpack gifts go into one group keyed by the localized string resource tex_packsack, which
	 * is why a Context is needed.
	 */
	public static HashMap<Object, Object> parseGiftList(String response,Context context)
	{
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		JSONObject data = parseDataObject(map, response);
		if (data != null) {
			long rmb_balance = data.optLong("money");
			map.put("money", rmb_balance);
			JSONObject gradeObject = data.optJSONObject("gradeInfo");
			if(null != gradeObject)
			{
				// gradeInfo is only put when the reply has a gradeInfo object.
				BackpackUserGradeInfo backpackUserGradeInfo = BackpackUserGradeInfo.parseBean(gradeObject.toString());
				map.put("gradeInfo", backpackUserGradeInfo);
			}
			LinkedHashMap<String ,List<GiftBean>> list = new LinkedHashMap<>();
			list.put(context.getResources().getString(R.string.tex_packsack), GiftBean.jsonToBeanJava(data));
			map.put("gift_list", list);
		}
		return map;
	}
    /**
     * Builds MyViedoInfo objects field by field from data.entities, reading endDt as a long and
     * roomid into the room id. A successful reply must carry data.
     */
    public static HashMap<Object,Object> parseVideoEntities(String response){
    	HashMap<Object,Object> map = new HashMap<Object,Object>();
    	if (response.equals("fail")) {
    		map.put("connect", 1);
		} else {
			map.put("connect", 0);
			try{
				JSONObject jsonObject = new JSONObject(response);
				JSONObject status = jsonObject.optJSONObject(statusKey);
				if(status == null){
					return null; 
				}
				int stausCode = Integer.parseInt(status.optString("statuscode"));
				String message = status.optString("message");
				map.put(ServerApi.statusCodeKey, stausCode);
				map.put(ServerApi.messageKey,message);
				if(stausCode == 0){
					JSONObject data = jsonObject.optJSONObject(dataKey);
					JSONArray entities = data.optJSONArray("entities");
					if(entities!=null && entities.length()>0){
						List<MyViedoInfo> list = new ArrayList<MyViedoInfo>();
						for(int i = 0 ; i < entities.length() ; i ++){
							JSONObject entitie = entities.optJSONObject(i);
							MyViedoInfo info = new MyViedoInfo();
							info.setId(entitie.optInt("id"));
							info.setNickname(entitie.optString("nickname"));
							info.setEndDt(entitie.optLong("endDt"));
                            info.setTicketEnd(entitie.optInt("ticketEnd"));
                            info.setTicketStart(entitie.optInt("ticketStart"));
							info.setVisitCount(entitie.optInt("visitCount"));
							info.setGreeting(entitie.optString("greeting"));
							info.setRoomId(entitie.optInt("roomid"));
							list.add(info);
						}   
						map.put("entities", list);
					}
				}
			}			
			catch(JSONException e){
				e.printStackTrace();
			}
		}
		return map;
    }
	/**
	 * Puts data.avatar under avatar whenever data is present; optString gives "" rather than null
	 * for a missing value.
	 */
	public static HashMap<Object,Object> parseAvatar(String response){
		HashMap<Object,Object> map = new HashMap<>();
		if(response.equals("fail")){
			map.put("connect", 1);
		}else{
			map.put("connect", 0);
			try{
				JSONObject jsonData = new JSONObject(response);
				JSONObject status = jsonData.optJSONObject(statusKey);
				if(status==null)
					return null;
				int statuscode = Integer.parseInt(status.optString("statuscode"));
				String message = status.optString("message");
				map.put(ServerApi.statusCodeKey, statuscode);
				map.put(ServerApi.messageKey, message);
				if(statuscode == 0){
					JSONObject data = jsonData.optJSONObject(dataKey);
					if(data != null){
						String avtar = data.optString("avatar");
						if(avtar != null){
							map.put("avatar",avtar);
						}
					}
				}
			} catch (JSONException e){
				e.printStackTrace();
			}
		}
		return  map;
	}
}
