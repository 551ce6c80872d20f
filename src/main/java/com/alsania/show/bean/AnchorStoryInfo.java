/*
 * Builds a list of story entries from a named JSON array inside a given object. Each entry gets
 * display fields such as image, titles, video links, room and user ids, size and status. json2Bean
 * also stores the whole source element as URL-encoded JSON text, which getJsonStr returns. Nothing
 * is checked or derived beyond the org.json defaults for missing keys: an empty string for text
 * and 0 for numbers.
 */
package com.alsania.show.bean;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnchorStoryInfo implements Serializable {
	private int activityType;
	private long createTime;
	private long dateline;
	private String distance;
	private long endDate;
	private int grade;
	private int height;
	private int id;
	private String image;
	private String intro;
	private int isOpen;
	/**
	 * Holds URL-encoded text, not raw JSON, so it must be decoded before it can be parsed again.
	 */
	private String JsonStr;
	private String nickName;
	private String notes;
	private int priority;
	private String refHtml;
	private int refType;
	private int roomId;
	private int showImage;
	private int showInterv;
	private long startDate;
	private int status;
	private String storyTitle;
	private String storyUrl;
	private String title;
	private int uid;
	private String videoUrl;
	private String videoUrlMp4;
	private int width;
	private String pAvatar;

	/**
	 * Never returns null: a missing key, a value that is not an array, or an empty array all give
	 * an empty list. json itself must not be null, because optJSONArray is called on it directly.
	 */
	public static ArrayList<AnchorStoryInfo> json2Bean(JSONObject json,
			String array) {
		ArrayList<AnchorStoryInfo> storyList = new ArrayList<AnchorStoryInfo>();
		// A new object is made on every pass, so each list entry is separate even though this one
		// variable is reused.
		AnchorStoryInfo anchorStoryInfo = null;
		JSONArray jsonArray = json.optJSONArray(array);
		if (jsonArray != null && jsonArray.length() > 0)
			for (int i = 0; i < jsonArray.length(); i++) {
				// optJSONObject gives null for an element that is not an object, and the calls on
				// job below would then throw NullPointerException, so the array must hold only
				// objects.
				JSONObject job = jsonArray.optJSONObject(i);
				anchorStoryInfo = new AnchorStoryInfo();
				anchorStoryInfo.setImage(job.optString("image"));
				anchorStoryInfo.setTitle(job.optString("title"));
				anchorStoryInfo.setRefHtml(job.optString("refHtml"));
				anchorStoryInfo.setVideoUrlMp4(job.optString("videoUrlMp4"));
				anchorStoryInfo.setRoomId(job.optInt("roomId"));
				// dateline is read with optLong; the other numbers use optInt, giving 0 when
				// absent.
				anchorStoryInfo.setDateline(job.optLong("dateline"));
				anchorStoryInfo.setGrade(job.optInt("grade"));
				anchorStoryInfo.setIntro(job.optString("intro"));
				anchorStoryInfo.setNickName(job.optString("nickName"));
				anchorStoryInfo.setStoryTitle(job.optString("storyTitle"));
				anchorStoryInfo.setStoryUrl(job.optString("storyUrl"));
				anchorStoryInfo.setVideoUrl(job.optString("videoUrl"));
				anchorStoryInfo.setUid(job.optInt("uid"));
				anchorStoryInfo.setpAvatar(job.optString("pAvatar"));
				anchorStoryInfo.setDistance(job.optString("distance"));
				anchorStoryInfo.setStatus(job.optInt("status"));
				anchorStoryInfo.setWidth(job.optInt("width"));
				anchorStoryInfo.setHeight(job.optInt("height"));
				anchorStoryInfo.setShowImage(job.optInt("showImage"));
				// Encodes the element's compact JSON for use in a URL: {"a":1} becomes
				// %7B%22a%22%3A1%7D, and spaces become +.
				anchorStoryInfo .setJsonStr(URLEncoder.encode(job.toString()));
				storyList.add(anchorStoryInfo);
			}
		return storyList;
	}

	public long getDateline() {
		return dateline;
	}

	public String getDistance() {
		return distance;
	}

	public int getGrade() {
		return grade;
	}

	public int getHeight() {
		return height;
	}

	public String getImage() {
		return image;
	}

	public String getIntro() {
		return intro;
	}

	public String getJsonStr() {
		return JsonStr;
	}

	public String getNickName() {
		return nickName;
	}

	public String getRefHtml() {
		return refHtml;
	}

	public int getRoomId() {
		return roomId;
	}

	public int getShowImage() {
		return showImage;
	}

	public int getStatus() {
		return status;
	}

	public String getStoryTitle() {
		return storyTitle;
	}

	public String getStoryUrl() {
		return storyUrl;
	}

	public String getTitle() {
		return title;
	}

	public int getUid() {
		return uid;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public String getVideoUrlMp4() {
		return videoUrlMp4;
	}

	public int getWidth() {
		return width;
	}

	public String getpAvatar() {
		return pAvatar;
	}

	public void setDateline(long time) {
		dateline = time;
	}

	public void setDistance(String value) {
		distance = value;
	}

	public void setGrade(int value) {
		grade = value;
	}

	public void setHeight(int value) {
		height = value;
	}

	public void setImage(String url) {
		image = url;
	}

	public void setIntro(String text) {
		intro = text;
	}

	public void setJsonStr(String jsonStr) {
		JsonStr = jsonStr;
	}

	public void setNickName(String name) {
		nickName = name;
	}

	public void setRefHtml(String html) {
		refHtml = html;
	}

	public void setRoomId(int id) {
		roomId = id;
	}

	public void setShowImage(int value) {
		showImage = value;
	}

	public void setStatus(int value) {
		status = value;
	}

	public void setStoryTitle(String text) {
		storyTitle = text;
	}

	public void setStoryUrl(String url) {
		storyUrl = url;
	}

	public void setTitle(String text) {
		title = text;
	}

	public void setUid(int id) {
		uid = id;
	}

	public void setVideoUrl(String url) {
		videoUrl = url;
	}

	public void setVideoUrlMp4(String url) {
		videoUrlMp4 = url;
	}

	public void setWidth(int value) {
		width = value;
	}

	public void setpAvatar(String url) {
		pAvatar = url;
	}

}
