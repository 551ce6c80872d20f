/*
 * Handles the WeChat login reply held in mResponse. After the null and "fail" checks, the status
 * object supplies the code and message. On code 0 the whole reply text goes to
 * app.response.ResponseParser.parseLoginResult with the stored context, and the map it returns is
 * merged into the result. No status object means a null result.
 */
package com.alsania.domain;

import android.content.Context;

import com.alsania.basehttp.ResponseParser;

import java.util.HashMap;

import app.response.ServerApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the WeChat code login reply (serv_loginweixin.php, type 5): the WeChat tokens the login
 * screen stores, and the login result, saved like every other login.
 */
public class GetWXLoginParser extends ResponseParser {

    /**
     * Passed on to parseLoginResult and held for the parser's lifetime.
     */
    private final Context context;

    public GetWXLoginParser(Context context) {
        super(2);
        this.context = context;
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
            if (statuscode == 0) {
                // The raw reply text, not the data object, is passed, so the login parser works
                // from the full text. Its keys overwrite any same-named keys put above, and a null
                // result leaves just the connect flag, code and message.
                HashMap<Object, Object> login = app.response.ResponseParser.parseLoginResult(mResponse, context);
                if (login != null) {
                    result.putAll(login);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
