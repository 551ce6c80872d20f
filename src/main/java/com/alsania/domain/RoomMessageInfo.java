/*
 * Holds one room message record, filled either through the fourteen-argument constructor or from a
 * JSON string by jsonToRoomMessageInfo, and read back through plain getters and setters. The JSON
 * factory always returns an object: empty or unreadable input yields one with default values. No
 * accessor validates or converts anything.
 */
package com.alsania.domain;

import org.json.JSONObject;

public class RoomMessageInfo {
	private int loginuserid;

	private int familyid;

	private String message;

	private int type;

	private long dateline;

	private int uid;

	private String url;

	private String avatar;

	private double latitude;

	private double longitude;

	private int duration;

	private String thumburl;

	private String username;

	private long sysdateline;

	/**
	 * Public flags with no accessors; neither the constructor nor the JSON factory sets them, so
	 * they start false.
	 */
	public boolean isShow;
	public boolean isProgress;

	/**
	 * state, id and isOfficial are not constructor parameters and are set only by their setters or
	 * the JSON factory.
	 */
	private int state;
	private String id;

	private String isOfficial; // 是否是官方管理员

	public RoomMessageInfo() {
	}

	/**
	 * Parameter order differs from field order: latitude precedes longitude, both doubles, so a
	 * swapped pair compiles without error, and avatar comes after them rather than next to url.
	 */
	public RoomMessageInfo(int loginuserid, int familyid, String message,
                           int type, long dateline, int uid, String url, double latitude, double longitude,
                           String avatar, int duration, String thumburl, String username,long sysdateline) {
		super();
		this.loginuserid = loginuserid;
		this.familyid = familyid;
		this.message = message;
		this.type = type;
		this.dateline = dateline;
		this.uid = uid;
		this.url = url;
		this.latitude = latitude;
		this.longitude = longitude;
		this.avatar = avatar;
		this.duration = duration;
		this.thumburl = thumburl;
		this.username = username;
		this.sysdateline = sysdateline;
	}

	public String getThumburl() {
		return thumburl;
	}

	public void setThumburl(String thumburl) {
		this.thumburl = thumburl;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getLoginuserid() {
		return loginuserid;
	}

	public void setLoginuserid(int loginuserid) {
		this.loginuserid = loginuserid;
	}

	public int getFamilyid() {
		return familyid;
	}

	public void setFamilyid(int familyid) {
		this.familyid = familyid;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getDateline() {
		return dateline;
	}

	public void setDateline(long dateline) {
		this.dateline = dateline;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;

	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public long getSysdateline() {
		return sysdateline;
	}

	public void setSysdateline(long sysdateline) {
		this.sysdateline = sysdateline;
	}

	public String getIsOfficial() {
		return isOfficial;
	}

	public void setIsOfficial(String isOfficial) {
		this.isOfficial = isOfficial;
	}

	/**
	 * Returns a new object even for null or empty input, so callers never get null. Invalid JSON
	 * prints the stack trace and leaves every field at its default, since the JSONObject
	 * constructor throws before any setter runs. Missing keys give 0 for numbers and an empty
	 * string for text.
	 */
	public static RoomMessageInfo jsonToRoomMessageInfo(String json){
		RoomMessageInfo roomMessageInfo = new RoomMessageInfo();
		if (json != null && !json.equals("")) {
			JSONObject obj;
			try {
				obj = new JSONObject(json);
				roomMessageInfo.setUsername(obj.optString("username"));
				roomMessageInfo.setUrl(obj.optString("url"));
				roomMessageInfo.setUid(obj.optInt("uid"));
				roomMessageInfo.setType(obj.optInt("type"));
				roomMessageInfo.setState(obj.optInt("state"));
				roomMessageInfo.setDateline(obj.optLong("dateline"));
				roomMessageInfo.setLoginuserid(obj.optInt("loginuserid"));
				roomMessageInfo.setThumburl(obj.optString("thumburl"));
				roomMessageInfo.setFamilyid(obj.optInt("familyid"));
				roomMessageInfo.setAvatar(obj.optString("avatar"));
				roomMessageInfo.setMessage(obj.optString("message"));
				roomMessageInfo.setDuration(obj.optInt("duration"));
				// The message id comes from the "_seq" key, not from "id".
				roomMessageInfo.setId(obj.optString("_seq"));
				// Coordinates fall back to 0 when absent or not numeric.
				roomMessageInfo.setLongitude(obj.optDouble("longitude", 0));
				roomMessageInfo.setLatitude(obj.optDouble("latitude", 0));
				roomMessageInfo.setSysdateline(obj.optLong("sysdateline"));
				roomMessageInfo.setIsOfficial(obj.optString("isOfficial"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return roomMessageInfo;
	}
}
