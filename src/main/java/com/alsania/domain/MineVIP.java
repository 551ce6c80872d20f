package com.alsania.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A MineVIP item of a server reply; the JSON keys are the field names.
 */
public class MineVIP implements Serializable {

    private static final long serialVersionUID = 1L;

    private int vip;
    private String vdes;
    private String alert_des;
    private String btn_des;
    private int left;
    private String vimage;

    public MineVIP() {
    }

    public MineVIP(int vip, int left, String vimage, String vdes, String btn_des, String alert_des) {
        this.vip = vip;
        this.left = left;
        this.vimage = vimage;
        this.vdes = vdes;
        this.btn_des = btn_des;
        this.alert_des = alert_des;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public String getVdes() {
        return vdes;
    }

    public void setVdes(String vdes) {
        this.vdes = vdes;
    }

    public String getAlert_des() {
        return alert_des;
    }

    public void setAlert_des(String alert_des) {
        this.alert_des = alert_des;
    }

    public String getBtn_des() {
        return btn_des;
    }

    public void setBtn_des(String btn_des) {
        this.btn_des = btn_des;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public String getVimage() {
        return vimage;
    }

    public void setVimage(String vimage) {
        this.vimage = vimage;
    }

    /** Reads the fields from a JSON object (missing keys give 0, false or ""). */
    public static MineVIP fromJson(JSONObject json) {
        MineVIP bean = new MineVIP();
        if (json == null) {
            return bean;
        }
        bean.vip = json.optInt("vip");
        bean.vdes = json.optString("vdes");
        bean.alert_des = json.optString("alert_des");
        bean.btn_des = json.optString("btn_des");
        bean.left = json.optInt("left");
        bean.vimage = json.optString("vimage");
        return bean;
    }

    /** The items of the array under the key, each read by fromJson. */
    public static List<MineVIP> listFromJson(JSONObject json, String key) {
        List<MineVIP> list = new ArrayList<MineVIP>();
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
