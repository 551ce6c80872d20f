package com.alsania.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A VipRuleInfo item of a server reply; the JSON keys are the field names.
 */
public class VipRuleInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;
    private int num;

    public VipRuleInfo() {
    }

    public VipRuleInfo(String type, int num) {
        this.type = type;
        this.num = num;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    /** Reads the fields from a JSON object (missing keys give 0, false or ""). */
    public static VipRuleInfo fromJson(JSONObject json) {
        VipRuleInfo bean = new VipRuleInfo();
        if (json == null) {
            return bean;
        }
        bean.type = json.optString("type");
        bean.num = json.optInt("num");
        return bean;
    }

    /** The items of the array under the key, each read by fromJson. */
    public static List<VipRuleInfo> listFromJson(JSONObject json, String key) {
        List<VipRuleInfo> list = new ArrayList<VipRuleInfo>();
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
