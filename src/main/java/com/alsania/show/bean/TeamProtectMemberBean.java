/*
 * Holds one member entry of a team-protect list as plain fields. jsonToProtectMemberBean reads a
 * reply's data object by calling listFromJson with the key "list", and listFromJson builds each
 * bean through fromJson. Each call makes new objects and keeps no state.
 */
package com.alsania.show.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A TeamProtectMemberBean as the server sends it; fromJson reads the JSON keys named like the fields.
 */
public class TeamProtectMemberBean implements Serializable {

    /**
     * Fixed at 1; changing it makes beans serialized earlier fail to load.
     */
    private static final long serialVersionUID = 1L;

    private String nickName;
    private int roomId;
    private String avatar;
    private String grade;
    private int contributions;
    private int liveStatus;
    private int uid;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public int getContributions() {
        return contributions;
    }

    public void setContributions(int contributions) {
        this.contributions = contributions;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    /** Reads the fields from a JSON object (missing keys give 0, false or ""). */
    public static TeamProtectMemberBean fromJson(JSONObject json) {
        TeamProtectMemberBean bean = new TeamProtectMemberBean();
        // A null object gives a bean with every int 0 and every string null, not "".
        if (json == null) {
            return bean;
        }
        bean.nickName = json.optString("nickName");
        bean.roomId = json.optInt("roomId");
        bean.avatar = json.optString("avatar");
        // grade is read as text, so a numeric grade in the reply arrives as its string form; for
        // example 3 becomes "3".
        bean.grade = json.optString("grade");
        bean.contributions = json.optInt("contributions");
        bean.liveStatus = json.optInt("liveStatus");
        bean.uid = json.optInt("uid");
        return bean;
    }

    /** The items of the array under the key, each read by fromJson. */
    public static List<TeamProtectMemberBean> listFromJson(JSONObject json, String key) {
        List<TeamProtectMemberBean> list = new ArrayList<TeamProtectMemberBean>();
        // A null object, or no array under the key, gives an empty list.
        JSONArray array = json == null ? null : json.optJSONArray(key);
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            // An element that is not an object becomes a blank bean instead of being skipped, so
            // indexes match the array's.
            list.add(fromJson(array.optJSONObject(i)));
        }
        return list;
    }

    /** The items of the "list" array of the reply's data object. */
    public static List<TeamProtectMemberBean> jsonToProtectMemberBean(JSONObject data) {
        // A null data object gives an empty list, as does data without a "list" array.
        return listFromJson(data, "list");
    }

}
