/*
 * Parses a response that carries only a status into a HashMap with a connect flag plus the status
 * code and message; no data section is read.
 */
package com.alsania.domain;

import com.alsania.basehttp.ResponseParser;

import java.util.HashMap;

import app.response.ServerApi;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeMedalShowParser extends ResponseParser {

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        if (mResponse != null) {
            return parseBoardTagResult(mResponse);
        }
        return null;
    }

    public ChangeMedalShowParser() {
        super(2);
    }


    /**
     * "fail" gives connect 1 and no status keys. A missing status object returns null. Otherwise
     * statuscode and message are added. A JSONException returns the map with only connect in it.
     */
    public static HashMap<Object, Object> parseBoardTagResult(String jsonData) {

        HashMap<Object, Object> resultList = null;
        if (jsonData.equals("fail")) {
            resultList = new HashMap<Object, Object>();
            resultList.put("connect", 1);
        } else {
            resultList = new HashMap<Object, Object>();
            resultList.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(jsonData);
                JSONObject statusObj = jsonObject.optJSONObject(STATUS_KEY);
                if (statusObj == null)
                    return null;
                int statuscode = Integer.parseInt(statusObj.optString("statuscode"));
                String message = statusObj.optString("message");
                resultList.put(ServerApi.statusCodeKey, statuscode);
                resultList.put(ServerApi.messageKey, message);
            } catch (JSONException e) {
                e.printStackTrace();

            }
        }
        return resultList;
    }
}
