package com.galvavik.poker.util;

import com.galvavik.core.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a bean of type T into a JSONObject of its properties (through Jackson).
 */
public class JSONObjectUtil<T> {

    public JSONObject BeanToJson(T bean) {
        try {
            return new JSONObject(JsonUtil.toJson(bean));
        } catch (JSONException e) {
            throw new IllegalArgumentException("not a JSON object: " + bean, e);
        }
    }
}
