/*
 * Maps one server JSON object into a serializable bean of twenty-five fields, and maps a named
 * JSON array into a list of such beans. listFromJson finds the array under the caller's key and
 * passes each element to fromJson. fromJson fills every field with the opt readers of org.json, so
 * missing keys leave defaults instead of throwing. The getters and setters then give plain access,
 * and getSpend is a second name for the price. No field is checked or derived from another.
 */
package com.alsania.show.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A PropShallBean as the server sends it; fromJson reads the JSON keys named like the fields.
 */
public class PropShallBean implements Serializable {

    /**
     * Fixed stream version for Java serialization; changing it makes beans serialized under the
     * old value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private int status;
    private String pic_url;
    private String name;
    private int remain;
    private String avatar;
    private String anchor_nickname;
    private String nickname;
    private String v_url;
    private int left;
    private int admin_pid;
    private int price;
    private String anchor_avatar;
    /**
     * Held as text and read with optString, so a numeric JSON duration arrives in string form,
     * e.g. 30 becomes "30".
     */
    private String duration;
    private String desc;
    private int roomid;
    private int fuid;
    private int renew_pid;
    private int renew_price;
    private String small_url;
    private String bigAvatar;
    /**
     * Kept as a String and read with optString, so a value sent as the JSON string "0088" keeps
     * its leading zeros.
     */
    private String luck_number;
    private int productid;
    private int vip;
    /**
     * Held as an int and read with optInt, so a non-numeric JSON value under "level_url" becomes
     * 0.
     */
    private int level_url;
    private String medal_url;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRemain() {
        return remain;
    }

    public void setRemain(int remain) {
        this.remain = remain;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAnchor_nickname() {
        return anchor_nickname;
    }

    public void setAnchor_nickname(String anchor_nickname) {
        this.anchor_nickname = anchor_nickname;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getV_url() {
        return v_url;
    }

    public void setV_url(String v_url) {
        this.v_url = v_url;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getAdmin_pid() {
        return admin_pid;
    }

    public void setAdmin_pid(int admin_pid) {
        this.admin_pid = admin_pid;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    /** What buying the product spends: its price. */
    public int getSpend() {
        // Shares the price field, so setPrice also changes what getSpend returns.
        return price;
    }

    public String getAnchor_avatar() {
        return anchor_avatar;
    }

    public void setAnchor_avatar(String anchor_avatar) {
        this.anchor_avatar = anchor_avatar;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getRoomid() {
        return roomid;
    }

    public void setRoomid(int roomid) {
        this.roomid = roomid;
    }

    public int getFuid() {
        return fuid;
    }

    public void setFuid(int fuid) {
        this.fuid = fuid;
    }

    public int getRenew_pid() {
        return renew_pid;
    }

    public void setRenew_pid(int renew_pid) {
        this.renew_pid = renew_pid;
    }

    public int getRenew_price() {
        return renew_price;
    }

    public void setRenew_price(int renew_price) {
        this.renew_price = renew_price;
    }

    public String getSmall_url() {
        return small_url;
    }

    public void setSmall_url(String small_url) {
        this.small_url = small_url;
    }

    public String getBigAvatar() {
        return bigAvatar;
    }

    public void setBigAvatar(String bigAvatar) {
        this.bigAvatar = bigAvatar;
    }

    public String getLuck_number() {
        return luck_number;
    }

    public void setLuck_number(String luck_number) {
        this.luck_number = luck_number;
    }

    public int getProductid() {
        return productid;
    }

    public void setProductid(int productid) {
        this.productid = productid;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public int getLevel_url() {
        return level_url;
    }

    public void setLevel_url(int level_url) {
        this.level_url = level_url;
    }

    public String getMedal_url() {
        return medal_url;
    }

    public void setMedal_url(String medal_url) {
        this.medal_url = medal_url;
    }

    /** Reads the fields from a JSON object (missing keys give 0, false or ""). */
    public static PropShallBean fromJson(JSONObject json) {
        PropShallBean bean = new PropShallBean();
        // A null object yields a bean with every int 0 and every String null. A present object
        // with a missing key yields "" from optString instead.
        if (json == null) {
            return bean;
        }
        // Each key is read with optInt or optString, so no JSONException can escape. A missing or
        // non-numeric int value gives 0.
        bean.status = json.optInt("status");
        bean.pic_url = json.optString("pic_url");
        bean.name = json.optString("name");
        bean.remain = json.optInt("remain");
        bean.avatar = json.optString("avatar");
        bean.anchor_nickname = json.optString("anchor_nickname");
        bean.nickname = json.optString("nickname");
        bean.v_url = json.optString("v_url");
        bean.left = json.optInt("left");
        bean.admin_pid = json.optInt("admin_pid");
        bean.price = json.optInt("price");
        bean.anchor_avatar = json.optString("anchor_avatar");
        bean.duration = json.optString("duration");
        bean.desc = json.optString("desc");
        bean.roomid = json.optInt("roomid");
        bean.fuid = json.optInt("fuid");
        bean.renew_pid = json.optInt("renew_pid");
        bean.renew_price = json.optInt("renew_price");
        bean.small_url = json.optString("small_url");
        bean.bigAvatar = json.optString("bigAvatar");
        bean.luck_number = json.optString("luck_number");
        bean.productid = json.optInt("productid");
        bean.vip = json.optInt("vip");
        bean.level_url = json.optInt("level_url");
        bean.medal_url = json.optString("medal_url");
        return bean;
    }

    /** The items of the array under the key, each read by fromJson. */
    public static List<PropShallBean> listFromJson(JSONObject json, String key) {
        List<PropShallBean> list = new ArrayList<PropShallBean>();
        // Both a null object and a key whose value is absent or not an array end in the empty list
        // below, never null.
        JSONArray array = json == null ? null : json.optJSONArray(key);
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            // optJSONObject gives null for an element that is not an object, and fromJson turns
            // that null into an all-default bean. The list therefore keeps one entry per array
            // element; e.g. [{"price":5}, 7] gives two beans, with prices 5 and 0.
            list.add(fromJson(array.optJSONObject(i)));
        }
        return list;
    }

}
