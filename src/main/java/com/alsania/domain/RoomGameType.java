package com.alsania.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A RoomGameType item of a server reply; the JSON keys are the field names.
 */
public class RoomGameType implements Serializable {

    private static final long serialVersionUID = 1L;

    public String NONE;

    /** Reads the fields from a JSON object (missing keys give 0, false or ""). */
    public static RoomGameType fromJson(JSONObject json) {
        RoomGameType bean = new RoomGameType();
        if (json == null) {
            return bean;
        }
        bean.NONE = json.optString("NONE");
        return bean;
    }

    /** The items of the array under the key, each read by fromJson. */
    public static List<RoomGameType> listFromJson(JSONObject json, String key) {
        List<RoomGameType> list = new ArrayList<RoomGameType>();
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
