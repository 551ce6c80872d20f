/*
 * Holds one product or poster entry read from a JSON object, with plain getters and setters over
 * its fields. Two static factories fill it. jsonToPosterInfo copies every parsed field from
 * lowercase or underscore keys. parseData reads only the id, from the camelCase key productId, and
 * the type. Both return null for a null string and, for unparsable text, a blank instance rather
 * than null. Neither factory sets the public jsk_desc and isFree fields.
 */
package com.alsania.domain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 海报商品的实体类
 */
public class ProductInfo {
	private int productId;// 商品ID
	private String name;// 游戏/活动名称
	private String image;// 海报图片地址
	private String description;// 海报的描述
	private int usedNum;// 海报的显示次数
	private	String IAPProductId;//商品id
	private String button;// 按钮内容
	/**
	 * Each opt call falls back to 0 or an empty string when its key is absent, so a partial JSON
	 * object still yields a filled instance. If the text itself cannot be parsed, the exception is
	 * thrown before any setter runs. The returned instance then has null String fields and zero
	 * numbers.
	 */
	public static ProductInfo jsonToPosterInfo(String jsonStr) {
		if (null == jsonStr)
			return null;
		ProductInfo info = new ProductInfo();
		try {
			JSONObject json = new JSONObject(jsonStr);
			info.setProductId(json.optInt("productid"));
			info.setName(json.optString("name"));
			info.setImage(json.optString("image"));
			info.setDescription(json.optString("descr"));
			info.setUsedNum(json.optInt("usednum"));
			info.setIAPProductId(json.optString("iap_product_id"));
			info.setButton(json.optString("button"));
			info.setSpend(json.optInt("spend"));
			info.setType(json.optInt("type"));
			info.setMoney(json.optLong("money"));
			info.setVote_num(json.optInt("vote_num"));
			info.setSubcategory(json.optInt("subcategory"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}
	/**
	 * Reads only productId and type, so every other field keeps its default. The id key here is
	 * camelCase, unlike the lowercase productid read by jsonToPosterInfo.
	 */
	public static ProductInfo parseData(String jsonStr) {
		if (null == jsonStr)
			return null;
		ProductInfo returnData = new ProductInfo();
		try {
			JSONObject json = new JSONObject(jsonStr);
			returnData.setProductId(json.optInt("productId"));
			returnData.setType(json.optInt("type"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return returnData;
	}

	public String getButton() {
		return button;
	}

	public String getDescription() {
		return description;
	}

	public String getIAPProductId() {
		return IAPProductId;
	}

	public String getImage() {
		return image;
	}

	public long getMoney() {
		return money;
	}

	public String getName() {
		return name;
	}

	public int getProductId() {
		return productId;
	}

	public int getSpend() {
		return spend;
	}

	public int getSubcategory() {
		return subcategory;
	}

	public int getType() {
		return type;
	}

	public int getUsedNum() {
		return usedNum;
	}

	public int getVote_num() {
		return vote_num;
	}

	public void setButton(String button) {
		this.button = button;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setIAPProductId(String iAPProductId) {
		IAPProductId = iAPProductId;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setMoney(long money) {
		this.money = money;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public void setSpend(int spend) {
		this.spend = spend;
	}

	public void setSubcategory(int subcategory) {
		this.subcategory = subcategory;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUsedNum(int usedNum) {
		this.usedNum = usedNum;
	}

	public void setVote_num(int vote_num) {
		this.vote_num = vote_num;
	}

	public String jsk_desc;
	public boolean isFree;
	private int spend;
	private int type;
	private long money;
	private int vote_num;
	private int subcategory;

}
