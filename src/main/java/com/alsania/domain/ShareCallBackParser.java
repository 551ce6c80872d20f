/*
 * Parses the share callback reply into a map holding only the connect flag, the numeric status
 * code and the message.
 */
package com.alsania.domain;

import com.alsania.basehttp.ResponseParser;

import java.util.HashMap;

import app.response.ServerApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享回调的解析类
 */
public class ShareCallBackParser extends ResponseParser {

	public ShareCallBackParser() {
		super(2);
	}

	@Override
	protected HashMap<Object, Object> parseResponseToHashMap() {
		if (mResponse != null) {
			return parseShareBackResult(mResponse);
		}
		return null;
	}

	/**
	 * A "fail" reply gives connect 1 alone, a reply without a status object gives null, and a
	 * non-numeric statuscode throws NumberFormatException to the caller because only JSONException
	 * is caught.
	 */
	public static HashMap<Object, Object> parseShareBackResult(String response) {
		HashMap<Object, Object> parseMap = new HashMap<Object, Object>();
		JSONObject jObj;
		if (response.equals("fail")) {
			parseMap.put("connect", 1);
		} else {
			parseMap.put("connect", 0);
			try {
				jObj = new JSONObject(response);
				JSONObject jobj_status = jObj.optJSONObject(STATUS_KEY);
				if (jobj_status == null) {
					return null;
				}
				int status = Integer.parseInt(jobj_status
						.optString("statuscode"));
				String message = jobj_status.optString("message");
				parseMap.put(ServerApi.statusCodeKey, status);
				parseMap.put(ServerApi.messageKey, message);
				if (status == 0) {
					jObj.optJSONObject(DATA_KEY);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return parseMap;
	}

}
