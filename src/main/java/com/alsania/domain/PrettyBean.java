/*
 * Holds one record of the kind the class comment names, read from a JSON object by exact key
 * names, with a plain getter and setter per field.
 */
package com.alsania.domain;

import org.json.JSONObject;

/**
 * 靓号
 * 
 */
public class PrettyBean {
	/**
	 * 主播UID
	 */
	private int uid;
	/**
	 * 靓号ID
	 */
	private int adminPropId;
	/**
	 * 皇家靓号种类
	 */
	private String name;
	/**
	 * 图标地址
	 */
	private String icon;
	/**
	 * 购买价格
	 */
	private int price;
	/**
	 * 时长
	 */
	private int duration;
	private String screenUrl;
	/**
	 * 到期时间
	 */
	private int deadline;
	/**
	 * 续费价格
	 */
	private int renewPrice;
	/**
	 * 状态
	 */
	private int status;

	
	/**
	 * Reads nothing from this: it builds and returns a new PrettyBean, so a caller needs some
	 * instance first, as in new PrettyBean().jsonToBean(obj). Numeric keys that are missing or not
	 * numbers give 0, and a null jsonObject throws NullPointerException.
	 */
	public PrettyBean jsonToBean(JSONObject jsonObject) {
		PrettyBean pretty = new PrettyBean();
		pretty.setUid(jsonObject.optInt("uid"));
		pretty.setAdminPropId(jsonObject.optInt("adminPropId"));
		pretty.setName(jsonObject.optString("name"));
		pretty.setIcon(jsonObject.optString("icon"));
		pretty.setPrice(jsonObject.optInt("price"));
		pretty.setDuration(jsonObject.optInt("duration"));
		pretty.setScreenUrl(jsonObject.optString("screenUrl"));
		pretty.setDeadline(jsonObject.optInt("deadline"));
		pretty.setRenewPrice(jsonObject.optInt("renewPrice"));
		// status is stored as the raw int; no status values are defined here.
		pretty.setStatus(jsonObject.optInt("status"));
		return pretty;
	}
	
	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getAdminPropId() {
		return adminPropId;
	}

	public void setAdminPropId(int adminPropId) {
		this.adminPropId = adminPropId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getScreenUrl() {
		return screenUrl;
	}

	public void setScreenUrl(String screenUrl) {
		this.screenUrl = screenUrl;
	}

	public int getDeadline() {
		return deadline;
	}

	public void setDeadline(int deadline) {
		this.deadline = deadline;
	}

	public int getRenewPrice() {
		return renewPrice;
	}

	public void setRenewPrice(int renewPrice) {
		this.renewPrice = renewPrice;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
