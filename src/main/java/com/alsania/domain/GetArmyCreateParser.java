/*
 * Turns the raw reply of an army-group request into a HashMap of beans keyed by fixed strings.
 * parseResponseToHashMap takes the response text held by the ResponseParser base class and hands
 * it to the static parseEmoji. That method first records whether the reply was the literal "fail",
 * then reads the status block, and walks the data object only when the status code is 0. From data
 * it builds lists of mass, contribution, member and occupy-rank beans, the two occupy counters, a
 * TeamPersonBean from the group info and the member count. Callers read those entries back by the
 * same string keys.
 */
package com.alsania.domain;

import com.alsania.basehttp.ResponseParser;
import com.alsania.show.bean.TeamContributionBean;
import com.alsania.show.bean.TeamMassListBean;
import com.alsania.show.bean.TeamMemberListBean;
import com.alsania.show.bean.TeamPersonBean;
import com.alsania.show.bean.TeamProtectAnchorBean;

import java.util.ArrayList;
import java.util.HashMap;

import app.response.ServerApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetArmyCreateParser extends ResponseParser {

    public GetArmyCreateParser() {
        super(2);
    }

    /**
     * Precondition: response must not be null, since response.equals is called on it directly;
     * parseResponseToHashMap checks this before calling. The result is null when the reply has no
     * status object, and only connect when the JSON cannot be parsed. A non-zero code gives
     * connect, status code and message, and code 0 gives the full set of entries.
     */
    public static HashMap<Object, Object> parseEmoji(String response) {
        HashMap<Object, Object> result_hashmap = new HashMap();
        // A reply of exactly "fail" sets connect to 1 and skips all parsing. Any other text sets
        // connect to 0 before the JSON is read, so connect is present in every non-null result.
        if (response.equals("fail")) {
            result_hashmap.put("connect", Integer.valueOf(1));
        } else {
            result_hashmap.put("connect", Integer.valueOf(0));
            try {
                JSONObject jsonRecv = new JSONObject(response);
                JSONObject status = jsonRecv.optJSONObject(STATUS_KEY);
                if (status == null) {
                    return null;
                }
                // optString yields an empty string when statuscode is absent, and parseInt then
                // throws NumberFormatException. That exception is not a JSONException, so it
                // reaches the caller; a numeric string such as "0" parses to 0.
                int statuscode = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");
                result_hashmap.put(ServerApi.statusCodeKey, Integer.valueOf(statuscode));
                result_hashmap.put(ServerApi.messageKey, message);
                // A non-zero code returns at once with only connect, the status code and the
                // message.
                if (statuscode != 0) {
                    return result_hashmap;
                }
                JSONObject data = jsonRecv.optJSONObject(DATA_KEY);
                if (data != null) {
                    JSONArray masslist = data.optJSONArray("masslist");
                    int i;
                    // Each list key is put only when its array exists and has at least one
                    // element, so callers must treat a missing key as an empty list; for example
                    // masslist: [] leaves "masslist" out of the map.
                    if (masslist != null && masslist.length() > 0) {
                        ArrayList<TeamMassListBean> massBeans = null;
                        massBeans = new ArrayList();
                        for (i = 0; i < masslist.length(); i++) {
                            JSONObject singlemasslist = masslist.optJSONObject(i);
                            TeamMassListBean team = new TeamMassListBean();
                            team.setAvatar(singlemasslist.optString("avatar"));
                            // massDate is read as a long, and optLong gives 0 when it is missing.
                            team.setMassData(singlemasslist.optLong("massDate"));
                            team.setNickName(singlemasslist.optString("nickName"));
                            team.setRoomID(singlemasslist.optInt("roomId"));
                            massBeans.add(team);
                        }
                        result_hashmap.put("masslist", massBeans);
                    }
                    JSONArray contributions = data.optJSONArray("contributionlist");
                    if (contributions != null && contributions.length() > 0) {
                        ArrayList<TeamContributionBean> conlist = null;
                        conlist = new ArrayList();
                        for (i = 0; i < contributions.length(); i++) {
                            JSONObject singleconilist = contributions.optJSONObject(i);
                            TeamContributionBean teamconi = new TeamContributionBean();
                            teamconi.setUid(singleconilist.optInt("uid"));
                            teamconi.setRank(singleconilist.optInt("rank"));
                            // The JSON key is spelled "toltalContribution" and must match the
                            // server field as written. Here it is read as an int, while the member
                            // list below reads the same key as a string.
                            teamconi.setTotalContribution(singleconilist.optInt("toltalContribution"));
                            teamconi.setAvatar(singleconilist.optString("avatar"));
                            teamconi.setNormalImage(singleconilist.optString("normalImage"));
                            teamconi.setNickName(singleconilist.optString("nickName"));
                            conlist.add(teamconi);
                        }
                        result_hashmap.put("contributionlist", conlist);
                    }
                    JSONArray memberlist = data.optJSONArray("memberList");
                    if (memberlist != null && memberlist.length() > 0) {
                        ArrayList<TeamMemberListBean> memberBeans = null;
                        memberBeans = new ArrayList();
                        for (i = 0; i < memberlist.length(); i++) {
                            JSONObject singlemberlist = memberlist.optJSONObject(i);
                            TeamMemberListBean teammember = new TeamMemberListBean();
                            teammember.setUid(singlemberlist.optInt("uid"));
                            teammember.setArmyRole(singlemberlist.optInt("armyRole"));
                            teammember.setGrade(singlemberlist.optString("grade"));
                            teammember.setAvatar(singlemberlist.optString("avatar"));
                            teammember.setNickName(singlemberlist.optString("nickName"));
                            teammember.setMemberLevel(singlemberlist.optInt("memberLevel"));
                            teammember.setNormalImage(singlemberlist.optString("normalImage"));
                            teammember.setToltalContribution(singlemberlist.optString("toltalContribution"));
                            memberBeans.add(teammember);
                        }
                        result_hashmap.put("memberList", memberBeans);
                    }

                    // Both occupy counters are always put once data exists, falling back to 0 when
                    // the field is absent.
                    int lastWeekOccupyNum = data.optInt("lastWeekOccupyNum", 0);
                    result_hashmap.put("lastWeekOccupyNum", Integer.valueOf(lastWeekOccupyNum));
                    int nowOccupyNum = data.optInt("nowOccupyNum", 0);
                    result_hashmap.put("nowOccupyNum", Integer.valueOf(nowOccupyNum));

                    // The array is read from "occupyRankList" but stored under "occupyList". Its
                    // objects use lower-case keys such as "roomid" and "nickname", unlike the
                    // camel-case keys of the other arrays.
                    JSONArray occupyList = data.optJSONArray("occupyRankList");
                    if (occupyList != null && occupyList.length() > 0) {
                        ArrayList<TeamProtectAnchorBean> occupyAnchorList = new ArrayList<TeamProtectAnchorBean>();
                        for (int j = 0; j < occupyList.length(); j++) {
                            JSONObject occupyobject = occupyList.optJSONObject(j);
                            TeamProtectAnchorBean anchor = new TeamProtectAnchorBean();
                            anchor.setRoomId(occupyobject.optInt("roomid"));
                            anchor.setNickName(occupyobject.optString("nickname"));
                            anchor.setLevelUrl(occupyobject.optString("levelUrl"));
                            anchor.setLiveStatus(occupyobject.optInt("liveStatus", 0));
                            anchor.setOccupyStatus(occupyobject.optInt("occupyStatus"));
                            anchor.setToltalContribution(occupyobject.optInt("conValue"));
                            anchor.setAvatar(occupyobject.optString("avatar"));
                            anchor.setSn(occupyobject.optInt("sn"));
                            occupyAnchorList.add(anchor);
                        }
                        result_hashmap.put("occupyList", occupyAnchorList);
                    }

                    // A TeamPersonBean is put under "teamperson" on every successful reply that
                    // has a data object, even when the group info is missing.
                    TeamPersonBean teampersonbean = new TeamPersonBean();
                    // A response without "armyGroupInfo" is read as an empty object, so the bean
                    // keeps its default values.
                    JSONObject personobject = data.optJSONObject("armyGroupInfo");
                    if (personobject == null) {
                        personobject = new JSONObject();
                    }
                    teampersonbean.setAnnouncement(personobject.optString("announcement"));
                    teampersonbean.setLevel(personobject.optInt("level"));
                    teampersonbean.setArmyIcon(personobject.optString("armyIcon"));
                    teampersonbean.setBadge(personobject.optString("badge"));
                    teampersonbean.setApplyNum(personobject.optInt("applyNum"));
                    teampersonbean.setArmyRole(personobject.optInt("armyRole"));
                    teampersonbean.setArmyName(personobject.optString("armyName"));
                    teampersonbean.setCreateArmyUserName(personobject.optString("createArmyUserName"));
                    teampersonbean.setShowArmyGroupId(personobject.optInt("showArmyGroupId"));
                    teampersonbean.setContainPerson(personobject.optInt("containPerson"));
                    teampersonbean.setTotalPerson(personobject.optInt("totalPerson"));
                    teampersonbean.setTotalSignIn(personobject.optInt("totalSignIn"));
                    teampersonbean.setArmyGroupId(personobject.optInt("armyGroupId"));
                    teampersonbean.setUserStatus(personobject.optInt("userStatus"));
                    teampersonbean.setIsSign(personobject.optInt("isSign"));
                    teampersonbean.setIsApply(personobject.optInt("isApply"));
                    teampersonbean.setShowBadge(personobject.optInt("showBadge"));
                    teampersonbean.setArmyManagerTotalNum(personobject.optInt("armyManagerTotalNum"));
                    teampersonbean.setArmyMemberTotalNum(personobject.optInt("armyMemberTotalNum"));
                    result_hashmap.put("teamperson", teampersonbean);

                    // memberCount is autoboxed and defaults to 0 when absent.
                    result_hashmap.put("memberCount", data.optInt("memberCount"));
                }
            } catch (JSONException e) {
                // Malformed JSON lands here, and the map is still returned holding connect and
                // whatever entries were put before the failure.
                e.printStackTrace();
            }
        }
        return result_hashmap;
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        // mResponse comes from the ResponseParser base class. When it is null no parsing happens
        // and null is returned, the same result as a reply without a status object.
        if (this.mResponse != null) {
            return parseEmoji(this.mResponse);
        }
        return null;
    }
}
