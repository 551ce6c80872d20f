/*
 * One exchange option pairing a diamond amount with a money amount under the id c_id. json2Bean
 * turns a JSON array of such objects into a list.
 */
package com.alsania.domain;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 兑换金币的实体类
 */

public class ConvertMoneyInfo {
	private int c_id;
	private int diamond;
	private long money;

	/**
	 * Always returns a list, empty when the array is null or has no elements, and missing keys
	 * become 0. For example, [{"c_id":1,"diamond":10,"money":100}] gives one item with c_id 1,
	 * diamond 10 and money 100.
	 */
	public static ArrayList<ConvertMoneyInfo> json2Bean(JSONArray jsonArray){
		ArrayList<ConvertMoneyInfo> list=new ArrayList<>();
		if (jsonArray!=null&&jsonArray.length()>0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				ConvertMoneyInfo bean = new ConvertMoneyInfo();
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				bean.setDiamond(jsonObject.optInt("diamond"));
				bean.setMoney(jsonObject.optLong("money"));
				bean.setC_id(jsonObject.optInt("c_id"));
				list.add(bean);
			}
		}
		return list;

	}

	public int getC_id() {
		return c_id;
	}
	public int getDiamond() {
		return diamond;
	}
	public long getMoney() {
		return money;
	}
	public void setC_id(int c_id) {
		this.c_id = c_id;
	}
	public void setDiamond(int diamond) {
		this.diamond = diamond;
	}
	public void setMoney(long money) {
		this.money = money;
	}
}
