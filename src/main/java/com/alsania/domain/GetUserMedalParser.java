/*
 * Maps the medal reply into a result map tagged with the viewer type given at construction. After
 * the null and "fail" checks, the status object supplies the code and message. On code 0 with a
 * data object, the level and show-count ints and the level picture texts are copied, and both
 * medal arrays become bean lists. No status object means a null result.
 */
package com.alsania.domain;

import com.alsania.basehttp.ResponseParser;
import com.alsania.show.bean.AnchorMedal;
import com.alsania.show.bean.UserMedal;

import java.util.ArrayList;
import java.util.HashMap;

import app.response.ServerApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a user's medals: the user and anchor medal lists ("medal_user", "medal_anchor"), the
 * levels, how many medals each row shows and the level pictures.
 */
public class GetUserMedalParser extends ResponseParser {

    /** Whose medals are shown (the owner or another viewer); kept with the result. */
    private final int viewerType;

    /**
     * viewerType is stored untouched and echoed into each map that has a status object, so the
     * handler of the result can read it back without other state.
     */
    public GetUserMedalParser(int viewerType) {
        super(2);
        this.viewerType = viewerType;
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
            // Put before the code check, so error replies carry it too; "fail" and status-less
            // replies do not.
            result.put("viewerType", viewerType);
            JSONObject data = json.optJSONObject(DATA_KEY);
            if (statuscode == 0 && data != null) {
                for (String key : new String[] {"user_max_show", "user_level", "anchor_max_show", "anchor_level"}) {
                    // The has check leaves absent keys out instead of writing 0, so a reader can
                    // tell a missing value from a real zero.
                    if (data.has(key)) {
                        result.put(key, data.optInt(key));
                    }
                }
                for (String key : new String[] {"user_level_url", "anchor_level_url"}) {
                    if (data.has(key)) {
                        result.put(key, data.optString(key));
                    }
                }
                // Both lists are stored on code 0 with data, each copied into its own ArrayList.
                result.put("medal_user", new ArrayList<UserMedal>(UserMedal.listFromJson(data, "medal_user")));
                result.put("medal_anchor", new ArrayList<AnchorMedal>(AnchorMedal.listFromJson(data, "medal_anchor")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
