package com.alsania.show.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A ShowRoomThemeInfo item of a server reply; the JSON keys are the field names.
 */
public class ShowRoomThemeInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public int theme_ranking;
    public int theme_id;
    public String theme_title;
    public String title_color;
    public String theme_icon;
    public ArrayList<AttentionRoomInfo> roominfolist;
    public String minListViewPosition;
    public int listViewItemCount;

    /** Reads the fields from a JSON object (missing keys give 0, false or ""). */
    public static ShowRoomThemeInfo fromJson(JSONObject json) {
        ShowRoomThemeInfo bean = new ShowRoomThemeInfo();
        if (json == null) {
            return bean;
        }
        bean.theme_ranking = json.optInt("theme_ranking");
        bean.theme_id = json.optInt("theme_id");
        bean.theme_title = json.optString("theme_title");
        bean.title_color = json.optString("title_color");
        bean.theme_icon = json.optString("theme_icon");
        bean.minListViewPosition = json.optString("minListViewPosition");
        bean.listViewItemCount = json.optInt("listViewItemCount");
        return bean;
    }

    /** The items of the array under the key, each read by fromJson. */
    public static List<ShowRoomThemeInfo> listFromJson(JSONObject json, String key) {
        List<ShowRoomThemeInfo> list = new ArrayList<ShowRoomThemeInfo>();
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
