package com.alsania.show.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A AffinityBean item of a server reply; the JSON keys are the field names.
 */
public class AffinityBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int currentLevel;
    private int nextLevel;
    private int closenessToUpgrade;
    private int progress;
    private int closeness;
    private int followingDays;
    private int rank;
    private String closenessLevelName;

    public int getCurrentLevel() {
        return currentLevel;
    }

    public void setCurrentLevel(int currentLevel) {
        this.currentLevel = currentLevel;
    }

    public int getNextLevel() {
        return nextLevel;
    }

    public void setNextLevel(int nextLevel) {
        this.nextLevel = nextLevel;
    }

    public int getClosenessToUpgrade() {
        return closenessToUpgrade;
    }

    public void setClosenessToUpgrade(int closenessToUpgrade) {
        this.closenessToUpgrade = closenessToUpgrade;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getCloseness() {
        return closeness;
    }

    public void setCloseness(int closeness) {
        this.closeness = closeness;
    }

    public int getFollowingDays() {
        return followingDays;
    }

    public void setFollowingDays(int followingDays) {
        this.followingDays = followingDays;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getClosenessLevelName() {
        return closenessLevelName;
    }

    public void setClosenessLevelName(String closenessLevelName) {
        this.closenessLevelName = closenessLevelName;
    }

    /** Reads the fields from a JSON object (missing keys give 0, false or ""). */
    public static AffinityBean fromJson(JSONObject json) {
        AffinityBean bean = new AffinityBean();
        if (json == null) {
            return bean;
        }
        bean.currentLevel = json.optInt("currentLevel");
        bean.nextLevel = json.optInt("nextLevel");
        bean.closenessToUpgrade = json.optInt("closenessToUpgrade");
        bean.progress = json.optInt("progress");
        bean.closeness = json.optInt("closeness");
        bean.followingDays = json.optInt("followingDays");
        bean.rank = json.optInt("rank");
        bean.closenessLevelName = json.optString("closenessLevelName");
        return bean;
    }

    /** The items of the array under the key, each read by fromJson. */
    public static List<AffinityBean> listFromJson(JSONObject json, String key) {
        List<AffinityBean> list = new ArrayList<AffinityBean>();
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
