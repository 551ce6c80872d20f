package com.alsania.show.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A SyncStatus item of a server reply; the JSON keys are the field names.
 */
public class SyncStatus implements Serializable {

    private static final long serialVersionUID = 1L;

    private int kick;
    private int silent;
    private int liveStatus;
    private int roomStatus;
    private String msg;

    public SyncStatus() {
    }

    public SyncStatus(int kick, int silent, int liveStatus, int roomStatus, String msg) {
        this.kick = kick;
        this.silent = silent;
        this.liveStatus = liveStatus;
        this.roomStatus = roomStatus;
        this.msg = msg;
    }

    public int getKick() {
        return kick;
    }

    public void setKick(int kick) {
        this.kick = kick;
    }

    public int getSilent() {
        return silent;
    }

    public void setSilent(int silent) {
        this.silent = silent;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    public int getRoomStatus() {
        return roomStatus;
    }

    public void setRoomStatus(int roomStatus) {
        this.roomStatus = roomStatus;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /** Reads the fields from a JSON object (missing keys give 0, false or ""). */
    public static SyncStatus fromJson(JSONObject json) {
        SyncStatus bean = new SyncStatus();
        if (json == null) {
            return bean;
        }
        bean.kick = json.optInt("kick");
        bean.silent = json.optInt("silent");
        bean.liveStatus = json.optInt("liveStatus");
        bean.roomStatus = json.optInt("roomStatus");
        bean.msg = json.optString("msg");
        return bean;
    }

    /** The items of the array under the key, each read by fromJson. */
    public static List<SyncStatus> listFromJson(JSONObject json, String key) {
        List<SyncStatus> list = new ArrayList<SyncStatus>();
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
