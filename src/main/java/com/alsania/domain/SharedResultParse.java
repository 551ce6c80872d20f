/*
 * Parses the share result reply into the connect flag, status and message, plus on status 0 a
 * ShareData whose success flag comes from the data object. The instance hook returns null when no
 * response is stored.
 */
package com.alsania.domain;

import com.alsania.basehttp.ResponseParser;

import java.util.HashMap;

import app.response.ServerApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享结果的解析类
 */
public class SharedResultParse extends ResponseParser {

	public SharedResultParse() {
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
	 * A non-numeric statuscode throws an unchecked exception here, since only
	 * JSONException is caught.
	 */
	public static HashMap<Object, Object> parseFansConsumResult(String response) {
		HashMap<Object, Object> parseMap = new HashMap<Object, Object>();
		JSONObject jObj;
		// The "fail" text yields connect 1 with no status keys; a missing status object makes the
		// method return null instead of a map.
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

				// "shareData" is present only for status 0, so any other status leaves the key
				// absent.
				if (status == 0) {
					JSONObject result = jObj.optJSONObject(DATA_KEY);
					ShareData shareData = new ShareData();
					// A missing data object, like an absent "success", gives false.
					shareData.setSuccess(result != null && result.optBoolean("success"));
					parseMap.put("shareData", shareData);

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return parseMap;
	}

}
