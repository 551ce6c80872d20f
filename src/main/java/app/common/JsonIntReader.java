package app.common;

import org.json.JSONObject;

/**
 * Reads an int that the server may send as a number or as numeric text. A missing key or text
 * that is no number throws NumberFormatException, as Integer.parseInt does.
 */
public class JsonIntReader {

    public static int readInt(JSONObject json, String key) {
        return Integer.parseInt(json.optString(key).trim());
    }
}
