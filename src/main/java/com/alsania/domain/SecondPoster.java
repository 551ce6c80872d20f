package com.alsania.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A SecondPoster item of a server reply; the JSON keys are the field names.
 */
public class SecondPoster implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean hasSecond;
    private String pullImage;
    private String backColor;
    private String action;

    public boolean isHasSecond() {
        return hasSecond;
    }

    public void setHasSecond(boolean hasSecond) {
        this.hasSecond = hasSecond;
    }

    public String getPullImage() {
        return pullImage;
    }

    public void setPullImage(String pullImage) {
        this.pullImage = pullImage;
    }

    public String getBackColor() {
        return backColor;
    }

    public void setBackColor(String backColor) {
        this.backColor = backColor;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /** Reads the fields from a JSON object (missing keys give 0, false or ""). */
    public static SecondPoster fromJson(JSONObject json) {
        SecondPoster bean = new SecondPoster();
        if (json == null) {
            return bean;
        }
        bean.hasSecond = json.optBoolean("hasSecond");
        bean.pullImage = json.optString("pullImage");
        bean.backColor = json.optString("backColor");
        bean.action = json.optString("action");
        return bean;
    }

    /** The items of the array under the key, each read by fromJson. */
    public static List<SecondPoster> listFromJson(JSONObject json, String key) {
        List<SecondPoster> list = new ArrayList<SecondPoster>();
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
