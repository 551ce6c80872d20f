package com.alsania.show.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A TeamContributionBean as the server sends it; fromJson reads the JSON keys named like the fields.
 */
public class TeamContributionBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String nickName;
    private int totalContribution;
    private String avatar;
    private String normalImage;
    private int uid;
    private int rank;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getTotalContribution() {
        return totalContribution;
    }

    public void setTotalContribution(int totalContribution) {
        this.totalContribution = totalContribution;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNormalImage() {
        return normalImage;
    }

    public void setNormalImage(String normalImage) {
        this.normalImage = normalImage;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    /** Reads the fields from a JSON object (missing keys give 0, false or ""). */
    public static TeamContributionBean fromJson(JSONObject json) {
        TeamContributionBean bean = new TeamContributionBean();
        if (json == null) {
            return bean;
        }
        bean.nickName = json.optString("nickName");
        bean.totalContribution = json.optInt("totalContribution");
        bean.avatar = json.optString("avatar");
        bean.normalImage = json.optString("normalImage");
        bean.uid = json.optInt("uid");
        bean.rank = json.optInt("rank");
        return bean;
    }

    /** The items of the array under the key, each read by fromJson. */
    public static List<TeamContributionBean> listFromJson(JSONObject json, String key) {
        List<TeamContributionBean> list = new ArrayList<TeamContributionBean>();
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
    public static List<TeamContributionBean> jsonToContributionBean(JSONObject data) {
        return listFromJson(data, "list");
    }

}
