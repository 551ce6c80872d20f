package com.alsania.show.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A ShowGiftPack item of a server reply; the JSON keys are the field names.
 */
public class ShowGiftPack implements Serializable {

    private static final long serialVersionUID = 1L;


    /** Reads the fields from a JSON object (missing keys give 0, false or ""). */
    public static ShowGiftPack fromJson(JSONObject json) {
        ShowGiftPack bean = new ShowGiftPack();
        if (json == null) {
            return bean;
        }
        return bean;
    }

    /** The items of the array under the key, each read by fromJson. */
    public static List<ShowGiftPack> listFromJson(JSONObject json, String key) {
        List<ShowGiftPack> list = new ArrayList<ShowGiftPack>();
        JSONArray array = json == null ? null : json.optJSONArray(key);
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            list.add(fromJson(array.optJSONObject(i)));
        }
        return list;
    }

    public static ShowGiftPack json2Bean(JSONObject json) {
        return fromJson(json);
    }

}
