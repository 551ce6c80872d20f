/*
 * Models one player of a landlord card-game round and turns a server JSON payload into an ordered
 * list of players. jsonToData reads every entry of the ddzItems array through opt accessors and
 * keeps apart the entry whose roomId equals the anchor's room. It sorts the other entries by
 * roomId through compareTo and puts the anchor's entry first. The rest of the class is plain
 * accessors.
 */
package com.alsania.domain.pk;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description ：斗地主成员信息
 */
public class PKFKUserInfo implements Comparable<PKFKUserInfo> {

    private String avatar;
    private int colorId;
    private int isCoward;
    private String levelDef;
    private long money;
    private String nickname;
    private int roomId;
    private int uid;
    private int isLandlord; //是否地主，0为农民
    private String roleName;  //斗地主角色名称

    public static ArrayList<PKFKUserInfo> jsonToData(JSONObject jObject, int anchorRoomId) {
        try {
            // Starts as an empty instance, so when no item's roomId matches anchorRoomId the list
            // still begins with a blank placeholder whose fields hold defaults (0 and null).
            PKFKUserInfo tempUserInfo = new PKFKUserInfo();
            PKFKUserInfo userInfo = null;
            // getJSONArray throws when ddzItems is missing or not an array; the catch below then
            // turns that, or any other failure, into an empty list rather than a list headed by
            // the placeholder.
            JSONArray jsonArray = jObject.getJSONArray("ddzItems");
            ArrayList<PKFKUserInfo> arrayList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObjectItem = jsonArray.getJSONObject(i);
                userInfo = new PKFKUserInfo();
                // opt accessors do not throw for a missing key; they give 0 for numbers and an
                // empty string for text.
                userInfo.setAvatar(jsonObjectItem.optString("avatar"));
                userInfo.setColorId(jsonObjectItem.optInt("colorId"));
                userInfo.setIsCoward(jsonObjectItem.optInt("isCoward"));
                userInfo.setLevelDef(jsonObjectItem.optString("levelDef"));
                userInfo.setMoney(jsonObjectItem.optLong("money"));
                userInfo.setNickname(jsonObjectItem.optString("nickname"));
                userInfo.setRoomId(jsonObjectItem.optInt("roomId"));
                userInfo.setUid(jsonObjectItem.optInt("uid"));
                userInfo.setIsLandlord(jsonObjectItem.optInt("isLandlord"));
                userInfo.setRoleName(jsonObjectItem.optString("roleName"));
                // If several items share anchorRoomId, each later one replaces the earlier one,
                // and the replaced entries are dropped rather than added to the list.
                if (userInfo.getRoomId() == anchorRoomId) {
                    tempUserInfo = userInfo;
                } else {
                    arrayList.add(userInfo);
                }
            }
            Collections.sort(arrayList);
            // Example: roomIds 30, 10, 20 with anchorRoomId 10 give [10, 20, 30]; with
            // anchorRoomId 30 they give [30, 10, 20].
            arrayList.add(0, tempUserInfo);
            return arrayList;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    @Override
    public int compareTo(PKFKUserInfo pkfkUserInfo) {
        // Orders by roomId ascending, which is the order Collections.sort applies to the
        // non-anchor entries in jsonToData.
        return this.roomId - pkfkUserInfo.getRoomId();
    }

    public String getAvatar() {
        return avatar;
    }

    public int getColorId() {
        return colorId;
    }

    public int getIsCoward() {
        return isCoward;
    }

    public int getIsLandlord() {
        return isLandlord;
    }

    public String getLevelDef() {
        return levelDef;
    }

    public long getMoney() {
        return money;
    }

    public String getNickname() {
        return nickname;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getRoomId() {
        return roomId;
    }

    public int getUid() {
        return uid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setColorId(int colorId) {
        this.colorId = colorId;
    }

    public void setIsCoward(int isCoward) {
        this.isCoward = isCoward;
    }

    public void setIsLandlord(int isLandlord) {
        this.isLandlord = isLandlord;
    }

    public void setLevelDef(String levelDef) {
        this.levelDef = levelDef;
    }

    public void setMoney(long money) {
        this.money = money;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }


}
