/*
 * Turns the vehicle list reply held in mResponse into a result map. A null response gives null,
 * and the "fail" marker gives just the connect flag. Otherwise the text is parsed as JSON: the
 * status object supplies the code and message, and on code 0 with a data object the "props" array
 * becomes PropShallBean items. A reply without a status object yields null.
 */
package com.alsania.domain;

import com.alsania.basehttp.ResponseParser;
import com.alsania.show.bean.PropShallBean;

import java.util.ArrayList;
import java.util.HashMap;

import app.response.ServerApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a user's vehicles (serv_getprofile_prop.php): the props of the data array "props" under
 * "tag"; a reply to a buy or use action has status only.
 */
public class GetCardMotoringParser extends ResponseParser {

    public GetCardMotoringParser() {
        super(2);
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        if (this.mResponse == null) {
            return null;
        }
        HashMap<Object, Object> result = new HashMap<Object, Object>();
        // "connect" 1 marks the literal transport failure text; every parsed reply gets 0 instead.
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
            int statuscode = Integer.parseInt(status.optString("statuscode"));
            result.put(ServerApi.statusCodeKey, statuscode);
            result.put(ServerApi.messageKey, status.optString("message"));
            JSONObject data = json.optJSONObject(DATA_KEY);
            if (statuscode == 0 && data != null) {
                // The same list instance is stored under both "tag" and "vehiclePropsBean", so a
                // change made through one key shows through the other.
                ArrayList<PropShallBean> props = new ArrayList<PropShallBean>(PropShallBean.listFromJson(data, "props"));
                result.put("tag", props);
                result.put("vehiclePropsBean", props);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
