/*
 * Parses a reply listing packet games into a HashMap of RoomManageInfo beans.
 * parseResponseToHashMap feeds mResponse to the static parseRoomManageResult, which notes
 * connectivity and copies the status code and message. On status 0 it adds the converted list,
 * read from the data object's "packetGames" array, under "manage_rooms", and a count under
 * "manage_room_num".
 */
package com.alsania.domain;

import com.alsania.basehttp.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.response.ServerApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSendRedPacketParser extends ResponseParser {
    public GetSendRedPacketParser() {
        super(2);
    }

    /**
     * Returns null when the reply has no status object. For the body "fail" the map holds only
     * connect 1.
     */
    public static HashMap<Object, Object> parseRoomManageResult(String result) {
        HashMap<Object, Object> object = new HashMap<>();
        if (result.equals("fail")) {
            object.put("connect", 1);
        } else {
            object.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(result);

                JSONObject jStatus = jsonObject.optJSONObject(STATUS_KEY);
                int statuscode;
                String message;
                if (jStatus != null) {
                    statuscode = Integer.parseInt(jStatus.optString("statuscode"));
                    message = jStatus.optString("message");
                } else {
                    return null;
                }

                object.put(ServerApi.statusCodeKey, statuscode);
                object.put(ServerApi.messageKey, message);
                if (statuscode == 0) {
                    JSONObject jData = jsonObject.optJSONObject(DATA_KEY);
                    // A success reply without data is treated as having no rooms.
                    JSONArray rooms = jData != null ? jData.optJSONArray("packetGames") : null;
                    // An empty or missing array leaves "manage_rooms" out instead of storing an
                    // empty list.
                    if (rooms != null && rooms.length() > 0) {
                        List<RoomManageInfo> mRooms = new ArrayList<>();
                        for (int i = 0; i < rooms.length(); i++) {
                            JSONObject obj = rooms.optJSONObject(i);
                            // Entries that are not JSON objects are skipped, as are those that
                            // RoomManageInfo.jsonToBean turns into null. So with three entries of
                            // which one is a number, the list holds at most two rooms.
                            if (obj != null) {
                                RoomManageInfo room = RoomManageInfo.jsonToBean(obj.toString());
                                if (room != null) {
                                    mRooms.add(room);
                                }
                            }
                        }
                        object.put("manage_rooms", mRooms);
                    }
                    // The count is taken from the reply as sent, not from the list size, and is 0
                    // when data or the field is missing. It is put on every status-0 reply.
                    object.put("manage_room_num", jData != null ? jData.optInt("manage_room_num") : 0);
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
            return parseRoomManageResult(mResponse);
        }
        return null;
    }

}
