/*
 * Parses an activity list reply into a map holding a connect flag, 1 for the literal reply fail
 * and 0 otherwise, then the status code and message. On status code 0 with a data object it adds
 * has_recommend as an int and recommend_hotact_title as a string, which default to 0 and an empty
 * string when absent.
 */
package com.alsania.domain;

import com.alsania.basehttp.ResponseParser;

import java.util.HashMap;

import app.response.ServerApi;

import org.json.JSONException;
import org.json.JSONObject;

public class GetActivityListParser extends ResponseParser {
    public GetActivityListParser() {
        super(2);
    }
    private HashMap<Object, Object> parseEmoji(String response) {
        HashMap<Object, Object> result = new HashMap<>();
        if (response.equals("fail")) {
            result.put("connect", 1);
        } else {
            result.put("connect", 0);

            try {
                JSONObject json = new JSONObject(response);
                JSONObject status = json.optJSONObject(STATUS_KEY);
                // A missing status object returns null instead of the partly filled map.
                if (status == null)
                    return null;
                // A missing or non-numeric statuscode throws NumberFormatException, which is not
                // caught here.
                int statuscode = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");
                result.put(ServerApi.statusCodeKey, statuscode);
                result.put(ServerApi.messageKey, message);
                if (statuscode == 0) {
                    JSONObject data = json.optJSONObject(DATA_KEY);
                    if(data!=null) {
                        result.put("has_recommend",data.optInt("has_recommend"));
                        result.put("recommend_hotact_title",data.optString("recommend_hotact_title"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        if (mResponse != null)
            return parseEmoji(mResponse);
        return null;
    }
}
