package com.alsania.show.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A GiftTpls item of a server reply; the JSON keys are the field names.
 */
public class GiftTpls implements Serializable {

    private static final long serialVersionUID = 1L;

    public String note;
    public int count;
    public int gifttpl_id;
    public String icon;

    /** Reads the fields from a JSON object (missing keys give 0, false or ""). */
    public static GiftTpls fromJson(JSONObject json) {
        GiftTpls bean = new GiftTpls();
        if (json == null) {
            return bean;
        }
        bean.note = json.optString("note");
        bean.count = json.optInt("count");
        bean.gifttpl_id = json.optInt("gifttpl_id");
        bean.icon = json.optString("icon");
        return bean;
    }

    /** The items of the array under the key, each read by fromJson. */
    public static List<GiftTpls> listFromJson(JSONObject json, String key) {
        List<GiftTpls> list = new ArrayList<GiftTpls>();
        JSONArray array = json == null ? null : json.optJSONArray(key);
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            list.add(fromJson(array.optJSONObject(i)));
        }
        return list;
    }

    public static GiftTpls json2Bean(JSONObject json) {
        return fromJson(json);
    }

}
