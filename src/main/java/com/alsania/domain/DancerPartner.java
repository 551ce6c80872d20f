/*
 * Carries one partner record of seven values read from a server JSON object. fromJson fills a new
 * bean straight from the object's keys. jsonToBean first parses raw text into an object and then
 * hands it to fromJson, so both paths share one key mapping. The getters and setters only store
 * and return the fields.
 */
package com.alsania.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A DancerPartner as the server sends it; fromJson reads the JSON keys named like the fields.
 */
public class DancerPartner implements Serializable {

    private static final long serialVersionUID = 1L;

    private String avatar;
    private int fuid;
    private String nickname;
    private int gender;
    private String birthday;
    private int intimate;
    private String category_desc;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getFuid() {
        return fuid;
    }

    public void setFuid(int fuid) {
        this.fuid = fuid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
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

    public int getIntimate() {
        return intimate;
    }

    public void setIntimate(int intimate) {
        this.intimate = intimate;
    }

    public String getCategory_desc() {
        return category_desc;
    }

    public void setCategory_desc(String category_desc) {
        this.category_desc = category_desc;
    }

    /** Reads the fields from a JSON object (missing keys give 0, false or ""). */
    public static DancerPartner fromJson(JSONObject json) {
        DancerPartner bean = new DancerPartner();
        // A null object gives a bean whose text fields stay null rather than "", since no
        // optString call runs, so callers can receive either form.
        if (json == null) {
            return bean;
        }
        // Each opt call falls back instead of throwing, so a record missing some keys still yields
        // a bean; e.g. {"fuid":7} gives fuid 7, gender 0 and nickname "".
        bean.avatar = json.optString("avatar");
        bean.fuid = json.optInt("fuid");
        bean.nickname = json.optString("nickname");
        bean.gender = json.optInt("gender");
        bean.birthday = json.optString("birthday");
        bean.intimate = json.optInt("intimate");
        bean.category_desc = json.optString("category_desc");
        return bean;
    }

    /** Reads one item from its JSON text; null when the text is not a JSON object. */
    public static DancerPartner jsonToBean(String text) {
        try {
            return fromJson(new JSONObject(text));
        } catch (JSONException e) {
            // Malformed text only prints the trace; unlike fromJson, this path can return null, so
            // callers must check.
            e.printStackTrace();
            return null;
        }
    }

}
