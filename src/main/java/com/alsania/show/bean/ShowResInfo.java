package com.alsania.show.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A ShowResInfo item of a server reply; the JSON keys are the field names.
 */
public class ShowResInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public int id;
    public int type;
    public int subType;
    public int gender;
    public String key;
    public String content;

    /** Reads the fields from a JSON object (missing keys give 0, false or ""). */
    public static ShowResInfo fromJson(JSONObject json) {
        ShowResInfo bean = new ShowResInfo();
        if (json == null) {
            return bean;
        }
        bean.id = json.optInt("id");
        bean.type = json.optInt("type");
        bean.subType = json.optInt("subType");
        bean.gender = json.optInt("gender");
        bean.key = json.optString("key");
        bean.content = json.optString("content");
        return bean;
    }

    /** The items of the array under the key, each read by fromJson. */
    public static List<ShowResInfo> listFromJson(JSONObject json, String key) {
        List<ShowResInfo> list = new ArrayList<ShowResInfo>();
        JSONArray array = json == null ? null : json.optJSONArray(key);
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            list.add(fromJson(array.optJSONObject(i)));
        }
        return list;
    }

    public static ShowResInfo json2Bean(JSONObject json) {
        return fromJson(json);
    }

}
