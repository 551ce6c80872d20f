package com.alsania.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Md5Info as the server sends it; fromJson reads the JSON keys named like the fields.
 */
public class Md5Info implements Serializable {

    private static final long serialVersionUID = 1L;

    public boolean check_result;
    public String msg;
    public String custom_url;
    private boolean checkResult;
    private String customUrl;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean getCheckResult() {
        return checkResult;
    }

    public void setCheckResult(boolean checkResult) {
        this.checkResult = checkResult;
    }

    public String getCustomUrl() {
        return customUrl;
    }

    public void setCustomUrl(String customUrl) {
        this.customUrl = customUrl;
    }

    /** Reads the fields from a JSON object (missing keys give 0, false or ""). */
    public static Md5Info fromJson(JSONObject json) {
        Md5Info bean = new Md5Info();
        if (json == null) {
            return bean;
        }
        bean.check_result = json.optBoolean("check_result");
        bean.msg = json.optString("msg");
        bean.custom_url = json.optString("custom_url");
        bean.checkResult = json.optBoolean("checkResult");
        bean.customUrl = json.optString("customUrl");
        return bean;
    }

    /** Reads one item from its JSON text; null when the text is not a JSON object. */
    public static Md5Info jsonToBean(String text) {
        try {
            return fromJson(new JSONObject(text));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

}
