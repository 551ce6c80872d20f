/*
 * Turns the raw reply held in the inherited mResponse into a map: the exact text "fail" gives only
 * connect=1, and anything else gives connect=0 plus the status code and message from the object
 * under STATUS_KEY.
 */
package com.alsania.domain;

import app.response.ServerApi;

import com.alsania.basehttp.ResponseParser;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PostRoomTagParser extends ResponseParser {
	public PostRoomTagParser(){
		super(2);
	}
	private static HashMap<Object, Object> parseFansConsumResult(String response) {
		HashMap<Object, Object> responseMap = new HashMap<Object, Object>();
		if (response.equals("fail")) {
			// 表示连接失败
			responseMap.put("connect", 1);
		} else {
			// 表示连接成功
			responseMap.put("connect", 0);
			try {
				JSONObject jsonObject = new JSONObject(response);
				JSONObject statusJsonObject = jsonObject.optJSONObject(STATUS_KEY);
				// A JSON reply without that object returns null, which drops connect as well.
				if (statusJsonObject == null) {
					return null;
				}
				// statuscode arrives as text; a non-numeric value throws NumberFormatException,
				// which this catch does not handle.
				int statuscode = Integer.parseInt(statusJsonObject.optString("statuscode"));
				String message = statusJsonObject.optString("message");
				responseMap.put(ServerApi.statusCodeKey, statuscode);
				responseMap.put(ServerApi.messageKey, message);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return responseMap;
	}

	@Override
	protected HashMap<Object, Object> parseResponseToHashMap() {
		if (mResponse != null) {
			return parseFansConsumResult(mResponse);
		}
		return null;
	}

}
