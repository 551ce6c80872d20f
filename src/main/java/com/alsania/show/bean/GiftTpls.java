package com.alsania.show.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A GiftTpls as the server sends it; fromJson reads the JSON keys named like the fields.
 */
public class GiftTpls implements Serializable {

    private static final long serialVersionUID = 1L;

    public String note;
    public int count;
    public int gifttpl_id;
    public String icon;

    /** Reads the fields from a JSON object (missing keys give 0, false or ""). */
    public static GiftTpls fromJson(JSONObject json) {
        GiftTpls bean = new GiftTpls();
        if (json == null) {
            return bean;
        }
        bean.note = json.optString("note");
        bean.count = json.optInt("count");
        bean.gifttpl_id = json.optInt("gifttpl_id");
        bean.icon = json.optString("icon");
        return bean;
    }

    public static GiftTpls json2Bean(JSONObject json) {
        return fromJson(json);
    }

}
