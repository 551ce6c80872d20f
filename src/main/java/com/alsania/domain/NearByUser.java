package com.alsania.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A NearByUser as the server sends it; fromJson reads the JSON keys named like the fields.
 */
public class NearByUser implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The user's name and distance from the caller (km), which the list's row shows (NearByUserAdapter). */
    public String nickname = "";
    public double distance;

    /** Reads the fields from a JSON object (missing keys give 0, false or ""). */
    public static NearByUser fromJson(JSONObject json) {
        NearByUser bean = new NearByUser();
        if (json == null) {
            return bean;
        }
        bean.nickname = json.optString("nickname");
        bean.distance = json.optDouble("distance", 0);
        return bean;
    }

    /** Reads one item from its JSON text; null when the text is not a JSON object. */
    public static NearByUser jsonToNearByUser(String text) {
        try {
            return fromJson(new JSONObject(text));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

}
