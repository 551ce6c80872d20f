package com.alsania.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A ProvinceInfo item of a server reply; the JSON keys are the field names.
 */
public class ProvinceInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String proName;
    private int proSort;

    public String getProName() {
        return proName;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }

    public int getProSort() {
        return proSort;
    }

    public void setProSort(int proSort) {
        this.proSort = proSort;
    }

    /** Reads the fields from a JSON object (missing keys give 0, false or ""). */
    public static ProvinceInfo fromJson(JSONObject json) {
        ProvinceInfo bean = new ProvinceInfo();
        if (json == null) {
            return bean;
        }
        bean.proName = json.optString("proName");
        bean.proSort = json.optInt("proSort");
        return bean;
    }

    /** The items of the array under the key, each read by fromJson. */
    public static List<ProvinceInfo> listFromJson(JSONObject json, String key) {
        List<ProvinceInfo> list = new ArrayList<ProvinceInfo>();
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
