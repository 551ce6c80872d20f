/*
 * Extracts army reward entries: parseResponseToHashMap forwards the base class's response text to
 * parseArmyRewardResult. That method sets connect and records status code and message. On code 0
 * it hands the data object's CustArmyGroupRewardlist array to ArmyRewardBean.jsonToBean and stores
 * the result under "rewardlist".
 */
package com.alsania.domain;

import com.alsania.basehttp.ResponseParser;
import com.alsania.show.bean.ArmyRewardBean;

import java.util.ArrayList;
import java.util.HashMap;

import app.response.ServerApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetArmyRewardParser extends ResponseParser {

    public GetArmyRewardParser() {
        super(2);
    }

    /**
     * Returns null if there is no status object; a reply of "fail" gives a map holding connect 1
     * and nothing else.
     */
    public static HashMap<Object, Object> parseArmyRewardResult(String response) {
        HashMap<Object, Object> result_hashmap = new HashMap();
        if (response.equals("fail")) {
            result_hashmap.put("connect", Integer.valueOf(1));
        } else {
            result_hashmap.put("connect", Integer.valueOf(0));
            try {
                JSONObject jsonRecv = new JSONObject(response);
                JSONObject jsonStatus = jsonRecv.optJSONObject(STATUS_KEY);
                if (jsonStatus == null) {
                    return null;
                }
                // An absent statuscode gives an empty string, which parseInt rejects with a
                // NumberFormatException that escapes the catch.
                int statuscode = Integer.parseInt(jsonStatus.optString("statuscode"));
                String message = jsonStatus.optString("message");
                result_hashmap.put(ServerApi.statusCodeKey, Integer.valueOf(statuscode));
                result_hashmap.put(ServerApi.messageKey, message);
                if (statuscode == 0) {
                    // A success response without a data object leaves "rewardlist" unset.
                    JSONObject jsonData = jsonRecv.optJSONObject(DATA_KEY);
                    JSONArray array=jsonData == null ? null : jsonData.optJSONArray("CustArmyGroupRewardlist");
                    // An empty array is treated like a missing one, so "rewardlist" is present
                    // only when there is at least one entry.
                    if (array != null && array.length() > 0) {
                        new ArrayList<ArmyRewardBean>();
                        result_hashmap.put("rewardlist", ArmyRewardBean.jsonToBean(array));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result_hashmap;
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        if (this.mResponse != null) {
            return parseArmyRewardResult(this.mResponse);
        }
        return null;
    }
}
