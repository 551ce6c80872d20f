package com.alsania.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * A RankListInfos as the server sends it; fromJson reads the JSON keys named like the fields.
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
        bean.subList = new ArrayList<RankListInfo>(RankListInfo.listFromJson(json, "subList"));
        return bean;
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
