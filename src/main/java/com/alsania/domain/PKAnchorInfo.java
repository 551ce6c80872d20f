/*
 * Plain holder for one anchor's PK data, read and written through getters and setters that do no
 * checking. Unset numbers stay 0 and unset strings stay null.
 */
package com.alsania.domain;

public class PKAnchorInfo {
	private String nickname;
	private int team;
	private int winTimes;
	private String avatar;
	/**
	 * level is kept as a String, unlike the numeric fields around it.
	 */
	private String level;
	/**
	 * money and coinUpdateTime are long, while the other numeric fields are int.
	 */
	private long money;
	private long coinUpdateTime;
	private int pkType;
	private int status;
	private int pkId;
	private int roomId;

	public String getAvatar() {
		return avatar;
	}

	public long getCoinUpdateTime() {
		return coinUpdateTime;
	}

	public String getLevel() {
		return level;
	}

	public long getMoney() {
		return money;
	}

	public String getNickname() {
		return nickname;
	}

	public int getPkId() {
		return pkId;
	}

	public int getPkType() {
		return pkType;
	}

	public int getRoomId() {
		return roomId;
	}

	public int getStatus() {
		return status;
	}

	public int getTeam() {
		return team;
	}

	public int getWinTimes() {
		return winTimes;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setCoinUpdateTime(long coinUpdateTime) {
		this.coinUpdateTime = coinUpdateTime;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setMoney(long money) {
		this.money = money;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setPkId(int pkId) {
		this.pkId = pkId;
	}

	public void setPkType(int pkType) {
		this.pkType = pkType;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTeam(int team) {
		this.team = team;
	}

	public void setWinTimes(int winTimes) {
		this.winTimes = winTimes;
	}

	
}
