package com.alsania.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A SelectSongInfo as the server sends it; fromJson reads the JSON keys named like the fields.
 */
public class SelectSongInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public int songId;
    public String name;
    public int uid;
    public String nickname;

    /** Reads the fields from a JSON object (missing keys give 0, false or ""). */
    public static SelectSongInfo fromJson(JSONObject json) {
        SelectSongInfo bean = new SelectSongInfo();
        if (json == null) {
            return bean;
        }
        bean.songId = json.optInt("songId");
        bean.name = json.optString("name");
        bean.uid = json.optInt("uid");
        bean.nickname = json.optString("nickname");
        return bean;
    }

    /** The items of the array under the key, each read by fromJson. */
    public static List<SelectSongInfo> listFromJson(JSONObject json, String key) {
        List<SelectSongInfo> list = new ArrayList<SelectSongInfo>();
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
    public static List<SelectSongInfo> json2Bean(JSONObject data) {
        return listFromJson(data, "songs");
    }

}
