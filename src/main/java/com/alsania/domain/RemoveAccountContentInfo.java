package com.alsania.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A RemoveAccountContentInfo item of a server reply; the JSON keys are the field names.
 */
public class RemoveAccountContentInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean checked;
    private String title;
    private String content;

    public RemoveAccountContentInfo() {
    }

    public RemoveAccountContentInfo(String title, String content, boolean checked) {
        this.title = title;
        this.content = content;
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /** Reads the fields from a JSON object (missing keys give 0, false or ""). */
    public static RemoveAccountContentInfo fromJson(JSONObject json) {
        RemoveAccountContentInfo bean = new RemoveAccountContentInfo();
        if (json == null) {
            return bean;
        }
        bean.checked = json.optBoolean("checked");
        bean.title = json.optString("title");
        bean.content = json.optString("content");
        return bean;
    }

    /** The items of the array under the key, each read by fromJson. */
    public static List<RemoveAccountContentInfo> listFromJson(JSONObject json, String key) {
        List<RemoveAccountContentInfo> list = new ArrayList<RemoveAccountContentInfo>();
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
