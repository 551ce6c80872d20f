package com.alsania.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A VPerm as the server sends it; fromJson reads the JSON keys named like the fields.
 */
public class VPerm implements Serializable {

    private static final long serialVersionUID = 1L;

    private String p_des;
    private String p_image;

    public String getP_des() {
        return p_des;
    }

    public void setP_des(String p_des) {
        this.p_des = p_des;
    }

    public String getP_image() {
        return p_image;
    }

    public void setP_image(String p_image) {
        this.p_image = p_image;
    }

    /** Reads the fields from a JSON object (missing keys give 0, false or ""). */
    public static VPerm fromJson(JSONObject json) {
        VPerm bean = new VPerm();
        if (json == null) {
            return bean;
        }
        bean.p_des = json.optString("p_des");
        bean.p_image = json.optString("p_image");
        return bean;
    }

    /** The items of the array under the key, each read by fromJson. */
    public static List<VPerm> listFromJson(JSONObject json, String key) {
        List<VPerm> list = new ArrayList<VPerm>();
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
