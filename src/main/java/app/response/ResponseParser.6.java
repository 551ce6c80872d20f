package app.response;

import app.cache.ResInfoCache;
import app.common.AppPrefs;
import app.common.JsonIntReader;
import com.alsania.domain.ActivityMessageInfo;
import com.alsania.domain.ActivityUser;
import com.alsania.domain.ActivityUserVotePerson;
import com.alsania.domain.IntegralWall;
import com.alsania.domain.MediaInfo;
import com.alsania.domain.PosterInfo;
import com.alsania.domain.Reward;
import com.alsania.domain.ShowPosterInfo;
import com.alsania.show.bean.AffinityAnnBean;
import com.alsania.show.bean.GiftNotice;
import com.alsania.show.bean.ShowGiftPack;
import com.alsania.show.bean.ShowMember;
import com.alsania.show.bean.ShowResInfo;
import com.alsania.show.bean.SyncStatus;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every parser below has the same contract. A response that is exactly "fail" maps to "connect" =
 * 1 and nothing else. Any other text maps to "connect" = 0 and is parsed as JSON. A JSON body with
 * no "status" object makes the method return null rather than a map, so callers must check for
 * null before reading "connect".
 */
public class ResponseParser {
	/**
	 * These keys are public and not final, so every parser reads whatever value they hold at call
	 * time. Reassigning one changes all methods in this class at once.
	 */
	public static String statusKey = "status";
	public static String dataKey = "data";

	/**
	 * 只解析状态码和消息
	 */
	public static HashMap<Object, Object> parseStatusOnly2(String json) {
		HashMap<Object, Object> map = new HashMap<>();
		// A null argument throws NullPointerException here, before any try block. Only the literal
		// "fail" counts as a connection failure; an empty string goes on to JSON parsing.
		if (json.equals("fail")) {
			map.put("connect", 1);
		} else {
			map.put("connect", 0);
			try {
				JSONObject jsonUpdate = new JSONObject(json);
				JSONObject jsonState = jsonUpdate.optJSONObject(statusKey);
				if (jsonState == null)
					return null;
				// Integer.parseInt throws NumberFormatException when "statuscode" is absent or not
				// numeric. That is not a JSONException, so it escapes this catch and reaches the
				// caller. The same holds in every method that catches only JSONException.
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
						// optInt yields 0 when "take_turn_time" is missing or not a number, so
						// callers see 0 rather than a missing key.
						int take_turn_time = jdata.optInt("take_turn_time");
						map.put("take_turn_time", take_turn_time);
						JSONArray jposter = jdata.optJSONArray("posters");
						// "posters" is only put when the array has at least one entry. An empty or
						// absent array leaves the key out rather than storing an empty list.
						if (jposter != null && jposter.length() > 0) {
							List<ShowPosterInfo> shows = new ArrayList<>();
							int posCount = jposter.length();
							for (int pos = 0; pos < posCount; pos++) {
								ShowPosterInfo info = ShowPosterInfo
										.jsonToBean(jposter.get(pos).toString());
								// Entries that ShowPosterInfo.jsonToBean cannot turn into a bean
								// are dropped, so the list can be shorter than the JSON array.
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
		HashMap<Object, Object> map = new HashMap<>();
		// Unlike most parsers here, parsing continues after the connect flag is set either way.
		// Because the catch below takes any Exception, a non-JSON body ends up as a map holding
		// only "connect".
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
			// A non-zero status returns the map with just "connect", the status code and the
			// message.
			if (statuscode != 0)
				return map;
			JSONObject jdata = jsonObject.optJSONObject(dataKey);
			// The JSON field is "days", but it is stored under the map key "day".
			map.put("day", jdata.optInt("days"));
			JSONArray jrewards = jdata.optJSONArray("rewards");
			if (jrewards != null && jrewards.length() > 0) {
				ArrayList<Reward> rewards = new ArrayList<>(jrewards.length());
				for (int pos = 0; pos < jrewards.length(); pos++) {
					// optJSONObject yields null for an element that is not an object, and the
					// field reads on the next lines then throw. The outer catch takes it and
					// returns the map built so far, without "rewards".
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
			// Extra rewards are read into a separate list with the same field mapping, under their
			// own key.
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
						// The raw JSONArray is stored, not a list of beans, so readers of "shares"
						// work with org.json types.
						mmap.put("shares", jshares);
					}
					// optString yields an empty string when "pic_url" is missing, so the key is
					// always present whenever "share_data" is.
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
						map.put("mediainfo", mediainfo);
					}
					// This check runs even when "data" was absent; jdata is then null here and the
					// call throws NullPointerException.
					if (!jdata.isNull("msgnum")) {
						// "msgnum" is read as a string and parsed, so a non-numeric value throws
						// NumberFormatException, which this catch does not cover.
						int count = Integer.parseInt(jdata
								.optString("msgnum"));
						map.put("number", count);
					}
					JSONArray jcomments = jdata.optJSONArray("comment");
					if (jcomments != null && jcomments.length() > 0) {
						List<ActivityMessageInfo> comments = new ArrayList<>();
						int commentCount = jcomments.length();
						for (int pos = 0; pos < commentCount; pos++) {
							// Comments that fail to convert are skipped, so the "messages" count
							// can differ from "msgnum".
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
				// Only this parser reads the status code through JsonIntReader and catches every
				// Exception, so a bad status code here does not escape to the caller.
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
							// Only the first credit entry is used; its "avatar" becomes
							// "guardAvatar". opt stores the raw value, which may be any JSON type.
							JSONObject jCredit = jCredits.optJSONObject(0);
							if (jCredit != null) {
								map.put("guardAvatar", jCredit.opt("avatar"));
							}
						}
						// True only when the field equals 1. A missing field or any other number
						// gives false.
						map.put("hasPrettyNo", jObject.optInt("hasPrettyNo") == 1 ? true
								: false);
						map.put("vip", jObject.optString("vip"));
						map.put("clothes",
								jObject.optString("clothes"));
						// "cash" falls back to 0 when it is absent or not numeric.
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
						// giftType 2 stores a GiftNotice and 1 stores a ShowGiftPack. Any other
						// value leaves the map with only the status keys.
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
						// The counts are kept as strings; optString yields an empty string for a
						// missing field, and no numeric conversion happens here.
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
								// Unlike the other list parsers, this loop adds whatever
								// ShowMember.json2Bean returns without a null check.
								ShowMember member = ShowMember
										.json2Bean(jAdmin.optJSONObject(pos));
								members.add(member);
							}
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
							map.put("user", members);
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
					// A zero status with no "data" object makes jdata null, and the next call
					// throws NullPointerException.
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
			// A missing "data" object throws NullPointerException on the next line; the catch
			// takes any Exception and returns the map with the status keys only.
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
			// "walls" is put whenever the "ads" array is non-empty, even if the filter below keeps
			// none of its entries, so the stored list may be empty.
			ArrayList<IntegralWall> walls = new ArrayList<>();
			if (jWalls != null && jWalls.length() > 0) {
				int wallSize = jWalls.length();
				for (int pos = 0; pos < wallSize; pos++) {
					JSONObject jWall = jWalls.optJSONObject(pos);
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
						// The resource version is saved before the status bean is built and the
						// resource info is cached. These steps have side effects outside the
						// returned map, so they happen even if the caller ignores the result.
						int res_ver = jdata.optInt("res_ver");
						AppPrefs.saveResVersion(res_ver);
						int kick = jdata.optInt("kick");
						int silent = jdata.optInt("silent");
						int liveStatus = jdata.optInt("live_status");
						int roomStatus = jdata.optInt("room_status");
						String msg = jdata.optString("msg");
						map.put("syncstatus", new SyncStatus(kick, silent,
								liveStatus, roomStatus, msg));
						// The whole data object is handed to ShowResInfo and written through a new
						// ResInfoCache on each call. A JSONException here still leaves the saved
						// version and "syncstatus" in place.
						ShowResInfo con = ShowResInfo.json2Bean(jdata);
						new ResInfoCache().saveResInfo(con);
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
						// Both counts default to 0 and are put whenever "data" exists, even when
						// the matching list is empty and left out of the map.
						int closeToMeCount = jData.optInt("closeToMeCount");
						int closeToCount = jData.optInt("closeToCount");
						if (jCloseTo != null && jCloseTo.length() > 0) {
							List<AffinityAnnBean> lists = new ArrayList<>();
							for (int i = 0; i < jCloseTo.length(); i++) {
								AffinityAnnBean ann_bean = new AffinityAnnBean();
								// A non-object array element makes jsonObject null, and the
								// getters below then throw NullPointerException, which the
								// JSONException catch does not cover.
								JSONObject jsonObject = jCloseTo.optJSONObject(i);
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
		// Only status handling is done here; the "data" object is returned unconverted under the
		// "data" key, or the key is left out when "data" is absent.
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
					// The stored value is the JSONObject parsed from this response, so changes a
					// caller makes to it are seen by anyone else holding the same map.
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

}
