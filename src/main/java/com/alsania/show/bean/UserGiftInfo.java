/*
 * Holds the logged-in user's gift-sending details, built by jsonToBean from the data object of the
 * gift reply. Scalar fields come from optBoolean, optInt and optString, so missing keys give
 * false, 0 or the empty string. The two list fields stay null unless their arrays have elements.
 */
package com.alsania.show.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 赠送用户的礼物信息
 */
public class UserGiftInfo {
	
	
	/** 登录用户是否有效 */
	private boolean valid;
	
	/** 爱心数量 */
	private int money;
	/** 10体验券的数量 */
	private int coupon10;
	/** 100体验券的数量 */
	private int coupon100;
	/** 说明 */
	private String desc;
	/** 赠送的价格*/
	private int prices;
	
	/**
	 * Stays null when "newPrices" is absent or empty, and getPriceList then returns null.
	 */
	private ArrayList<Integer> priceList;
	
	private ArrayList<String> descList;
	
	/**
	 * The argument must not be null, because the first read dereferences it.
	 */
	public static UserGiftInfo jsonToBean(JSONObject jUserGiftInfo){
		UserGiftInfo info = new UserGiftInfo();
		//是否有效
		info.setValid(jUserGiftInfo.optBoolean("valid"));
		//用户爱心
		info.setMoney(jUserGiftInfo.optInt("money"));
		//10体验券的数量
		info.setCoupon10(jUserGiftInfo.optInt("coupon10"));
		//100体验券的数量
		info.setCoupon100(jUserGiftInfo.optInt("coupon100"));
		//说明
		info.setDesc(jUserGiftInfo.optString("desc"));
		//体验券价格
		JSONArray jPrices = jUserGiftInfo.optJSONArray("prices");
		int pricesInt=0;
		try {
			// Only the first "prices" element is used, and only if it is an Integer. An absent
			// array or another type is logged, and prices stays 0.
			pricesInt=(Integer) jPrices.get(0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		info.setPrices(pricesInt);
		//显示标签 - 价格数组
		JSONArray jNewPrices = jUserGiftInfo.optJSONArray("newPrices");
		if(jNewPrices != null && jNewPrices.length() > 0) {
			ArrayList<Integer> priceList = new ArrayList<>();
			for(int i = 0; i < jNewPrices.length(); i++) {
				try {
					// An element that getInt cannot read is logged and skipped, so the list can be
					// shorter than the array. For example, [10, "x", 30] gives [10, 30], and its
					// indices then need not line up with descList.
					int price = jNewPrices.getInt(i);
					priceList.add(price);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			info.priceList = priceList;
		}
		//显示标签 - 说明数组
		JSONArray jNewDesc = jUserGiftInfo.optJSONArray("newDesc");
		if(jNewDesc != null && jNewDesc.length() > 0) {
			ArrayList<String> descList = new ArrayList<>();
			for(int i = 0; i < jNewDesc.length(); i++) {
				try {
					String desc = jNewDesc.getString(i);
					descList.add(desc);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			info.descList = descList;
		}


		return info;
	}
	
	public int getCoupon10() {
		return coupon10;
	}

	public int getCoupon100() {
		return coupon100;
	}

	public String getDesc() {
		return desc;
	}
	
	public int getMoney() {
		return money;
	}
	
	public int getPrices() {
		return prices;
	}

	public ArrayList<Integer> getPriceList() {
		return priceList;
	}

	public ArrayList<String> getDescList() {
		return descList;
	}

	public boolean isValid() {
		return valid;
	}
	
	public void setCoupon10(int coupon10) {
		this.coupon10 = coupon10;
	}

	public void setCoupon100(int coupon100) {
		this.coupon100 = coupon100;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
	
	public void setMoney(int money) {
		this.money = money;
	}
	
	public void setPrices(int prices) {
		this.prices = prices;
	}

	public void setPriceList(ArrayList<Integer> priceList) {
		this.priceList = priceList;
	}

	public void setDescList(ArrayList<String> descList) {
		this.descList = descList;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}
}
