/*
 * Turns server JSON into serializable prop beans with thirteen public fields that callers read
 * directly. fromJson does all the reading. json2BeautiNumBean and json2Bean only forward to it,
 * and json2ClothBean applies it to each element of an array.
 */
package com.alsania.show.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A ShowProp as the server sends it; fromJson reads the JSON keys named like the fields.
 */
public class ShowProp implements Serializable {

    private static final long serialVersionUID = 1L;

    public int type;
    /**
     * remain is text read with optString, so a numeric JSON value arrives in string form, e.g. 3
     * becomes "3".
     */
    public String remain;
    public int renew_id;
    public int admin_pid;
    public String pic_url;
    public String name;
    public int price;
    public int renew_price;
    public String descr;
    public String duration;
    public int deadline;
    public int status;
    public String icon;

    /** Reads the fields from a JSON object (missing keys give 0, false or ""). */
    public static ShowProp fromJson(JSONObject json) {
        ShowProp bean = new ShowProp();
        // Null input gives a bean with ints 0 and Strings null. A present object with a missing
        // key gives "" through optString.
        if (json == null) {
            return bean;
        }
        bean.type = json.optInt("type");
        bean.remain = json.optString("remain");
        bean.renew_id = json.optInt("renew_id");
        bean.admin_pid = json.optInt("admin_pid");
        bean.pic_url = json.optString("pic_url");
        bean.name = json.optString("name");
        bean.price = json.optInt("price");
        bean.renew_price = json.optInt("renew_price");
        bean.descr = json.optString("descr");
        bean.duration = json.optString("duration");
        bean.deadline = json.optInt("deadline");
        bean.status = json.optInt("status");
        bean.icon = json.optString("icon");
        return bean;
    }

    public static ShowProp json2BeautiNumBean(JSONObject json) {
        return fromJson(json);
    }

    public static List<ShowProp> json2ClothBean(JSONArray array) {
        List<ShowProp> list = new ArrayList<ShowProp>();
        // A null array gives an empty list. An element that is not an object still adds an
        // all-default bean, so the list length equals array.length().
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJson(array.optJSONObject(i)));
            }
        }
        return list;
    }

    public static ShowProp json2Bean(JSONObject json) {
        return fromJson(json);
    }

}
