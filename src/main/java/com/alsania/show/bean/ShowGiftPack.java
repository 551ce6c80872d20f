package com.alsania.show.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A ShowGiftPack as the server sends it; fromJson reads the JSON keys named like the fields.
 */
public class ShowGiftPack implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Reads the fields from a JSON object (missing keys give 0, false or ""). */
    public static ShowGiftPack fromJson(JSONObject json) {
        ShowGiftPack bean = new ShowGiftPack();
        if (json == null) {
            return bean;
        }
        return bean;
    }

    public static ShowGiftPack json2Bean(JSONObject json) {
        return fromJson(json);
    }

}
