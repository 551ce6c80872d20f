package com.alsania.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A RechargeValue as the server sends it; fromJson reads the JSON keys named like the fields.
 */
public class RechargeValue implements Serializable {

    private static final long serialVersionUID = 1L;

    private int gold;
    private int money;
    private int product_id;

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public int getProduct_id() {
        return product_id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    /** Reads the fields from a JSON object (missing keys give 0, false or ""). */
    public static RechargeValue fromJson(JSONObject json) {
        RechargeValue bean = new RechargeValue();
        if (json == null) {
            return bean;
        }
        bean.gold = json.optInt("gold");
        bean.money = json.optInt("money");
        bean.product_id = json.optInt("product_id");
        return bean;
    }

    /** Reads one item from its JSON text; null when the text is not a JSON object. */
    public static RechargeValue jsonToBean(String text) {
        try {
            return fromJson(new JSONObject(text));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

}
