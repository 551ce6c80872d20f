package com.alsania.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A MediaInfo item of a server reply; the JSON keys are the field names.
 */
public class MediaInfo implements Serializable {

    private static final long serialVersionUID = 1L;


    /** Reads the fields from a JSON object (missing keys give 0, false or ""). */
    public static MediaInfo fromJson(JSONObject json) {
        MediaInfo bean = new MediaInfo();
        if (json == null) {
            return bean;
        }
        return bean;
    }

    /** The items of the array under the key, each read by fromJson. */
    public static List<MediaInfo> listFromJson(JSONObject json, String key) {
        List<MediaInfo> list = new ArrayList<MediaInfo>();
        JSONArray array = json == null ? null : json.optJSONArray(key);
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            list.add(fromJson(array.optJSONObject(i)));
        }
        return list;
    }

    /** Reads one item from its JSON text; null when the text is not a JSON object. */
    public static MediaInfo josnToBean(String text) {
        try {
            return fromJson(new JSONObject(text));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** A duration in milliseconds as "m:ss", or "h:mm:ss" from one hour on. */
    public static String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(java.util.Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(java.util.Locale.US, "%d:%02d", minutes, seconds);
    }

}
