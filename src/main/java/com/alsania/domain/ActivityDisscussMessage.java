package com.alsania.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A ActivityDisscussMessage as the server sends it; fromJson reads the JSON keys named like the fields.
 */
public class ActivityDisscussMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private int join_flag;
    private String avatar;
    private int uid;
    private String nickname;
    private String note;

    public int getJoin_flag() {
        return join_flag;
    }

    public void setJoin_flag(int join_flag) {
        this.join_flag = join_flag;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /** Reads the fields from a JSON object (missing keys give 0, false or ""). */
    public static ActivityDisscussMessage fromJson(JSONObject json) {
        ActivityDisscussMessage bean = new ActivityDisscussMessage();
        if (json == null) {
            return bean;
        }
        bean.join_flag = json.optInt("join_flag");
        bean.avatar = json.optString("avatar");
        bean.uid = json.optInt("uid");
        bean.nickname = json.optString("nickname");
        bean.note = json.optString("note");
        return bean;
    }

    /** Reads one item from its JSON text; null when the text is not a JSON object. */
    public static ActivityDisscussMessage jsonToActivityDiscussMessage(String text) {
        try {
            return fromJson(new JSONObject(text));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

}
