package com.alsania.show.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A ShowResInfo as the server sends it; fromJson reads the JSON keys named like the fields.
 */
public class ShowResInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public int id;
    public int type;
    public int subType;
    public int gender;
    public String key;
    public String content;

    /** Reads the fields from a JSON object (missing keys give 0, false or ""). */
    public static ShowResInfo fromJson(JSONObject json) {
        ShowResInfo bean = new ShowResInfo();
        if (json == null) {
            return bean;
        }
        bean.id = json.optInt("id");
        bean.type = json.optInt("type");
        bean.subType = json.optInt("subType");
        bean.gender = json.optInt("gender");
        bean.key = json.optString("key");
        bean.content = json.optString("content");
        return bean;
    }

    public static ShowResInfo json2Bean(JSONObject json) {
        return fromJson(json);
    }

}
