package com.alsania.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A OpenRedPacketBean item of a server reply; the JSON keys are the field names.
 */
public class OpenRedPacketBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String sendNickName;
    private String sendAvatar;
    private int amount;
    private int id;
    private int uid;
    private int gameId;
    private int status;
    private String avatar;
    private String nickName;
    private String dateStr;

    public String getSendNickName() {
        return sendNickName;
    }

    public void setSendNickName(String sendNickName) {
        this.sendNickName = sendNickName;
    }

    public String getSendAvatar() {
        return sendAvatar;
    }

    public void setSendAvatar(String sendAvatar) {
        this.sendAvatar = sendAvatar;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    /** Reads the fields from a JSON object (missing keys give 0, false or ""). */
    public static OpenRedPacketBean fromJson(JSONObject json) {
        OpenRedPacketBean bean = new OpenRedPacketBean();
        if (json == null) {
            return bean;
        }
        bean.sendNickName = json.optString("sendNickName");
        bean.sendAvatar = json.optString("sendAvatar");
        bean.amount = json.optInt("amount");
        bean.id = json.optInt("id");
        bean.uid = json.optInt("uid");
        bean.gameId = json.optInt("gameId");
        bean.status = json.optInt("status");
        bean.avatar = json.optString("avatar");
        bean.nickName = json.optString("nickName");
        bean.dateStr = json.optString("dateStr");
        return bean;
    }

    /** The items of the array under the key, each read by fromJson. */
    public static List<OpenRedPacketBean> listFromJson(JSONObject json, String key) {
        List<OpenRedPacketBean> list = new ArrayList<OpenRedPacketBean>();
        JSONArray array = json == null ? null : json.optJSONArray(key);
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            list.add(fromJson(array.optJSONObject(i)));
        }
        return list;
    }

}
