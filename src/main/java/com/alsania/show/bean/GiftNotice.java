package com.alsania.show.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 送礼信息封装
 */
public class GiftNotice {

    public int add_value;

    public String avatar;

    public long dateline;

    public int fuid;

    public int gender;

    public String name;

    public String nickname;

    public int num;

    public String pic_url;

    public int price;

    public String datelineStr;

    /**
     * Builds one entry per element of the "users" array and returns an empty list, never null,
     * when that array is missing or empty.
     */
    public static ArrayList<GiftNotice> json2Bean(JSONObject jSONObject) {
        ArrayList<GiftNotice> chanels = new ArrayList<GiftNotice>();
        JSONArray ja = jSONObject.optJSONArray("users");
        if (ja != null && ja.length() > 0) {
            JSONObject jSONObject2;
            GiftNotice temp;
            for (int i = 0; i < ja.length(); i++) {
                temp = new GiftNotice();
                jSONObject2 = ja.optJSONObject(i);
                // Missing keys fall back to optInt/optString defaults, so absent numbers read as 0
                // and absent strings as "".
                temp.add_value = jSONObject2.optInt("add_value");
                temp.avatar = jSONObject2.optString("avatar");

                // The server value is in seconds and is stored in milliseconds, so 1700000000
                // becomes 1700000000000.
                temp.dateline = jSONObject2.optLong("dateline") * 1000;

                temp.fuid = jSONObject2.optInt("fuid");
                temp.gender = jSONObject2.optInt("gender");
                temp.name = jSONObject2.optString("name");
                temp.nickname = jSONObject2.optString("nickname");
                temp.num = jSONObject2.optInt("num");
                temp.pic_url = jSONObject2.optString("pic_url");
                temp.price = jSONObject2.optInt("price");
                chanels.add(temp);
            }
        }
        return chanels;
    }

    /**
     * Reads "receivedGiftList", where the sender id arrives as "uid" and the gift fields use
     * giftUrl, giftNum and giftName keys.
     */
    public static ArrayList<GiftNotice> json2MyGiftBean(JSONObject jSONObject) {
        ArrayList<GiftNotice> chanels = new ArrayList<GiftNotice>();
        JSONArray ja = jSONObject.optJSONArray("receivedGiftList");
        if (ja != null && ja.length() > 0) {
            JSONObject jSONObject2;
            GiftNotice temp;
            for (int i = 0; i < ja.length(); i++) {
                temp = new GiftNotice();
                jSONObject2 = ja.optJSONObject(i);
                temp.fuid = jSONObject2.optInt("uid");
                temp.nickname = jSONObject2.optString("nickname");
                temp.avatar = jSONObject2.optString("avatar");
                temp.pic_url = jSONObject2.optString("giftUrl");
                // This list carries a preformatted time string instead of a numeric dateline, so
                // dateline stays 0 here.
                temp.datelineStr = jSONObject2.optString("datelineStr");
                temp.num = jSONObject2.optInt("giftNum");
                temp.name = jSONObject2.optString("giftName");
                temp.price = jSONObject2.optInt("price");
                chanels.add(temp);
            }
        }
        return chanels;
    }

    /**
     * Same field mapping as the received list, read from "sendedGiftList"; returns an empty list
     * when that array is absent.
     */
    public static ArrayList<GiftNotice> json2MySendGiftBean(JSONObject jSONObject) {
        ArrayList<GiftNotice> chanels = new ArrayList<GiftNotice>();
        JSONArray ja = jSONObject.optJSONArray("sendedGiftList");
        if (ja != null && ja.length() > 0) {
            JSONObject jSONObject2;
            GiftNotice temp;
            for (int i = 0; i < ja.length(); i++) {
                temp = new GiftNotice();
                jSONObject2 = ja.optJSONObject(i);
                temp.fuid = jSONObject2.optInt("uid");
                temp.nickname = jSONObject2.optString("nickname");
                temp.avatar = jSONObject2.optString("avatar");
                temp.pic_url = jSONObject2.optString("giftUrl");
                temp.datelineStr = jSONObject2.optString("datelineStr");
                temp.num = jSONObject2.optInt("giftNum");
                temp.name = jSONObject2.optString("giftName");
                temp.price = jSONObject2.optInt("price");
                chanels.add(temp);
            }
        }
        return chanels;
    }
}
