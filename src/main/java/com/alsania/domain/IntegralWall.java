package com.alsania.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A IntegralWall item of a server reply; the JSON keys are the field names.
 */
public class IntegralWall implements Serializable {

    private static final long serialVersionUID = 1L;

    private int code;
    private String descr;
    private int status;
    private String icon;
    private String title;
    private int product_id;

    public IntegralWall() {
    }

    public IntegralWall(String descr, int status, int code, String icon, String title, int product_id) {
        this.descr = descr;
        this.status = status;
        this.code = code;
        this.icon = icon;
        this.title = title;
        this.product_id = product_id;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getProduct_id() {
        return product_id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    /** Reads the fields from a JSON object (missing keys give 0, false or ""). */
    public static IntegralWall fromJson(JSONObject json) {
        IntegralWall bean = new IntegralWall();
        if (json == null) {
            return bean;
        }
        bean.code = json.optInt("code");
        bean.descr = json.optString("descr");
        bean.status = json.optInt("status");
        bean.icon = json.optString("icon");
        bean.title = json.optString("title");
        bean.product_id = json.optInt("product_id");
        return bean;
    }

    /** The items of the array under the key, each read by fromJson. */
    public static List<IntegralWall> listFromJson(JSONObject json, String key) {
        List<IntegralWall> list = new ArrayList<IntegralWall>();
        JSONArray array = json == null ? null : json.optJSONArray(key);
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            list.add(fromJson(array.optJSONObject(i)));
        }
        return list;
    }

}
