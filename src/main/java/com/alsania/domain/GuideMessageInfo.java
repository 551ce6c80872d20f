package com.alsania.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A GuideMessageInfo item of a server reply; the JSON keys are the field names.
 */
public class GuideMessageInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String foxid;
    private String foximage;
    private List<GuideActionInfo> action_arrays;

    public String getFoxid() {
        return foxid;
    }

    public void setFoxid(String foxid) {
        this.foxid = foxid;
    }

    public String getFoximage() {
        return foximage;
    }

    public void setFoximage(String foximage) {
        this.foximage = foximage;
    }

    public List<GuideActionInfo> getAction_arrays() {
        return action_arrays;
    }

    public void setAction_arrays(List<GuideActionInfo> action_arrays) {
        this.action_arrays = action_arrays;
    }

    /** Reads the fields from a JSON object (missing keys give 0, false or ""). */
    public static GuideMessageInfo fromJson(JSONObject json) {
        GuideMessageInfo bean = new GuideMessageInfo();
        if (json == null) {
            return bean;
        }
        bean.foxid = json.optString("foxid");
        bean.foximage = json.optString("foximage");
        return bean;
    }

    /** The items of the array under the key, each read by fromJson. */
    public static List<GuideMessageInfo> listFromJson(JSONObject json, String key) {
        List<GuideMessageInfo> list = new ArrayList<GuideMessageInfo>();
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
