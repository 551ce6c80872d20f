/*
 * Holds the numbers and names of one PK round (times, money values, streaks, wins, room ids,
 * quota, dangerous line, top user and two rank lists) as a Serializable holder with no parsing or
 * logic of its own. Each setter and getter stores or returns its field unchanged, so meanings and
 * ranges are set by whatever code fills it.
 */
package com.alsania.domain;

import com.alsania.show.bean.ElneNixBean;

import java.io.Serializable;
import java.util.ArrayList;

public class PKInfoBean implements Serializable {

	/**
	 * Fixed at 1, so a stream written before fields are added still reads back, with the new
	 * fields at 0 or null; changing the type of an existing field breaks that.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * All counters here are int, so each holds at most 2,147,483,647, and nothing checks sign or
	 * range.
	 */
	private int restTime;
	private int selfMoney;
	private String avatar;
	private String nickname;
	private int showTime;
	private int toStreak;
	private int fromStreak;
	private int time;
	private String levelDef;
	private int id;
	private int addValue;
	private int toWin;
	private int win;
	private int dateline;
	private int roomid;
	private int affectedRoomId;
	private int dangerousLine;
	private int toMoney;
	private int quota;
	private int tubeMoney;
	private String topUserName;
	private String topUserAvatar;
	/**
	 * Serializing with a non-null rank list requires ElneNixBean to be Serializable, otherwise
	 * writeObject throws NotSerializableException.
	 */
	private ArrayList<ElneNixBean> currentAttributeRank;
	private ArrayList<ElneNixBean> anotherContributeRank;
	/**
	 * Public as well as behind getFirstGiftSeconds and setFirstGiftSeconds, so code can change it
	 * without going through the setter.
	 */
	public int firstGiftSeconds;
	private int globalPk;
	private int pkType;

	public int getPkType() {
		return pkType;
	}

	public void setPkType(int pkType) {
		this.pkType = pkType;
	}
	
	public int getGlobalPk() {
		return globalPk;
	}

	public void setGlobalPk(int globalPk) {
		this.globalPk = globalPk;
	}

	/**
	 * Returns the stored list itself, or null if it was never assigned; the class declares no
	 * setter for either rank list.
	 */
	public ArrayList<ElneNixBean> getCurrentAttributeRank() {
		return currentAttributeRank;
	}

	public ArrayList<ElneNixBean> getAnotherContributeRank() {
		return anotherContributeRank;
	}


	public int getDangerousLine() {
		return dangerousLine;
	}

	public void setDangerousLine(int dangerousLine) {
		this.dangerousLine = dangerousLine;
	}


	public int getTubeMoney() {
		return tubeMoney;
	}

	public void setTubeMoney(int tubeMoney) {
		this.tubeMoney = tubeMoney;
	}

	public int getQuota() {
		return quota;
	}

	public void setQuota(int quota) {
		this.quota = quota;
	}

	public int getToMoney() {
		return toMoney;
	}

	public void setToMoney(int toMoney) {
		this.toMoney = toMoney;
	}

	public String getTopUserName() {
		return topUserName;
	}

	public void setTopUserName(String topUserName) {
		this.topUserName = topUserName;
	}

	public String getTopUserAvatar() {
		return topUserAvatar;
	}

	public void setTopUserAvatar(String topUserAvatar) {
		this.topUserAvatar = topUserAvatar;
	}

	public int getAffectedRoomId() {
		return affectedRoomId;
	}

	public void setAffectedRoomId(int affectedRoomId) {
		this.affectedRoomId = affectedRoomId;
	}

	public int getRoomid() {
		return roomid;
	}

	public void setRoomid(int roomid) {
		this.roomid = roomid;
	}

	public int getDateline() {
		return dateline;
	}

	public void setDateline(int dateline) {
		this.dateline = dateline;
	}

	public int getToWin() {
		return toWin;
	}

	public void setToWin(int toWin) {
		this.toWin = toWin;
	}

	public int getWin() {
		return win;
	}

	public void setWin(int win) {
		this.win = win;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getAddValue() {
		return addValue;
	}

	public void setAddValue(int addValue) {
		this.addValue = addValue;
	}

	public int getToStreak() {
		return toStreak;
	}

	public void setToStreak(int toStreak) {
		this.toStreak = toStreak;
	}

	public int getFromStreak() {
		return fromStreak;
	}

	public void setFromStreak(int fromStreak) {
		this.fromStreak = fromStreak;
	}

	public int getRestTime() {
		return restTime;
	}

	public void setRestTime(int restTime) {
		this.restTime = restTime;
	}

	public int getSelfMoney() {
		return selfMoney;
	}

	public void setSelfMoney(int selfMoney) {
		this.selfMoney = selfMoney;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getShowTime() {
		return showTime;
	}

	public void setShowTime(int showTime) {
		this.showTime = showTime;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public String getLevelDef() {
		return levelDef;
	}

	public void setLevelDef(String levelDef) {
		this.levelDef = levelDef;
	}

	public int getFirstGiftSeconds() {
		return firstGiftSeconds;
	}

	public void setFirstGiftSeconds(int firstGiftSeconds) {
		this.firstGiftSeconds = firstGiftSeconds;
	}

	/**
	 * Static and returns the constant; serialization reads the serialVersionUID field, not this
	 * method.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
