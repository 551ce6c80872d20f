/*
 * Parses the room tag reply: the connect flag, numeric status and message, then on status 0 the
 * data object's roomId, familyAgentName and familyName as flat keys in the same map.
 */
package com.alsania.domain;

import com.alsania.basehttp.ResponseParser;

import java.util.HashMap;

import app.response.ServerApi;

import org.json.JSONObject;

/**
 * 房间标签信息的解析类
 */
public class RoomTagInfoParser extends ResponseParser {

	public RoomTagInfoParser() {
		super(2);
	}

	@Override
	protected HashMap<Object, Object> parseResponseToHashMap() {
		if (mResponse != null) {
			return parseFansConsumResult(mResponse);
		}
		return null;
	}

	/**
	 * Because the catch takes any Exception, a non-numeric statuscode or a missing data object
	 * ends parsing quietly, leaving only the keys already put. A missing status object returns
	 * null.
	 */
	public static HashMap<Object, Object> parseFansConsumResult(String response) {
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
					JSONObject jobj_data = jObj.optJSONObject(DATA_KEY);
					parseMap.put("roomId", jobj_data.optInt("roomId"));
					parseMap.put("familyAgentName", jobj_data.optString("familyAgentName"));
					parseMap.put("familyName", jobj_data.optString("familyName"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return parseMap;
	}

}
