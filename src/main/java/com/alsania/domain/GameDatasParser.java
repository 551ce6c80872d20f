/*
 * Parses a game data reply into a result map with a connect flag of 1 for the literal reply fail
 * and 0 otherwise, followed by the status code and message. Only when the status code is 0 and
 * data holds an upgradeInfo key is the converted upgrade info added, under that same key.
 */
package com.alsania.domain;

import com.alsania.basehttp.ResponseParser;
import com.alsania.show.bean.GameGradeInfo;

import java.util.HashMap;

import app.response.ServerApi;

import org.json.JSONException;
import org.json.JSONObject;

public class GameDatasParser extends ResponseParser {


    public GameDatasParser() {
        super(2);
    }

    public static HashMap<Object, Object> parseGamesResult(
            String response) {
        HashMap<Object, Object> result = new HashMap<>();
        if (response.equals("fail")) {
            result.put("connect", 1);
        } else {
            result.put("connect", 0);

            try {
                JSONObject json = new JSONObject(response);
                JSONObject status = json.optJSONObject(STATUS_KEY);
                // No status object means a null return, so callers get no connect entry in that
                // case.
                if (status == null)
                    return null;
                int statuscode = Integer
                        .parseInt(status.optString("statuscode"));
                String message = status.optString("message");
                result.put(ServerApi.statusCodeKey, statuscode);
                result.put(ServerApi.messageKey, message);

                if (statuscode == 0) {
                    JSONObject data = json.optJSONObject(DATA_KEY);
                    // The has check keeps GameGradeInfo.json2Bean from being called when
                    // upgradeInfo is absent, so callers must treat a missing upgradeInfo entry as
                    // no upgrade data.
                    if (data != null && data.has(
                            "upgradeInfo"))
                        result.put("upgradeInfo",
                                GameGradeInfo.json2Bean(data, "upgradeInfo"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        if (mResponse != null)
            return GameDatasParser.parseGamesResult(mResponse);
        return null;
    }
}
