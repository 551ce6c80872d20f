/*
 * Reads army members from server JSON into serializable beans of eight fields. listFromJson takes
 * the array under a caller-given key and builds one bean per element with fromJson. fromJson
 * copies each key through optInt or optString, so missing keys never throw. The getters and
 * setters give plain access afterwards.
 */
package com.alsania.show.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A TeamMemberListBean as the server sends it; fromJson reads the JSON keys named like the fields.
 */
public class TeamMemberListBean implements Serializable {

    /**
     * Fixed stream version for Java serialization; changing it makes previously serialized members
     * unreadable.
     */
    private static final long serialVersionUID = 1L;

    private int uid;
    private int armyRole;
    private String grade;
    private String avatar;
    private String nickName;
    private int memberLevel;
    private String normalImage;
    /**
     * The contribution total is a String read with optString, so a numeric JSON value such as 1200
     * is stored as "1200". The JSON key is a separate literal in fromJson, so renaming this field
     * alone does not change what is read.
     */
    private String toltalContribution;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getArmyRole() {
        return armyRole;
    }

    public void setArmyRole(int armyRole) {
        this.armyRole = armyRole;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getMemberLevel() {
        return memberLevel;
    }

    public void setMemberLevel(int memberLevel) {
        this.memberLevel = memberLevel;
    }

    public String getNormalImage() {
        return normalImage;
    }

    public void setNormalImage(String normalImage) {
        this.normalImage = normalImage;
    }

    public String getToltalContribution() {
        return toltalContribution;
    }

    public void setToltalContribution(String toltalContribution) {
        this.toltalContribution = toltalContribution;
    }

    /** Reads the fields from a JSON object (missing keys give 0, false or ""). */
    public static TeamMemberListBean fromJson(JSONObject json) {
        TeamMemberListBean bean = new TeamMemberListBean();
        // Null input gives ints 0 and Strings null. A present object with missing keys gives ""
        // for the Strings instead.
        if (json == null) {
            return bean;
        }
        bean.uid = json.optInt("uid");
        bean.armyRole = json.optInt("armyRole");
        bean.grade = json.optString("grade");
        bean.avatar = json.optString("avatar");
        bean.nickName = json.optString("nickName");
        bean.memberLevel = json.optInt("memberLevel");
        bean.normalImage = json.optString("normalImage");
        bean.toltalContribution = json.optString("toltalContribution");
        return bean;
    }

    /** The items of the array under the key, each read by fromJson. */
    public static List<TeamMemberListBean> listFromJson(JSONObject json, String key) {
        List<TeamMemberListBean> list = new ArrayList<TeamMemberListBean>();
        // A null object, or a key that is absent or not an array, returns the empty list, never
        // null.
        JSONArray array = json == null ? null : json.optJSONArray(key);
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            // Elements that are not objects become all-default beans rather than being skipped, so
            // the list size equals array.length(); e.g. three elements give three beans.
            list.add(fromJson(array.optJSONObject(i)));
        }
        return list;
    }

}
