/*
 * One recharge price entry with product id, money and gold, parsed from a JSON object whose values
 * are read as strings and converted to numbers.
 */
package com.galvavik.poker.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeValue implements Serializable{

	private int money;
	private int    productId;
	private int gold;


	/**
	 * Null input returns null. Malformed JSON is caught and returns an object with all fields at
	 * 0. A missing key makes optString return "", and the NumberFormatException that parseInt or
	 * parseDouble then throws is not caught.
	 */
	public static RechargeValue jsonToBean(String json){
		RechargeValue rechargeValue = null;
		if (json != null) {
			rechargeValue = new RechargeValue();
			try {
				JSONObject jsObject = new JSONObject(json);
				rechargeValue.setProduct_id(Integer.parseInt(jsObject.optString("productid")));
				// Money is parsed as a double and truncated by setMoney; for example, "6.99" is
				// stored as 6.
				rechargeValue.setMoney(Double.parseDouble(jsObject.optString("money")));
				rechargeValue.setGold(Integer.parseInt(jsObject.optString("gold")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return rechargeValue;
	}
	public int getGold() {
		return gold;
	}
	public int getMoney() {
		return money;
	}
	public int getProduct_id() {
		return productId;
	}
	public void setGold(int gold) {
		this.gold = gold;
	}
	public void setMoney(double money) {
		// The cast truncates toward zero: 6.99 becomes 6 and -1.5 becomes -1.
		this.money = (int)money;
	}
	public void setProduct_id(int productId) {
		this.productId = productId;
	}
}
