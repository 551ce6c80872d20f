package com.alsania.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A WealthInfo item of a server reply; the JSON keys are the field names.
 */
public class WealthInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int grade;
    private String image_url;
    private int score;
    private String score_up;
    private int short_score;

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getScore_up() {
        return score_up;
    }

    public void setScore_up(String score_up) {
        this.score_up = score_up;
    }

    public int getShort_score() {
        return short_score;
    }

    public void setShort_score(int short_score) {
        this.short_score = short_score;
    }

    /** Reads the fields from a JSON object (missing keys give 0, false or ""). */
    public static WealthInfo fromJson(JSONObject json) {
        WealthInfo bean = new WealthInfo();
        if (json == null) {
            return bean;
        }
        bean.grade = json.optInt("grade");
        bean.image_url = json.optString("image_url");
        bean.score = json.optInt("score");
        bean.score_up = json.optString("score_up");
        bean.short_score = json.optInt("short_score");
        return bean;
    }

    /** The items of the array under the key, each read by fromJson. */
    public static List<WealthInfo> listFromJson(JSONObject json, String key) {
        List<WealthInfo> list = new ArrayList<WealthInfo>();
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
