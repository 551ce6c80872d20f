/*
 * Holds one store vehicle in eight private fields and builds it from raw JSON text. jsonToBean
 * parses the string into a JSONObject and copies each key through the setters with optInt or
 * optString. When parsing fails it returns null rather than throwing. The getters then give the
 * values back unchanged.
 */
package com.alsania.show.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A vehicle sold in the store. remain is "" when the user does not own it yet (buy), else renew.
 */
public class StoreVehicleBean {

    private int admin_pid;
    private int price;
    private String name;
    private String pic_url;
    private String duration;
    private String descr;
    private String remain;
    private int renew_price;

    public int getAdmin_pid() {
        return admin_pid;
    }

    public void setAdmin_pid(int admin_pid) {
        this.admin_pid = admin_pid;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public String getRemain() {
        return remain;
    }

    public void setRemain(String remain) {
        this.remain = remain;
    }

    public int getRenew_price() {
        return renew_price;
    }

    public void setRenew_price(int renew_price) {
        this.renew_price = renew_price;
    }

    /**
     * Returns null for a null input or text that is not a JSON object; missing keys give 0 or "".
     */
    public static StoreVehicleBean jsonToBean(String json) {
        if (json == null) {
            return null;
        }
        try {
            // The JSONObject constructor is the only step in this block that can throw
            // JSONException, e.g. for "[1,2]" or "abc". The opt reads after it never throw.
            JSONObject obj = new JSONObject(json);
            StoreVehicleBean bean = new StoreVehicleBean();
            bean.setAdmin_pid(obj.optInt("admin_pid"));
            bean.setPrice(obj.optInt("price"));
            bean.setName(obj.optString("name"));
            bean.setPic_url(obj.optString("pic_url"));
            bean.setDuration(obj.optString("duration"));
            bean.setDescr(obj.optString("descr"));
            // Read with optString, so a missing "remain" key gives "", which is the not-yet-owned
            // case.
            bean.setRemain(obj.optString("remain"));
            bean.setRenew_price(obj.optInt("renew_price"));
            return bean;
        } catch (JSONException e) {
            // The stack trace is printed and null returned, so callers have to test for null
            // before using the bean.
            e.printStackTrace();
            return null;
        }
    }
}
