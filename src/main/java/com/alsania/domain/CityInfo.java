package com.alsania.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A CityInfo item of a server reply; the JSON keys are the field names.
 */
public class CityInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String cityName;
    private int citySort;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int getCitySort() {
        return citySort;
    }

    public void setCitySort(int citySort) {
        this.citySort = citySort;
    }

    /** Reads the fields from a JSON object (missing keys give 0, false or ""). */
    public static CityInfo fromJson(JSONObject json) {
        CityInfo bean = new CityInfo();
        if (json == null) {
            return bean;
        }
        bean.cityName = json.optString("cityName");
        bean.citySort = json.optInt("citySort");
        return bean;
    }

    /** The items of the array under the key, each read by fromJson. */
    public static List<CityInfo> listFromJson(JSONObject json, String key) {
        List<CityInfo> list = new ArrayList<CityInfo>();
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
