/*
 * Represents one photo record and builds it from a JSON string: jsonToPhotoInfo maps lowercase
 * server keys such as bigurl, praisenum and dateline onto the fields, turns the dateline in
 * seconds into a Date, and turns media_duration into text through MediaInfo.stringForTime. getNote
 * is the only accessor with logic, prefixing the note with its tags.
 */
package com.alsania.domain;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 照片model
 * 
 */
public class PhotoInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private int pid;
	private String url;
	private String bigUrl;
	private int praiseNum;
	private int commentNum;
	private String media_url;
	private Date dateLine;
	private String nickName;
	private String avatar;
	private int uid;
	private String location;
	private int gender;
	private int actionid;
	private int type;
	private String audio_url;
	private String note;
	private String tags;
	private int duration;
	private String media_duration;

	/**
	 * Returns null only for null data; for non-null data the object is created before parsing, so
	 * unparseable text yields a PhotoInfo with every field at its default rather than null.
	 */
	public static PhotoInfo jsonToPhotoInfo(String data) {
		PhotoInfo photoInfo = null;
		if (data != null) {
			try {
				photoInfo = new PhotoInfo();
				JSONObject roomJsonObject = new JSONObject(data);
				photoInfo.setPid(roomJsonObject.optInt("pid"));
				photoInfo.setUrl(roomJsonObject.optString("url"));
				photoInfo.setBigUrl(roomJsonObject.optString("bigurl"));
				photoInfo.setPraiseNum(roomJsonObject.optInt("praisenum"));
				photoInfo.setCommentNum(roomJsonObject.optInt("commentnum"));
				photoInfo.setMedia_url(roomJsonObject.optString("media_url"));

				// Read as long so the multiplication below stays in long arithmetic; 1,600,000,000
				// seconds times 1000 is far beyond int range. A missing dateline gives 0, which
				// becomes the epoch.
				long dateLineLong = roomJsonObject.optLong("dateline");

				photoInfo.setType(roomJsonObject.optInt("type"));
				// dateline is in seconds
				photoInfo.setDateLine(new Date(dateLineLong * 1000));
				photoInfo.setUid(roomJsonObject.optInt("uid"));
				photoInfo.setAvatar(roomJsonObject.optString("avatar"));
				photoInfo.setLocation(roomJsonObject.optString("location"));
				photoInfo.setActionid(roomJsonObject.optInt("actionid"));
				photoInfo.setGender(roomJsonObject.optInt("gender"));
				photoInfo.setNickName(roomJsonObject.optString("nickname"));
				photoInfo.setAudio_url(roomJsonObject.optString("audio_url"));
				photoInfo.setNote(roomJsonObject.optString("note"));
				photoInfo.setTags(roomJsonObject.optString("tags"));
				photoInfo.setDuration(roomJsonObject.optInt("duration"));
				// Stores the formatted text, not the number; the raw media_duration value is not
				// kept, while duration above keeps its raw int.
				photoInfo.setMedia_duration(MediaInfo
						.stringForTime(roomJsonObject
								.optInt("media_duration")));

			} catch (JSONException e) {
				// Only the JSONObject constructor can throw here, and the object already created
				// is still returned.
				e.printStackTrace();
			}
		}
		return photoInfo;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getPraiseNum() {
		return praiseNum;
	}

	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public Date getDateLine() {
		return dateLine;
	}

	public void setDateLine(Date dateLine) {
		this.dateLine = dateLine;
	}

	public String getBigUrl() {
		return bigUrl;
	}

	public void setBigUrl(String bigUrl) {
		this.bigUrl = bigUrl;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getActionid() {
		return actionid;
	}

	public void setActionid(int actionid) {
		this.actionid = actionid;
	}

	public String getMedia_url() {
		return media_url;
	}

	public void setMedia_url(String media_url) {
		this.media_url = media_url;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getAudio_url() {
		return audio_url;
	}

	public void setAudio_url(String audio_url) {
		this.audio_url = audio_url;
	}

	/**
	 * Adds the tags as a prefix only when tags is neither null nor empty, so tags "trip" and note
	 * "hi" give "#trip#hi". The field keeps the bare note, so setNote(getNote()) would add the
	 * prefix a second time.
	 */
	public String getNote() {
		if (TextUtils.isEmpty(getTags())) {
			return note;
		}
		return "#" + getTags() + "#" + note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getTags() {
		return tags;
	}

	/**
	 * Changing tags also changes what getNote returns.
	 */
	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getMedia_duration() {
		return media_duration;
	}

	public void setMedia_duration(String media_duration) {
		this.media_duration = media_duration;
	}

}
