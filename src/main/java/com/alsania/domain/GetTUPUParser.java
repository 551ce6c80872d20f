/*
 * Parses a reply whose data holds a single "str" string into a HashMap, together with connect,
 * status code and message. parseResponseToHashMap applies it to mResponse, and the static method
 * can also be called directly.
 */
package com.alsania.domain;

import com.alsania.basehttp.ResponseParser;

import java.util.HashMap;

import app.response.ServerApi;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTUPUParser extends ResponseParser {

	public GetTUPUParser() {
		super(2);
	}

	public static HashMap<Object, Object> parseFansConsumResult(String result) {
		HashMap<Object, Object> object = new HashMap<Object, Object>();
		if (result.equals("fail")) {
			object.put("connect", 1);
		} else {
			object.put("connect", 0);
			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONObject jsonState = jsonObject.optJSONObject(STATUS_KEY);
				int statuscode;
				String message;
				if (jsonState != null) {
					statuscode = Integer.parseInt(jsonState.optString("statuscode"));
					message = jsonState.optString("message");
				} else {
					// Null, not a map, is returned when the reply has no status object.
					return null;
				}
				object.put(ServerApi.statusCodeKey, statuscode);
				object.put(ServerApi.messageKey, message);
				if (statuscode == 0) {
					JSONObject jsonData = jsonObject.optJSONObject(DATA_KEY);
					// A success reply with no data leaves "str" unset.
					if (jsonData != null) {
						// optString gives "" when the data object lacks "str", so the key is then
						// present but empty.
						object.put("str", jsonData.optString("str"));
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
			return parseFansConsumResult(mResponse);
		}
		return null;
	}
}
