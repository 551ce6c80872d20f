package com.alsania.show.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A StageMessageBean as the server sends it; fromJson reads the JSON keys named like the fields.
 */
public class StageMessageBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Reads the fields from a JSON object (missing keys give 0, false or ""). */
    public static StageMessageBean fromJson(JSONObject json) {
        StageMessageBean bean = new StageMessageBean();
        if (json == null) {
            return bean;
        }
        return bean;
    }

    public static StageMessageBean jsonToBean(JSONObject json) {
        return fromJson(json);
    }

}
