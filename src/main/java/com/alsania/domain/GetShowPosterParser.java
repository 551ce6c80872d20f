/*
 * Reads a poster reply into a HashMap. parseResponseToHashMap sends mResponse through the private
 * parseEmoji, which sets connect and copies the status code and message. On status 0 with a data
 * object, it stores the rotation time and a list of ShowPosterInfo beans.
 */
package com.alsania.domain;

import com.alsania.basehttp.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.response.ServerApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetShowPosterParser extends ResponseParser {

	public GetShowPosterParser() {
		super(2);
	}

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
					statuscode = Integer.parseInt(jStatus.optString("statuscode"));
					message = jStatus.optString("message");
				} else {
					return null;
				}
				object.put(ServerApi.statusCodeKey, statuscode);
				object.put(ServerApi.messageKey, message);
				if (statuscode == 0) {
					JSONObject jData = jsonObject.optJSONObject(DATA_KEY);
					if (jData != null) {
						// take_turn_time is stored as 0 when the field is absent, but only when a
						// data object exists at all.
						object.put("take_turn_time", jData.optInt("take_turn_time"));
						JSONArray jPosters = jData.optJSONArray("posters");
						if (jPosters != null && jPosters.length() > 0) {
							int length = jPosters.length();
							List<ShowPosterInfo> mPosters = new ArrayList<ShowPosterInfo>();
							for (int i = 0; i < length; i++) {
								// Each element is passed to ShowPosterInfo.jsonToBean as JSON
								// text, and null results are dropped. The "posters" key is set
								// only when the array had at least one element.
								ShowPosterInfo posterInfo = ShowPosterInfo.jsonToBean(jPosters.get(i).toString());
								if (posterInfo != null) {
									mPosters.add(posterInfo);
								}
							}
							object.put("posters", mPosters);
						}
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
			return parseEmoji(mResponse);
		}
		return null;
	}
}
