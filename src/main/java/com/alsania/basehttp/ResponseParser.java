/*
 * Turns a reply string into the shape chosen at construction. Type 1 gives a JSONObject with
 * status fields and, on success, data; type 2 gives a HashMap with only status fields; type 3
 * gives the raw string. A reply without a "status" object gives null. BaseHttpRequest reports that
 * null as the network-error status but still delivers null to the listener.
 */
package com.alsania.basehttp;

import java.util.HashMap;

import app.response.ServerApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求的返回值解析类，可以根据不同需求设置返回格式
 * 
 * 
 */
public class ResponseParser {
	/**
	 * JSONObject类型的解析器
	 */
	public static final int HTTP_PARSER_JSON_OBJ_TYPE = 1;
	/**
	 * HashMap类型的解析器
	 */
	public static final int HTTP_PARSER_HASH_MAP_TYPE = 2;
	/**
	 * <b>仅</b>将HttpRepsonse转为string返回，不作解析
	 */
	public static final int HTTP_PARSER_JSON_STR_TYPE = 3;

	/**
	 * Public and non-final, so changing either key changes how every parser reads replies.
	 */
	public static String STATUS_KEY = "status";
	public static String DATA_KEY = "data";
	private int mParserType;

	/**
	 * The protected parse methods read this, so parseResponse must set it first.
	 */
	protected String mResponse;

	public ResponseParser(int type) {
		mParserType = type;
	}

	public Object parseResponse(String resp) {
		mResponse = resp;
		// Any type other than 1, 2 or 3 yields null.
		if(mParserType == HTTP_PARSER_JSON_OBJ_TYPE) {
			return parseResponseToJSONObj();		
		} else if(mParserType == HTTP_PARSER_HASH_MAP_TYPE) {
			return parseResponseToHashMap();
		} else if (mParserType == HTTP_PARSER_JSON_STR_TYPE) {
			return resp;
		} else {
			return null;
		}

	}

	protected HashMap<Object, Object> parseResponseToHashMap() {
		HashMap<Object, Object> parserResult = new HashMap<Object, Object>();
		try {
			JSONObject jsonObjectAll = new JSONObject(mResponse);
			JSONObject jsonObjectStatus = jsonObjectAll.optJSONObject(STATUS_KEY);
			if (jsonObjectStatus == null) {
				// A reply without a status object gives null rather than an empty map.
				return null;
			}
			// A NumberFormatException from parseInt is not a JSONException, so it escapes to the
			// caller instead of producing null.
			int statuscode = Integer.parseInt(jsonObjectStatus.optString("statuscode"));
			String messageStr = jsonObjectStatus.optString("message");
			parserResult.put(ServerApi.statusCodeKey, statuscode);
			parserResult.put(ServerApi.messageKey, messageStr);
		} catch (JSONException e) {
			e.printStackTrace();
			parserResult = null;
		}
		return parserResult;
	}

	protected JSONObject parseResponseToJSONObj() {
		JSONObject parserResult = null;
		try {
			JSONObject jsonObjectAll = new JSONObject(mResponse);
			JSONObject jsonObjectStatus = jsonObjectAll.optJSONObject(STATUS_KEY);
			if (jsonObjectStatus == null) {
				return null;
			}
			JSONObject result = new JSONObject();
			int statuscode = Integer.parseInt(jsonObjectStatus.optString("statuscode"));
			String messageStr = jsonObjectStatus.optString("message");
			result.put(ServerApi.statusCodeKey, statuscode);
			result.put(ServerApi.messageKey, messageStr);
			// Only statuscode 0 attaches data, so statuscode 5 gives just code and message. A
			// missing "data" object makes optJSONObject return null, and putting null removes the
			// key.
			if (statuscode == 0) {
				JSONObject jsonObjectData = jsonObjectAll.optJSONObject(DATA_KEY);
				result.put(DATA_KEY, jsonObjectData);
			}
			parserResult = result;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return parserResult;
	}

	protected JSONObject publicParse(HashMap<Object, Object> parseResult, String parseContent) {
		JSONObject jsonObjectResult = null;
		// The literal "fail" marks a failed connection: connect is set to 1 and null is returned.
		// Other content sets connect to 0 and fills the caller's map with the status fields. It
		// returns the data object only for statuscode 0.
		if(parseContent.equals("fail")) {
			parseResult.put("connect", 1);
			jsonObjectResult = null;
		} else {
			parseResult.put("connect", 0);
			try{
				JSONObject jsonObjectAll = new JSONObject(parseContent);
				JSONObject jsonObjectStatus = jsonObjectAll.optJSONObject(STATUS_KEY);
				if (jsonObjectStatus == null) {
					return null;
				}
				int statuscode = Integer.parseInt(jsonObjectStatus.optString("statuscode"));
				String messageStr = jsonObjectStatus.optString("message");
				parseResult.put(ServerApi.statusCodeKey, statuscode);
				parseResult.put(ServerApi.messageKey, messageStr);
				if (statuscode == 0) {
					jsonObjectResult = jsonObjectAll.optJSONObject(DATA_KEY);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				jsonObjectResult = null;
			}
		}
		return jsonObjectResult;
	}
}
