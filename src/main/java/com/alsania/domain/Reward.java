package com.alsania.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A Reward item of a server reply; the JSON keys are the field names.
 */
public class Reward implements Serializable {

    private static final long serialVersionUID = 1L;

    public int reward_Id;
    public int category;
    public String icon_url;
    public int vlaue;
    public String isClicked;
    public String bitmap;
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** Reads the fields from a JSON object (missing keys give 0, false or ""). */
    public static Reward fromJson(JSONObject json) {
        Reward bean = new Reward();
        if (json == null) {
            return bean;
        }
        bean.reward_Id = json.optInt("reward_Id");
        bean.category = json.optInt("category");
        bean.icon_url = json.optString("icon_url");
        bean.vlaue = json.optInt("vlaue");
        bean.isClicked = json.optString("isClicked");
        bean.bitmap = json.optString("bitmap");
        bean.type = json.optInt("type");
        return bean;
    }

    /** The items of the array under the key, each read by fromJson. */
    public static List<Reward> listFromJson(JSONObject json, String key) {
        List<Reward> list = new ArrayList<Reward>();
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
