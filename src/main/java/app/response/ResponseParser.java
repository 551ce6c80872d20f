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

/*
 * 响应结果解析器
 */
public class ResponseParser {

    public static String statusKey = "status";
    public static String dataKey = "data";
	/**
	 * 解析道具列表
     */
	public static HashMap<Object, Object> parsePropList(String response) {
		HashMap<Object, Object> infoMap = new HashMap<Object, Object>();
		
		if(response.equals("fail")) {
			infoMap.put("connect", 1);
		} else {
			infoMap.put("connect", 0);
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(response);
				int statuscode = jsonObject.optInt("statuscode");
				String messagekey = jsonObject.optString("message");
				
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
								showPropMap.put(item.optString("tab"), prop);
							}
							
							infoMap.put("prop_list", showPropMap);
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
	 * 解析附近的列表返回的信息
	 */
	public static HashMap<Object, Object> parseNearbyUsers(String response) {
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
				
				if (statuscode == 0) {
					JSONObject dataJsonObject = jsonObject.optJSONObject(ResponseParser.dataKey);
					JSONArray nearbyArray = dataJsonObject.optJSONArray("nearby");
					JSONObject nearbyTypeObject = nearbyArray.optJSONObject(0);
					JSONArray usersArray = nearbyTypeObject.optJSONArray("persons");
					
					if(usersArray != null && usersArray.length() > 0) {
						List<NearByUser> users = new ArrayList<>();
						
						for (int j = 0; j < usersArray.length(); j++) {
							JSONObject nearByUserObject = usersArray.optJSONObject(j);
							NearByUser user = NearByUser.jsonToNearByUser(nearByUserObject.toString());
							if(user != null) users.add(user);
						}
						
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

			if (statuscode == 0) {
				JSONObject dataJsonObject = jsonObject.optJSONObject(ResponseParser.dataKey);
				loginPrefs.setShowHot(dataJsonObject.optInt("activity"));
				loginPrefs.setMaxVideo(dataJsonObject.optInt("max_video"));
				String serv_ipaddr = dataJsonObject.optString("serv_ipaddr");
				if (!TextUtils.isEmpty(serv_ipaddr) && serv_ipaddr.matches("[1-9]{1,3}.[0-9]{1,3}.[0-9]{1,3}.[0-9]{1,3}")) {
					ServerConfig.setCurrentUrl("https://" + serv_ipaddr + "/inf");
				}
				if (!dataJsonObject.isNull("global_pp_status")) {
					loginPrefs.setGlobalPpStatus(Integer.parseInt(dataJsonObject.optString("global_pp_status")));
				}
				if (!dataJsonObject.isNull("vip")) {
					loginPrefs.setVip(Integer.parseInt(dataJsonObject.optString("vip")));
				}
				if (!dataJsonObject.isNull("sysresource_version")) {
					loginPrefs.setSysReplyVersion(Integer.parseInt(dataJsonObject.optString("sysresource_version")));
				}

				if (!dataJsonObject.isNull("perms")) {    //权益
					List<VipRuleInfo> vipRuleInfos = new ArrayList<VipRuleInfo>();
					JSONArray permsArray = dataJsonObject.optJSONArray("perms");
					for (int i = 0; i < permsArray.length(); i++) {
						JSONObject rule = permsArray.optJSONObject(i);
						String type = rule.optString("type");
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
					if (vipLimitArray.length() == 0) {
						giftHelper.clearVipLimits();//特权
					} else {
						for (int i = 0; i < vipLimitArray.length(); i++) {
							JSONObject rule = vipLimitArray.optJSONObject(i);
							String type = rule.optString("type");
							String num = rule.optString("num");
							String faceId = rule.optString("auid");
							String boyId = rule.optString("buid");
							VipLimitInfo vipRuleInfo = new VipLimitInfo(faceId, boyId, type, Integer.parseInt(num), "0");
							vipLimitInfos.add(vipRuleInfo);
						}
						if (vipLimitInfos.size() > 0)
						    giftHelper.saveVipLimits(vipLimitInfos);//特权
					}
				}
				if (!dataJsonObject.isNull("sys_resource")) {
					JSONArray quickReplyArray = dataJsonObject.optJSONArray("sys_resource");
					List<QuickReply> quickReplies = new ArrayList<QuickReply>();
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
				LoginResultInfo loginInfo = AppPrefs.getLoginInfo(context);

				NotificationNumber num = NotificationNumber.getShareNotificationNum();
				if (isPrivacySettingChanged) {
					String luck_num = giftHelper.getPermValue(137, "find_friend_num");
					AppPrefs.saveLuckNum(loginInfo.getUserId(), TextUtils.isEmpty(luck_num) ? 0 : Integer.parseInt(luck_num));
				}
				if (!dataJsonObject.isNull("mass_message")) {//军团
				num.setArmyStatusNum(dataJsonObject.optInt("mass_message"));
			}
				if (dataJsonObject.has("member_message")) {
					num.setArmyApproveNum(dataJsonObject.optInt("member_message"));
				}
				num.setApplyNum(dataJsonObject
						.optInt("act"));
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
				long dateline = Long.parseLong(dataJsonObject.optString("dateline"));
				Date date = new Date(dateline*1000);
				loginPrefs.setDateline(dateline);

				if (!dataJsonObject.isNull("display_num")) {
					String displayNum = dataJsonObject.optString("display_num");
					num.setDisplay_num(displayNum);
				}
				if (!dataJsonObject.isNull("cache_num")) {
					String cacheNum = dataJsonObject.optString("cache_num");
					num.setCache_num(cacheNum);
				}

				if(!dataJsonObject.isNull("foxmessage")){
					try{
						JSONArray foxmessageArray = dataJsonObject.optJSONArray("foxmessage");
						if(foxmessageArray != null && foxmessageArray.length() > 0){
							List<GuideMessageInfo> list = new ArrayList<GuideMessageInfo>();
							GuideActionInfo actionInfo;
							for (int i = 0;i<foxmessageArray.length();i++){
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
									list.add(guideMessageInfo);
								}
							}

							if(list.size() > 0){
								for (int i = 0; i < list.size();i++){

									giftHelper.saveGuideMessage(loginInfo.getUserId(), list.get(i), Integer.parseInt(num.getCache_num()));
								}
							}
						}
					}catch (Exception e){
						e.printStackTrace();
					}

				}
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

				if(dataJsonObject.optInt("play_flag") == 1 && handler != null){
					Message message = handler.obtainMessage();
					message.what = 4;
					handler.sendMessage(message);
				}

				if(dataJsonObject.optInt("get_friend") == 1 && handler != null){
					Message message = handler.obtainMessage();
					message.what = 7;
					handler.sendMessage(message);
				}

				num.setDateline(date);
				num.setChatNum(ConversationManager.getUnreadCount2());
				if (giftHelper.getGuideMessageCount(loginInfo.getUserId()) > 0) {
					if (handler != null) {
						handler.sendEmptyMessage(2);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return infoMap;
	}

	/**
	 * vip
	 */
	public static  HashMap<Object, Object> parseVipInfo(String response) {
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

					infoMap.put("curr_desc", dataJsonObject.optString("curr_desc"));
					infoMap.put("info", dataJsonObject.optString("info"));
					infoMap.put("btn_show", dataJsonObject.optInt("btn_show"));

					if (!dataJsonObject.isNull("owns")) {
						JSONArray onesArray = dataJsonObject.optJSONArray("owns");

						if (onesArray != null && onesArray.length() > 0) {
							List<MineVIP> list = new ArrayList<>();
							for (int i = 0, len = onesArray.length(); i < len; i++) {
								JSONObject reply = onesArray.optJSONObject(i);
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

	public static HashMap<Object,Object> parseMoneyDays(String response){
		HashMap<Object,Object> infoMap = new HashMap<>();
		JSONObject object = parseDataObject(infoMap,response);
		if(object != null){
			infoMap.put("money",object.optLong("money"));
			infoMap.put("days",object.optInt("days"));
		}
		return infoMap;
	}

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
						JSONObject gameJSONObject = dataJsonObject.optJSONObject("game");
						JSONArray json = gameJSONObject.optJSONArray("packets");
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

	public static HashMap<Object, Object> parseDataMap(String response) {
		HashMap<Object, Object> map = new HashMap<>();
		JSONObject dataObject = parseDataObject(map, response);
		if (dataObject != null) {
			map.put(dataKey, dataObject);
		}
		return map;
	}
}
