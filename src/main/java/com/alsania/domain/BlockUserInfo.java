package com.alsania.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A BlockUserInfo item of a server reply; the JSON keys are the field names.
 */
public class BlockUserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int uid;
    private String avatar;
    private String nickname;
    private String birthday;
    private String dateline;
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

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    /** Reads the fields from a JSON object (missing keys give 0, false or ""). */
    public static BlockUserInfo fromJson(JSONObject json) {
        BlockUserInfo bean = new BlockUserInfo();
        if (json == null) {
            return bean;
        }
        bean.uid = json.optInt("uid");
        bean.avatar = json.optString("avatar");
        bean.nickname = json.optString("nickname");
        bean.birthday = json.optString("birthday");
        bean.dateline = json.optString("dateline");
        bean.gender = json.optInt("gender");
        return bean;
    }

    /** The items of the array under the key, each read by fromJson. */
    public static List<BlockUserInfo> listFromJson(JSONObject json, String key) {
        List<BlockUserInfo> list = new ArrayList<BlockUserInfo>();
        JSONArray array = json == null ? null : json.optJSONArray(key);
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            list.add(fromJson(array.optJSONObject(i)));
        }
        return list;
    }

    /** Reads one item from its JSON text; null when the text is not a JSON object. */
    public static BlockUserInfo jsonToUserPage(String text) {
        try {
            return fromJson(new JSONObject(text));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

}
