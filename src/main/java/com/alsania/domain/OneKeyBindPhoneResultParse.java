/*
 * Turns the one-key phone binding response string into a map. publicParse handles the shared
 * fields, and this class adds the "phone" value.
 */
package com.alsania.domain;

import com.alsania.basehttp.ResponseParser;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 一键授权绑定网络信息对象
 *
 */

public class OneKeyBindPhoneResultParse extends ResponseParser {
    public OneKeyBindPhoneResultParse() {
        super(2);
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        // A missing response yields a null map rather than an empty one.
        if (null == mResponse) return null;

        return parseResult(mResponse);

    }

    public HashMap<Object, Object> parseResult(String jsonString) {

        HashMap<Object, Object> result = new HashMap<Object, Object>();
        JSONObject jsonObject = publicParse(result, jsonString);

        // When publicParse returns no object, the map lacks the "phone" key. Otherwise a missing
        // phone becomes the empty string through optString.
        if (jsonObject != null) {
            String phone = jsonObject.optString("phone");
            result.put("phone",phone);
        }

        return result;
    }
}
