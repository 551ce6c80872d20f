package com.alsania.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A BlockUserInfo as the server sends it; fromJson reads the JSON keys named like the fields.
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
