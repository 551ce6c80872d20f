/*
 * Describes a purchasable prop or gift parsed from JSON by jsonToBean. It is serializable with a
 * fixed serialVersionUID and compared by value through matching equals and hashCode. The parser
 * accepts two key spellings each for the price and the vip level, preferring money over spend and
 * vip_level over vip_allowed. equals and hashCode cover the same thirteen fields and leave out
 * renew_price and duration. Two props that differ only in those fields are therefore equal and
 * hash alike.
 */
package com.alsania.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PropInfo implements Serializable {
	/**
	 * A fixed value keeps deserialization from rejecting data written by a build whose computed id
	 * would differ.
	 */
	private static final long serialVersionUID = 1111L;
	private int admin_pid;//商品id
	private String name;//商品名
	private String image;//图片链接
	private long spend;//价格(单位:币)
	private long renew_price;//续费价格(单位:币)
	private int valid;//有效期(单位：分钟， 0表示不限时间)
	private int category;//分类
	private String descr;//商品描述
	private String unit;//单位
	private int vip_level;//可用vip等级(0所有人，1vip,2超品)
	private int duration;//动画时长
	private String preview_image;//预览图
	private String recent_num;//24小时内礼物最近赠送的人数(显示用：例如4000+)
	private int own_num;//在麦上免费送出的礼物次数(根据roomid)

	private int sub_category;//子分类id

	/**
	 * Returns null for a null string. Unparsable text yields an instance with zero numbers and
	 * null strings. Missing keys give 0 or an empty string through the opt calls.
	 */
	public static PropInfo jsonToBean(String jsonStr) {
		if (null == jsonStr)
			return null;
		PropInfo data = new PropInfo();
		try {
			JSONObject json = new JSONObject(jsonStr);
			data.setAdmin_pid(json.optInt("admin_pid"));
			data.setName(json.optString("name"));
			data.setImage(json.optString("image"));

			// isNull is true both when money is absent and when it is JSON null, and only then is
			// spend used, read as an int. A payload with money 50 and spend 30 therefore stores
			// 50.
			if (json.isNull("money")) {
				data.setSpend(json.optInt("spend"));
			} else {
				data.setSpend(json.optLong("money"));
			}
			data.setRenew_price(json.optLong("renew_price"));
			data.setDescr(json.optString("descr"));
			data.setValid(json.optInt("valid"));
			data.setUnit(json.optString("unit"));
			data.setCategory(json.optInt("category"));
			data.setSub_category(json.optInt("sub_category"));

			// The level uses the same fallback: vip_allowed is read only when vip_level is absent
			// or null.
			if (json.isNull("vip_level")) {
				data.setVip_level(json.optInt("vip_allowed"));
			} else {
				data.setVip_level(json.optInt("vip_level"));
			}

			data.setOwn_num(json.optInt("own_num"));
			data.setRecent_num(json.optString("recent_num"));
			data.setPreview_image(json.optString("preview_image"));
			data.setDuration(json.optInt("duration"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Checks the exact class with getClass, so a subclass instance never equals a PropInfo.
	 * Strings are compared null-safely, with two nulls counting as equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
	    final PropInfo  other = (PropInfo) obj;
		if (admin_pid != other.admin_pid)
			return false;
		if (category != other.category)
			return false;
		if (descr == null) {
			if (other.descr != null)
				return false;
		} else if (!descr.equals(other.descr))
			return false;
		if (image == null) {
			if (other.image != null)
				return false;
		} else if (!image.equals(other.image))
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (own_num != other.own_num)
			return false;
		if (preview_image == null) {
			if (other.preview_image != null)
				return false;
		} else if (!preview_image.equals(other.preview_image))
			return false;
		if (recent_num == null) {
			if (other.recent_num != null)
				return false;
		} else if (!recent_num.equals(other.recent_num))
			return false;
		if (spend != other.spend)
			return false;
		if (sub_category != other.sub_category)
			return false;
		if (unit == null) {
			if (other.unit != null)
				return false;
		} else if (!unit.equals(other.unit))
			return false;
		if (valid != other.valid)
			return false;
		if (vip_level != other.vip_level)
			return false;
		return true;
	}

	/**
	 * Runs the 31-multiplier chain over exactly the fields that equals compares, so equal objects
	 * share a hash.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + admin_pid;
		result = prime * result + category;
		result = prime * result + ((descr == null) ? 0 : descr.hashCode());
		result = prime * result + ((image == null) ? 0 : image.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + own_num;
		result = prime * result + ((preview_image == null) ? 0 : preview_image.hashCode());
		result = prime * result + ((recent_num == null) ? 0 : recent_num.hashCode());
		// spend is a long, so this step is computed as a long and narrowed to int, dropping high
		// bits. For example, result 2 and spend 5 give 31*2+5 = 67.
		result = (int) (prime * result + spend);
		result = prime * result + sub_category;
		result = prime * result + ((unit == null) ? 0 : unit.hashCode());
		result = prime * result + valid;
		result = prime * result + vip_level;
		return result;
	}

	public int getAdmin_pid() {
		return admin_pid;
	}

	public int getCategory() {
		return category;
	}

	public String getDescr() {
		return descr;
	}

	public int getDuration() {
		return duration;
	}

	public String getImage() {
		return image;
	}

	public String getName() {
		return name;
	}

	public int getOwn_num() {
		return own_num;
	}

	public String getPreview_image() {
		return preview_image;
	}

	public String getRecent_num() {
		return recent_num;
	}

	public long getRenew_price() {
		return renew_price;
	}

	public long getSpend() {
		return spend;
	}

	public int getSub_category() {
		return sub_category;
	}

	public String getUnit() {
		return unit;
	}

	public int getValid() {
		return valid;
	}

	public int getVip_level() {
		return vip_level;
	}

	public void setAdmin_pid(int admin_pid) {
		this.admin_pid = admin_pid;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public void setDescr(String descr) {
		this.descr = descr;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOwn_num(int own_num) {
		this.own_num = own_num;
	}

	public void setPreview_image(String preview_image) {
		this.preview_image = preview_image;
	}

	public void setRecent_num(String recent_num) {
		this.recent_num = recent_num;
	}

	public void setRenew_price(long renew_price) {
		this.renew_price = renew_price;
	}

	public void setSpend(long spend) {
		this.spend = spend;
	}

	public void setSub_category(int sub_category) {
		this.sub_category = sub_category;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setValid(int valid) {
		this.valid = valid;
	}

	public void setVip_level(int vip_level) {
		this.vip_level = vip_level;
	}
}
