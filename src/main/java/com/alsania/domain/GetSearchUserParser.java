/*
 * Turns a user-search reply into a HashMap. parseResponseToHashMap passes mResponse to the static
 * parseFansConsumResult, which sets connect to 1 for the literal "fail" body and to 0 otherwise.
 * It then copies the status code and message, and on status 0 adds the matched users and the
 * is_next paging flag.
 */
package com.alsania.domain;

import com.alsania.basehttp.ResponseParser;

import java.util.HashMap;
import java.util.List;

import app.response.ServerApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索用户
 */
public class GetSearchUserParser extends ResponseParser {

	public GetSearchUserParser() {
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
				JSONObject jStatus = jsonObject.optJSONObject(STATUS_KEY);
				int statuscode = 0;
				String message;
				if (jStatus != null) {
					statuscode = Integer.parseInt(jStatus.optString("statuscode"));
					message = jStatus.optString("message");
				} else {
					// Without a status object the caller gets null, not a map with connect 0.
					return null;
				}
				object.put(ServerApi.statusCodeKey, statuscode);
				object.put(ServerApi.messageKey, message);
				if (statuscode == 0) {
					JSONObject jData = jsonObject.optJSONObject(DATA_KEY);
					// jData is null when a success reply lacks data; members is then omitted
					// and is_next is 0.
					if (jData != null && jData.has("members")) {
						// SearchUserInfo.json2Bean receives the data object and the array key, and
						// builds the user list from them.
						List<SearchUserInfo> searchUserInfos = SearchUserInfo.json2Bean(jData, "members");
						object.put("members", searchUserInfos);
					}
					int is_next = jData != null ? jData.optInt("is_next") : 0;
					object.put("is_next", is_next);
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
		// Before a response is set there is nothing to parse, so null is returned.
		return null;
	}
}
