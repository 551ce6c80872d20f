package com.alsania.domain;

import com.alsania.basehttp.ResponseParser;

import java.util.HashMap;

import app.response.ServerApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the notification medium reply (serv_get_notif_medium.php): the web address the app
 * keeps for its H5 pages.
 */
public class GetNotifMediumParser extends ResponseParser {

    public GetNotifMediumParser() {
        super(2);
    }

    /**
     * "web_address" is put only on status 0 when the data object has it. Null is returned without
     * a status object.
     */
    private static HashMap<Object, Object> parseNotifMedium(String response) {
        HashMap<Object, Object> result = new HashMap<Object, Object>();
        if (response.equals("fail")) {
            result.put("connect", 1);
            return result;
        }
        result.put("connect", 0);
        try {
            JSONObject json = new JSONObject(response);
            JSONObject status = json.optJSONObject(STATUS_KEY);
            if (status == null) {
                return null;
            }
            int statuscode = Integer.parseInt(status.optString("statuscode"));
            result.put(ServerApi.statusCodeKey, statuscode);
            result.put(ServerApi.messageKey, status.optString("message"));
            if (statuscode == 0) {
                JSONObject data = json.optJSONObject(DATA_KEY);
                if (data != null && data.has("web_address")) {
                    result.put("web_address", data.optString("web_address"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        if (this.mResponse != null) {
            return parseNotifMedium(this.mResponse);
        }
        return null;
    }
}
