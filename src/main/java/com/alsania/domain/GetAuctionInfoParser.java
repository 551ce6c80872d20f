/*
 * Reads auction details: parseResponseToHashMap forwards the base class's response text to
 * parseAuctionInfo. That method sets connect and records status code and message. On code 0 with a
 * data object it builds an AuctionCrownData and puts it under "auctiondata".
 */
package com.alsania.domain;

import com.alsania.basehttp.ResponseParser;

import java.util.HashMap;

import app.response.ServerApi;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAuctionInfoParser extends ResponseParser {

    public GetAuctionInfoParser() {
        super(2);
    }

    /**
     * Returns null without a status object; a non-zero code or missing data leaves "auctiondata"
     * out.
     */
    public static HashMap<Object, Object> parseAuctionInfo(String response) {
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
                // A missing statuscode throws NumberFormatException from parseInt, outside the
                // JSONException catch.
                int statuscode = Integer.parseInt(jsonStatus.optString("statuscode"));
                String message = jsonStatus.optString("message");
                result_hashmap.put(ServerApi.statusCodeKey, Integer.valueOf(statuscode));
                result_hashmap.put(ServerApi.messageKey, message);
                if (statuscode == 0) {
                    JSONObject data = jsonRecv.optJSONObject(DATA_KEY);
                    if (data != null) {
                        // jsonToData takes a string, so the already parsed data object is
                        // serialized back with toString before it is handed over.
                        AuctionCrownData auctiondata=
                                AuctionCrownData.jsonToData(data.toString());
                        result_hashmap.put("auctiondata",auctiondata);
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
            return parseAuctionInfo(this.mResponse);
        }
        return null;
    }
}
