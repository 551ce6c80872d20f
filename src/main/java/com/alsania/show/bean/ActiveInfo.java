package com.alsania.show.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A ActiveInfo as the server sends it; fromJson reads the JSON keys named like the fields.
 */
public class ActiveInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /** Reads the fields from a JSON object (missing keys give 0, false or ""). */
    public static ActiveInfo fromJson(JSONObject json) {
        ActiveInfo bean = new ActiveInfo();
        if (json == null) {
            return bean;
        }
        bean.image = json.optString("image");
        return bean;
    }

    /** The items of the array under the key, each read by fromJson. */
    public static List<ActiveInfo> listFromJson(JSONObject json, String key) {
        List<ActiveInfo> list = new ArrayList<ActiveInfo>();
        JSONArray array = json == null ? null : json.optJSONArray(key);
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            list.add(fromJson(array.optJSONObject(i)));
        }
        return list;
    }

    /** The posters under "list"; a relative image path is joined to the given base URL. */
    public static List<ActiveInfo> json2Bean(JSONObject data, String url) {
        List<ActiveInfo> list = listFromJson(data, "list");
        for (ActiveInfo info : list) {
            if (info.image != null && url != null && !info.image.startsWith("http")) {
                info.image = url + info.image;
            }
        }
        return list;
    }

}
