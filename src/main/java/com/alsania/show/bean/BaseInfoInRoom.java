/*
 * Parses a JSON reply into a bean: jsonToBean turns JSON text into an object and hands it to
 * fromJson, which copies each key into its field and builds the anchors list through
 * AnchorBean.jsonToBean. The bean is Serializable and has setters, so callers may alter or pass it
 * on after parsing.
 */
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

    private String notice;
    private int category;
    private int kick;
    private String msg;
    private String levelUrl;
    /**
     * Kept as a String because fromJson reads it with optString; a numeric JSON value such as 12
     * is stored as the text "12".
     */
    private String member_num;
    private String shall_serv_ip;
    private int shall_serv_port;
    /**
     * A long, read with optLong, so amounts above the int limit of 2147483647 keep their value.
     */
    private long money;
    /**
     * Typed as Object, so callers must cast each element to whatever AnchorBean.jsonToBean returns
     * before using its members.
     */
    private ArrayList<Object> anchors;
    private int role;
    private int silent;
    private int anonymous;
    private int relation;

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getKick() {
        return kick;
    }

    public void setKick(int kick) {
        this.kick = kick;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getLevelUrl() {
        return levelUrl;
    }

    public void setLevelUrl(String levelUrl) {
        this.levelUrl = levelUrl;
    }

    public String getMember_num() {
        return member_num;
    }

    public void setMember_num(String member_num) {
        this.member_num = member_num;
    }

    public String getShall_serv_ip() {
        return shall_serv_ip;
    }

    public void setShall_serv_ip(String shall_serv_ip) {
        this.shall_serv_ip = shall_serv_ip;
    }

    public int getShall_serv_port() {
        return shall_serv_port;
    }

    public void setShall_serv_port(int shall_serv_port) {
        this.shall_serv_port = shall_serv_port;
    }

    public long getMoney() {
        return money;
    }

    public void setMoney(long money) {
        this.money = money;
    }

    public int getAnonymous() {
        return anonymous;
    }

    public void setAnonymous(int anonymous) {
        this.anonymous = anonymous;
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
        // A null object returns a bean whose anchors list and Strings are null, unlike a parsed
        // object, where anchors is always a list.
        if (json == null) {
            return bean;
        }
        bean.notice = json.optString("notice");
        bean.category = json.optInt("category");
        bean.kick = json.optInt("kick");
        bean.msg = json.optString("msg");
        bean.levelUrl = json.optString("levelUrl");
        bean.member_num = json.optString("member_num");
        bean.shall_serv_ip = json.optString("shall_serv_ip");
        bean.shall_serv_port = json.optInt("shall_serv_port");
        bean.money = json.optLong("money");
        bean.anonymous = json.optInt("anonymous");
        // The list is created before the array is read, so after a parse it is empty rather than
        // null when "anchors" is missing or not an array.
        bean.anchors = new ArrayList<Object>();
        JSONArray anchorArray = json.optJSONArray("anchors");
        for (int i = 0; anchorArray != null && i < anchorArray.length(); i++) {
            // Each entry is turned back into JSON text and parsed again by AnchorBean.jsonToBean;
            // the result is added as is, in array order.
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
            // The exception's stack trace is printed before returning, and only JSONException is
            // caught, so other runtime errors from fromJson pass through to the caller.
            return fromJson(new JSONObject(text));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

}
