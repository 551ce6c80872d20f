package app.response;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import com.alsania.domain.ActivityDisscussMessage;
import com.alsania.domain.AuctionInfo;
import com.alsania.domain.BoardTagPerson;
import com.alsania.domain.ClickSongInfo;
import com.alsania.domain.FamilyInfo;
import com.alsania.domain.FriendInfo;
import com.alsania.domain.GiftPersonInfo;
import com.alsania.domain.PKInfoBean;
import com.alsania.domain.RoomMemberInfo;
import com.alsania.domain.TheActivityInfo;
import com.alsania.domain.UserPageInfo;
import com.alsania.show.bean.ActiveInfo;
import com.alsania.ui.ShowSelfApp;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import music.SongItem;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.common.JsonIntReader;

/**
 * Json数据解析<br>
 * 
 */
public class ResponseParser {
	/**
	 * Key of the object that carries "statuscode" and "message" in every response parsed here.
	 * Every parser reads it before anything else.
	 */
	public static String statusKey = "status";
	public static String dataKey = "data";
	
	/**
	 * Parses the PK response into a map. "connect" is 1 only when the raw text is "fail",
	 * otherwise 0. The method returns null when the response has no status object. Under
	 * statuscode 0, "pk" holds a PKInfoBean, or null when the "pk" object is missing or has no
	 * keys.
	 */
	public static HashMap<Object, Object> parsePkInfo(String json) {

		HashMap<Object, Object> map = new HashMap<Object, Object>();
		// json must not be null, or equals throws before anything is parsed. The literal "fail"
		// marks a failed connection, and only "connect" is set for it.
		if (json.equals("fail")) {
			map.put("connect", 1);
			return map;
		}
		map.put("connect", 0);

		JSONObject json1;
		try {
			// A malformed body throws JSONException. The catch below then returns a map that holds
			// only "connect" = 0.
			json1 = new JSONObject(json);
			JSONObject json2 = json1.optJSONObject(statusKey);
			if (json2 == null) {
				// Callers must tell this null apart from a map with "connect" = 1: here the body
				// parsed, but it had no status object.
				return null;
			}

			// optString gives "" when "statuscode" is absent. Integer.parseInt then throws
			// NumberFormatException, which the JSONException catch does not handle, so it reaches
			// the caller.
			int statuscode = Integer.parseInt(json2.optString("statuscode"));
			String message = json2.optString("message");
			map.put(ServerApi.statusCodeKey, statuscode);
			map.put(ServerApi.messageKey, message);

			if (statuscode == 0) {

				JSONObject data = json1.optJSONObject(dataKey);
				if (data != null) {
					JSONObject pkJson = data.optJSONObject("pk");

					PKInfoBean pk = null;
					// An empty {} is treated like an absent object, so callers only ever see a
					// populated bean or null under "pk".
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
					// The key is written even when pk is null, provided "data" exists.
					// containsKey("pk") therefore does not mean a PK is active.
					map.put("pk", pk);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * Parses a page of room members. "count" is the server's totalCount, not the size of this
	 * page. "memberList" is present whenever "entities" is an array, even an empty one.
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
				// Under statuscode 0 the response must contain "data". Without it, dataObj is null
				// and this call throws a NullPointerException that is not caught here.
				count = dataObj.optInt("totalCount");
				map.put("count", count);
				JSONArray array = dataObj.optJSONArray("entities");
				if (array != null) {
					ArrayList<RoomMemberInfo> members = new ArrayList<RoomMemberInfo>();
					for (int i = 0; i < array.length(); i++) {
						// Every array element must be an object. optJSONObject gives null
						// otherwise, and the field reads below would throw.
						JSONObject obj = array.optJSONObject(i);
						RoomMemberInfo oneMember = new RoomMemberInfo();
						oneMember.uid = obj.optInt("uid");
						oneMember.headUrl = obj.optString("avatar");
						oneMember.nickName = obj.optString("nickname");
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

		if (!TextUtils.isEmpty(url)) {
			try {
				FileOutputStream fos;
				File f = new File(ShowSelfApp.g().getCacheDir(), filePath);
				// The output file is opened before the download. If the download or decode fails,
				// an empty or partial file can be left behind.
				fos = new FileOutputStream(f);

				URL url1 = new URL(url);
				// decodeStream returns null for data it cannot decode. The compress call then
				// throws, and the catch-all below absorbs it.
				Bitmap bitmap = BitmapFactory.decodeStream(url1.openStream());
				if (url.toLowerCase().endsWith(".png")) {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				} else {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				}
				fos.close();
				bitmap.recycle();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	/**
	 * Parses the user page. "user" is omitted when UserPageInfo cannot build one. The other data
	 * fields are stored as strings or ints, defaulting to "" or 0 when absent.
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

			int statuscode = JsonIntReader.readInt(json2, "statuscode");
			String message = json2.optString("message");
			map.put(ServerApi.statusCodeKey, statuscode);
			map.put(ServerApi.messageKey, message);

			if (statuscode == 0) {
				// Under statuscode 0, "data" must be present, because data.toString() below
				// dereferences it.
				JSONObject data = json1.optJSONObject(dataKey);

				UserPageInfo user = UserPageInfo.jsonToUserPage(data.toString());
				if (user != null) {
					map.put("user", user);
				}

				map.put("official_qq", data.optString("official_qq"));
				map.put("recruit_qq", data.optString("recruit_qq"));
				map.put("customer_qq", data.optString("customer_qq"));
				// The default "0" covers an absent "vip" key. A present but non-numeric value
				// still throws NumberFormatException out of this method.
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
	 * Parses the friend list. "friends" is written only when "members" is a non-empty array, and
	 * elements the factory rejects (null) are dropped.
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
	 * This variant has no "fail" check. Passing "fail" fails JSON parsing, so it returns an empty
	 * map with no "connect" key.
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
	 * Parses the point balance together with the song list. When "pointCoin" is absent, it is
	 * stored as 0.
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
				// The whole data object is handed over. ClickSongInfo decides which key holds the
				// songs.
				List<ClickSongInfo> cslist = ClickSongInfo.json2Bean(data);
				map.put("songlist", cslist);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * Parses the family list. "familys" is written only when "family" is non-empty, and null beans
	 * are skipped.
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
	 * url is passed through to ActiveInfo.json2Bean together with the data object. Nothing else
	 * here uses it.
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
	 * Reads the big avatar and room id.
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
	 * Parses songs. "songList" is present for any "entities" array, including an empty one, and
	 * fields missing from an entry become "".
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
	 * contex is not read. "tag" is written only for a non-empty "list". An empty "list" leaves the
	 * key absent even though data exists.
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
							// The tag id comes from the "activityType" field, not from a field
							// named after the tag.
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
	 * Parses gift senders. "giftpersons" is omitted when "senders" is empty, and null beans are
	 * dropped.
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
	 * Parses join information. All three fields arrive as strings and are converted, so an absent
	 * or non-numeric value throws NumberFormatException to the caller.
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
					// The server key is spelled "join_flog" and is exposed to callers as
					// "join_flag".
					map.put("join_flag",
							Integer.parseInt(data.optString("join_flog")));
					map.put("mid", Integer.parseInt(data.optString("id")));
					// The server sends seconds, which are scaled to milliseconds. For example,
					// "1500000000" becomes 1500000000000 ms. The 1000L keeps the product in long
					// arithmetic.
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
	 * Stores whatever jsonToActivityInfo returns, null included, whenever "data" exists.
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
	 * Parses the auction list. "auctionlist" is written only when the array is non-empty, and
	 * entries are built with jsonToGloryInfo.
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
	 * Same contract as parseStatus2, but a "fail" body yields "connect" = 1 instead of an empty
	 * map.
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
	 * Parses activity comments. "comment" is written only when the array is non-empty, and entries
	 * the factory rejects are dropped.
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
	 * Reads type, retmsg and vip from "data". Absent ints become 0 and an absent retmsg becomes
	 * "". "data" must exist when statuscode is 0.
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
}
