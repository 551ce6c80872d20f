package com.alsania.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A ZoneInfo item of a server reply; the JSON keys are the field names.
 */
public class ZoneInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String zoneName;
    private int zoneID;

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public int getZoneID() {
        return zoneID;
    }

    public void setZoneID(int zoneID) {
        this.zoneID = zoneID;
    }

    /** Reads the fields from a JSON object (missing keys give 0, false or ""). */
    public static ZoneInfo fromJson(JSONObject json) {
        ZoneInfo bean = new ZoneInfo();
        if (json == null) {
            return bean;
        }
        bean.zoneName = json.optString("zoneName");
        bean.zoneID = json.optInt("zoneID");
        return bean;
    }

    /** The items of the array under the key, each read by fromJson. */
    public static List<ZoneInfo> listFromJson(JSONObject json, String key) {
        List<ZoneInfo> list = new ArrayList<ZoneInfo>();
        JSONArray array = json == null ? null : json.optJSONArray(key);
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            list.add(fromJson(array.optJSONObject(i)));
        }
        return list;
    }

}
