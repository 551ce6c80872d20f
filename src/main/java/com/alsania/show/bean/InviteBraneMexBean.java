/*
 * Parses one room entry of a PK payload, with its contributor list, into a serializable bean.
 * RoomInvitePkBean.parseContributeList calls jsonToBean once per room object, and this class in
 * turn builds ElneNixBean entries tagged with the room id.
 */
package com.alsania.show.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class InviteBraneMexBean implements Serializable {

    public static final long serialVersionUID = 1L;
    public int roomId;
    public boolean isBlueTeam;
    public long money;
    public long addMoney;
    public String nickName;

    public int rank;
    public int win;
    public ArrayList<ElneNixBean> contributeRank;

    /**
     * Returns null for a null or empty object; missing keys read as 0 or "" through the opt
     * getters.
     */
    public static InviteBraneMexBean jsonToBean(JSONObject jSONObject) {
        if (jSONObject != null && jSONObject.length() > 0) {
            InviteBraneMexBean temp = new InviteBraneMexBean();
            temp.nickName = jSONObject.optString("nickName");
            temp.roomId = jSONObject.optInt("roomId");
            temp.money = jSONObject.optLong("money");
            temp.rank = jSONObject.optInt("rank");
            temp.win = jSONObject.optInt("win");
            temp.addMoney = jSONObject.optLong("addMoney");
            // The room id is handed down so that each contributor entry carries the room it
            // belongs to.
            temp.contributeRank = parseContributeList(jSONObject,"contributeRank",jSONObject.optInt("roomId"));
            return temp;
        }

        return null;
    }

    /**
     * Returns null when the tag is absent or not an array, and an empty list for an empty array.
     * Elements that are not objects are skipped, so the list can be shorter than the array.
     */
    private static ArrayList<ElneNixBean> parseContributeList(JSONObject tempContent,String tag,int roomId) {
        if(tempContent != null){
            JSONArray tempList = tempContent.optJSONArray(tag);
            if(tempList != null){
                ArrayList<ElneNixBean> result=new ArrayList<>();
                JSONObject cellContent;
                ElneNixBean cellBean;
                for(int i=0;i<tempList.length();i++){
                    cellContent=tempList.optJSONObject(i);
                    if(cellContent != null){
                        cellBean=new ElneNixBean();
                        cellBean.setAvatar(cellContent.optString("avatar"));
                        int isMax = cellContent.optInt("winMax");
                        // Only winMax equal to 1 counts as the winner; 0, 2 or a missing key all
                        // give false.
                        cellBean.setWinnerMvp(isMax == 1 ? true : false);
                        cellBean.setRoomId(roomId);
                        result.add(cellBean);
                    }
                }
                return result;
            }
        }
        return null;
    }

}
