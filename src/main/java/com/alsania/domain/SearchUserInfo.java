/*
 * Reads users from a search reply into beans. fromJson copies ten keys spelled like the fields
 * using optString or optInt, so missing keys become "" or 0. listFromJson applies fromJson to each
 * element of the array under a given key. json2Bean passes its arguments straight to listFromJson.
 * Getters and setters expose or replace the values afterwards.
 */
package com.alsania.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A SearchUserInfo as the server sends it; fromJson reads the JSON keys named like the fields.
 */
public class SearchUserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String avatar;
    private String vip_url;
    private String level_url;
    private int uid;
    private int liveStatus;
    private int gender;
    private String nick_name;
    private String intro;
    private int roomid;
    private int relation;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getVip_url() {
        return vip_url;
    }

    public void setVip_url(String vip_url) {
        this.vip_url = vip_url;
    }

    public String getLevel_url() {
        return level_url;
    }

    public void setLevel_url(String level_url) {
        this.level_url = level_url;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getRoomid() {
        return roomid;
    }

    public void setRoomid(int roomid) {
        this.roomid = roomid;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    /** Reads the fields from a JSON object (missing keys give 0, false or ""). */
    public static SearchUserInfo fromJson(JSONObject json) {
        SearchUserInfo bean = new SearchUserInfo();
        // With no object, the bean keeps Java defaults: ints are 0 and strings are null, unlike
        // the "" that fromJson gives for absent keys.
        if (json == null) {
            return bean;
        }
        bean.avatar = json.optString("avatar");
        bean.vip_url = json.optString("vip_url");
        bean.level_url = json.optString("level_url");
        bean.uid = json.optInt("uid");
        bean.liveStatus = json.optInt("liveStatus");
        // gender, liveStatus and relation are stored as raw ints, and no meaning is given to their
        // values here.
        bean.gender = json.optInt("gender");
        bean.nick_name = json.optString("nick_name");
        bean.intro = json.optString("intro");
        bean.roomid = json.optInt("roomid");
        bean.relation = json.optInt("relation");
        return bean;
    }

    /** The items of the array under the key, each read by fromJson. */
    public static List<SearchUserInfo> listFromJson(JSONObject json, String key) {
        List<SearchUserInfo> list = new ArrayList<SearchUserInfo>();
        // A null data object and a key without an array both end in the early return with an empty
        // list, never null.
        JSONArray array = json == null ? null : json.optJSONArray(key);
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            // An element that is not an object comes back from optJSONObject as null and becomes a
            // default bean. So the list size always equals the array length.
            list.add(fromJson(array.optJSONObject(i)));
        }
        return list;
    }

    /** The items of the array under the given key of the data object. */
    public static List<SearchUserInfo> json2Bean(JSONObject data, String key) {
        // Gives the same result as listFromJson with the same arguments. For example, a key
        // holding a two-element array gives two beans.
        return listFromJson(data, key);
    }

}
