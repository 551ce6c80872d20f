/*
 * Parses a PK payload into one mutable object: scalar PK fields come from a pkData object, and
 * participants come from an items array, each element becoming a PKAnchorInfo kept in array order.
 * The JSONObject constructor takes the payload from that object's dataJson string and, if it fails
 * to parse, retries once with single quotes swapped for double quotes; the String constructor
 * parses its text as is and reads fewer keys. Both print and swallow any JSONException, so
 * construction never throws one and callers must expect default values when data is missing.
 * Everything else is a plain accessor.
 */
package com.alsania.domain;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PKInfo {

	private int pkId;
	/**
	 * PK roomId （影响的房间）
	 */
	private int roomId;
	/**
	 * 时间
	 */
	private int time;
	/**
	 * 状态
	 */
	private int status;
	/**
	 * Kept as text because pkData's level is read with optString, unlike the numeric fields around
	 * it.
	 */
	private String level;
	/**
	 * 主播昵称
	 */
	private String nickname;
	/**
	 * 主播头像
	 */
	private String avatar;
	/**
	 *  PK动画显示时间
	 */
	private int showTime;
	/**
	 *  PK 类型
	 */
	private int pkType;
	/**
	 *  PK 倒计时时间
	 */
	private int pkRestTime;
	/**
	 *  PK 助力动画倒计时
	 */
	private int pkRestShowTime;
	/**
	 * A single room id read with optInt, so an absent or non-numeric value becomes 0.
	 */
	private int toRoomIds;
	private String pkTypeName;
	private int match;
	/**
	 *  最先连接上Pk房的成员
	 */
	private int firstUid;
	/**
	 * firstAvatar and firstNickname come from pkData alongside firstUid and are filled by both
	 * constructors.
	 */
	private String firstAvatar;
	private String firstNickname;
	/**
	 *  最先连接Pk房动画时间
	 */
	private int firstUserCountDownSeconds;
	/**
	 *  首位进入动画时间
	 */
	private int firstUserDisplaySeconds;
	/**
	 *  pkGrade  pk区级
	 */
	private int pkGrade;
	/***
	 *  cmId
	 */
	private int refCmId;
	/**
	 * gameId, deviceId and teamId are filled only by the JSONObject constructor; PKInfo(String)
	 * leaves them at 0 or null.
	 */
	private int gameId;
	private String deviceId;
	private int teamId;
	/**
	 * 用来注释两方pk时双方用户的存储
	 */
	private ArrayList<PKAnchorInfo> pkAnchorInfoList;
	
	/**
	 * 解析pk相关的信息
	 * @param jsonObject
	 */
	public PKInfo(JSONObject jsonObject) {
		// optString yields a string even without a dataJson key, so a missing payload shows up as
		// a parse failure below rather than as a NullPointerException here.
		String dataJson = jsonObject.optString("dataJson");
		JSONObject roomJsonObject = null;
		try {
			try {
				roomJsonObject = new JSONObject(dataJson);
			} catch (JSONException e) {
				// Only when the payload does not parse as is, every single quote becomes a double
				// quote so single-quoted pseudo-JSON parses.
				dataJson = dataJson.replace("'", "\"");
				// Parses the rewritten text; if this also throws, control jumps to the outer catch
				// before any field has been set.
				roomJsonObject = new JSONObject(dataJson);
			}
			// Without pkData, every scalar field keeps its default while the items array below is
			// still read.
			JSONObject pkJsonObject = roomJsonObject.optJSONObject("pkData");
			if (pkJsonObject != null) {
				// Every pkData read uses an opt method, so a missing or mistyped key never throws
				// and numeric fields fall back to 0.
				this.setPkId(pkJsonObject.optInt("pkId"));
				this.setRoomId(pkJsonObject.optInt("roomId"));
				this.setStatus(pkJsonObject.optInt("status"));
				this.setLevel(pkJsonObject.optString("level"));
				this.setNickname(pkJsonObject.optString("nickname"));
				this.setAvatar(pkJsonObject.optString("avatar"));
				this.setTime(pkJsonObject.optInt("time"));
				this.setPkType(pkJsonObject.optInt("pkType"));
				this.setToRoomIds(pkJsonObject.optInt("toRoomIds"));
				this.setPkTypeName(pkJsonObject.optString("pkTypeName"));
				this.setPkRestShowTime(pkJsonObject.optInt("pkRestShowTime"));
				this.setPkRestTime(pkJsonObject.optInt("pkRestTime"));
				// showTime comes from the top-level object, not from pkData, yet it is only set
				// inside this branch, so without pkData it stays 0 even when the top level carries
				// it.
				this.setShowTime(roomJsonObject.optInt("showTime"));	
				
				this.setFirstUid(pkJsonObject.optInt("firstUid"));
				this.setFirstAvatar(pkJsonObject.optString("firstAvatar"));
				this.setFirstNickname(pkJsonObject.optString("firstNickname"));
				this.setFirstUserCountDownSeconds(pkJsonObject.optInt("firstUserCountDownSeconds"));
				this.setFirstUserDisplaySeconds(pkJsonObject.optInt("firstUserDisplaySeconds"));
				this.setPkGrade(pkJsonObject.optInt("pkGrade"));
				this.setRefCmId(pkJsonObject.optInt("refCmId"));
				this.setMatch(pkJsonObject.optInt("match"));
				this.setDeviceId(pkJsonObject.optString("deviceId"));
				this.setGameId(pkJsonObject.optInt("gameId"));
				this.setTeamId(pkJsonObject.optInt("teamId"));
				
			}
			// An absent items key leaves pkAnchorInfoList null; an empty array gives an empty
			// list.
			JSONArray jsonArray = roomJsonObject.optJSONArray("items");
			if (jsonArray != null) {
				// A fresh list per parse, assigned to the field only after the loop completes, so
				// the field never holds a partly built list.
				ArrayList<PKAnchorInfo> pkAnchorInfoList = new ArrayList<PKAnchorInfo>();
				for (int i = 0; i < jsonArray.length(); i++) {
					// Each element is read as a JSON object; one list entry is made per element,
					// in array order.
					JSONObject subJsonObject = jsonArray.optJSONObject(i);
					PKAnchorInfo pkAnchorInfo = new PKAnchorInfo();
					pkAnchorInfo.setNickname(subJsonObject.optString("nickname"));
					pkAnchorInfo.setAvatar(subJsonObject.optString("avatar"));
					pkAnchorInfo.setStatus(subJsonObject.optInt("status"));
					// coinUpdateTime and money are read with optLong, so values beyond int range
					// reach the setters intact.
					pkAnchorInfo.setCoinUpdateTime(subJsonObject.optLong("coinUpdateTime"));
					pkAnchorInfo.setLevel(subJsonObject.optString("level"));
					pkAnchorInfo.setMoney(subJsonObject.optLong("money"));
					pkAnchorInfo.setRoomId(subJsonObject.optInt("roomId"));
					pkAnchorInfo.setWinTimes(subJsonObject.optInt("winTimes"));
					// team is set only here; items parsed by PKInfo(String) get no team.
					pkAnchorInfo.setTeam(subJsonObject.optInt("team"));
					pkAnchorInfoList.add(pkAnchorInfo);
				}
				this.setPkAnchorInfoList(pkAnchorInfoList);
			}
			
		} catch (JSONException e) {
			// Only the parse steps can throw here, so a caught failure leaves every field at its
			// default and pkAnchorInfoList null.
			e.printStackTrace();
		}
		
	}

	/**
	 * Parses data directly, with no dataJson unwrapping and no quote retry; it reads no deviceId,
	 * gameId or teamId, sets no item team, and reads item money with optInt.
	 */
	public PKInfo(String data) {
		try {
			JSONObject roomJsonObject = new JSONObject(data);
			JSONObject pkJsonObject = roomJsonObject.optJSONObject("pkData");
			if (pkJsonObject != null) {
				this.setPkId(pkJsonObject.optInt("pkId"));
				this.setRoomId(pkJsonObject.optInt("roomId"));
				this.setStatus(pkJsonObject.optInt("status"));
				this.setLevel(pkJsonObject.optString("level"));
				this.setNickname(pkJsonObject.optString("nickname"));
				this.setAvatar(pkJsonObject.optString("avatar"));
				this.setTime(pkJsonObject.optInt("time"));
				this.setPkType(pkJsonObject.optInt("pkType"));
				this.setToRoomIds(pkJsonObject.optInt("toRoomIds"));
				this.setPkTypeName(pkJsonObject.optString("pkTypeName"));
				this.setPkRestShowTime(pkJsonObject.optInt("pkRestShowTime"));
				this.setPkRestTime(pkJsonObject.optInt("pkRestTime"));
				this.setShowTime(roomJsonObject.optInt("showTime"));	
				
				this.setFirstUid(pkJsonObject.optInt("firstUid"));
				this.setFirstAvatar(pkJsonObject.optString("firstAvatar"));
				this.setFirstNickname(pkJsonObject.optString("firstNickname"));
				this.setFirstUserCountDownSeconds(pkJsonObject.optInt("firstUserCountDownSeconds"));
				this.setFirstUserDisplaySeconds(pkJsonObject.optInt("firstUserDisplaySeconds"));
				this.setPkGrade(pkJsonObject.optInt("pkGrade"));
				this.setRefCmId(pkJsonObject.optInt("refCmId"));
				this.setMatch(pkJsonObject.optInt("match"));
			}
			JSONArray jsonArray = roomJsonObject.optJSONArray("items");
			if (jsonArray != null) {
				ArrayList<PKAnchorInfo> pkAnchorInfoList = new ArrayList<PKAnchorInfo>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject subJsonObject = jsonArray.optJSONObject(i);
					PKAnchorInfo pkAnchorInfo = new PKAnchorInfo();
					pkAnchorInfo.setNickname(subJsonObject.optString("nickname"));
					pkAnchorInfo.setAvatar(subJsonObject.optString("avatar"));
					pkAnchorInfo.setStatus(subJsonObject.optInt("status"));
					pkAnchorInfo.setCoinUpdateTime(subJsonObject.optLong("coinUpdateTime"));
					pkAnchorInfo.setLevel(subJsonObject.optString("level"));
					pkAnchorInfo.setMoney(subJsonObject.optInt("money"));
					pkAnchorInfo.setRoomId(subJsonObject.optInt("roomId"));
					pkAnchorInfo.setWinTimes(subJsonObject.optInt("winTimes"));
					pkAnchorInfoList.add(pkAnchorInfo);
				}
				this.setPkAnchorInfoList(pkAnchorInfoList);
			}
			
		} catch (JSONException e) {
			// Failures are handled as in the other constructor: the exception is printed and the
			// object keeps its defaults.
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the stored list itself, or null when no items array was parsed; changes made to it
	 * show in this object.
	 */
	public ArrayList<PKAnchorInfo> getPkAnchorInfoList() {
		return pkAnchorInfoList;
	}

	/**
	 * Stores the reference as given, without copying.
	 */
	public void setPkAnchorInfoList(ArrayList<PKAnchorInfo> pkAnchorInfoList) {
		this.pkAnchorInfoList = pkAnchorInfoList;
	}


	
	public int getPkGrade() {
		return pkGrade;
	}

	public void setPkGrade(int pkGrade) {
		this.pkGrade = pkGrade;
	}

	public int getPkId() {
		return pkId;
	}

	public void setPkId(int pkId) {
		this.pkId = pkId;
	}

	public int getRoomId() {
		return roomId;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getShowTime() {
		return showTime;
	}
	public void setShowTime(int showTime) {
		this.showTime = showTime;
	}

	public int getPkType() {
		return pkType;
	}
	public void setPkType(int pkType) {
		this.pkType = pkType;
	}
	public int getPkRestTime() {
		return pkRestTime;
	}
	public void setPkRestTime(int pkRestTime) {
		this.pkRestTime = pkRestTime;
	}
	public int getPkRestShowTime() {
		return pkRestShowTime;
	}
	public void setPkRestShowTime(int pkRestShowTime) {
		this.pkRestShowTime = pkRestShowTime;
	}

	public int getToRoomIds() {
		return toRoomIds;
	}

	public void setToRoomIds(int toRoomIds) {
		this.toRoomIds = toRoomIds;
	}

	public String getPkTypeName() {
		return pkTypeName;
	}

	public void setPkTypeName(String pkTypeName) {
		this.pkTypeName = pkTypeName;
	}

	public int getMatch() {
		return match;
	}

	public void setMatch(int match) {
		this.match = match;
	}

	public int getFirstUid() {
		return firstUid;
	}

	public void setFirstUid(int firstUid) {
		this.firstUid = firstUid;
	}

	public String getFirstAvatar() {
		return firstAvatar;
	}

	public void setFirstAvatar(String firstAvatar) {
		this.firstAvatar = firstAvatar;
	}

	public String getFirstNickname() {
		return firstNickname;
	}

	public void setFirstNickname(String firstNickname) {
		this.firstNickname = firstNickname;
	}
	
	public int getFirstUserCountDownSeconds() {
		return firstUserCountDownSeconds;
	}

	public void setFirstUserCountDownSeconds(int firstUserCountDownSeconds) {
		this.firstUserCountDownSeconds = firstUserCountDownSeconds;
	}

	public int getFirstUserDisplaySeconds() {
		return firstUserDisplaySeconds;
	}

	public void setFirstUserDisplaySeconds(int firstUserDisplaySeconds) {
		this.firstUserDisplaySeconds = firstUserDisplaySeconds;
	}

	public int getRefCmId() {
		return refCmId;
	}

	public void setRefCmId(int refCmId) {
		this.refCmId = refCmId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public int getGameId() {
		return gameId;
	}

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}
	
	public int getTeamId() {
		return teamId;
	}

	public void setTeamId(int teamId) {
		this.teamId = teamId;
	}
}
