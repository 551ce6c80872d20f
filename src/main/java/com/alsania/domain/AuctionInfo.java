/*
 * A record naming an auctor and a target, each with a nickname and an avatar, plus the ints auctor
 * and target_uid and a dateline string, in the form the server sends it. fromJson copies each
 * field from the JSON key of the same name. jsonToGloryInfo parses the text first and returns null
 * when it is not a JSON object. The bean is Serializable and holds no other logic.
 */
package com.alsania.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A AuctionInfo as the server sends it; fromJson reads the JSON keys named like the fields.
 */
public class AuctionInfo implements Serializable {

    /**
     * Kept fixed so serialized copies read back while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String target_nickname;
    private String auctor_nickname;
    private String auctor_avatar;
    private String target_avatar;
    /**
     * Kept as the server's text; nothing here parses it as a date.
     */
    private String dateline;
    /**
     * auctor and target_uid are read with optInt, which gives 0 when the key is missing or not
     * numeric.
     */
    private int auctor;
    private int target_uid;

    public String getTarget_nickname() {
        return target_nickname;
    }

    public void setTarget_nickname(String target_nickname) {
        this.target_nickname = target_nickname;
    }

    public String getAuctor_nickname() {
        return auctor_nickname;
    }

    public void setAuctor_nickname(String auctor_nickname) {
        this.auctor_nickname = auctor_nickname;
    }

    public String getAuctor_avatar() {
        return auctor_avatar;
    }

    public void setAuctor_avatar(String auctor_avatar) {
        this.auctor_avatar = auctor_avatar;
    }

    public String getTarget_avatar() {
        return target_avatar;
    }

    public void setTarget_avatar(String target_avatar) {
        this.target_avatar = target_avatar;
    }

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public int getAuctor() {
        return auctor;
    }

    public void setAuctor(int auctor) {
        this.auctor = auctor;
    }

    public int getTarget_uid() {
        return target_uid;
    }

    public void setTarget_uid(int target_uid) {
        this.target_uid = target_uid;
    }

    /** Reads the fields from a JSON object (missing keys give 0, false or ""). */
    public static AuctionInfo fromJson(JSONObject json) {
        AuctionInfo bean = new AuctionInfo();
        // A null object leaves every string null and every int 0, whereas a missing key gives "".
        if (json == null) {
            return bean;
        }
        // optString gives "" for a missing key and turns a non-string value into its text, so a
        // number 5 becomes "5".
        bean.target_nickname = json.optString("target_nickname");
        bean.auctor_nickname = json.optString("auctor_nickname");
        bean.auctor_avatar = json.optString("auctor_avatar");
        bean.target_avatar = json.optString("target_avatar");
        bean.dateline = json.optString("dateline");
        bean.auctor = json.optInt("auctor");
        bean.target_uid = json.optInt("target_uid");
        return bean;
    }

    /** Reads one item from its JSON text; null when the text is not a JSON object. */
    public static AuctionInfo jsonToGloryInfo(String text) {
        try {
            // For text that is not a JSON object, the JSONException is printed and null is
            // returned, so callers must check for null.
            return fromJson(new JSONObject(text));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

}
