/*
 * Turns a subscribe reply into a HashMap. parseResponseToHashMap sends mResponse to the static
 * parseFansConsumResult, which sets connect and copies the outer status code and message. On
 * status 0 with a data object, it also copies the data object's own success flag, message and
 * status.
 */
package com.alsania.domain;

import com.alsania.basehttp.ResponseParser;

import java.util.HashMap;

import app.response.ServerApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订阅
 */
public class GetSubscribeParser extends ResponseParser {

    public GetSubscribeParser() {
        super(2);
    }

    public static HashMap<Object, Object> parseFansConsumResult(String result) {
        HashMap<Object, Object> object = new HashMap<Object, Object>();
        if (result.equals("fail")) {
            object.put("connect", 1);
        } else {
            object.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONObject jsonState = jsonObject.optJSONObject(STATUS_KEY);
                int statuscode;
                String message;
                if (jsonState != null) {
                    statuscode = Integer.parseInt(jsonState.optString("statuscode"));
                    message = jsonState.optString("message");
                } else {
                    // When the status object is missing, null is returned instead of a map.
                    return null;
                }
                object.put(ServerApi.statusCodeKey, statuscode);
                object.put(ServerApi.messageKey, message);
                if (statuscode == 0) {
                    JSONObject jsonData = jsonObject.optJSONObject(DATA_KEY);
                    if (jsonData != null) {
                        // These inner fields are separate from the outer status: "msg" and
                        // "status" sit beside the status-code and message keys, so a reply can
                        // have status code 0 and still carry isSuccess false. Absent fields read
                        // as false, "" and 0.
                        boolean isSuccess = jsonData.optBoolean("success");
                        String msg = jsonData.optString("msg");
                        int status = jsonData.optInt("status");
                        object.put("isSuccess", isSuccess);
                        object.put("msg", msg);
                        object.put("status", status);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return object;
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        if (mResponse != null) {
            return parseFansConsumResult(mResponse);
        }
        return null;
    }
}
