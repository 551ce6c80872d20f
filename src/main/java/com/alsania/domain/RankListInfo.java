/*
 * Turns one ranking entry of a server reply into a bean, and turns a JSON array of such entries
 * into a list. fromJson copies nine keys spelled exactly like the fields, underscores included,
 * using optInt or optString. Absent or wrongly typed keys therefore fall back to 0 or "" instead
 * of throwing. listFromJson walks an array and feeds each element to fromJson. The getters and
 * setters let callers read or overwrite the values afterwards.
 */
package com.alsania.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A RankListInfo as the server sends it; fromJson reads the JSON keys named like the fields.
 */
public class RankListInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int role_type;
    private int liveStatus;
    private String gift_image;
    private String avatar;
    private int rank_value;
    private String credit_url;
    private String username;
    private int uid;
    private int roomid;

    public int getRole_type() {
        return role_type;
    }

    public void setRole_type(int role_type) {
        this.role_type = role_type;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    public String getGift_image() {
        return gift_image;
    }

    public void setGift_image(String gift_image) {
        this.gift_image = gift_image;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getRank_value() {
        return rank_value;
    }

    public void setRank_value(int rank_value) {
        this.rank_value = rank_value;
    }

    public String getCredit_url() {
        return credit_url;
    }

    public void setCredit_url(String credit_url) {
        this.credit_url = credit_url;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getRoomid() {
        return roomid;
    }

    public void setRoomid(int roomid) {
        this.roomid = roomid;
    }

    /** Reads the fields from a JSON object (missing keys give 0, false or ""). */
    public static RankListInfo fromJson(JSONObject json) {
        RankListInfo bean = new RankListInfo();
        // A null object yields a bean left at Java defaults, so its int fields are 0 but its
        // string fields stay null rather than "".
        if (json == null) {
            return bean;
        }
        bean.role_type = json.optInt("role_type");
        bean.liveStatus = json.optInt("liveStatus");
        bean.gift_image = json.optString("gift_image");
        bean.avatar = json.optString("avatar");
        // optInt also converts a numeric string, so "12" gives 12, while a value that is not a
        // number gives 0.
        bean.rank_value = json.optInt("rank_value");
        bean.credit_url = json.optString("credit_url");
        bean.username = json.optString("username");
        bean.uid = json.optInt("uid");
        bean.roomid = json.optInt("roomid");
        return bean;
    }

    /** The items of the array under the key, each read by fromJson. */
    public static List<RankListInfo> listFromJson(JSONObject json, String key) {
        List<RankListInfo> list = new ArrayList<RankListInfo>();
        // A null object and a key that is missing or not an array both lead to the early return,
        // so callers get an empty list, never null.
        JSONArray array = json == null ? null : json.optJSONArray(key);
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            // optJSONObject gives null for an element that is not an object, and fromJson turns
            // that into a default bean. So an array of three items with one string among them
            // still yields three beans.
            list.add(fromJson(array.optJSONObject(i)));
        }
        return list;
    }

}
