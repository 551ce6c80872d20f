/*
 * Parses an army group list reply into a HashMap. parseResponseToHashMap hands mResponse to the
 * static parseEmoji, which sets connect and copies the status code and message. On status 0, it
 * maps each element of the data's "armyGroupList" array into a TeamGroupBean and stores the list
 * under the same key.
 */
package com.alsania.domain;

import com.alsania.basehttp.ResponseParser;
import com.alsania.show.bean.TeamGroupBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.response.ServerApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 军团
 */
public class GetTeamGroupParser extends ResponseParser {
	public GetTeamGroupParser() {
		super(2);
	}

	/**
	 * The body "fail" gives only connect 1, and a missing status object gives null. A JSON error
	 * returns the map as filled before it.
	 */
	public static HashMap<Object, Object> parseEmoji(String result) {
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
						JSONArray groupArray = jData.optJSONArray("armyGroupList");
						// A missing or empty array leaves "armyGroupList" out, so callers must
						// treat its absence as no groups.
						if (groupArray != null && groupArray.length() > 0) {
							List<TeamGroupBean> mProps = new ArrayList<>();
							for (int i = 0; i < groupArray.length(); i++) {
								// Each element must be an object. Its fields are copied one by
								// one, with absent numbers as 0 and absent strings as "", so every
								// array entry becomes a bean in array order.
								JSONObject obj = groupArray.optJSONObject(i);
								TeamGroupBean prop = new TeamGroupBean();
								prop.setId(obj.optInt("id"));
								prop.setArmyLevel(obj.optInt("armyLevel"));
								prop.setLevelNumShow(obj.optInt("levelNumShow"));
								prop.setTotalMember(obj.optInt("totalMember"));
								prop.setApplystatus(obj.optInt("applystatus"));
								prop.setContainPerson(obj.optInt("containPerson"));
								prop.setNickName(obj.optString("nickName"));
								prop.setBadgeUrl(obj.optString("badgeUrl"));
								prop.setAppLevelBgImage(obj.optString("appLevelBgImage"));
								prop.setArmyName(obj.optString("armyName"));
								prop.setArmyIconUrl(obj.optString("armyIconUrl"));
								prop.setShowId(obj.optInt("showId"));
								mProps.add(prop);
							}
							object.put("armyGroupList", mProps);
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
