package com.alsania.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A TheActivityInfo item of a server reply; the JSON keys are the field names.
 */
public class TheActivityInfo implements Serializable {

    private static final long serialVersionUID = 1L;


    /** Reads the fields from a JSON object (missing keys give 0, false or ""). */
    public static TheActivityInfo fromJson(JSONObject json) {
        TheActivityInfo bean = new TheActivityInfo();
        if (json == null) {
            return bean;
        }
        return bean;
    }

    /** The items of the array under the key, each read by fromJson. */
    public static List<TheActivityInfo> listFromJson(JSONObject json, String key) {
        List<TheActivityInfo> list = new ArrayList<TheActivityInfo>();
        JSONArray array = json == null ? null : json.optJSONArray(key);
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            list.add(fromJson(array.optJSONObject(i)));
        }
        return list;
    }

    /** Reads one item from its JSON text; null when the text is not a JSON object. */
    public static TheActivityInfo jsonToActivityInfo(String text) {
        try {
            return fromJson(new JSONObject(text));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

}
