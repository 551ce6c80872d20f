/*
 * Turns a room-search reply into a HashMap for the caller. The inherited parseResponseToHashMap
 * hands mResponse to the static parseFansConsumResult. That method records whether the request
 * reached the server, copies the status code and message, and on status 0 adds the room list and a
 * paging flag. The static method can also be called directly with any reply text.
 */
package com.alsania.domain;

import com.alsania.basehttp.ResponseParser;

import java.util.HashMap;
import java.util.List;

import app.response.ServerApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索房间
 */
public class GetSearchRoomParser extends ResponseParser {

    public GetSearchRoomParser() {
        super(2);
    }

    /**
     * A body equal to "fail" yields only connect 1, and a reply without a status object yields
     * null rather than a map. If the body is malformed JSON, the map keeps the keys put before the
     * JSONException, which is at least connect 0.
     */
    public static HashMap<Object, Object> parseFansConsumResult(String result) {
        HashMap<Object, Object> object = new HashMap<Object, Object>();
        if (result.equals("fail")) {
            object.put("connect", 1);
        } else {
            object.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONObject jStatus = jsonObject.optJSONObject(STATUS_KEY);
                int statuscode = 0;
                String message;
                if (jStatus != null) {
                    // The code arrives as text, so "0" becomes 0. A missing or non-numeric value
                    // makes parseInt throw NumberFormatException, which the JSONException handler
                    // does not catch.
                    statuscode = Integer.parseInt(jStatus.optString("statuscode"));
                    message = jStatus.optString("message");
                } else {
                    return null;
                }
                object.put(ServerApi.statusCodeKey, statuscode);
                object.put(ServerApi.messageKey, message);
                if (statuscode == 0) {
                    JSONObject jData = jsonObject.optJSONObject(DATA_KEY);
                    // A success status without a data object yields no rooms and no further page.
                    if (jData != null && jData.has("rooms")) {
                        List<SearchUserInfo> searchUserInfos = SearchUserInfo.json2Bean(jData, "rooms");
                        // Rooms are kept under the "members" key, the same key GetSearchUserParser
                        // uses for its user list.
                        object.put("members", searchUserInfos);
                    }
                    // When data exists but lacks is_next, optInt gives 0, the same as no further
                    // page.
                    int is_next = jData != null ? jData.optInt("is_next") : 0;
                    object.put("is_next", is_next);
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
