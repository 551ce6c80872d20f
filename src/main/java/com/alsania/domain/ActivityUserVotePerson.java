/*
 * A person record with a vote count, in the form the server sends it. fromJson copies each field
 * from the JSON key of the same name, reading strings with optString and ints with optInt.
 * jsonToActivityUserVotePerson parses the text first and returns null when it is not a JSON
 * object. The bean is Serializable and holds no other logic.
 */
package com.alsania.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A ActivityUserVotePerson as the server sends it; fromJson reads the JSON keys named like the fields.
 */
public class ActivityUserVotePerson implements Serializable {

    /**
     * Kept fixed so serialized copies read back while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String avatar;
    private String username;
    private int gender;
    private String birthday;
    /**
     * Read from the camel-case key "voteNum"; optInt gives 0 when it is missing or not numeric.
     */
    private int voteNum;
    private String intro;
    private int uid;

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

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getVoteNum() {
        return voteNum;
    }

    public void setVoteNum(int voteNum) {
        this.voteNum = voteNum;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    /** Reads the fields from a JSON object (missing keys give 0, false or ""). */
    public static ActivityUserVotePerson fromJson(JSONObject json) {
        ActivityUserVotePerson bean = new ActivityUserVotePerson();
        // A null object gives a bean with null strings and zero ints, whereas missing keys give ""
        // for strings.
        if (json == null) {
            return bean;
        }
        bean.avatar = json.optString("avatar");
        bean.username = json.optString("username");
        bean.gender = json.optInt("gender");
        bean.birthday = json.optString("birthday");
        bean.voteNum = json.optInt("voteNum");
        bean.intro = json.optString("intro");
        bean.uid = json.optInt("uid");
        return bean;
    }

    /** Reads one item from its JSON text; null when the text is not a JSON object. */
    public static ActivityUserVotePerson jsonToActivityUserVotePerson(String text) {
        try {
            // new JSONObject throws JSONException for text that is not an object; the trace is
            // printed and null is returned, so callers must check for null.
            return fromJson(new JSONObject(text));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

}
