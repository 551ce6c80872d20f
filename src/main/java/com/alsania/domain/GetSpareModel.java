/*
 * Parses a reply carrying gift, gift-template, emoji and resource lists. Each list is stored as
 * raw JSON array text in a HashMap, alongside connect, status code and message.
 * parseResponseToHashMap runs this on mResponse.
 */
package com.alsania.domain;

import com.alsania.basehttp.ResponseParser;

import java.util.HashMap;

import app.response.ServerApi;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSpareModel extends ResponseParser {

	public GetSpareModel() {
		super(2);
	}

	private HashMap<Object, Object> parseFansTagNum(String result) {
		HashMap<Object, Object> object = new HashMap<>();
		if (result.equals("fail")) {
			object.put("connect", 1);
		} else {
			object.put("connect", 0);
			try {
				JSONObject jsonObject = new JSONObject(result);
				// These get calls throw JSONException when status, statuscode, message or data is
				// missing. The catch then returns the map as filled so far, for example with only
				// connect 0.
				JSONObject jsonState = jsonObject.getJSONObject(STATUS_KEY);
				int statuscode;
				String message;
				if (jsonState != null) {
					statuscode = Integer.parseInt(jsonState.getString("statuscode"));
					message = jsonState.getString("message");
				} else {
					return null;
				}

				object.put(ServerApi.statusCodeKey, statuscode);
				object.put(ServerApi.messageKey, message);
				if (statuscode == 0) {
					JSONObject jsonData = jsonObject.getJSONObject("data");
					// optString is "" for a missing key, so that key is left out. An empty array
					// reads as "[]" and is still stored as "[]".
					if(!jsonData.optString("gift_list").isEmpty()) {
						object.put("gift_list", jsonData.optJSONArray("gift_list").toString());
					}
					if(!jsonData.optString("gifttpls").isEmpty()) {
						object.put("gifttpls", jsonData.optJSONArray("gifttpls").toString());
					}
					if(!jsonData.optString("emoji_list").isEmpty()) {
						object.put("emoji_list", jsonData.optJSONArray("emoji_list").toString());
					}
					if(!jsonData.optString("res").isEmpty()) {
						object.put("res", jsonData.optJSONArray("res").toString());
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return object;
	}

	@Override
	protected HashMap<Object, Object> parseResponseToHashMap() {
		if (mResponse != null) {
			return parseFansTagNum(mResponse);
		}
		return null;
	}
}
