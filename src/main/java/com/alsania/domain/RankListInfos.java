package com.alsania.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A RankListInfos item of a server reply; the JSON keys are the field names.
 */
public class RankListInfos implements Serializable {

    private static final long serialVersionUID = 1L;

    private ArrayList<RankListInfo> subList;
    private RankListInfo info;

    public ArrayList<RankListInfo> getSubList() {
        return subList;
    }

    public void setSubList(ArrayList<RankListInfo> subList) {
        this.subList = subList;
    }

    public RankListInfo getInfo() {
        return info;
    }

    public void setInfo(RankListInfo info) {
        this.info = info;
    }

    /** Reads the fields from a JSON object (missing keys give 0, false or ""). */
    public static RankListInfos fromJson(JSONObject json) {
        RankListInfos bean = new RankListInfos();
        if (json == null) {
            return bean;
        }
        return bean;
    }

    /** The items of the array under the key, each read by fromJson. */
    public static List<RankListInfos> listFromJson(JSONObject json, String key) {
        List<RankListInfos> list = new ArrayList<RankListInfos>();
        JSONArray array = json == null ? null : json.optJSONArray(key);
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            list.add(fromJson(array.optJSONObject(i)));
        }
        return list;
    }

    /** A ranking group: its own entry under "info" and the entries under "subList". */
    public static RankListInfos parseJson(JSONObject json) {
        RankListInfos infos = new RankListInfos();
        if (json == null) {
            return infos;
        }
        infos.info = RankListInfo.fromJson(json.optJSONObject("info"));
        infos.subList = new ArrayList<RankListInfo>(RankListInfo.listFromJson(json, "subList"));
        return infos;
    }

}
