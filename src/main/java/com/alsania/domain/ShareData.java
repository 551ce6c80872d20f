package com.alsania.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A ShareData item of a server reply; the JSON keys are the field names.
 */
public class ShareData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String content;
    public String title;
    public String url;
    public String image;
    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /** Reads the fields from a JSON object (missing keys give 0, false or ""). */
    public static ShareData fromJson(JSONObject json) {
        ShareData bean = new ShareData();
        if (json == null) {
            return bean;
        }
        bean.content = json.optString("content");
        bean.title = json.optString("title");
        bean.url = json.optString("url");
        bean.image = json.optString("image");
        bean.success = json.optBoolean("success");
        return bean;
    }

    /** The items of the array under the key, each read by fromJson. */
    public static List<ShareData> listFromJson(JSONObject json, String key) {
        List<ShareData> list = new ArrayList<ShareData>();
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
