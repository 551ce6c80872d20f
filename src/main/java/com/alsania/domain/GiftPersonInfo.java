/*
 * Carries one gift sender record of seven values from a server JSON object. fromJson copies
 * same-named keys into a new bean. jsonToGiftPerson parses raw text first and then delegates, so
 * both entry points share one mapping. The getters and setters only store and return fields.
 */
package com.alsania.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A GiftPersonInfo as the server sends it; fromJson reads the JSON keys named like the fields.
 */
public class GiftPersonInfo implements Serializable {

    /**
     * Fixed stream version for Serializable; changing it breaks reading previously serialized
     * instances.
     */
    private static final long serialVersionUID = 1L;

    private String avatar;
    private String userName;
    private int gender;
    private String birthday;
    private String intro;
    private int beautyValue;
    private int fuid;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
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

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getBeautyValue() {
        return beautyValue;
    }

    public void setBeautyValue(int beautyValue) {
        this.beautyValue = beautyValue;
    }

    public int getFuid() {
        return fuid;
    }

    public void setFuid(int fuid) {
        this.fuid = fuid;
    }

    /** Reads the fields from a JSON object (missing keys give 0, false or ""). */
    public static GiftPersonInfo fromJson(JSONObject json) {
        GiftPersonInfo bean = new GiftPersonInfo();
        // A null object returns a bean whose texts stay null rather than "", since no optString
        // call runs.
        if (json == null) {
            return bean;
        }
        // Keys must match the field names exactly, e.g. camel-case "userName"; a key spelled
        // otherwise reads as "" or 0 without any error.
        bean.avatar = json.optString("avatar");
        bean.userName = json.optString("userName");
        bean.gender = json.optInt("gender");
        bean.birthday = json.optString("birthday");
        bean.intro = json.optString("intro");
        bean.beautyValue = json.optInt("beautyValue");
        bean.fuid = json.optInt("fuid");
        return bean;
    }

    /** Reads one item from its JSON text; null when the text is not a JSON object. */
    public static GiftPersonInfo jsonToGiftPerson(String text) {
        try {
            return fromJson(new JSONObject(text));
        } catch (JSONException e) {
            // Malformed text prints the trace and returns null, so unlike fromJson this path needs
            // a null check.
            e.printStackTrace();
            return null;
        }
    }

}
