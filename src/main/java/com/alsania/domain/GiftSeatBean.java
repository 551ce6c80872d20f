package com.alsania.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A GiftSeatBean item of a server reply; the JSON keys are the field names.
 */
public class GiftSeatBean implements Serializable {

    private static final long serialVersionUID = 1L;


    /** Reads the fields from a JSON object (missing keys give 0, false or ""). */
    public static GiftSeatBean fromJson(JSONObject json) {
        GiftSeatBean bean = new GiftSeatBean();
        if (json == null) {
            return bean;
        }
        return bean;
    }

    /** The items of the array under the key, each read by fromJson. */
    public static List<GiftSeatBean> listFromJson(JSONObject json, String key) {
        List<GiftSeatBean> list = new ArrayList<GiftSeatBean>();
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
