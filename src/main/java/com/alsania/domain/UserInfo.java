package com.alsania.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A UserInfo item of a server reply; the JSON keys are the field names.
 */
public class UserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int uid;
    private String avatar;
    private String username;
    private int gender;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    /** Reads the fields from a JSON object (missing keys give 0, false or ""). */
    public static UserInfo fromJson(JSONObject json) {
        UserInfo bean = new UserInfo();
        if (json == null) {
            return bean;
        }
        bean.uid = json.optInt("uid");
        bean.avatar = json.optString("avatar");
        bean.username = json.optString("username");
        bean.gender = json.optInt("gender");
        return bean;
    }

    /** The items of the array under the key, each read by fromJson. */
    public static List<UserInfo> listFromJson(JSONObject json, String key) {
        List<UserInfo> list = new ArrayList<UserInfo>();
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
