package com.alsania.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A MediaInfo as the server sends it; fromJson reads the JSON keys named like the fields.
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
