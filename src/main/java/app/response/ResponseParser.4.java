package app.response;

import android.content.Context;

import com.alsania.domain.FamilyMember;
import com.alsania.domain.FamilyMessage;
import com.alsania.domain.GameTicketBean;
import com.alsania.domain.GiftInfo;
import com.alsania.domain.PosterInfo;
import com.alsania.domain.PropInfo;
import com.alsania.domain.PropPerson;
import com.alsania.domain.RankInfo;
import com.alsania.domain.RankListInfos;
import com.alsania.domain.RapidLoginInfo;
import com.alsania.domain.RechargeValue;
import com.alsania.domain.RedPacketSetBean;
import com.alsania.show.bean.AttackValueInfo;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {

	public static String statusKey = "status";
	public static String dataKey = "data";

	/**
	 * 获取道具信息及可转移的成员列表
	 */
	public static HashMap<Object, Object> parsePropPersons(String response) {
		// Result map contract shared by these parsers: "connect" is 1 when the raw response is the
		// literal "fail", else 0; status code and message follow, then payload keys only when
		// statuscode is 0.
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
					// A response without a "status" object returns null instead of a map, so
					// callers must null-check before reading "connect".
					return null;
				}
				// The status code arrives as text and is converted with Integer.parseInt before
				// being compared with 0.
				int statuscode = Integer.parseInt(status
						.optString("statuscode"));
				String message = status.optString("message");
				res.put(ResponseKeys.statusCodeKey, statuscode);
				res.put(ResponseKeys.messageKey, message);
				// Payload keys are filled only for statuscode 0; any other code leaves just the
				// status code and message.
				if (statuscode == 0) {
					JSONObject jsonData = jsonObject.optJSONObject(dataKey);
					// "prop" is parsed from its string form, so jsonToBean receives a fresh copy
					// of the object's text, not the JSONObject itself.
					res.put("prop", PropInfo.jsonToBean(jsonData.optJSONObject("prop").toString()));
					JSONArray jsonPersons = jsonData.optJSONArray("persons");
					if (jsonPersons != null && jsonPersons.length() > 0) {
						persons = new ArrayList<PropPerson>();
						for (int i = 0, len = jsonPersons.length(); i < len; i++) {
							JSONObject jsonPerson = jsonPersons.optJSONObject(i);
							// Each person is built directly from fixed keys; missing keys fall
							// back to optInt's 0 and optString's empty string.
							persons.add(new PropPerson(jsonPerson.optInt("fuid"), jsonPerson.optString("nickname"),
									jsonPerson.optInt("valid"), jsonPerson.optString("unit"), jsonPerson.optString("avatar")));
						}
						// "persons" is put only when the array has at least one entry; callers
						// must treat a missing key as no members.
						res.put("persons", persons);
					}
				}
			} catch (JSONException e) {
				// A JSON parse error is only logged, and whatever keys were already put are
				// returned.
				e.printStackTrace();
			}
		}
		return res;
	}

	/**
	 * Status handling is delegated to parseDataObject, which fills res and hands back the "data"
	 * object; "success" is added only when that object is non-null.
	 */
	public static HashMap<Object, Object> parseSuccess(String response) {
		HashMap<Object, Object> res = new HashMap<Object, Object>();
		JSONObject data = parseDataObject(res, response);
		if (null != data) {
			// optBoolean yields false when "success" is absent, so a missing flag reads as
			// failure.
			res.put("success", data.optBoolean("success"));
		}
		return res;
	}

	/**
	 * Only the connection flag, status code and message are extracted; the "data" section is
	 * ignored.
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
				res.put(ResponseKeys.statusCodeKey, statuscode);
				res.put(ResponseKeys.messageKey, message);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return res;
	}
	
	/**
	 * Unlike parseStatus, this variant has no "fail" check and never sets "connect"; the Context
	 * argument is not read.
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
			res.put(ResponseKeys.statusCodeKey, statuscode);
			res.put(ResponseKeys.messageKey, message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}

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
				res.put(ResponseKeys.statusCodeKey, statuscode);
				res.put(ResponseKeys.messageKey, message);
				if (statuscode == 0) {
					JSONObject object = jsonObject.optJSONObject(dataKey);
					// The version keys are put only when "data" exists, so a success code may
					// still come with no "appver".
					if (object != null) {
						res.put("appver", object.optString("appver"));
						res.put("appurl", object.optString("appurl"));
						res.put("is_new_android", object.optString("is_new_android"));
						// The default of 1 applies only when "global_gamehall_status" is absent or
						// not convertible to an int; a present 0 is kept as 0.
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
				res.put(ResponseKeys.statusCodeKey, statuscode);
				res.put(ResponseKeys.messageKey, message);
				if (statuscode == 0) {
					JSONObject jsonData = jsonObject.optJSONObject(dataKey);
					// All family fields use opt getters, so absent values become 0 or the empty
					// string rather than raising errors.
					res.put("family_name", jsonData.optString("family_name"));
					res.put("is_family_member", jsonData.optInt("is_family_member"));
					res.put("family_id", jsonData.optInt("family_id"));
					res.put("family_status", jsonData.optInt("family_status"));
					res.put("my_class", jsonData.optInt("my_class"));
					JSONArray familyPosters = jsonData.optJSONArray("familyposters");
					if (familyPosters != null && familyPosters.length() > 0) {
						// Only the first entry of "familyposters" is read; its "content" array
						// supplies the posters, and the rest of the outer array is ignored.
						JSONObject jsonFamilyPosterInfo = familyPosters.optJSONObject(0);
						JSONArray posters = jsonFamilyPosterInfo.optJSONArray("content");

						posterInfos = new ArrayList<PosterInfo>();
						PosterInfo posterInfo;
						// Posters whose jsonToPosterInfo result is null are skipped, so "posters"
						// can be shorter than "content" and may even be empty.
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
				res.put(ResponseKeys.statusCodeKey, statuscode);
				res.put(ResponseKeys.messageKey, message);
				if (statuscode == 0) {
					JSONObject jsonData = jsonObject.optJSONObject(dataKey);
					// "my_class" is stored before the member list so it is present even when
					// "persons" is empty.
					res.put("my_class", jsonData.optInt("my_class"));
					JSONArray jsonFamilyMembers = jsonData.optJSONArray("persons");
					if (jsonFamilyMembers != null && jsonFamilyMembers.length() > 0) {
						members = new ArrayList<FamilyMember>();
						FamilyMember member;
						for (int i = 0, len = jsonFamilyMembers.length(); i < len; i++) {
							// get(i) is used here, so each element's toString is passed on
							// whatever its JSON type; null beans from jsonToBean are dropped.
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
				res.put(ResponseKeys.statusCodeKey, statuscode);
				res.put(ResponseKeys.messageKey, message);
				if (statuscode == 0) {
					// The applicant array is read straight from "data", so "messages" appears only
					// when that array exists and is non-empty.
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
				res.put(ResponseKeys.statusCodeKey, statuscode);
				res.put(ResponseKeys.messageKey, message);

				if (statuscode == 0) {
					JSONObject jsonData = jsonObject.optJSONObject(dataKey);

					/**
					 * 我的等级信息
					 */
					res.put("user_level_id",
							!jsonData.isNull("user_level_id") ? Integer
									.parseInt(jsonData
											.optString("user_level_id")) : 0);
					// isNull is checked first because optString on a JSON null would yield the
					// text "null" rather than an empty string.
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
	
	public static HashMap<Object, Object> parseRankListInfos(String response){
		HashMap<Object, Object> res = new HashMap<Object, Object>();

		List<RankListInfos> listinfos;

		if (response.equals("fail"))
			res.put("connect", 1);
		else {
			res.put("connect", 0);
			try {
				JSONObject js = new JSONObject(response);
				// getJSONObject throws JSONException when "status" is absent, so a missing status
				// ends in the catch below and the map comes back with only "connect" set, not
				// null.
				JSONObject statu_s = js.getJSONObject(statusKey);
				if (statu_s == null) {
					return null;
				}
				int statuscode = Integer.parseInt(statu_s
						.optString("statuscode"));
				String message = statu_s.optString("message");
				res.put(ResponseKeys.statusCodeKey, statuscode);
				res.put(ResponseKeys.messageKey, message);
				if (statuscode == 0) {
					// getJSONObject also throws here when "data" is missing, so "items" is then
					// left out while the status code and message already put stay in the map.
					JSONObject js_data = js.getJSONObject(dataKey);
					if (js_data != null) {
						JSONArray js_entities = js_data.optJSONArray("entities");
						if (js_entities != null && js_entities.length() > 0) {
							listinfos = new ArrayList<RankListInfos>();
							for (int i = 0; i < js_entities.length(); i++) {
								JSONObject rankinfo = js_entities.optJSONObject(i);
								if (rankinfo != null) {
									// Elements that are not objects give null from optJSONObject
									// and are skipped before parsing.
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
		// No "connect" key is set here either, since the response is parsed as JSON without a
		// "fail" check.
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
			res.put(ResponseKeys.statusCodeKey, statuscode);
			res.put(ResponseKeys.messageKey, message);
			if (statuscode == 0) {
				JSONObject jsonData = jsonObject.optJSONObject(dataKey);
				// The whole "data" object is handed over as text; "rapidloginresult" is put only
				// when jsonRapidLoginInfo returns a bean.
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

				res.put(ResponseKeys.statusCodeKey, statuscode);
				res.put(ResponseKeys.messageKey, message);

				if (statuscode == 0) {
					JSONObject jdata = json.optJSONObject(dataKey);
					JSONArray jgamedown = jdata.optJSONArray("games");

					if (jgamedown != null && jgamedown.length() > 0) {
						// Only the first game in "games" is used; its fields are copied flat into
						// the result map rather than kept as a list.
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
				res.put(ResponseKeys.statusCodeKey, statuscode);
				res.put(ResponseKeys.messageKey, message);
				if (statuscode == 0) {
					JSONObject jsonData = jsonObject.optJSONObject(dataKey);
					
					// 礼物
					JSONArray jsonGifts = jsonData.optJSONArray("gifts");
					// Gifts, vip gifts and props are each put only when their array is non-empty,
					// while "money" is always put, as an empty string if absent.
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
				res.put(ResponseKeys.statusCodeKey, statuscode);
				res.put(ResponseKeys.messageKey, message);
				if (statuscode == 0) {
					JSONObject jsonData = jsonObject.optJSONObject(dataKey);
					// type 1 reads the pair "recharge_list1" and "recharge_list2", each stored
					// under its own key; every other type value reads the single "recharge_list".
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
							// A fresh list is made for the second array so "recharge_list1" and
							// "recharge_list2" never share entries.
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

	public static HashMap<Object, Object> parseTickets(String response) {
		HashMap<Object, Object> res = new HashMap<Object, Object>();
		GameTicketBean bean = null;
		
		// The list is created up front but is only stored under "ticket" after every coupon in the
		// array has been added.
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
				res.put(ResponseKeys.statusCodeKey, statuscode);
				res.put(ResponseKeys.messageKey, message);
				
				if (statuscode == 0) {
					JSONObject jsonObject2 = jsonObject.optJSONObject(dataKey);
					if (jsonObject2 != null) {
						JSONArray jsonArray = jsonObject2.optJSONArray("coupons");
						// An absent or empty "coupons" array returns early: the map then has
						// status and message but no "ticket" key, rather than an empty list.
						if (jsonArray == null || jsonArray.length() <= 0) {
							return res;
						}
						for (int i = 0; i < jsonArray.length(); i++) {
							// getJSONObject throws on a non-object element, which abandons the
							// whole loop, so "ticket" is never put even if earlier elements
							// parsed.
							JSONObject optJSONObject = jsonArray.getJSONObject(i);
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
	 * Sub-objects "detail" and "num" are optional; when absent the matching fields on
	 * AttackValueInfo are left unset.
	 */
	public static HashMap<Object, Object> parseAttackValue(String response) {
		HashMap<Object, Object> res = new HashMap<Object, Object>();
		JSONObject data = parseDataObject(res, response);
		if (null != data) {
			AttackValueInfo attackValueInfo = new AttackValueInfo();
			attackValueInfo.operatorAttack = data.optInt("operatorAttack");
			attackValueInfo.targetAttack = data.optInt("targetAttack");
			attackValueInfo.can = data.optBoolean("can");
			attackValueInfo.medalurl = data.optString("medalurl");
			attackValueInfo.remainTotal = data.optInt("remainTotal");

			JSONObject detailJson = data.optJSONObject("detail");
			if (null != detailJson) {
				// DetailInfo and NumInfo are inner classes, so they are created through the owning
				// AttackValueInfo instance.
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
				res.put(ResponseKeys.statusCodeKey, statuscode);
				res.put(ResponseKeys.messageKey, message);
				if (statuscode == 0) {
					JSONObject jsonObject2 = jsonObject.optJSONObject(dataKey);
					if (jsonObject2 != null) {
						// The bean is created only when "gameConf" is present; otherwise no
						// "gameConf" key appears despite a success code.
						JSONObject gameConf = jsonObject2.optJSONObject("gameConf");
						if (gameConf != null) {
							RedPacketSetBean bean = new RedPacketSetBean();
							// Every field is read as a string with an empty default, so a missing
							// key shows up as "" in the bean, never as null.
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
}
