package com.alsania.domain;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A GiftSeatBean as the server sends it; fromJson reads the JSON keys named like the fields.
 */
public class GiftSeatBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String gift_url;
    private int uid;
    private String nickname;
    private int realnum;

    public String getGift_url() {
        return gift_url;
    }

    public void setGift_url(String gift_url) {
        this.gift_url = gift_url;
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

    public int getRealnum() {
        return realnum;
    }

    public void setRealnum(int realnum) {
        this.realnum = realnum;
    }

    /** Reads the fields from a JSON object (missing keys give 0, false or ""). */
    public static GiftSeatBean fromJson(JSONObject json) {
        GiftSeatBean bean = new GiftSeatBean();
        if (json == null) {
            return bean;
        }
        bean.gift_url = json.optString("gift_url");
        bean.uid = json.optInt("uid");
        bean.nickname = json.optString("nickname");
        bean.realnum = json.optInt("realnum");
        return bean;
    }

    /** True when the other seat shows the same user, gift picture and gift count. */
    public boolean isSameData(GiftSeatBean other) {
        if (other == null) {
            return false;
        }
        return uid == other.uid && realnum == other.realnum
                && (gift_url == null ? other.gift_url == null : gift_url.equals(other.gift_url))
                && (nickname == null ? other.nickname == null : nickname.equals(other.nickname));
    }

}
