package com.alsania.show.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A ArmyContributionBean as the server sends it; fromJson reads the JSON keys named like the fields.
 */
public class ArmyContributionBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int uid;
    private String nickName;
    private int totalContribution;
    private String avatar;
    private int rank;
    private String normalImage;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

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

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getNormalImage() {
        return normalImage;
    }

    public void setNormalImage(String normalImage) {
        this.normalImage = normalImage;
    }

    /** Reads the fields from a JSON object (missing keys give 0, false or ""). */
    public static ArmyContributionBean fromJson(JSONObject json) {
        ArmyContributionBean bean = new ArmyContributionBean();
        if (json == null) {
            return bean;
        }
        bean.uid = json.optInt("uid");
        bean.nickName = json.optString("nickName");
        bean.totalContribution = json.optInt("totalContribution");
        bean.avatar = json.optString("avatar");
        bean.rank = json.optInt("rank");
        bean.normalImage = json.optString("normalImage");
        return bean;
    }

    /** The items of the array under the key, each read by fromJson. */
    public static List<ArmyContributionBean> listFromJson(JSONObject json, String key) {
        List<ArmyContributionBean> list = new ArrayList<ArmyContributionBean>();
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
    public static List<ArmyContributionBean> jsonToContributionBean(JSONObject data) {
        return listFromJson(data, "list");
    }

}
