package com.alsania.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A RankingListSubBoard item of a server reply; the JSON keys are the field names.
 */
public class RankingListSubBoard implements Serializable {

    private static final long serialVersionUID = 1L;

    private int subcategory;
    private String category_name;

    public int getSubcategory() {
        return subcategory;
    }

    public void setSubcategory(int subcategory) {
        this.subcategory = subcategory;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    /** Reads the fields from a JSON object (missing keys give 0, false or ""). */
    public static RankingListSubBoard fromJson(JSONObject json) {
        RankingListSubBoard bean = new RankingListSubBoard();
        if (json == null) {
            return bean;
        }
        bean.subcategory = json.optInt("subcategory");
        bean.category_name = json.optString("category_name");
        return bean;
    }

    /** The items of the array under the key, each read by fromJson. */
    public static List<RankingListSubBoard> listFromJson(JSONObject json, String key) {
        List<RankingListSubBoard> list = new ArrayList<RankingListSubBoard>();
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
