/*
 * Turns the raw reply of a gift-sending request into a map: a connect flag, the status code and
 * message, and, on status 0, a parsed UserGiftInfo under "userGiftInfo". parseResponseToHashMap
 * passes the stored response text to parseData.
 */
package com.alsania.show.bean;

import com.alsania.basehttp.ResponseParser;

import java.util.HashMap;

import app.response.ServerApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 赠送用户礼物信息解析
 */
public class SendUserGiftParser extends ResponseParser {
	
	
	private static HashMap<Object, Object> parseData(String data) {
		HashMap<Object, Object> map = new HashMap<Object, Object>(); 
		
		// The literal text "fail" sets connect to 1 and skips parsing. Any other text sets connect
		// to 0 and is read as JSON.
		if (data.equals("fail")) {
			map.put("connect", 1);
		} else {
			//连接成功
			map.put("connect", 0);
			//解析
			try {
				JSONObject joData = new JSONObject(data);
				JSONObject status = joData.optJSONObject(STATUS_KEY);
				// A reply without a status object makes the method return null instead of the
				// partly filled map.
				if (status == null) {
					return null;
				}
				//状态
				int statusCode = Integer.parseInt(status.optString("statuscode"));
				//信息
				String message = status.optString("message");
				map.put(ServerApi.statusCodeKey, statusCode);
				map.put(ServerApi.messageKey, message);
				
				if (statusCode == 0) {
					//成功
					JSONObject jUserGiftInfo = joData.optJSONObject(DATA_KEY);
					// A status-0 reply without a data object leaves "userGiftInfo" unset.
					if (jUserGiftInfo != null) {
						map.put("userGiftInfo", UserGiftInfo.jsonToBean(jUserGiftInfo));
					}
				} 
				
			} catch (JSONException jsonexception) {
				jsonexception.printStackTrace();
			}
		}
		return map;
	}

	@Override
	protected HashMap<Object, Object> parseResponseToHashMap() {
		HashMap<Object, Object> map = null;
		if (mResponse != null) {
			map = parseData(mResponse);
		}
		return map;
	}

	public SendUserGiftParser() {
		super(2);
	}

}
