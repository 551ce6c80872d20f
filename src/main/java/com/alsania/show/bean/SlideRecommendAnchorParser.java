/*
 * Parses the recommendation-page reply into a map of a connect flag, the status code and message.
 * On status 0 it also holds the poster list, the id strings from "boxIdList", and the follow and
 * recommend room lists built by RecommendAnchorInfo.jsonToBean. parseResponseToHashMap passes in
 * the stored response, or returns null when there is none.
 */
package com.alsania.show.bean;

import android.text.TextUtils;

import com.alsania.basehttp.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;

import app.response.ServerApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取推荐主播列表解析
 */
public class SlideRecommendAnchorParser extends ResponseParser {

	
	public static HashMap<Object, Object> parseSlideRecommendAnchorList(String data) {
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		if (data.equals("fail")) {
			map.put("connect", 1);
		} else {
			//连接成功
			map.put("connect", 0);
			//解析
			try {
				JSONObject json = new JSONObject(data);
				JSONObject status = json.optJSONObject(STATUS_KEY);
				// A missing status object makes the method return null rather than the map.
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
					JSONObject jData = json.optJSONObject(DATA_KEY);
					if (jData == null) {
						return map;
					}
					/**海报列表 **/
					JSONArray jSlideArr = jData.optJSONArray("posterDataList");
					if (jSlideArr != null) {
						ArrayList<SlidePosterBean> slideList = new ArrayList<SlidePosterBean>();
						for (int i = 0; i < jSlideArr.length(); i++) {
							JSONObject jSlide = jSlideArr.optJSONObject(i);
							if (jSlide != null) {
								SlidePosterBean slide = new SlidePosterBean();
								slide.setAction(jSlide.optString("action"));
								slide.setImage(jSlide.optString("image"));
								slideList.add(slide);
							}
						}
						
						// Posters are read from "posterDataList" but stored under "posterList".
						map.put("posterList", slideList);
					}
					
					/** 未开播的房间displayid列表 **/
					JSONArray jClosedRoonArr = jData.optJSONArray("boxIdList");
					if (jClosedRoonArr != null) {
						ArrayList<String> closeRoomList = new ArrayList<String>();
						for (int j = 0; j < jClosedRoonArr.length(); j++) {
							String id = jClosedRoonArr.optString(j);
							// Empty ids are dropped, so ["a", "", "b"] yields a list of two.
							if (!TextUtils.isEmpty(id)) {
								closeRoomList.add(id);
							}
						}
						map.put("boxIdList", closeRoomList);
					}
					
					/** 关注的列表  **/
					JSONArray jFollowRooms = jData.optJSONArray("followRooms");
					// Unlike the lists above, these two keys are put even when the array is
					// absent; they then hold whatever jsonToBean returns for null.
					map.put("followRooms", RecommendAnchorInfo.jsonToBean(jFollowRooms));
					
					/** 推荐列表  **/
					JSONArray jRecommendRoom = jData.optJSONArray("recommendRooms");
					map.put("recommendRooms", RecommendAnchorInfo.jsonToBean(jRecommendRoom));
				} 
				
			} catch (JSONException jsonexception) {
				// A parse error is only logged, and keys put before it stay in the returned map.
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

	public SlideRecommendAnchorParser() {
		super(2);
	}

}
