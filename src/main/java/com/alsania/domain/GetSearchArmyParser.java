/*
 * Turns an army search reply into a map holding the connection flag, the status code and message
 * and, on success, a list of SearchArmyBean objects under searchArmy, built field by field from
 * the data's result array. The reply must be non-null; "fail" gives only connect=1, and a missing
 * status object gives null.
 */
package com.alsania.domain;

import com.alsania.basehttp.ResponseParser;
import com.alsania.show.bean.SearchArmyBean;

import java.util.ArrayList;
import java.util.HashMap;

import app.response.ServerApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSearchArmyParser extends ResponseParser {

    public GetSearchArmyParser() {
        super(2);
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        if (mResponse != null) {
            return parseEmoji(mResponse);
        } else {
            return null;
        }
    }

    public static HashMap<Object, Object> parseEmoji(String result) {
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        if (result.equals("fail")) {
            map.put("connect", 1);
            return map;
        } else
            map.put("connect", 0);

        JSONObject jb;
        try {
            jb = new JSONObject(result);
            // JSONException can only come from the constructor above, since the opt methods don't
            // throw it, so the catch below returns a map holding just connect=0.
            JSONObject status = jb.optJSONObject(ResponseParser.STATUS_KEY);
            if (status == null)
                return null;

            // Parsed from the string form, so 0 and "0" both give 0; any other code leaves the
            // data unread.
            int statuscode = Integer.parseInt(status.optString("statuscode"));
            String responseMessage = status.optString("message");
            map.put(ServerApi.statusCodeKey, statuscode);
            map.put(ServerApi.messageKey, responseMessage);

            if (statuscode == 0) {
                JSONObject data = jb.optJSONObject(ResponseParser.DATA_KEY);
                if (data != null) {
                    JSONArray resultArray = data.optJSONArray("result");
                    // The searchArmy key is added only when the array has entries, so callers see
                    // no key for an empty result.
                    if (resultArray != null && resultArray.length() > 0) {
                        ArrayList<SearchArmyBean> list = new ArrayList<>();
                        for (int i = 0; i < resultArray.length(); i++) {
                            JSONObject jsonData = resultArray.optJSONObject(i);
                            SearchArmyBean searchArmyBean = new SearchArmyBean();
                            // A few JSON keys differ from the bean fields: badgeUrl sets Badge_url
                            // and armyId sets the id.
                            searchArmyBean.setShowArmyGroupId(jsonData.optInt("showArmyGroupId"));
                            searchArmyBean.setArmyName(jsonData.optString("armyName"));
                            searchArmyBean.setArmyIcon(jsonData.optString("armyIcon"));
                            searchArmyBean.setBadge_url(jsonData.optString("badgeUrl"));
                            searchArmyBean.setAppLevelBgImage(jsonData.optString("appLevelBgImage"));
                            searchArmyBean.setLevel(jsonData.optInt("level"));
                            searchArmyBean.setLevelNumShow(jsonData.optInt("levelNumShow"));
                            searchArmyBean.setId(jsonData.optInt("armyId"));
                            list.add(searchArmyBean);
                        }
                        map.put("searchArmy", list);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }
}
