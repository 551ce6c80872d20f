/*
 * Reads a single count from a reply: parseResponseToHashMap passes the base class's response text
 * to the private parseFansConsumResult. That method sets connect and stores status code and
 * message. On code 0 it copies data.times into the "times" entry.
 */
package com.alsania.domain;

import com.alsania.basehttp.ResponseParser;

import java.util.HashMap;

import app.response.ServerApi;

import org.json.JSONException;
import org.json.JSONObject;

public class GetBlockTimesParser extends ResponseParser {

    public GetBlockTimesParser() {
        super(2);
    }

    /**
     * Unlike the public static parsers beside it, this one is private and is reached only through
     * parseResponseToHashMap.
     */
    private static HashMap<Object, Object> parseFansConsumResult(String response) {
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
                // An absent statuscode throws NumberFormatException that escapes the catch.
                int statuscode = Integer.parseInt(jsonStatus.optString("statuscode"));
                String message = jsonStatus.optString("message");
                result_hashmap.put(ServerApi.statusCodeKey, Integer.valueOf(statuscode));
                result_hashmap.put(ServerApi.messageKey, message);
                if (statuscode == 0) {
                    JSONObject object=jsonRecv.optJSONObject(DATA_KEY);
                    if (object!=null){
                        // A data object without times still puts 0, while a missing data object
                        // leaves "times" out entirely.
                        int times = object.optInt("times");
                        result_hashmap.put("times",times);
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
            return parseFansConsumResult(this.mResponse);
        }
        return null;
    }
}
