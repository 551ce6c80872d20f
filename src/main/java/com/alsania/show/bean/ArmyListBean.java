/*
 * Turns the server's army list data into beans: jsonToBean takes the "list" array of a reply's
 * data object, listFromJson walks that array, and fromJson fills one bean per entry, key by key.
 * The setters allow later edits.
 */
package com.alsania.show.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A ArmyListBean as the server sends it; fromJson reads the JSON keys named like the fields.
 */
public class ArmyListBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int rank;
    private int armyLevel;
    private int levelNumShow;
    private String badgeUrl;
    private String armyName;
    private String armyIconUrl;
    private int conValue;
    private int id;

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getArmyLevel() {
        return armyLevel;
    }

    public void setArmyLevel(int armyLevel) {
        this.armyLevel = armyLevel;
    }

    public int getLevelNumShow() {
        return levelNumShow;
    }

    public void setLevelNumShow(int levelNumShow) {
        this.levelNumShow = levelNumShow;
    }

    public String getBadgeUrl() {
        return badgeUrl;
    }

    public void setBadgeUrl(String badgeUrl) {
        this.badgeUrl = badgeUrl;
    }

    public String getArmyName() {
        return armyName;
    }

    public void setArmyName(String armyName) {
        this.armyName = armyName;
    }

    public String getArmyIconUrl() {
        return armyIconUrl;
    }

    public void setArmyIconUrl(String armyIconUrl) {
        this.armyIconUrl = armyIconUrl;
    }

    public int getConValue() {
        return conValue;
    }

    public void setConValue(int conValue) {
        this.conValue = conValue;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /** Reads the fields from a JSON object (missing keys give 0, false or ""). */
    public static ArmyListBean fromJson(JSONObject json) {
        ArmyListBean bean = new ArmyListBean();
        // With a null object every field keeps its Java default, so badgeUrl, armyName and
        // armyIconUrl are null here rather than the "" a missing key would give.
        if (json == null) {
            return bean;
        }
        bean.rank = json.optInt("rank");
        // optInt truncates fractional numbers and parses numeric strings, so "armyLevel": 3.9
        // gives 3 and "armyLevel": "5" gives 5.
        bean.armyLevel = json.optInt("armyLevel");
        bean.levelNumShow = json.optInt("levelNumShow");
        bean.badgeUrl = json.optString("badgeUrl");
        bean.armyName = json.optString("armyName");
        bean.armyIconUrl = json.optString("armyIconUrl");
        bean.conValue = json.optInt("conValue");
        bean.id = json.optInt("id");
        return bean;
    }

    /** The items of the array under the key, each read by fromJson. */
    public static List<ArmyListBean> listFromJson(JSONObject json, String key) {
        List<ArmyListBean> list = new ArrayList<ArmyListBean>();
        // A null reply object, or a key that is missing or not an array, yields an empty list,
        // never null.
        JSONArray array = json == null ? null : json.optJSONArray(key);
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            // Each index adds a bean even when the entry is not an object, because fromJson turns
            // null into a default bean; an array of three entries always gives a list of three.
            list.add(fromJson(array.optJSONObject(i)));
        }
        return list;
    }

    /** The items of the "list" array of the reply's data object. */
    public static List<ArmyListBean> jsonToBean(JSONObject data) {
        // Null data returns an empty list rather than failing.
        return listFromJson(data, "list");
    }

}
