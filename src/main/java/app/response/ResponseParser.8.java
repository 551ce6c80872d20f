package app.response;

import android.content.Context;
import app.common.AppPrefs;
import app.common.LoginPrefs;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.Md5Info;
import com.alsania.domain.UserInfo;
import com.alsania.show.bean.AnchorStoryInfo;
import com.alsania.show.bean.ArmyContributionBean;
import com.alsania.show.bean.ArmyCreateBean;
import com.alsania.show.bean.ArmyListBean;
import com.alsania.show.bean.StageMessageBean;
import com.alsania.show.bean.TeamContributionBean;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each parser returns a map that always has "connect" (1 when the response is the literal "fail",
 * else 0), except where a method returns null; callers must check for null before reading it.
 */
public class ResponseParser {

	public static String statusKey = "status";
	public static String dataKey = "data";

	/**
	 * Returns null when the body has no "status" object. On status 0, copies each data field into
	 * the map under a renamed key only when it is present and non-null, so absent fields leave no
	 * key at all.
	 */
	public static HashMap<Object, Object> parsePayOrder3(String response) {

		HashMap<Object, Object> map = new HashMap<Object, Object>();
		// Throws NullPointerException on a null response; only the exact string "fail" is treated
		// as a connection failure.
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
				// The "statuscode" text must parse as an int. Integer.parseInt throws
				// NumberFormatException otherwise, and the JSONException catch below does not
				// cover it. A missing key gives "", which also throws.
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
							// Throws NumberFormatException if "ret" is not integer text, for
							// example "1.0".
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
							// The map keys differ from the JSON names here ("mchId" becomes
							// "mch_id", and so on). Readers of this map must use the snake_case
							// keys.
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
	 * Unlike most parsers here, this one returns the map straight away on "fail". The rest end by
	 * returning the same map.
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
					// json_data is not null-checked, so status 0 without a "data" object throws
					// NullPointerException. That exception is outside the JSONException catch.
					data.put("pushid", json_data.optInt("pushid"));
					data.put("show_type", json_data.optInt("show_type"));
					saveImage(json_data.optString("bg_image"),"bg_image");
					saveImage(json_data.optString("title_image"),"title_image");
					data.put("content", json_data.optString("content"));
					data.put("share_image", json_data.optString("share_image"));
					data.put("share_note", json_data.optString("share_note"));
					data.put("share_content", json_data.optString("share_content"));
					JSONArray users = json_data.optJSONArray("user");
					// "users" is stored as the raw JSON array text, not as parsed objects. It is
					// omitted when the array is absent or empty.
					if (users!=null && users.length()>0) {
						data.put("users", users.toString());
						for (int i = 0; i < users.length(); i++) {
							// Image slots are named by array index, for example "image0" and
							// "image1" for two users. An element that is not an object throws
							// NullPointerException.
							saveImage(users.optJSONObject(i).optString("avatar"),"image"+i);
						}
					}
					// "allData" is set only on status 0; other statuses give a map with just
					// connect, status code and message.
					result.put("allData", data);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static HashMap<Object, Object> parseArmyContribution(String response) {
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		if (response.equals("fail")) {
			map.put("connect", 1);
		}
		else {
			map.put("connect", 0);
			// This catch takes any Exception, so a bad status code or missing data leaves a partly
			// filled map instead of throwing.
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
				// optInt accepts numeric or numeric-string values and falls back to -1 when the
				// field is missing or unparseable. That makes the status-0 branch unreachable for
				// bad input rather than throwing.
				int statuscode = jsonStatus.optInt("statuscode", -1);
				String message = jsonStatus.optString("message");
				map.put(ServerApi.statusCodeKey, statuscode);
				map.put(ServerApi.messageKey, message);

				if (statuscode == 0) {
					JSONObject data = jsonResponse.optJSONObject(dataKey);
					// Each field is checked separately against null data, so a status-0 response
					// without "data" yields only connect, status code and message.
					if (data!=null && !data.isNull("orderId")) {
						map.put("orderId", data.optString("orderId"));
					}
					if (data!=null && !data.isNull("coinAmount")) {
						// optLong truncates fractional amounts, for example 12.9 becomes 12, and
						// gives 0 for non-numeric text.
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
						// "payInfos" is stored only when "yiBaoDataContent" is a JSON object. A
						// string value there is skipped.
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
					// data is not null-checked; status 0 without "data" throws
					// NullPointerException, which is not caught here.
					String avatar = data.optString("avatar");
					String animation_message = data.optString("animation_message");
					map.put("avatar", avatar);
					map.put("animation_message", animation_message);
					// Missing numeric fields default to 0 and missing strings to "", so every key
					// is always present on status 0.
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
					// The result is stored under "armyContribution", the same key used by
					// parseArmyContribution, even though the list holds TeamContributionBean.
					map.put("armyContribution", contributionBeans);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return map;
	}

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
				// Same -1 fallback as parseOrderWithPayInfos. This method reads the same fields
				// minus the pay info.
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
					// Room keys are filled only when "roomlist" has exactly two entries. Any other
					// length leaves them absent while tickets and visitors are still set.
					if (arr != null && arr.length() == 2) {
						JSONObject room1 = arr.optJSONObject(0);
						JSONObject room2 = arr.optJSONObject(1);
						// A non-object entry makes room1 or room2 null; the resulting exception is
						// swallowed by the Exception catch after tickets and visitors are already
						// in the map.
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
						// jsonToBean is called twice on the same input: once to test for null, and
						// once to get the stored value.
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
						// optString yields "" when "zhfPayInfo" is absent, so the key is present
						// whenever data exists.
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
	 * This parser has no "fail" check and never sets "connect". A "fail" body fails JSON parsing,
	 * is caught, and returns an empty map.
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
                // A missing "data" object throws NullPointerException here; the broad catch then
                // returns the map with only status code and message.
                map.put("todayWorkload", json.optInt("todayWorkload"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
		return map;
	}

	public static HashMap<Object, Object> parseArmyInfo(String response) {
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
	 * On status 0 this writes to AppPrefs and LoginPrefs before filling the map, so preferences
	 * change even if a later field throws.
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
					// Both beans are built from the same "data" text; data must be non-null here
					// or toString throws NullPointerException.
					LoginResultInfo loginResult = LoginResultInfo.jsonToLoginInfo(data.toString());
					Md5Info md5Info = Md5Info.jsonToBean(data.toString());
					if (md5Info != null) {
						AppPrefs.saveMd5Info(context, md5Info);
					}
					// Missing switch strings are saved as "" and a missing game status as 0,
					// overwriting whatever values were stored before.
					AppPrefs.saveSearchSwitch(context,data.optString("shall_discovery_switch"));
					AppPrefs.saveOtherSwitches(context, data.optString("shall_other_switch"));
					int gameSwitch = data.optInt("global_game_status");
					AppPrefs.saveHideGame(gameSwitch, context);
					// The password flag and saved login info are updated only when parsing
					// succeeded; on null, "loginresult" is absent from the map.
					if (loginResult != null) {
						LoginPrefs loginPrefs = LoginPrefs.getInstance();
						loginPrefs.setAlterPwd(loginResult.getAlterpwd());
						AppPrefs.saveLoginInfo(context, loginResult);
						map.put("loginresult", loginResult);
					}
					// Notify intervals are written unconditionally, with 0 when the fields are
					// absent.
					LoginPrefs loginPrefs = LoginPrefs.getInstance();
					loginPrefs.setResourceNotifyInterval(data.optInt("resource_notifinterval"));
					loginPrefs.setAndroidNotifyInterval(data.optInt("android_notifinterval"));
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

					JSONArray jsonArray = data.optJSONArray("recommend_users");
					ArrayList<UserInfo> recommend_users;
					// "recommend_users" is put only for a non-empty array, so callers must treat a
					// missing key as no recommendations.
					if (jsonArray != null && jsonArray.length() > 0) {
						recommend_users = new ArrayList<UserInfo>();
						for (int i = 0; i < jsonArray.length(); i++) {
							// A non-object array element leaves object null, and the next call
							// throws NullPointerException, which is not caught here.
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
						// The list is copied into a new ArrayList, so the map holds its own list
						// and not the one returned by the bean.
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
	
	public static HashMap<Object, Object> parseStageMessages(String response) {
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		// The list is created up front so that status 0 always stores a list, which is empty when
		// "data" or "message" is missing.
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
					if (json != null && json.has("message")) {
						JSONArray jsonArray = json.optJSONArray("message");
						if (jsonArray!=null) {
							for (int i = 0; i < jsonArray.length(); i++) {
								// A non-object element passes null to jsonToBean; that element is
								// added to the list whatever it returns.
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

}
