/*
 * Parses a list of army mass updates. parseResponseToHashMap passes the base class's response text
 * to the static parseEmoji, which sets connect from the literal "fail" check and stores status
 * code and message. Only for code 0 does it turn each element of data.massDynamicList into an
 * ArmyMassListBean. The resulting list goes under "masslist", the same key GetArmyCreateParser
 * uses for its TeamMassListBean list, so a reader must know which parser produced the map.
 */
package com.alsania.domain;

import com.alsania.basehttp.ResponseParser;
import com.alsania.show.bean.ArmyMassListBean;

import java.util.ArrayList;
import java.util.HashMap;

import app.response.ServerApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetArmyMassParser extends ResponseParser {

    public GetArmyMassParser() {
        super(2);
    }

    /**
     * Returns null without a status object, and status plus message alone for a non-zero code or
     * missing data.
     */
    public static HashMap<Object, Object> parseEmoji(String response) {
        HashMap<Object, Object> result_hashmap = new HashMap();
        if (response.equals("fail")) {
            result_hashmap.put("connect", Integer.valueOf(1));
        } else {
            result_hashmap.put("connect", Integer.valueOf(0));
            try {
                JSONObject jsonRecv = new JSONObject(response);
                JSONObject status = jsonRecv.optJSONObject(STATUS_KEY);
                if (status == null) {
                    return null;
                }
                // An absent or non-numeric statuscode throws NumberFormatException past the
                // JSONException catch.
                int statuscode = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");
                result_hashmap.put(ServerApi.statusCodeKey, Integer.valueOf(statuscode));
                result_hashmap.put(ServerApi.messageKey, message);
                if (statuscode != 0) {
                    return result_hashmap;
                }
                JSONObject data = jsonRecv.optJSONObject(DATA_KEY);
                if (data != null) {
                    JSONArray masslist = data.optJSONArray("massDynamicList");
                    int i;
                    // An empty or absent massDynamicList leaves "masslist" out rather than storing
                    // an empty list.
                    if (masslist != null && masslist.length() > 0) {
                        ArrayList<ArmyMassListBean> massBeans = null;
                        massBeans = new ArrayList();
                        for (i = 0; i < masslist.length(); i++) {
                            JSONObject singlemasslist = masslist.optJSONObject(i);
                            ArmyMassListBean team = new ArmyMassListBean();
                            team.setRoomId(singlemasslist.optInt("roomId"));
                            team.setArmyGroupId(singlemasslist.optInt("armyGroupId"));
                            team.setSubType(singlemasslist.optInt("subType"));
                            team.setType(singlemasslist.optInt("type"));
                            // massDate is a long and is 0 when absent. The other numeric fields
                            // default to 0 through optInt, and text fields default to an empty
                            // string through optString.
                            team.setMassDate(singlemasslist.optLong("massDate"));
                            team.setNickName(singlemasslist.optString("nickName"));
                            team.setTitle(singlemasslist.optString("title"));
                            team.setManagerNickName(singlemasslist.optString("managerNickName"));
                            team.setMessage(singlemasslist.optString("message"));
                            team.setAvatar(singlemasslist.optString("avatar"));
                            team.setArmyName(singlemasslist.optString("armyName"));
                            massBeans.add(team);
                        }
                        result_hashmap.put("masslist", massBeans);
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON is printed and the map is returned with only connect.
                e.printStackTrace();
            }
        }
        return result_hashmap;
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        if (this.mResponse != null) {
            return parseEmoji(this.mResponse);
        }
        return null;
    }
}
