/*
 * Parses PK invite entries from JSON into serializable beans, either one object at a time with
 * jsonToBean or a whole array with jsonToBeanList, which calls jsonToBean for each element. Fields
 * are copied with opt getters, so missing keys become 0 or "".
 */
package com.alsania.show.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomPkInviteBean implements Serializable {

    public static final long serialVersionUID = 1L;

    public int roomId;
    public int pkId;
    public int winTimes;
    public String avatar;
    public String nickName;
    public String anchorLevelUrl;
    public int status;
    public int pkType;
    public int validSeconds;
    public int time;
    public int liveStatus;

    /**
     * A null or empty array gives an empty list. getJSONObject throws for a non-object element,
     * which is skipped after a printed trace. An empty {} element still adds null, because
     * jsonToBean returns null for it.
     */
    public static List<RoomPkInviteBean> jsonToBeanList(JSONArray jSONArray) {
        List<RoomPkInviteBean> roomPkInviteBeanList = new ArrayList<>();
        if (jSONArray != null && jSONArray.length() > 0) {
            for (int i = 0; i < jSONArray.length(); i++) {
                try {
                    roomPkInviteBeanList.add(jsonToBean(jSONArray.getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return roomPkInviteBeanList;
    }

    /**
     * Returns null for a null or empty object; otherwise every listed field is read, missing keys
     * defaulting to 0 or "".
     */
    public static RoomPkInviteBean jsonToBean(JSONObject jSONObject) {
        if (jSONObject != null && jSONObject.length() > 0) {
            RoomPkInviteBean temp = new RoomPkInviteBean();
            temp.anchorLevelUrl = jSONObject.optString("anchorLevelUrl");
            temp.avatar = jSONObject.optString("avatar");
            temp.nickName = jSONObject.optString("nickName");

            temp.roomId = jSONObject.optInt("roomId");
            temp.winTimes = jSONObject.optInt("winTimes");
            temp.pkId = jSONObject.optInt("pkId");
            temp.pkType = jSONObject.optInt("pkType");
            temp.status = jSONObject.optInt("status");
            temp.validSeconds = jSONObject.optInt("validSeconds");
            temp.time = jSONObject.optInt("time");
            return temp;
        }

        return null;
    }

}
