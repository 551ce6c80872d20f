/*
 * Turns server JSON into lists of gift records through three static parsers, one per payload:
 * "users", "receivedGiftList" and "sendedGiftList". Each parser builds a fresh GiftNotice per
 * array element and fills only the fields its payload carries, so the rest keep their Java
 * defaults. A missing or empty array always gives an empty list, never null. The same public
 * fields hold either shape, so callers must know which parser made a given instance.
 */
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

    /**
     * Filled only by json2Bean, already scaled to milliseconds; the other two parsers leave it at
     * 0.
     */
    public long dateline;

    public int fuid;

    public int gender;

    public String name;

    public String nickname;

    public int num;

    public String pic_url;

    public int price;

    /**
     * Set only by json2MyGiftBean and json2MySendGiftBean, as the server's text, with no parsing
     * into dateline.
     */
    public String datelineStr;

    /**
     * Reads the "users" array; missing keys become 0 or "" through optInt and optString, so absent
     * and explicit zero look the same.
     */
    public static ArrayList<GiftNotice> json2Bean(JSONObject json) {
        ArrayList<GiftNotice> notices = new ArrayList<GiftNotice>();
        JSONArray ja = json.optJSONArray("users");
        if (ja != null && ja.length() > 0) {
            JSONObject item;
            GiftNotice notice;
            for (int i = 0; i < ja.length(); i++) {
                notice = new GiftNotice();
                item = ja.optJSONObject(i);
                notice.add_value = item.optInt("add_value");
                notice.avatar = item.optString("avatar");

                // The raw value is multiplied by 1000 as a long, seconds to milliseconds, so 1700
                // becomes 1700000 with no int overflow.
                notice.dateline = item.optLong("dateline") * 1000;

                notice.fuid = item.optInt("fuid");
                notice.gender = item.optInt("gender");
                notice.name = item.optString("name");
                notice.nickname = item.optString("nickname");
                notice.num = item.optInt("num");
                notice.pic_url = item.optString("pic_url");
                notice.price = item.optInt("price");
                notices.add(notice);
            }
        }
        return notices;
    }

    /**
     * Maps a different key set onto the shared fields: "uid" goes to fuid, "giftUrl" to pic_url,
     * "giftNum" to num and "giftName" to name; add_value, gender and dateline stay 0.
     */
    public static ArrayList<GiftNotice> json2MyGiftBean(JSONObject json) {
        ArrayList<GiftNotice> notices = new ArrayList<GiftNotice>();
        JSONArray ja = json.optJSONArray("receivedGiftList");
        if (ja != null && ja.length() > 0) {
            JSONObject item;
            GiftNotice notice;
            for (int i = 0; i < ja.length(); i++) {
                notice = new GiftNotice();
                item = ja.optJSONObject(i);
                notice.fuid = item.optInt("uid");
                notice.nickname = item.optString("nickname");
                notice.avatar = item.optString("avatar");
                notice.pic_url = item.optString("giftUrl");
                notice.datelineStr = item.optString("datelineStr");
                notice.num = item.optInt("giftNum");
                notice.name = item.optString("giftName");
                notice.price = item.optInt("price");
                notices.add(notice);
            }
        }
        return notices;
    }

    /**
     * Same mapping as json2MyGiftBean, read from the "sendedGiftList" array instead.
     */
    public static ArrayList<GiftNotice> json2MySendGiftBean(JSONObject json) {
        ArrayList<GiftNotice> notices = new ArrayList<GiftNotice>();
        JSONArray ja = json.optJSONArray("sendedGiftList");
        if (ja != null && ja.length() > 0) {
            JSONObject item;
            GiftNotice notice;
            for (int i = 0; i < ja.length(); i++) {
                notice = new GiftNotice();
                item = ja.optJSONObject(i);
                notice.fuid = item.optInt("uid");
                notice.nickname = item.optString("nickname");
                notice.avatar = item.optString("avatar");
                notice.pic_url = item.optString("giftUrl");
                notice.datelineStr = item.optString("datelineStr");
                notice.num = item.optInt("giftNum");
                notice.name = item.optString("giftName");
                notice.price = item.optInt("price");
                notices.add(notice);
            }
        }
        return notices;
    }
}
