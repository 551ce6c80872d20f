package com.alsania.show.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A ArmyCreateBean as the server sends it; fromJson reads the JSON keys named like the fields.
 */
public class ArmyCreateBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Reads the fields from a JSON object (missing keys give 0, false or ""). */
    public static ArmyCreateBean fromJson(JSONObject json) {
        ArmyCreateBean bean = new ArmyCreateBean();
        if (json == null) {
            return bean;
        }
        return bean;
    }

    public static ArmyCreateBean jsonToBean(JSONObject json) {
        return fromJson(json);
    }

}
