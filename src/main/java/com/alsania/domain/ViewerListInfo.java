/*
 * Turns a JSON response into a list of user records. jsonToBean takes the array stored under a
 * caller-chosen key, makes one instance per element by copying each flat field, and hands the
 * element to jsonToMedalBean to read its nested medals array. Both parsers return a new list,
 * empty when the input object is null or the array is absent, so callers never get null back.
 */
package com.alsania.domain;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewerListInfo {

    public int roomid;
    public int uid;
    public String nickname;
    public String avatar;
    /**
     * Private with accessors, unlike its neighbours; jsonToBean still writes it directly because
     * it runs inside the class.
     */
    private String avatarFrame;
    public int role;
    public int gender;
    public int isanonymous;
    public int credit;
    public String vehicleAnmMobile;
    public String vehicleUrl;
    public String levelUrl;
    public int audienceRole;
    public String userShowValue;
    public String nobleUrl;
    public String verifiedUrl;
    public int wand;
    public int startDt;
    public int vip;
    public int rank;
    public String rankUrl;
    public String roleUrl;
    public String vipUrl;
    public String wandUrl;
    public String creditUrl;
    public int vehicle;
    public String armyName;
    public int armyLevel;
    public int appOnline;
    public int webOnline;
    public String prettyNoUrl;
    public ArrayList<ViewerListMedalInfo> medals;

    public String getAvatarFrame() {
        return avatarFrame;
    }

    public void setAvatarFrame(String avatarFrame) {
        this.avatarFrame = avatarFrame;
    }

    /**
     * Static nested, so jsonToMedalBean can create entries without an outer ViewerListInfo.
     */
    public static class ViewerListMedalInfo {
        public int medal_id;
        public String medal_name;
        public String medal_url;
        public String desc;
    }

    /**
     * Every element of the array must be a JSON object, because optJSONObject returns null for
     * anything else and the field reads that follow need an object. Result order follows array
     * order, so an array of three users yields a list of three with element 0 first.
     */
    public static ArrayList<ViewerListInfo> jsonToBean(JSONObject response, String keyName) {
        ArrayList<ViewerListInfo> info = new ArrayList<>();
        if (response != null) {
            JSONArray array = response.optJSONArray(keyName);
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    ViewerListInfo mInfo = new ViewerListInfo();
                    JSONObject object = array.optJSONObject(i);
                    mInfo.roomid = object.optInt("roomid");
                    mInfo.uid = object.optInt("uid");
                    // optString yields an empty string for a missing key and optInt yields 0, so
                    // absent fields never leave nulls in the string fields.
                    mInfo.nickname = object.optString("nickname");
                    mInfo.avatar = object.optString("avatar");
                    mInfo.avatarFrame = object.optString("avatarFrame");
                    mInfo.role = object.optInt("role");
                    mInfo.gender = object.optInt("gender");
                    mInfo.isanonymous = object.optInt("isanonymous");
                    mInfo.credit = object.optInt("credit");
                    mInfo.vehicleAnmMobile = object.optString("vehicleAnmMobile");
                    mInfo.vehicleUrl = object.optString("vehicleUrl");
                    mInfo.levelUrl = object.optString("levelUrl");
                    mInfo.audienceRole = object.optInt("audienceRole");
                    mInfo.userShowValue = object.optString("userShowValue");
                    mInfo.nobleUrl = object.optString("nobleUrl");
                    mInfo.verifiedUrl = object.optString("verifiedUrl");
                    mInfo.wand = object.optInt("wand");
                    mInfo.vip = object.optInt("vip");
                    mInfo.startDt = object.optInt("startDt");
                    mInfo.rank = object.optInt("rank");
                    mInfo.rankUrl = object.optString("rankUrl");
                    mInfo.roleUrl = object.optString("roleUrl");
                    mInfo.vipUrl = object.optString("vipUrl");
                    mInfo.wandUrl = object.optString("wandUrl");
                    mInfo.creditUrl = object.optString("creditUrl");
                    mInfo.vehicle = object.optInt("vehicle");
                    mInfo.armyName = object.optString("armyName");
                    mInfo.armyLevel = object.optInt("armyLevel");
                    mInfo.appOnline = object.optInt("appOnline");
                    mInfo.webOnline = object.optInt("webOnline");
                    mInfo.prettyNoUrl = object.optString("prettyNoUrl");
                    // medals is always a list, possibly empty, since jsonToMedalBean never returns
                    // null.
                    mInfo.medals = jsonToMedalBean(object);
                    info.add(mInfo);
                }
            }
        }
        return info;
    }

    /**
     * Always reads the fixed key medals from the given object, independent of the keyName used by
     * jsonToBean; as there, each array element must be an object.
     */
    public static ArrayList<ViewerListMedalInfo> jsonToMedalBean(JSONObject object) {
        ArrayList<ViewerListMedalInfo> info = new ArrayList<>();
        if (object != null) {
            JSONArray array = object.optJSONArray("medals");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    ViewerListMedalInfo mInfo = new ViewerListMedalInfo();
                    JSONObject jsonObject = array.optJSONObject(i);
                    mInfo.medal_id = jsonObject.optInt("medal_id");
                    mInfo.medal_name = jsonObject.optString("medal_name");
                    mInfo.medal_url = jsonObject.optString("medal_url");
                    mInfo.desc = jsonObject.optString("desc");
                    info.add(mInfo);
                }
            }

        }
        return info;
    }

    /**
     * Not read from JSON, so every parsed entry starts with false.
     */
    public boolean open;
}
