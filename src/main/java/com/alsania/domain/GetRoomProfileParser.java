/*
 * Turns a user profile reply into a map: the connection flag, the status code and message and, on
 * success, a YJUserInfo built from the data object. Medal URLs and a CLOTHES value are stored
 * beside the YJUserInfo rather than inside it. A reply that fails to parse as JSON returns with
 * only connect=0 set, and one with no status object returns null.
 */
package com.alsania.domain;

import com.alsania.basehttp.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;

import app.response.ServerApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetRoomProfileParser extends ResponseParser {

    public GetRoomProfileParser() {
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

    public static HashMap<Object, Object> parseFansConsumResult(String result) {
        HashMap<Object, Object> model = new HashMap<Object, Object>();
        // result must be non-null; only the exact text "fail" gives connect=1 and stops.
        if (result.equals("fail")) {
            model.put("connect", 1);
            return model;
        } else
            model.put("connect", 0);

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

        // Read with optInt, so a missing or non-numeric statuscode reads as 0 and takes the
        // success path.
        int statuscode = status.optInt("statuscode");
        String responseMessage = status.optString("message");
        model.put(ServerApi.statusCodeKey, statuscode);
        model.put(ServerApi.messageKey, responseMessage);

        if (statuscode == 0) {
            JSONObject data = jb.optJSONObject(ResponseParser.DATA_KEY);
            if (data != null) {
                YJUserInfo userInfo = new YJUserInfo();
                // uid, relation and role are set as fields directly and the rest through setters;
                // absent values become 0, "" or false.
                userInfo.uid = data.optInt("uid");
                userInfo.setShowid(data.optInt("showid"));
                userInfo.setAvatar(data.optString("avatar"));
                userInfo.setThumbAvatar(data.optString("thumbAvatar"));
                userInfo.setAvatarFrame(data.optString("avatarFrame"));
                userInfo.setNickname(data.optString("nickname"));
                userInfo.setGender(data.optInt("gender"));
                userInfo.setProvince(data.optString("province"));
                userInfo.setIntro(data.optString("intro"));
                userInfo.relation = data.optInt("relation");
                userInfo.setLevelUrl(data.optString("levelUrl"));
                userInfo.role = data.optInt("role");
                userInfo.setFollowings(data.optInt("followings"));
                userInfo.setFollowers(data.optInt("followers"));
                userInfo.setWards(data.optInt("wards"));
                userInfo.setManagers(data.optInt("managers"));
                userInfo.setWealthValue(data.optLong("wealthValue"));
                userInfo.setOldRankBeauty(data.optLong("oldRankBeauty"));
                // Medals are kept in the map under medals, not in userInfo. Each element is taken
                // in its string form, and an empty array gives an empty list.
                JSONArray medals = data.optJSONArray("medals");
                if (medals != null) {
                    ArrayList<String> urls = new ArrayList<>();
                    for (int i = 0; i < medals.length(); i++) {
                        urls.add(medals.optString(i));
                    }
                    model.put("medals", urls);
                }

                userInfo.setAnonymousUser(data.optBoolean("anonymousUser"));
                // Only the CLOTHES entry of currentProp is kept, as "" when currentProp exists
                // without it.
                JSONObject currentProp = data.optJSONObject("currentProp");
                if (currentProp != null) {
                    model.put("CLOTHES", currentProp.optString("CLOTHES"));
                }

                // userInfo is stored only when data exists, so a success without data leaves just
                // the flag, code and message.
                model.put("userInfo", userInfo);
            }
        }

        return model;
    }
}
