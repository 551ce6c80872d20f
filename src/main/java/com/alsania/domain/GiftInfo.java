/*
 * Carries one gift record of nine values taken from a server JSON object. fromJson copies each key
 * of the same name into a new bean. jsonToGiftInfo parses raw text to an object first and then
 * delegates, so both share one key mapping. Getters and setters only store and return fields.
 */
package com.alsania.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A GiftInfo as the server sends it; fromJson reads the JSON keys named like the fields.
 */
public class GiftInfo implements Serializable {

    /**
     * Fixed stream version for Serializable; changing it breaks reading previously serialized
     * gifts.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private String image;
    private int beautyValue;
    private int wealthValue;
    private int money;
    private int consumerNum;
    private int vip_level;
    private String desc1;
    private int giftId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getBeautyValue() {
        return beautyValue;
    }

    public void setBeautyValue(int beautyValue) {
        this.beautyValue = beautyValue;
    }

    public int getWealthValue() {
        return wealthValue;
    }

    public void setWealthValue(int wealthValue) {
        this.wealthValue = wealthValue;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public int getConsumerNum() {
        return consumerNum;
    }

    public void setConsumerNum(int consumerNum) {
        this.consumerNum = consumerNum;
    }

    public int getVip_level() {
        return vip_level;
    }

    public void setVip_level(int vip_level) {
        this.vip_level = vip_level;
    }

    public String getDesc1() {
        return desc1;
    }

    public void setDesc1(String desc1) {
        this.desc1 = desc1;
    }

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    /** Reads the fields from a JSON object (missing keys give 0, false or ""). */
    public static GiftInfo fromJson(JSONObject json) {
        GiftInfo bean = new GiftInfo();
        // A null object returns a bean whose texts stay null, not "", since no optString call
        // runs; e.g. name is null here but "" for {}.
        if (json == null) {
            return bean;
        }
        bean.name = json.optString("name");
        bean.image = json.optString("image");
        // Non-numeric or missing values give 0 rather than an exception; e.g. {"money":"x"} leaves
        // money 0 while the other keys are still read.
        bean.beautyValue = json.optInt("beautyValue");
        bean.wealthValue = json.optInt("wealthValue");
        bean.money = json.optInt("money");
        bean.consumerNum = json.optInt("consumerNum");
        bean.vip_level = json.optInt("vip_level");
        bean.desc1 = json.optString("desc1");
        bean.giftId = json.optInt("giftId");
        return bean;
    }

    /** Reads one item from its JSON text; null when the text is not a JSON object. */
    public static GiftInfo jsonToGiftInfo(String text) {
        try {
            return fromJson(new JSONObject(text));
        } catch (JSONException e) {
            // Bad text only prints the trace and returns null, so callers of this method, unlike
            // callers of fromJson, must null-check.
            e.printStackTrace();
            return null;
        }
    }

}
