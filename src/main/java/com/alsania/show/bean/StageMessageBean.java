package com.alsania.show.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A StageMessageBean item of a server reply; the JSON keys are the field names.
 */
public class StageMessageBean implements Serializable {

    private static final long serialVersionUID = 1L;


    /** Reads the fields from a JSON object (missing keys give 0, false or ""). */
    public static StageMessageBean fromJson(JSONObject json) {
        StageMessageBean bean = new StageMessageBean();
        if (json == null) {
            return bean;
        }
        return bean;
    }

    /** The items of the array under the key, each read by fromJson. */
    public static List<StageMessageBean> listFromJson(JSONObject json, String key) {
        List<StageMessageBean> list = new ArrayList<StageMessageBean>();
        JSONArray array = json == null ? null : json.optJSONArray(key);
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            list.add(fromJson(array.optJSONObject(i)));
        }
        return list;
    }

    public static StageMessageBean jsonToBean(JSONObject json) {
        return fromJson(json);
    }

}
