/*
 * Parses an anchor live state reply into a map with a connect flag, the status code and message,
 * and, on status code 0, the success boolean from data. The static parseResult does the work, and
 * parseResponseToHashMap calls it only when mResponse is non-null.
 */
package com.alsania.domain;

import com.alsania.basehttp.ResponseParser;

import java.util.HashMap;

import app.response.ServerApi;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAnchorLiveStateParser extends ResponseParser {
    private static HashMap<Object, Object> parseResult(String response) {

        HashMap<Object, Object> result = new HashMap<>();
        if (response.equals("fail")) {
            result.put("connect", 1);
        } else {
            result.put("connect", 0);
            try {
                JSONObject data, status;
                JSONObject json = new JSONObject(response);
                status = json.optJSONObject(STATUS_KEY);
                if (status == null)
                    return null;
                int statuscode = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");
                result.put(ServerApi.statusCodeKey, statuscode);
                result.put(ServerApi.messageKey, message);
                if (statuscode == 0) {
                    data = json.optJSONObject(DATA_KEY);
                    if (data != null) {
                        // optBoolean yields false when success is absent or cannot be read as a
                        // boolean, so false does not tell a failed state from a missing field.
                        result.put("success", data.optBoolean("success"));
                    }
                }
            } catch (JSONException e) {
                // Invalid JSON leaves the map with only connect set to 0.
                e.printStackTrace();
            }
        }
        return result;
    }


    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        if (mResponse != null)
            return parseResult(mResponse);
        return null;
    }


    public GetAnchorLiveStateParser() {
        super(2);
    }
}
