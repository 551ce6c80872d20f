package com.alsania.show.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A AffinityRulesBean item of a server reply; the JSON keys are the field names.
 */
public class AffinityRulesBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String desc;
    private int limit;
    private int dateline;
    private String calculationType;
    private int eventTypeId;
    private String eventSubtype;
    private int value;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getDateline() {
        return dateline;
    }

    public void setDateline(int dateline) {
        this.dateline = dateline;
    }

    public String getCalculationType() {
        return calculationType;
    }

    public void setCalculationType(String calculationType) {
        this.calculationType = calculationType;
    }

    public int getEventTypeId() {
        return eventTypeId;
    }

    public void setEventTypeId(int eventTypeId) {
        this.eventTypeId = eventTypeId;
    }

    public String getEventSubtype() {
        return eventSubtype;
    }

    public void setEventSubtype(String eventSubtype) {
        this.eventSubtype = eventSubtype;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    /** Reads the fields from a JSON object (missing keys give 0, false or ""). */
    public static AffinityRulesBean fromJson(JSONObject json) {
        AffinityRulesBean bean = new AffinityRulesBean();
        if (json == null) {
            return bean;
        }
        bean.id = json.optInt("id");
        bean.desc = json.optString("desc");
        bean.limit = json.optInt("limit");
        bean.dateline = json.optInt("dateline");
        bean.calculationType = json.optString("calculationType");
        bean.eventTypeId = json.optInt("eventTypeId");
        bean.eventSubtype = json.optString("eventSubtype");
        bean.value = json.optInt("value");
        return bean;
    }

    /** The items of the array under the key, each read by fromJson. */
    public static List<AffinityRulesBean> listFromJson(JSONObject json, String key) {
        List<AffinityRulesBean> list = new ArrayList<AffinityRulesBean>();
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
