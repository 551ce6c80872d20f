/*
 * Holds one medal of a user as plain fields. listFromJson takes the array under a key the caller
 * names and builds each item with fromJson, which copies six keys into a new bean. Nothing is
 * shared between calls.
 */
package com.alsania.show.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A UserMedal as the server sends it; fromJson reads the JSON keys named like the fields.
 */
public class UserMedal implements Serializable {

    private static final long serialVersionUID = 1L;

    private String desc;
    private int status;
    private int indate;
    private int isShow;
    private String medalUrl;
    /**
     * Has a getter but no setter; fromJson is the only code shown that writes it.
     */
    private int medalId;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIndate() {
        return indate;
    }

    public void setIndate(int indate) {
        this.indate = indate;
    }

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public String getMedalUrl() {
        return medalUrl;
    }

    public void setMedalUrl(String medalUrl) {
        this.medalUrl = medalUrl;
    }

    public int getMedalId() {
        return medalId;
    }

    /** Reads the fields from a JSON object (missing keys give 0, false or ""). */
    public static UserMedal fromJson(JSONObject json) {
        UserMedal bean = new UserMedal();
        // With null input, desc and medalUrl stay null and the ints stay 0.
        if (json == null) {
            return bean;
        }
        bean.desc = json.optString("desc");
        bean.status = json.optInt("status");
        // Read as a whole number; a decimal such as 2.9 becomes 2.
        bean.indate = json.optInt("indate");
        bean.isShow = json.optInt("isShow");
        bean.medalUrl = json.optString("medalUrl");
        bean.medalId = json.optInt("medalId");
        return bean;
    }

    /** The items of the array under the key, each read by fromJson. */
    public static List<UserMedal> listFromJson(JSONObject json, String key) {
        List<UserMedal> list = new ArrayList<UserMedal>();
        JSONArray array = json == null ? null : json.optJSONArray(key);
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            // An element that is not an object gives a blank medal with medalId 0, so the list
            // length always equals the array's.
            list.add(fromJson(array.optJSONObject(i)));
        }
        return list;
    }

}
