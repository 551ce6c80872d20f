/*
 * Reads only the status block of a reply: parseResponseToHashMap passes the base class's response
 * text to parseEmoji. That method sets connect from the "fail" check and stores status code and
 * message, ignoring any data object.
 */
package com.alsania.domain;

import com.alsania.basehttp.ResponseParser;

import java.util.HashMap;

import app.response.ServerApi;

import org.json.JSONException;
import org.json.JSONObject;

public class GetBaseParser extends ResponseParser {

    public GetBaseParser() {
        super(2);
    }

    public static HashMap<Object, Object> parseEmoji(String response) {
        HashMap<Object, Object> result_hashmap = new HashMap();
        if (response.equals("fail")) {
            result_hashmap.put("connect", Integer.valueOf(1));
        } else {
            result_hashmap.put("connect", Integer.valueOf(0));
            try {
                // Returns null when the reply has no status object; malformed JSON ends in the
                // catch with only connect in the map.
                JSONObject status = new JSONObject(response).optJSONObject(STATUS_KEY);
                if (status == null) {
                    return null;
                }
                // A missing statuscode makes parseInt throw NumberFormatException, which is not
                // caught here.
                int statuscode = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");
                result_hashmap.put(ServerApi.statusCodeKey, Integer.valueOf(statuscode));
                result_hashmap.put(ServerApi.messageKey, message);
            } catch (JSONException e) {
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
