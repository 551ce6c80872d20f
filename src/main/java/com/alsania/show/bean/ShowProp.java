package com.alsania.show.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A ShowProp item of a server reply; the JSON keys are the field names.
 */
public class ShowProp implements Serializable {

    private static final long serialVersionUID = 1L;

    public int type;
    public String remain;
    public int renew_id;
    public int admin_pid;
    public String pic_url;
    public String name;
    public int price;
    public int renew_price;
    public String descr;
    public String duration;
    public String deadline;
    public int status;
    public String icon;

    /** Reads the fields from a JSON object (missing keys give 0, false or ""). */
    public static ShowProp fromJson(JSONObject json) {
        ShowProp bean = new ShowProp();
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
        bean.deadline = json.optString("deadline");
        bean.status = json.optInt("status");
        bean.icon = json.optString("icon");
        return bean;
    }

    /** The items of the array under the key, each read by fromJson. */
    public static List<ShowProp> listFromJson(JSONObject json, String key) {
        List<ShowProp> list = new ArrayList<ShowProp>();
        JSONArray array = json == null ? null : json.optJSONArray(key);
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            list.add(fromJson(array.optJSONObject(i)));
        }
        return list;
    }

    public static ShowProp json2BeautiNumBean(JSONObject json) {
        return fromJson(json);
    }

    public static List<ShowProp> json2ClothBean(JSONArray array) {
        List<ShowProp> list = new ArrayList<ShowProp>();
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
