package com.alsania.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A TagInfo item of a server reply; the JSON keys are the field names.
 */
public class TagInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name;
    public String isSelected;
    public int id;

    /** Reads the fields from a JSON object (missing keys give 0, false or ""). */
    public static TagInfo fromJson(JSONObject json) {
        TagInfo bean = new TagInfo();
        if (json == null) {
            return bean;
        }
        bean.name = json.optString("name");
        bean.isSelected = json.optString("isSelected");
        bean.id = json.optInt("id");
        return bean;
    }

    /** The items of the array under the key, each read by fromJson. */
    public static List<TagInfo> listFromJson(JSONObject json, String key) {
        List<TagInfo> list = new ArrayList<TagInfo>();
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
