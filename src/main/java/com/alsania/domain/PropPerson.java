/*
 * Pairs a user id, name and avatar with how long a prop lasts for that user and the unit word for
 * it. It is built through one of two constructors.
 */
package com.alsania.domain;

public class PropPerson {

	
	private int fuid;//用户id号
	private String username;//用户名
	private int valid;	//有效期，单位:天，-1表示使用一次的礼物，0表示永久	
	private String unit;//表示使用该礼物的单位，例如：月、年、个、辆
	private String avatar;

	/**
	 * Sets only the id and validity; username, unit and avatar stay null until their setters run.
	 */
	public PropPerson(int fuid,int valid) {
		this.fuid=fuid;
		this.valid=valid;
	}
	public PropPerson(int fuid, String userName, int valid,String unit,String avatar) {
		this.fuid = fuid;
		this.username = userName;
		this.valid = valid;
		this.unit=unit;
		this.avatar=avatar;
	}

	public String getAvatar() {
		return avatar;
	}

	public int getFuid() {
		return fuid;
	}

	public String getUnit() {
		return unit;
	}

	public String getUsername() {
		return username;
	}

	public int getValid() {
		return valid;
	}

	public void setAvatar(String pavatar) {
		this.avatar = pavatar;
	}

	public void setFuid(int fuid) {
		this.fuid = fuid;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setValid(int valid) {
		this.valid = valid;
	}

}
