/*
 * Turns a room-list reply into map entries: parseResponseToHashMap passes the base class's
 * response text to parseFansConsumResult. On status code 0 with a data object, that method derives
 * a params map from the object through ContextStack.parseParams. It then copies posters, location
 * and the rooms built by AttentionRoomInfo.json2Bean with those params. It also counts the rooms
 * whose live status is not 3 and stores that count as "onlinenum".
 */
package com.alsania.domain;

import com.alsania.basehttp.ResponseParser;
import com.alsania.show.bean.AttentionRoomInfo;

import java.util.ArrayList;
import java.util.HashMap;

import app.response.ServerApi;
import app.stats.ContextStack;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAttentionRoomParser extends ResponseParser {

    public GetAttentionRoomParser() {
        super(2);
    }

    /**
     * Returns null without a status object; "fail" yields only connect 1.
     */
    public static HashMap<Object, Object> parseFansConsumResult(String response) {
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
                int statuscode = Integer.parseInt(jsonStatus.optString("statuscode"));
                String message = jsonStatus.optString("message");
                result_hashmap.put(ServerApi.statusCodeKey, Integer.valueOf(statuscode));
                result_hashmap.put(ServerApi.messageKey, message);
                if (statuscode == 0 && jsonRecv.optJSONObject(DATA_KEY) != null) {
                    // A success reply without a data object is returned with status and message only.
                    JSONObject object=jsonRecv.optJSONObject(DATA_KEY);
                    HashMap<String,String > params=ContextStack.parseParams(object);
                    if (object.has("posters")){
                        // The raw JSONArray is stored under the singular key "poster" and is not
                        // converted to beans.
                        result_hashmap.put("poster",object.optJSONArray("posters"));
                    }
                    // location is always put on this path, and is 0 when absent.
                    result_hashmap.put("location",object.optInt("location"));
                    if (object.has("rooms")) {
                        ArrayList<AttentionRoomInfo> roomlist;
                        roomlist = AttentionRoomInfo.json2Bean(object,"rooms",params);
                        int onlinenum=0;
                        for (AttentionRoomInfo info:roomlist) {
                            // Rooms whose live status is 3 are left out of the count; for statuses
                            // 1, 3 and 2, onlinenum is 2.
                            if (info.getLive_status() != 3){
                                onlinenum++;
                            }
                        }
                        result_hashmap.put("rooms", roomlist);
                        // onlinenum is set only together with "rooms", so both are missing when
                        // the data has no rooms field.
                        result_hashmap.put("onlinenum",onlinenum);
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
