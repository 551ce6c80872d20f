/*
 * Reduces a poster-state reply to a HashMap holding connect, status code and message; the data
 * part of the reply is not read.
 */
package com.alsania.domain;

import com.alsania.basehttp.ResponseParser;

import java.util.HashMap;

import app.response.ServerApi;

import org.json.JSONException;
import org.json.JSONObject;

public class GetShowPosterStateParser extends ResponseParser {

	public GetShowPosterStateParser() {
		super(2);
	}

	/**
	 * The body "fail" gives connect 1 only, a missing status object gives null, and unparsable
	 * JSON leaves just connect 0.
	 */
	private HashMap<Object, Object> parseEmoji(String result) {
		HashMap<Object, Object> object = new HashMap<Object, Object>();
		if (result.equals("fail")) {
			object.put("connect", 1);
		} else {
			object.put("connect", 0);
			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONObject jStatus = jsonObject.optJSONObject(STATUS_KEY);
				int statuscode = 0;
				String message;
				if (jStatus != null) {
					// statuscode is text in the reply and is parsed to an int, so "0" gives 0.
					statuscode = Integer.parseInt(jStatus.optString("statuscode"));
					message = jStatus.optString("message");
				} else {
					return null;
				}
				object.put(ServerApi.statusCodeKey, statuscode);
				object.put(ServerApi.messageKey, message);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return object;
	}

	@Override
	protected HashMap<Object, Object> parseResponseToHashMap() {
		if (mResponse != null) {
			return parseEmoji(mResponse);
		}
		return null;
	}
}
