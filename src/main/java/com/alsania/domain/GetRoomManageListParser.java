/*
 * Turns a room-management reply into a map holding the connection flag, the status code and
 * message and, on success, a list of RoomManageInfo beans under manage_rooms plus the
 * manage_room_num count. Text that fails to parse as JSON returns at once with only connect=0 set,
 * and a reply without a status object returns null.
 */
package com.alsania.domain;

import com.alsania.basehttp.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;

import app.response.ServerApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetRoomManageListParser extends ResponseParser {
    public GetRoomManageListParser() {
        super(2);
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        if (mResponse != null) {
            return parseRoomManageResult(mResponse);
        } else {
            return null;
        }
    }

    /**
     * result must be non-null; only the exact text "fail" gives connect=1 and nothing else.
     */
    public static HashMap<Object, Object> parseRoomManageResult(String result) {
        HashMap<Object, Object> model = new HashMap<Object, Object>();
        ArrayList<RoomManageInfo> list;
        if (result.equals("fail")) {
            model.put("connect", 1);
            return model;
        } else {
            model.put("connect", 0);
        }

        JSONObject jb;
        try {
            jb = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
            return model;
        }
        JSONObject status = jb.optJSONObject(ResponseParser.STATUS_KEY);
        if (status == null)
            return null;

        int statuscode = Integer.parseInt(status.optString("statuscode"));
        String responseMessage = status.optString("message");
        model.put(ServerApi.statusCodeKey, statuscode);
        model.put(ServerApi.messageKey, responseMessage);

        if (statuscode == 0) {
            // A success reply without data is treated as having no rooms.
            JSONObject data = jb.optJSONObject(ResponseParser.DATA_KEY);
            JSONArray manage_rooms = data != null ? data.optJSONArray("manage_rooms") : null;
            if (manage_rooms != null && manage_rooms.length() > 0) {
                list = new ArrayList<RoomManageInfo>();
                for (int i = 0; i < manage_rooms.length(); i++) {
                    JSONObject jsonData = manage_rooms.optJSONObject(i);
                    if (jsonData != null) {
                        // Each entry is turned back into text and rebuilt by
                        // RoomManageInfo.jsonToBean. Non-object entries and null beans are
                        // skipped, so the stored list can be shorter than the array, or even
                        // empty.
                        RoomManageInfo pageListInfo = RoomManageInfo.jsonToBean(jsonData.toString());
                        if (pageListInfo != null)
                            list.add(pageListInfo);
                    }
                }
                model.put("manage_rooms", list);
            }
            // Stored on every success, as 0 when data or the field is missing, so it need not
            // match the list size.
            model.put("manage_room_num", data != null ? data.optInt("manage_room_num") : 0);
        }
        return model;
    }
}
