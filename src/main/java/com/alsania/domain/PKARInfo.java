package com.alsania.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A PKARInfo item of a server reply; the JSON keys are the field names.
 */
public class PKARInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int giftid;
    private String url;
    private String name;

    public int getGiftid() {
        return giftid;
    }

    public void setGiftid(int giftid) {
        this.giftid = giftid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** Reads the fields from a JSON object (missing keys give 0, false or ""). */
    public static PKARInfo fromJson(JSONObject json) {
        PKARInfo bean = new PKARInfo();
        if (json == null) {
            return bean;
        }
        bean.giftid = json.optInt("giftid");
        bean.url = json.optString("url");
        bean.name = json.optString("name");
        return bean;
    }

    /** The items of the array under the key, each read by fromJson. */
    public static List<PKARInfo> listFromJson(JSONObject json, String key) {
        List<PKARInfo> list = new ArrayList<PKARInfo>();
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
