package com.alsania.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A RoomMemberInfo item of a server reply; the JSON keys are the field names.
 */
public class RoomMemberInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public int uid;
    public String headUrl;
    public String nickName;
    public String showValue;
    public String tagUrl;
    public int guardian;

    /** Reads the fields from a JSON object (missing keys give 0, false or ""). */
    public static RoomMemberInfo fromJson(JSONObject json) {
        RoomMemberInfo bean = new RoomMemberInfo();
        if (json == null) {
            return bean;
        }
        bean.uid = json.optInt("uid");
        bean.headUrl = json.optString("headUrl");
        bean.nickName = json.optString("nickName");
        bean.showValue = json.optString("showValue");
        bean.tagUrl = json.optString("tagUrl");
        bean.guardian = json.optInt("guardian");
        return bean;
    }

    /** The items of the array under the key, each read by fromJson. */
    public static List<RoomMemberInfo> listFromJson(JSONObject json, String key) {
        List<RoomMemberInfo> list = new ArrayList<RoomMemberInfo>();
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
