package com.alsania.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A CountryAreaInfo item of a server reply; the JSON keys are the field names.
 */
public class CountryAreaInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String sortLetters;
    private String areaName;
    private int area;

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public int getArea() {
        return area;
    }

    public void setArea(int area) {
        this.area = area;
    }

    /** Reads the fields from a JSON object (missing keys give 0, false or ""). */
    public static CountryAreaInfo fromJson(JSONObject json) {
        CountryAreaInfo bean = new CountryAreaInfo();
        if (json == null) {
            return bean;
        }
        bean.sortLetters = json.optString("sortLetters");
        bean.areaName = json.optString("areaName");
        bean.area = json.optInt("area");
        return bean;
    }

    /** The items of the array under the key, each read by fromJson. */
    public static List<CountryAreaInfo> listFromJson(JSONObject json, String key) {
        List<CountryAreaInfo> list = new ArrayList<CountryAreaInfo>();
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
