/*
 * Reads the achievements reply into a flat map. After the null and "fail" checks, the status
 * object supplies the code and message. On code 0 with a data object, five scalar values are
 * copied as text, two level objects are kept as their JSON text, and three arrays become
 * PropShallBean lists. Without a status object the result is null.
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
 * Parses a user's achievements (serv_getprofile_achieve.php): coins and diamonds as text, the
 * wealth and anchor level objects as JSON text ("exp_info", "anchor_info"), the pass values, and
 * the vehicles, managed rooms and medals as PropShallBean lists.
 */
public class GetPrivilegeParser extends ResponseParser {

    public GetPrivilegeParser() {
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
            int statuscode = Integer.parseInt(status.optString("statuscode"));
            result.put(ServerApi.statusCodeKey, statuscode);
            result.put(ServerApi.messageKey, status.optString("message"));
            JSONObject data = json.optJSONObject(DATA_KEY);
            if (statuscode == 0 && data != null) {
                // optString turns every value into text, so a numeric 120 arrives as "120" and a
                // missing key as ""; readers must parse numbers themselves.
                for (String key : new String[] {"money", "diamond", "pass_step", "pass_color", "total"}) {
                    result.put(key, data.optString(key));
                }
                for (String key : new String[] {"exp_info", "anchor_info"}) {
                    JSONObject level = data.optJSONObject(key);
                    // A missing or non-object level gives "" instead of null, so the key is
                    // present either way.
                    result.put(key, level == null ? "" : level.toString());
                }
                // Each list is copied into its own ArrayList before being stored.
                result.put("vehiclePropsBean", new ArrayList<PropShallBean>(PropShallBean.listFromJson(data, "vehicles")));
                result.put("manageRoomsBean", new ArrayList<PropShallBean>(PropShallBean.listFromJson(data, "manage_rooms")));
                result.put("manageMedalBean", new ArrayList<PropShallBean>(PropShallBean.listFromJson(data, "medals")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
