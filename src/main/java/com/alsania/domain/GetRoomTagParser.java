/*
 * Turns a tag reply into a map holding the connection flag, the status code and message and, on
 * success, a list of AnchorTagInfo beans under tags, each rebuilt from the text of one entities
 * element. Unparsable text returns with only connect=0, and a missing status object returns null.
 */
package com.alsania.domain;

import com.alsania.basehttp.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;

import app.response.ServerApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetRoomTagParser extends ResponseParser {

    public GetRoomTagParser() {
        super(2);
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        if (mResponse != null) {
            return parseFansConsumResult(mResponse);
        } else {
            return null;
        }
    }

    /**
     * result must be non-null; the exact text "fail" gives only connect=1.
     */
    private static HashMap<Object, Object> parseFansConsumResult(String result) {
        HashMap<Object, Object> model = new HashMap<Object, Object>();
        ArrayList<AnchorTagInfo> list;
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

        // Parsed from the string form, so 0 and "0" both give 0; other codes leave the data
        // unread.
        int statuscode = Integer.parseInt(status.optString("statuscode"));
        String responseMessage = status.optString("message");
        model.put(ServerApi.statusCodeKey, statuscode);
        model.put(ServerApi.messageKey, responseMessage);

        if (statuscode == 0) {
            JSONObject data = jb.optJSONObject(ResponseParser.DATA_KEY);
            if (data != null) {
                JSONArray entities = data.optJSONArray("entities");
                // The tags key is added only for a non-empty array, yet it may hold an empty list
                // when every entry is a non-object or converts to null.
                if (entities != null && entities.length() > 0) {
                    list = new ArrayList<AnchorTagInfo>();
                    for (int i = 0; i < entities.length(); i++) {
                        JSONObject jsonData = entities.optJSONObject(i);
                        if (jsonData != null) {
                            AnchorTagInfo pageListInfo = AnchorTagInfo.jsonToAnchorTagInfo(jsonData
                                    .toString());
                            if (pageListInfo != null)
                                list.add(pageListInfo);
                        }
                    }
                    model.put("tags", list);
                }
            }
        }
        return model;
    }
}
