/*
 * Parses the reply that lists family anchors and recommended anchors into a map. The map holds a
 * connect flag, the status code and message, and, on status 0, two lists of FamilyAnchorInfo. Both
 * JSON arrays are read with the same five fields (uid, roomId, bigAvatar, nickname and levelUrl),
 * so the lists differ only in their source key. parseResponseToHashMap passes it the stored
 * response, or returns null when there is none.
 */
package com.alsania.show.bean;

import com.alsania.basehttp.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;

import app.response.ServerApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家族主播解析
 */
public class SlideFamilyAnchorParser extends ResponseParser {

	public static HashMap<Object, Object> parseSlideRecommendAnchorList(String data) {
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		// The text "fail" marks a failed connection with connect 1. Anything else is treated as
		// JSON with connect 0.
		if (data.equals("fail")) {
			map.put("connect", 1);
		} else {
			// 连接成功
			map.put("connect", 0);
			try {
				JSONObject json = new JSONObject(data);
				JSONObject status = json.optJSONObject(STATUS_KEY);
				// A reply without a status object yields null instead of the map.
				if (status == null) {
					return null;
				}
				// 状态
				int statusCode = Integer.parseInt(status.optString("statuscode"));
				// 信息
				String message = status.optString("message");
				map.put(ServerApi.statusCodeKey, statusCode);
				map.put(ServerApi.messageKey, message);

				if (statusCode == 0) {
					// 成功
					JSONObject jData = json.optJSONObject(DATA_KEY);

					// With status 0 but no data object, the map keeps only connect, the status
					// code and the message.
					if (jData == null) {
						return map;
					}
					/** 家族主播 **/
					JSONArray jFamilyArr = jData.optJSONArray("familyAnchorDataList");
					// Each list key is put only when its array exists, so an absent key means no
					// list. Null entries in the array are skipped, so [a, null, b] gives two
					// anchors.
					if (jFamilyArr != null) {
						ArrayList<FamilyAnchorInfo> familyAnchorInfoList = new ArrayList<FamilyAnchorInfo>();
						for (int i = 0; i < jFamilyArr.length(); i++) {
							JSONObject jFamilyAnchor = jFamilyArr.optJSONObject(i);
							if (jFamilyAnchor != null) {
								FamilyAnchorInfo familyAnchor = new FamilyAnchorInfo();
								familyAnchor.setUid(jFamilyAnchor.optInt("uid"));
								familyAnchor.setRoomId(jFamilyAnchor.optInt("roomId"));
								familyAnchor.setBigAvatar(jFamilyAnchor.optString("bigAvatar"));
								familyAnchor.setNickname(jFamilyAnchor.optString("nickname"));
								familyAnchor.setLevelUrl(jFamilyAnchor.optString("levelUrl"));
								familyAnchorInfoList.add(familyAnchor);
							}
						}
						map.put("familyAnchorDataList", familyAnchorInfoList);
					}
					/** 推荐主播 **/
					JSONArray jRecommendArr = jData.optJSONArray("recommendAnchorDataList");
					if (jRecommendArr != null) {
						ArrayList<FamilyAnchorInfo> familyAnchorInfoList = new ArrayList<FamilyAnchorInfo>();
						for (int j = 0; j < jRecommendArr.length(); j++) {
							JSONObject jRecommendAnchor = jRecommendArr.optJSONObject(j);
							if (jRecommendAnchor != null) {
								FamilyAnchorInfo recommendAnchor = new FamilyAnchorInfo();
								recommendAnchor.setUid(jRecommendAnchor.optInt("uid"));
								recommendAnchor.setRoomId(jRecommendAnchor.optInt("roomId"));
								recommendAnchor.setBigAvatar(jRecommendAnchor.optString("bigAvatar"));
								recommendAnchor.setNickname(jRecommendAnchor.optString("nickname"));
								recommendAnchor.setLevelUrl(jRecommendAnchor.optString("levelUrl"));
								familyAnchorInfoList.add(recommendAnchor);
							}
						}
						map.put("recommendAnchorDataList", familyAnchorInfoList);
					}
				}

			} catch (JSONException jsonexception) {
				// Malformed JSON is logged, and the map is returned with the keys set before the
				// error.
				jsonexception.printStackTrace();
			}
		}
		return map;
	}

	@Override
	protected HashMap<Object, Object> parseResponseToHashMap() {
		if (mResponse != null) {
			return parseSlideRecommendAnchorList(mResponse);
		}
		return null;
	}

	public SlideFamilyAnchorParser() {
		super(2);
	}

}
