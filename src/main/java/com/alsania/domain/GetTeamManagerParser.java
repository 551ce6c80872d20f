/*
 * Parses an army management reply into a HashMap. parseResponseToHashMap hands mResponse to the
 * static parseEmoji, which sets connect and copies the status code and message. On status 0 with a
 * data object, it builds one TeamManagerBean per member under "memberList" and one TeamPersonBean
 * for the group under "teamperson".
 */
package com.alsania.domain;

import com.alsania.basehttp.ResponseParser;
import com.alsania.show.bean.TeamManagerBean;
import com.alsania.show.bean.TeamPersonBean;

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
public class GetTeamManagerParser extends ResponseParser {
	public GetTeamManagerParser() {
		super(2);
	}

	/**
	 * Returns null if the status object is missing, and only connect 1 for the body "fail". A
	 * JSONException returns what was stored before it.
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
						JSONArray memberArray = jData.optJSONArray("memberList");
						// The member list is set only when the array has entries, while
						// "teamperson" is set whenever data exists. So a reply with no members
						// still carries group info.
						if (memberArray != null && memberArray.length() > 0) {
							List<TeamManagerBean> mProps = new ArrayList<TeamManagerBean>();
							for (int i = 0; i < memberArray.length(); i++) {
								// Each member element must be an object; missing numbers read as 0
								// and missing strings as "".
								JSONObject obj = memberArray.optJSONObject(i);
								TeamManagerBean prop = new TeamManagerBean();
								prop.setUid(obj.optInt("uid"));
								prop.setIsSign(obj.optInt("isSign"));
								prop.setGender(obj.optInt("gender"));
								prop.setArmyRole(obj.optInt("armyRole"));
								prop.setGrade(obj.optString("grade"));
								prop.setAvatar(obj.optString("avatar"));
								prop.setNickName(obj.optString("nickName"));
								prop.setMemberLevel(obj.optInt("memberLevel"));
								prop.setNormalImage(obj.optString("normalImage"));
								prop.setTitleUrl(obj.optString("titleUrl"));
								// showPower does not come from the reply; every member starts with
								// it set to false.
								prop.setShowPower(false);
								mProps.add(prop);
							}
							object.put("memberList", mProps);
						}

						TeamPersonBean prop = new TeamPersonBean();
						// A missing "custArmyGroupInfo" is read as an empty object, so "teamperson"
						// (which TeamManagerActivity reads) keeps its default values.
						JSONObject obj = jData.optJSONObject("custArmyGroupInfo");
						if (obj == null) {
							obj = new JSONObject();
						}
						prop.setAnnouncement(obj.optString("announcement"));
						prop.setLevel(obj.optInt("level"));
						prop.setArmyIcon(obj.optString("armyIcon"));
						prop.setBadge(obj.optString("badge"));
						prop.setApplyNum(obj.optInt("applyNum"));
						prop.setArmyRole(obj.optInt("armyRole"));
						prop.setArmyName(obj.optString("armyName"));
						prop.setCreateArmyUserName(obj.optString("createArmyUserName"));
						prop.setContainPerson(obj.optInt("containPerson"));
						prop.setTotalPerson(obj.optInt("totalPerson"));
						prop.setTotalSignIn(obj.optInt("totalSignIn"));
						prop.setArmyGroupId(obj.optInt("armyGroupId"));
						prop.setUserStatus(obj.optInt("userStatus"));
						prop.setIsApply(obj.optInt("isApply"));
						prop.setIsSign(obj.optInt("isSign"));
						prop.setShowBadge(obj.optInt("showBadge"));
						// The manager and member totals are copied as sent, separately from
						// totalPerson and containPerson.
						prop.setArmyManagerTotalNum(obj.optInt("armyManagerTotalNum"));
						prop.setArmyMemberTotalNum(obj.optInt("armyMemberTotalNum"));

						object.put("teamperson", prop);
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
