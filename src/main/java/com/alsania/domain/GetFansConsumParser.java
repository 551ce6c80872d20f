/*
 * Builds a result map from the fans ranking reply held in mResponse. After the null and "fail"
 * checks, the status object supplies the code and message. On code 0, each object in the data
 * array is turned into a FansConsumInfo by way of its own text, and the hidden-rank text is added.
 * Without a status object the method returns null.
 */
package com.alsania.domain;

import com.alsania.basehttp.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;

import app.response.ServerApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a fans contribution ranking: the ranked users ("fansRanks", read from the data array
 * "fansRanks") and "hiddenRank", the text shown in place of a hidden rank.
 */
public class GetFansConsumParser extends ResponseParser {

    public GetFansConsumParser() {
        super(2);
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        if (this.mResponse == null) {
            return null;
        }
        HashMap<Object, Object> result = new HashMap<Object, Object>();
        if (mResponse.equals("fail")) {
            result.put("connect", 1);
            return result;
        }
        result.put("connect", 0);
        try {
            JSONObject json = new JSONObject(mResponse);
            JSONObject status = json.optJSONObject(STATUS_KEY);
            if (status == null) {
                return null;
            }
            // statuscode arrives as text; parseInt throws NumberFormatException for a missing or
            // non-numeric value, and only JSONException is caught below.
            int statuscode = Integer.parseInt(status.optString("statuscode"));
            result.put(ServerApi.statusCodeKey, statuscode);
            result.put(ServerApi.messageKey, status.optString("message"));
            if (statuscode == 0) {
                JSONObject data = json.optJSONObject(DATA_KEY);
                ArrayList<FansConsumInfo> ranks = new ArrayList<FansConsumInfo>();
                // A missing data object still yields an empty list and "" here, so on code 0 both
                // keys are present even without data.
                JSONArray array = data == null ? null : data.optJSONArray("fansRanks");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.optJSONObject(i);
                        // Entries that are not objects are skipped; e.g. [{...}, 5, {...}] gives
                        // two ranks.
                        if (item != null) {
                            ranks.add(FansConsumInfo.jsonToBean(item.toString()));
                        }
                    }
                }
                result.put("fansRanks", ranks);
                result.put("hiddenRank", data == null ? "" : data.optString("hiddenRank"));
            }
        } catch (JSONException e) {
            // A parse error keeps whatever was put before it, so the map may hold only "connect"
            // 0.
            e.printStackTrace();
        }
        return result;
    }
}
