package com.alsania.show.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A BaseInfoInRoom as the server sends it; fromJson reads the JSON keys named like the fields.
 */
public class BaseInfoInRoom implements Serializable {

    private static final long serialVersionUID = 1L;

    private long money;
    private ArrayList<Object> anchors;
    private int role;
    private int silent;
    private int relation;

    public long getMoney() {
        return money;
    }

    public void setMoney(long money) {
        this.money = money;
    }

    public ArrayList<Object> getAnchors() {
        return anchors;
    }

    public void setAnchors(ArrayList<Object> anchors) {
        this.anchors = anchors;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getSilent() {
        return silent;
    }

    public void setSilent(int silent) {
        this.silent = silent;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    /** Reads the fields from a JSON object (missing keys give 0, false or ""). */
    public static BaseInfoInRoom fromJson(JSONObject json) {
        BaseInfoInRoom bean = new BaseInfoInRoom();
        if (json == null) {
            return bean;
        }
        bean.money = json.optLong("money");
        bean.anchors = new ArrayList<Object>();
        JSONArray anchorArray = json.optJSONArray("anchors");
        for (int i = 0; anchorArray != null && i < anchorArray.length(); i++) {
            bean.anchors.add(AnchorBean.jsonToBean(anchorArray.optJSONObject(i).toString()));
        }
        bean.role = json.optInt("role");
        bean.silent = json.optInt("silent");
        bean.relation = json.optInt("relation");
        return bean;
    }

    /** Reads one item from its JSON text; null when the text is not a JSON object. */
    public static BaseInfoInRoom jsonToBean(String text) {
        try {
            return fromJson(new JSONObject(text));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

}
