/*
 * Holds one anchor entry of a team-protect reply as plain fields, set through the setters or by
 * the static readers. listFromJson finds the array under a key the caller names and passes each
 * element to fromJson, which copies nine keys into a new bean. No state is shared between calls,
 * and each call returns new objects.
 */
package com.alsania.show.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A TeamProtectAnchorBean as the server sends it; fromJson reads the JSON keys named like the fields.
 */
public class TeamProtectAnchorBean implements Serializable {

    /**
     * Stays at 1 so that serialized beans remain readable; changing it makes copies serialized
     * earlier fail to load.
     */
    private static final long serialVersionUID = 1L;

    private int roomId;
    private String nickName;
    private String levelUrl;
    private int liveStatus;
    private int occupyStatus;
    private int toltalContribution;
    private String avatar;
    private int sn;
    private int uid;

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getLevelUrl() {
        return levelUrl;
    }

    public void setLevelUrl(String levelUrl) {
        this.levelUrl = levelUrl;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    public int getOccupyStatus() {
        return occupyStatus;
    }

    public void setOccupyStatus(int occupyStatus) {
        this.occupyStatus = occupyStatus;
    }

    public int getToltalContribution() {
        return toltalContribution;
    }

    public void setToltalContribution(int toltalContribution) {
        this.toltalContribution = toltalContribution;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getSn() {
        return sn;
    }

    public void setSn(int sn) {
        this.sn = sn;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    /** Reads the fields from a JSON object (missing keys give 0, false or ""). */
    public static TeamProtectAnchorBean fromJson(JSONObject json) {
        // A null object still yields a bean rather than null, but its strings then stay null
        // instead of the empty string that optString gives.
        TeamProtectAnchorBean bean = new TeamProtectAnchorBean();
        if (json == null) {
            return bean;
        }
        // optInt also takes a numeric string or a decimal, so "12" gives 12 and 3.7 gives 3.
        bean.roomId = json.optInt("roomId");
        bean.nickName = json.optString("nickName");
        bean.levelUrl = json.optString("levelUrl");
        bean.liveStatus = json.optInt("liveStatus");
        bean.occupyStatus = json.optInt("occupyStatus");
        // The key keeps the field's spelling. A reply that spells it differently is not found, and
        // the count reads 0.
        bean.toltalContribution = json.optInt("toltalContribution");
        bean.avatar = json.optString("avatar");
        bean.sn = json.optInt("sn");
        bean.uid = json.optInt("uid");
        return bean;
    }

    /** The items of the array under the key, each read by fromJson. */
    public static List<TeamProtectAnchorBean> listFromJson(JSONObject json, String key) {
        List<TeamProtectAnchorBean> list = new ArrayList<TeamProtectAnchorBean>();
        // A null object, a missing key or a value that is not an array each give an empty list.
        JSONArray array = json == null ? null : json.optJSONArray(key);
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            // optJSONObject gives null for an element that is not an object, and fromJson turns
            // that into a blank bean, so the list has as many items as the array; for example
            // [{"uid":5}, 7] gives two beans, the second with uid 0 and null strings.
            list.add(fromJson(array.optJSONObject(i)));
        }
        return list;
    }

}
