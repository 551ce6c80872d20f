package com.alsania.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Hotshowmain as the server sends it; fromJson reads the JSON keys named like the fields.
 */
public class Hotshowmain implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Reads the fields from a JSON object (missing keys give 0, false or ""). */
    public static Hotshowmain fromJson(JSONObject json) {
        Hotshowmain bean = new Hotshowmain();
        if (json == null) {
            return bean;
        }
        return bean;
    }

    /** Reads one item from its JSON text; null when the text is not a JSON object. */
    public static Hotshowmain jsonTohotSHowInfo(String text) {
        try {
            return fromJson(new JSONObject(text));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

}
