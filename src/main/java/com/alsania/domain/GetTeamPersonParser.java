/*
 * Maps the army page reply into beans and counts. After the null and "fail" checks, the status
 * object supplies the code and message. On code 0 with a data object, readTeam copies the "army"
 * object field by field into a TeamPersonBean. The two member arrays go through their beans'
 * listFromJson, and three counts are read as ints. No status object means a null result.
 */
package com.alsania.domain;

import com.alsania.basehttp.ResponseParser;
import com.alsania.show.bean.TeamMemberListBean;
import com.alsania.show.bean.TeamPersonBean;
import com.alsania.show.bean.TeamProtectAnchorBean;

import java.util.ArrayList;
import java.util.HashMap;

import app.response.ServerApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses an army's page: the army itself ("teamperson", from the data object "army"), its members
 * ("memberList") and protected anchors ("anchorMemberList"), the anchor counts and the number of
 * join requests waiting ("memberCount").
 */
public class GetTeamPersonParser extends ResponseParser {

    public GetTeamPersonParser() {
        super(2);
    }

    /**
     * Fills a TeamPersonBean from the army JSON key by key. A null object returns a bean on which
     * no setter was called, so it holds only the bean's own defaults. Missing keys give 0 or ""
     * through the opt calls.
     */
    private static TeamPersonBean readTeam(JSONObject json) {
        TeamPersonBean team = new TeamPersonBean();
        if (json == null) {
            return team;
        }
        team.setAnnouncement(json.optString("announcement"));
        team.setAppLevelBgImage(json.optString("appLevelBgImage"));
        team.setAppLevelImage(json.optString("appLevelImage"));
        team.setApplyNum(json.optInt("applyNum"));
        team.setArmyGroupId(json.optInt("armyGroupId"));
        team.setArmyIcon(json.optString("armyIcon"));
        team.setArmyManagerTotalNum(json.optInt("armyManagerTotalNum"));
        team.setArmyMemberTotalNum(json.optInt("armyMemberTotalNum"));
        team.setArmyName(json.optString("armyName"));
        team.setArmyRole(json.optInt("armyRole"));
        team.setBadge(json.optString("badge"));
        team.setContainPerson(json.optInt("containPerson"));
        team.setCreateArmyUserName(json.optString("createArmyUserName"));
        team.setIsApply(json.optInt("isApply"));
        team.setIsSign(json.optInt("isSign"));
        team.setLevel(json.optInt("level"));
        team.setLevelNumShow(json.optInt("levelNumShow"));
        team.setShowArmyGroupId(json.optInt("showArmyGroupId"));
        team.setShowBadge(json.optInt("showBadge"));
        team.setTotalPerson(json.optInt("totalPerson"));
        team.setTotalSignIn(json.optInt("totalSignIn"));
        // totalValue is read as a long, the only 64-bit value here, so large totals keep their
        // full range.
        team.setTotalValue(json.optLong("totalValue"));
        team.setUserStatus(json.optInt("userStatus"));
        return team;
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        if (this.mResponse == null) {
            return null;
        }
        HashMap<Object, Object> result = new HashMap<Object, Object>();
        if (mResponse.equals("fail")) {
            result.put("connect", 1);
            return result;
        }
        result.put("connect", 0);
        try {
            JSONObject json = new JSONObject(mResponse);
            JSONObject status = json.optJSONObject(STATUS_KEY);
            if (status == null) {
                return null;
            }
            // statuscode comes as text; parseInt throws NumberFormatException for "" or
            // non-digits, which the JSONException handler does not catch.
            int statuscode = Integer.parseInt(status.optString("statuscode"));
            result.put(ServerApi.statusCodeKey, statuscode);
            result.put(ServerApi.messageKey, status.optString("message"));
            JSONObject data = json.optJSONObject(DATA_KEY);
            if (statuscode == 0 && data != null) {
                // optJSONObject gives null when "army" is absent or not an object, which readTeam
                // turns into a default bean, so "teamperson" is still present on a code 0 reply
                // with data.
                result.put("teamperson", readTeam(data.optJSONObject("army")));
                result.put("memberList", new ArrayList<TeamMemberListBean>(TeamMemberListBean.listFromJson(data, "memberList")));
                result.put("anchorMemberList",
                        new ArrayList<TeamProtectAnchorBean>(TeamProtectAnchorBean.listFromJson(data, "anchorMemberList")));
                // Missing counts read as 0, so a 0 here cannot be told apart from an absent key.
                result.put("onshowAnchorNum", data.optInt("onshowAnchorNum"));
                result.put("totalAnchorNum", data.optInt("totalAnchorNum"));
                result.put("memberCount", data.optInt("memberCount"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
