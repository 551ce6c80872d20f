package com.alsania.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A RankingListBoard item of a server reply; the JSON keys are the field names.
 */
public class RankingListBoard implements Serializable {

    private static final long serialVersionUID = 1L;

    private int style_type;
    private int category;
    private ArrayList<RankingListSubBoard> subBoards;
    private String category_name;

    public int getStyle_type() {
        return style_type;
    }

    public void setStyle_type(int style_type) {
        this.style_type = style_type;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public ArrayList<RankingListSubBoard> getSubBoards() {
        return subBoards;
    }

    public void setSubBoards(ArrayList<RankingListSubBoard> subBoards) {
        this.subBoards = subBoards;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    /** Reads the fields from a JSON object (missing keys give 0, false or ""). */
    public static RankingListBoard fromJson(JSONObject json) {
        RankingListBoard bean = new RankingListBoard();
        if (json == null) {
            return bean;
        }
        bean.style_type = json.optInt("style_type");
        bean.category = json.optInt("category");
        bean.category_name = json.optString("category_name");
        return bean;
    }

    /** The items of the array under the key, each read by fromJson. */
    public static List<RankingListBoard> listFromJson(JSONObject json, String key) {
        List<RankingListBoard> list = new ArrayList<RankingListBoard>();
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
