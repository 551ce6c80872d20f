package com.alsania.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A PKListBean as the server sends it; fromJson reads the JSON keys named like the fields.
 */
public class PKListBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String avatar;
    public String gradeIcon;
    public String nickname;
    public int rankValue;
    public int liveStatus;
    public int uid;

    /** Reads the fields from a JSON object (missing keys give 0, false or ""). */
    public static PKListBean fromJson(JSONObject json) {
        PKListBean bean = new PKListBean();
        if (json == null) {
            return bean;
        }
        bean.avatar = json.optString("avatar");
        bean.gradeIcon = json.optString("gradeIcon");
        bean.nickname = json.optString("nickname");
        bean.rankValue = json.optInt("rankValue");
        bean.liveStatus = json.optInt("liveStatus");
        bean.uid = json.optInt("uid");
        return bean;
    }

    /** The items of the array under the key, each read by fromJson. */
    public static List<PKListBean> listFromJson(JSONObject json, String key) {
        List<PKListBean> list = new ArrayList<PKListBean>();
        JSONArray array = json == null ? null : json.optJSONArray(key);
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            list.add(fromJson(array.optJSONObject(i)));
        }
        return list;
    }

    /** The items of the "list" array of the reply's data object. */
    public static List<PKListBean> jsonToBean(JSONObject data) {
        return listFromJson(data, "list");
    }

}
