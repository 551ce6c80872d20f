/*
 * Parses a PK session message into one serializable bean: scalar PK fields, a list of
 * participating rooms and three lists of room ids. jsonToBean reads the scalars with opt getters,
 * fills pkRooms through parseContributeList and hands each room object to
 * InviteBraneMexBean.jsonToBean. The id lists come from handleUnnsualPK. A null or empty input
 * gives null, and the lists differ in how they report a missing key.
 */
package com.alsania.show.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomInvitePkBean implements Serializable {

    public static final long serialVersionUID = 1L;

    /**
     * Null until jsonToBean runs, unlike the two lists below, which start empty.
     */
    public List<Integer> onlineRoomidList;
    /**
     * The initial empty lists are replaced by jsonToBean, so after parsing they are never null,
     * even when the key is missing.
     */
    public List<Integer> fromRoomIds = new ArrayList<>();
    public List<Integer> toRoomIds = new ArrayList<>();

    public int roomId;
    public int pkId;
    public int restartPkId;
    public int pkType;
    public int status;
    public int pkSeconds;  //pk持续秒数
    public String topUserName;
    public String operateUserName;
    public String topUserAvatar;
    public ArrayList<InviteBraneMexBean> pkRooms;



    /**
     * Always returns a non-null list. A missing tag gives an empty list, and elements that getInt
     * cannot convert are skipped after a printed trace. getInt also accepts numeric strings, so
     * "15" becomes 15.
     */
    private static List<Integer> handleUnnsualPK(JSONObject jSONObject,String tag){
        JSONArray jsonArray = jSONObject.optJSONArray(tag);
        List<Integer> onlineRoomidList = new ArrayList<>();
        if (jsonArray != null ) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    onlineRoomidList.add(jsonArray.getInt(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return onlineRoomidList;
    }


    /**
     * Returns null for a null or empty object, so callers must check before using the bean.
     */
    public static RoomInvitePkBean jsonToBean(JSONObject jSONObject) {
        if (jSONObject != null && jSONObject.length() > 0) {
            RoomInvitePkBean temp = new RoomInvitePkBean();

            temp.roomId = jSONObject.optInt("roomId");
            temp.pkId = jSONObject.optInt("pkId");
            temp.restartPkId = jSONObject.optInt("restartPkId");
            temp.pkType = jSONObject.optInt("pkType");
            temp.status = jSONObject.optInt("status");
            temp.pkSeconds = jSONObject.optInt("pkSeconds");
            temp.topUserName = jSONObject.optString("topUserName");
            temp.operateUserName = jSONObject.optString("operateUserName");
            temp.topUserAvatar = jSONObject.optString("topUserAvatar");
            // Null when "pkRooms" is absent, an empty list when it is present but empty.
            temp.pkRooms = parseContributeList(jSONObject,"pkRooms");
            temp.onlineRoomidList = handleUnnsualPK(jSONObject,"onlineRoomIds");
            temp.fromRoomIds = handleUnnsualPK(jSONObject,"fromRoomIds");
            temp.toRoomIds = handleUnnsualPK(jSONObject,"toRoomIds");

            return temp;
        }

        return null;
    }


    /**
     * Returns null when the tag is missing. Elements that are not objects are skipped. An empty {}
     * element reaches InviteBraneMexBean.jsonToBean, which returns null, so the list can hold null
     * entries.
     */
    private static ArrayList<InviteBraneMexBean> parseContributeList(JSONObject tempContent,String tag) {
        if(tempContent != null){
            JSONArray tempList = tempContent.optJSONArray(tag);
            if(tempList != null) {
                ArrayList<InviteBraneMexBean> result = new ArrayList<>();
                JSONObject cellContent;
                for (int i = 0; i < tempList.length(); i++) {
                    cellContent = tempList.optJSONObject(i);
                    if (cellContent != null) {
                        result.add(InviteBraneMexBean.jsonToBean(cellContent));
                    }
                }
                return result;
            }
        }
        return null;
    }
}
