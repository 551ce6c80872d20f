package com.alsania.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A MessageDefineData item of a server reply; the JSON keys are the field names.
 */
public class MessageDefineData implements Serializable {

    private static final long serialVersionUID = 1L;


    /** Reads the fields from a JSON object (missing keys give 0, false or ""). */
    public static MessageDefineData fromJson(JSONObject json) {
        MessageDefineData bean = new MessageDefineData();
        if (json == null) {
            return bean;
        }
        return bean;
    }

    /** The items of the array under the key, each read by fromJson. */
    public static List<MessageDefineData> listFromJson(JSONObject json, String key) {
        List<MessageDefineData> list = new ArrayList<MessageDefineData>();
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
