/*
 * Reads the home info of an army group: parseResponseToHashMap passes the base class's response
 * text to parseArmyListBasicInfoResult. That method sets connect, records status code and message,
 * and on code 0 converts the data object with ArmyHomeInfoBean.jsonToBean into the "armyhomeinfo"
 * entry.
 */
package com.alsania.domain;

import com.alsania.basehttp.ResponseParser;
import com.alsania.show.bean.ArmyHomeInfoBean;

import java.util.HashMap;

import app.response.ServerApi;

import org.json.JSONException;
import org.json.JSONObject;

public class GetArmyListBasicInfoParser extends ResponseParser {

    public GetArmyListBasicInfoParser() {
        super(2);
    }

    /**
     * Returns null when the status object is missing. A non-zero code or absent data leaves
     * "armyhomeinfo" out, so callers must check for it.
     */
    public static HashMap<Object, Object> parseArmyListBasicInfoResult(String response) {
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
                // A missing or non-numeric statuscode makes parseInt throw NumberFormatException,
                // which the JSONException catch does not take.
                int statuscode = Integer.parseInt(jsonStatus.optString("statuscode"));
                String message = jsonStatus.optString("message");
                result_hashmap.put(ServerApi.statusCodeKey, Integer.valueOf(statuscode));
                result_hashmap.put(ServerApi.messageKey, message);
                if (statuscode == 0) {
                    JSONObject homeinfo = jsonRecv.optJSONObject(DATA_KEY);
                    if (homeinfo != null) {
                        ArmyHomeInfoBean bigRoomInfo = ArmyHomeInfoBean.jsonToBean(homeinfo);
                        result_hashmap.put("armyhomeinfo", bigRoomInfo);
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
            return parseArmyListBasicInfoResult(this.mResponse);
        }
        return null;
    }
}
