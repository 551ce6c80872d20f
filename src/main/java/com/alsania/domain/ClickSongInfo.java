package com.alsania.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A ClickSongInfo as the server sends it; fromJson reads the JSON keys named like the fields.
 */
public class ClickSongInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public int songId;
    public String name;
    public String singer;
    public int price;

    /** Reads the fields from a JSON object (missing keys give 0, false or ""). */
    public static ClickSongInfo fromJson(JSONObject json) {
        ClickSongInfo bean = new ClickSongInfo();
        if (json == null) {
            return bean;
        }
        bean.songId = json.optInt("songId");
        bean.name = json.optString("name");
        bean.singer = json.optString("singer");
        bean.price = json.optInt("price");
        return bean;
    }

    /** The items of the array under the key, each read by fromJson. */
    public static List<ClickSongInfo> listFromJson(JSONObject json, String key) {
        List<ClickSongInfo> list = new ArrayList<ClickSongInfo>();
        JSONArray array = json == null ? null : json.optJSONArray(key);
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            list.add(fromJson(array.optJSONObject(i)));
        }
        return list;
    }

    /** The items of the "songs" array of the reply's data object. */
    public static List<ClickSongInfo> json2Bean(JSONObject data) {
        return listFromJson(data, "songs");
    }

}
