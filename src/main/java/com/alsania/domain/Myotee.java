package com.alsania.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A Myotee item of a server reply; the JSON keys are the field names.
 */
public class Myotee implements Serializable {

    private static final long serialVersionUID = 1L;

    private String url;
    private int duration;
    private String priority;
    private int id;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /** Reads the fields from a JSON object (missing keys give 0, false or ""). */
    public static Myotee fromJson(JSONObject json) {
        Myotee bean = new Myotee();
        if (json == null) {
            return bean;
        }
        bean.url = json.optString("url");
        bean.duration = json.optInt("duration");
        bean.priority = json.optString("priority");
        bean.id = json.optInt("id");
        return bean;
    }

    /** The items of the array under the key, each read by fromJson. */
    public static List<Myotee> listFromJson(JSONObject json, String key) {
        List<Myotee> list = new ArrayList<Myotee>();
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
