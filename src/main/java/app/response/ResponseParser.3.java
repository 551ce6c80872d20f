package app.response;

import android.text.TextUtils;
import app.common.LoginPrefs;
import com.alsania.domain.CommentInfo;
import com.alsania.domain.DancerPartner;
import com.alsania.domain.FamilyInfo;
import com.alsania.domain.ProductsInfo;
import com.alsania.domain.ProfileValueInfo;
import com.alsania.domain.PropInfo;
import com.alsania.domain.PropPerson;
import com.alsania.domain.RateInfo;
import com.alsania.domain.SelectSongInfo;
import com.alsania.show.bean.AffinityBean;
import com.alsania.show.bean.BaseInfoInRoom;
import com.alsania.show.bean.GiftBean;
import com.alsania.show.bean.GiftTpls;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns raw server responses into loosely typed maps keyed by field name. Every parser follows the
 * same contract. The literal text "fail" means no connection, and the map then holds only
 * "connect" set to 1. A body without a "status" object returns null rather than a map. A non-zero
 * status code returns only "connect", the code and the message.
 */
public class ResponseParser {
    public static String statusKey = "status";
    public static String dataKey = "data";

    /**
     * Optional fields are copied only when present and not JSON null, so callers must test for a
     * key before reading it. "status" and "myrateid" are stored as Integer, and the other scalar
     * fields as String.
     */
    public static HashMap<Object, Object> parseRates(String jsonp) {
        HashMap<Object, Object> actionMap = new HashMap<Object, Object>();
        // The string "fail" is checked before any JSON parsing, so this sentinel never reaches the
        // JSON parser.
        if (jsonp.equals("fail")) {
            actionMap.put("connect", 1);
        } else {
            actionMap.put("connect", 0);
            try {
                JSONObject json = new JSONObject(jsonp);
                JSONObject status = json.optJSONObject(statusKey);
                // Returning null here, rather than the partly filled map, tells callers the body
                // had no status block at all. Callers therefore have to handle null as well as the
                // "connect" flag.
                if (status == null)
                    return null;
                // The status code arrives as a string and is parsed, so a value such as "0"
                // becomes the int 0. A value of 0 is the only one that lets parsing continue past
                // the early return below.
                int statuscode = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");

                actionMap.put(ServerApi.statusCodeKey, statuscode);
                actionMap.put(ServerApi.messageKey, message);

                // On any non-zero code the data block is never read, so callers only get the
                // status code and the message.
                if (statuscode != 0)
                    return actionMap;

                JSONObject data = json.optJSONObject(dataKey);
                if (!data.isNull("status")) {
                    actionMap.put("status", Integer.parseInt(data.optString("status")));
                }

                if (!data.isNull("status_msg")) {
                    actionMap.put("status_msg", data.optString("status_msg"));
                }

                if (!data.isNull("mobile")) {
                    actionMap.put("mobile", data.optString("mobile"));
                }

                if (!data.isNull("myrate")) {
                    actionMap.put("myrate", data.optString("myrate"));
                }

                if (!data.isNull("myrateid")) {
                    actionMap.put("myrateid", Integer.parseInt(data.optString("myrateid")));
                }

                if (!data.isNull("sys_message")) {
                    actionMap.put("sys_message", data.optString("sys_message"));
                }

                if (!data.isNull("rate")) {
                    JSONArray arrayJson = data.optJSONArray("rate");
                    // An absent or empty "rate" array leaves the "rate" key out of the map, so
                    // callers never receive an empty list for this key.
                    if (arrayJson != null && arrayJson.length() > 0) {
                        List<RateInfo> infos = new ArrayList<RateInfo>();
                        for (int i = 0; i < arrayJson.length(); i++) {
                            RateInfo info = RateInfo.jsonToRateInfo(arrayJson.optJSONObject(i).toString());
                            // Entries the bean converter rejects with null are dropped, so the
                            // list can be shorter than the JSON array.
                            if (info != null)
                                infos.add(info);
                        }
                        actionMap.put("rate", infos);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return actionMap;
    }

    /**
     * Returns "comments" as a List of CommentInfo only when the array has at least one convertible
     * entry; otherwise the key is absent.
     */
    public static HashMap<Object, Object> parseComments(String jsonp) {
        HashMap<Object, Object> actionMap = new HashMap<Object, Object>();
        if (jsonp.equals("fail")) {
            actionMap.put("connect", 1);
        } else {
            actionMap.put("connect", 0);
            try {
                JSONObject json = new JSONObject(jsonp);
                JSONObject status = json.optJSONObject(statusKey);
                if (status == null)
                    return null;
                int statuscode = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");

                actionMap.put(ServerApi.statusCodeKey, statuscode);
                actionMap.put(ServerApi.messageKey, message);

                if (statuscode != 0)
                    return actionMap;

                JSONObject data = json.optJSONObject(dataKey);
                JSONArray arrayJson = data.optJSONArray("comments");
                if (arrayJson != null && arrayJson.length() > 0) {
                    List<CommentInfo> infos = new ArrayList<CommentInfo>();
                    for (int i = 0; i < arrayJson.length(); i++) {
                        CommentInfo comment = CommentInfo.jsonToCommentInfo(arrayJson.optJSONObject(i).toString());
                        if (comment != null)
                            infos.add(comment);
                    }
                    actionMap.put("comments", infos);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return actionMap;
    }

    /**
     * The price, max_time and notice fields are all stored as String, even when the server sends
     * numbers. Each one appears only when present and not null.
     */
    public static HashMap<Object, Object> parsePriceInfo(String jsonp) {
        HashMap<Object, Object> actionMap = new HashMap<Object, Object>();
        if (jsonp.equals("fail")) {
            actionMap.put("connect", 1);
        } else {
            actionMap.put("connect", 0);
            try {
                JSONObject json = new JSONObject(jsonp);
                JSONObject status = json.optJSONObject(statusKey);
                if (status == null)
                    return null;
                int statuscode = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");
                actionMap.put(ServerApi.statusCodeKey, statuscode);
                actionMap.put(ServerApi.messageKey, message);
                if (statuscode != 0)
                    return actionMap;
                JSONObject data = json.optJSONObject(dataKey);
                if (!data.isNull("price"))
                    actionMap.put("price", data.optString("price"));
                if (!data.isNull("max_time"))
                    actionMap.put("max_time", data.optString("max_time"));
                if (!data.isNull("notice"))
                    actionMap.put("notice", data.optString("notice"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return actionMap;
    }

    /**
     * The closeness bean is built only when both "data" and "data.closeness" exist. Missing
     * numeric members default to 0 and the level name defaults to an empty string, because optInt
     * and optString supply those defaults.
     */
    public static HashMap<Object, Object> parseCloseness(String jsonp) {
        HashMap<Object, Object> actionMap = new HashMap<Object, Object>();
        if (jsonp.equals("fail")) {
            actionMap.put("connect", 1);
        } else {
            actionMap.put("connect", 0);
            try {
                JSONObject json = new JSONObject(jsonp);
                JSONObject status = json.optJSONObject(statusKey);
                if (status == null)
                    return null;
                int statuscode = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");
                actionMap.put(ServerApi.statusCodeKey, statuscode);
                actionMap.put(ServerApi.messageKey, message);
                if (statuscode != 0)
                    return actionMap;
                JSONObject data = json.optJSONObject(dataKey);
                if (data != null) {
                    JSONObject closenessJson = data.optJSONObject("closeness");
                    if (closenessJson != null) {
                        AffinityBean bean = new AffinityBean();
                        bean.setCurrentLevel(closenessJson.optInt("currentLevel"));
                        bean.setNextLevel(closenessJson.optInt("nextLevel"));
                        bean.setClosenessToUpgrade(closenessJson.optInt("closenessToUpgrade"));
                        bean.setProgress(closenessJson.optInt("progress"));
                        bean.setCloseness(closenessJson.optInt("closeness"));
                        bean.setFollowingDays(closenessJson.optInt("followingDays"));
                        bean.setRank(closenessJson.optInt("rank"));
                        bean.setClosenessLevelName(closenessJson.optString("closenessLevelName"));
                        actionMap.put("closeness", bean);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return actionMap;
    }

    /**
     * The action argument selects which data fields are read. It is also echoed under "action"
     * before the status check, so even error results tell the caller which request they answer.
     * Action codes not listed below yield only the status entries.
     */
    public static HashMap<Object, Object> parseActionResponse(String jsonp, int action) {
        HashMap<Object, Object> actionMap = new HashMap<Object, Object>();
        new ArrayList<Object>();
        if (jsonp.equals("fail")) {
            actionMap.put("connect", 1);
        } else {
            actionMap.put("connect", 0);
            try {
                JSONObject json = new JSONObject(jsonp);
                JSONObject status = json.optJSONObject(statusKey);
                if (status == null)
                    return null;
                int statuscode = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");

                actionMap.put(ServerApi.statusCodeKey, statuscode);
                actionMap.put(ServerApi.messageKey, message);
                // This entry is stored ahead of the early return, so it is present for both
                // success and error codes.
                actionMap.put("action", action);
                if (statuscode != 0)
                    return actionMap;

                if (action == 22) {
                    JSONObject data = json.optJSONObject(dataKey);
                    // A missing "online" member becomes 0 through optInt.
                    int online = data.optInt("online");
                    actionMap.put("online", online);
                } else if (action == 13 ||
                        action == 14 ||
                        action == 53) {
                    JSONObject data = json.optJSONObject("data");
                    // Actions 13, 14 and 53 share one shape: the balance as a long, plus the event
                    // type and its cost as ints.
                    long money = data.optLong("money");
                    int eventTypeId = data.optInt("eventTypeId");
                    int event_cost = data.optInt("event_cost");
                    data.optString("");
                    actionMap.put("money", money);
                    actionMap.put("eventTypeId", eventTypeId);
                    actionMap.put("event_cost", event_cost);
                } else if (action == 26) {
                    JSONObject data = json.optJSONObject("data");
                    if (data.has("user")) {
                        JSONArray rankArray = data.optJSONArray("user");
                        // The raw JSONArrays are passed through unparsed under "userjson" and
                        // "giftsJson". Callers must do the conversion themselves.
                        actionMap.put("userjson", rankArray);
                    }
                    if (data.has("gifts")) {
                        JSONArray giftsJS = data.optJSONArray("gifts");
                        actionMap.put("giftsJson", giftsJS);
                    }
                } else if (action == 32) {
                    JSONObject data = json.optJSONObject("data");
                    actionMap.put("flower_num", data.optInt("flower_num"));
                } else if (action == 33) {
                    JSONObject data = json.optJSONObject("data");
                    actionMap.put("money", data.optLong("money"));
                    JSONArray giftsArray = data.optJSONArray("gift_list");
                    if (giftsArray != null && giftsArray.length() > 0) {
                        // A LinkedHashMap keeps the gifts in server order, keyed by tag. If two
                        // gifts share a tag, the later one replaces the earlier value but keeps
                        // the first one's position.
                        LinkedHashMap<String, GiftBean> giftMap = new LinkedHashMap<String, GiftBean>();
                        for (int i = 0; i < giftsArray.length(); i++) {
                            JSONObject giftJSON = giftsArray.optJSONObject(i);
                            String tag = giftJSON.optString("tag");
                            GiftBean giftBean = GiftBean.jsonToBean(tag, giftJSON);
                            giftMap.put(tag, giftBean);
                        }
                        actionMap.put("gift_list", giftMap);
                    }
                } else if (action == 30) {
                    JSONObject data = json.optJSONObject("data");
                    actionMap.put("descr", data.optString("descr"));
                } else if (action == 55) {
                    JSONObject data = json.optJSONObject("data");
                    actionMap.put("anonyname", data.optString("anonyname"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return actionMap;
    }

    public static HashMap<Object, Object> parseSongSelection(String jsonp) {
        HashMap<Object, Object> actionMap = new HashMap<Object, Object>();
        if (jsonp.equals("fail")) {
            actionMap.put("connect", 1);
        } else {
            actionMap.put("connect", 0);
            try {
                JSONObject json = new JSONObject(jsonp);
                JSONObject status = json.optJSONObject(statusKey);
                if (status == null)
                    return null;
                int statuscode = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");
                actionMap.put(ServerApi.statusCodeKey, statuscode);
                actionMap.put(ServerApi.messageKey, message);
                if (statuscode != 0)
                    return actionMap;
                JSONObject data = json.optJSONObject(dataKey);
                // "songStatus" is a string parsed to int and stored as "isclicksong". The list is
                // built by SelectSongInfo from the whole data object, not from a single array.
                actionMap.put("isclicksong", Integer.parseInt(data.optString("songStatus")));//点歌状态
                List<SelectSongInfo> infos = SelectSongInfo.json2Bean(data);
                actionMap.put("pointSongList", infos);//设置点歌列表

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return actionMap;
    }

    /**
     * Unlike most parsers here, "product_list" is always put, as an empty list when there are no
     * products, and "money" is always stored as a long.
     */
    public static HashMap<Object, Object> parseProductList(String jsonp) {
        HashMap<Object, Object> actionMap = new HashMap<Object, Object>();
        if (jsonp.equals("fail")) {
            actionMap.put("connect", 1);
        } else {
            actionMap.put("connect", 0);
            try {
                JSONObject json = new JSONObject(jsonp);
                JSONObject status = json.optJSONObject(statusKey);
                if (status == null)
                    return null;
                int statuscode = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");

                actionMap.put(ServerApi.statusCodeKey, statuscode);
                actionMap.put(ServerApi.messageKey, message);

                if (statuscode != 0)
                    return actionMap;

                JSONObject data = json.optJSONObject(dataKey);
                actionMap.put("money", data.optLong("money"));

                JSONArray posters = data.optJSONArray("product_list");
                List<ProductsInfo> infos = new ArrayList<ProductsInfo>();
                if (posters != null && posters.length() > 0) {
                    for (int i = 0, j = posters.length(); i < j; i++) {
                        ProductsInfo info = ProductsInfo.jsonToPosterInfo(posters.optJSONObject(i).toString());
                        if (info != null)
                            infos.add(info);
                    }
                }
                actionMap.put("product_list", infos);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return actionMap;
    }


    public static HashMap<Object, Object> parseDancerPartners(String jsonp) {
        HashMap<Object, Object> actionMap = new HashMap<Object, Object>();
        if (jsonp.equals("fail")) {
            actionMap.put("connect", 1);
        } else {
            actionMap.put("connect", 0);
            try {
                JSONObject json = new JSONObject(jsonp);
                JSONObject status = json.optJSONObject(statusKey);
                if (status == null)
                    return null;
                int statuscode = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");

                actionMap.put(ServerApi.statusCodeKey, statuscode);
                actionMap.put(ServerApi.messageKey, message);

                if (statuscode != 0)
                    return actionMap;

                JSONObject data = json.optJSONObject(dataKey);
                actionMap.put("dp_count", data.optInt("dp_count"));
                actionMap.put("avatar", data.optString("avatar"));
                actionMap.put("is_myself", data.optInt("is_myself"));
                actionMap.put("follow_relation_status", data.optInt("follow_relation_status"));
                actionMap.put("dp_relation_status", data.optInt("dp_relation_status"));
                // "intimate" defaults to the string "0" when absent, while the other fields fall
                // back to the optInt and optString defaults.
                actionMap.put("intimate", data.optString("intimate", "0"));
                actionMap.put("category_desc", data.optString("category_desc"));

                // "persons" is put even when there are no partners, with a null value, so
                // containsKey is true but the value can be null.
                List<DancerPartner> infos = null;
                JSONArray posters = data.optJSONArray("persons");
                if (posters != null && posters.length() > 0) {
                    infos = new ArrayList<>();
                    for (int i = 0, j = posters.length(); i < j; i++) {
                        DancerPartner info = DancerPartner.jsonToBean(posters.optJSONObject(i).toString());
                        if (info != null)
                            infos.add(info);
                    }
                }
                actionMap.put("persons", infos);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return actionMap;
    }

    public static HashMap<Object, Object> parseProfileValue(String jsonp) {

        HashMap<Object, Object> actionMap = new HashMap<Object, Object>();
        if (jsonp.equals("fail")) {
            actionMap.put("connect", 1);
        } else {
            actionMap.put("connect", 0);
            try {
                JSONObject json = new JSONObject(jsonp);
                JSONObject status = json.optJSONObject(statusKey);
                if (status == null)
                    return null;
                int statuscode = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");

                actionMap.put(ServerApi.statusCodeKey, statuscode);
                actionMap.put(ServerApi.messageKey, message);

                if (statuscode != 0)
                    return actionMap;

                JSONObject data = json.optJSONObject(dataKey);
                // A missing data block or a profile the converter rejects leaves "profilevalue"
                // absent while the call still reports status 0.
                if (data != null) {
                    ProfileValueInfo profile = ProfileValueInfo.jsonToProfileValue(data.toString());
                    if (profile != null) {
                        actionMap.put("profilevalue", profile);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return actionMap;
    }

    /**
     * Besides filling the map, this parser writes chat limits and the user grade into the
     * LoginPrefs singleton. Parsing a room response therefore changes shared state that other
     * screens read.
     */
    public static HashMap<Object, Object> parseRoomInfo(String jsonp) {

        HashMap<Object, Object> actionMap = new HashMap<Object, Object>();
        if (jsonp.equals("fail")) {
            actionMap.put("connect", 1);
        } else {
            actionMap.put("connect", 0);
            try {
                JSONObject json = new JSONObject(jsonp);
                JSONObject status = json.optJSONObject(statusKey);
                if (status == null)
                    return null;
                int statuscode = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");
                actionMap.put(ServerApi.statusCodeKey, statuscode);
                actionMap.put(ServerApi.messageKey, message);
                if (statuscode != 0)
                    return actionMap;
                JSONObject data = json.optJSONObject(dataKey);
                List<Integer> shallChests = new ArrayList<>();
                // "shall_chests_switch" is a comma-separated list of integers. For example,
                // "1,0,1" becomes [1, 0, 1]. The key is put only when the string is non-empty.
                String shall = data.optString("shall_chests_switch");
                if (!TextUtils.isEmpty(shall)) {
                    String[] shallChestsSwitch = shall.split(",");
                    if (shallChestsSwitch != null && shallChestsSwitch.length > 0) {
                        for (int i = 0; i < shallChestsSwitch.length; i++) {
                            shallChests.add(Integer.parseInt(shallChestsSwitch[i]));
                        }
                        actionMap.put("shall_chests", shallChests);
                    }
                }
                actionMap.put("chest_rs_url", data.optString("chest_rs_url"));
                actionMap.put("gift_rs_url", data.optString("gift_rs_url"));

                actionMap.put("free_flowerid", data.optInt("free_flowerid"));
                actionMap.put("flower_add_time", data.optInt("flower_add_time"));
                actionMap.put("flower_grow_speed", data.optInt("flower_grow_speed"));
                actionMap.put("flower_num", data.optInt("flower_num"));
                actionMap.put("visitor_pass", data.optString("visitor_pass"));
                actionMap.put("has_subscribed", data.optInt("has_subscribed"));
                actionMap.put("resource_id", data.optString("resource_id"));
                actionMap.put("visitor_uid", data.optInt("visitor_uid"));
                actionMap.put("flower_total_num", data.optInt("flower_total_num"));
                actionMap.put("visitor_pass", data.optString("visitor_pass"));
                actionMap.put("is_popup", data.optInt("is_popup"));

                // These preference writes happen before the gift list is parsed. A JSONException
                // later on still leaves the new grade and message limits stored.
                LoginPrefs util = LoginPrefs.getInstance();
                //用户等级
                int grade = data.optInt("grade");
                util.setUserGrade(grade);
                //msg
                int minWealthCredit = data.optInt("min_wealth_credit");
                util.setMinWealthCredit(minWealthCredit);
                // Absent limits are stored as 0 and absent alert texts as empty strings, because
                // the opt defaults apply, so earlier stored values are overwritten.
                int maxMsgLength = data.optInt("max_msglength_forlimitation");
                util.setMaxMsgLength(maxMsgLength);
                int minSendMsgInterval = data.optInt("min_sendmsg_interval");
                util.setMinSendMsgInterval(minSendMsgInterval);
                String msgTooLongAlertMessage = data.optString("msg_tolong_alertmessage");
                util.setMsgTooLongAlertMessage(msgTooLongAlertMessage);
                String minSendMsgAlertMessage = data.optString("min_sendmsg_alertmessage");
                util.setMinSendMsgAlertMessage(minSendMsgAlertMessage);
                String repeatSendMsgAlertMessage = data.optString("repeat_sendmsg_alertmessage");
                util.setRepeatSendMsgAlertMessage(repeatSendMsgAlertMessage);


                // The grade is stored both in LoginPrefs and in the result map under "grade".
                actionMap.put("grade", data.optInt("grade"));
                actionMap.put("wand", data.optInt("wand"));
                actionMap.put("vip", data.optInt("vip"));
                BaseInfoInRoom baseInfo = BaseInfoInRoom.jsonToBean(data.toString());
                actionMap.put("roominfo", baseInfo);

                // The gift parsing here matches action 33 of parseActionResponse: tag-keyed and
                // order-preserving.
                JSONArray giftsArray = data.optJSONArray("gift_list");
                if (giftsArray != null && giftsArray.length() > 0) {
                    LinkedHashMap<String, GiftBean> giftMap = new LinkedHashMap<String, GiftBean>();
                    for (int i = 0; i < giftsArray.length(); i++) {
                        JSONObject giftJSON = giftsArray.optJSONObject(i);
                        String tag = giftJSON.optString("tag");
                        GiftBean giftBean = GiftBean.jsonToBean(tag, giftJSON);
                        giftMap.put(tag, giftBean);
                    }
                    actionMap.put("gift_list", giftMap);
                }

                // GiftTpls reads its own fields from the whole data object and is always put,
                // whatever it returns.
                GiftTpls giftTpls = GiftTpls.json2Bean(data);
                actionMap.put("gifttpls", giftTpls);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return actionMap;
    }

    public static HashMap<Object, Object> parsePropList3(String jsonp) {
        HashMap<Object, Object> actionMap = new HashMap<Object, Object>();
        if (jsonp.equals("fail")) {
            actionMap.put("connect", 1);
        } else {
            actionMap.put("connect", 0);
            try {
                JSONObject json = new JSONObject(jsonp);
                JSONObject status = json.optJSONObject(statusKey);
                if (status == null)
                    return null;
                int statuscode = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");

                actionMap.put(ServerApi.statusCodeKey, statuscode);
                actionMap.put(ServerApi.messageKey, message);

                if (statuscode != 0)
                    return actionMap;

                JSONObject data = json.optJSONObject(dataKey);

                // The "money" and "current_pid" keys are always stored. "props" appears only when
                // at least one prop converts to a bean.
                actionMap.put("money", data.optLong("money"));
                actionMap.put("current_pid", data.optInt("current_pid"));
                JSONArray updatesJson = data.optJSONArray("props");
                if (updatesJson != null && updatesJson.length() > 0) {
                    List<PropInfo> propInfos = new ArrayList<PropInfo>();
                    for (int i = 0, j = updatesJson.length(); i < j; i++) {
                        // Each element is converted through its string form; null results are
                        // skipped.
                        PropInfo propInfo = PropInfo.jsonToBean(updatesJson.get(i).toString());
                        if (propInfo != null)
                            propInfos.add(propInfo);
                    }
                    actionMap.put("props", propInfos);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return actionMap;
    }

    public static HashMap<Object, Object> parseFamilyList(String jsonp) {
        HashMap<Object, Object> actionMap = new HashMap<Object, Object>();
        if (jsonp.equals("fail")) {
            actionMap.put("connect", 1);
        } else {
            actionMap.put("connect", 0);
            try {
                JSONObject json = new JSONObject(jsonp);
                JSONObject status = json.optJSONObject(statusKey);
                if (status == null)
                    return null;
                int statuscode = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");

                actionMap.put(ServerApi.statusCodeKey, statuscode);
                actionMap.put(ServerApi.messageKey, message);

                if (statuscode != 0)
                    return actionMap;

                JSONObject data = json.optJSONObject(dataKey);
                // Only the first board in the "board" array is read; any later boards are ignored.
                JSONArray array = data.optJSONArray("board");
                JSONObject boardJson = array.optJSONObject(0);

                JSONArray familys = boardJson.optJSONArray("families");
                if (familys != null && familys.length() > 0) {
                    List<FamilyInfo> familyinfos = new ArrayList<FamilyInfo>();
                    for (int i = 0, j = familys.length(); i < j; i++) {
                        FamilyInfo familyInfo = FamilyInfo.jsonToBean(familys.optJSONObject(i).toString());
                        if (familyInfo != null)
                            familyinfos.add(familyInfo);
                    }
                    actionMap.put("familys", familyinfos);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return actionMap;
    }


    public static HashMap<Object, Object> parsePropPersons(String jsonp) {
        HashMap<Object, Object> actionMap = new HashMap<Object, Object>();
        if (jsonp.equals("fail")) {
            actionMap.put("connect", 1);
        } else {
            actionMap.put("connect", 0);
            try {
                JSONObject json = new JSONObject(jsonp);
                JSONObject status = json.optJSONObject(statusKey);
                if (status == null)
                    return null;
                int statuscode = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");

                actionMap.put(ServerApi.statusCodeKey, statuscode);
                actionMap.put(ServerApi.messageKey, message);

                if (statuscode != 0)
                    return actionMap;

                JSONObject data = json.optJSONObject(dataKey);
                // Each user becomes a PropPerson holding only the uid and the wealth value;
                // missing members become 0.
                JSONArray personArray = data.optJSONArray("users");

                if (personArray != null && personArray.length() > 0) {
                    List<PropPerson> propPersons = new ArrayList<PropPerson>();
                    for (int i = 0, j = personArray.length(); i < j; i++) {
                        JSONObject perJSON = personArray.optJSONObject(i);
                        PropPerson per = new PropPerson(perJSON.optInt("uid"), perJSON.optInt("wealthvalue"));
                        propPersons.add(per);
                    }
                    actionMap.put("persons", propPersons);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return actionMap;
    }

    public static HashMap<Object, Object> parseFamilyInfo2(String jsonp) {
        HashMap<Object, Object> actionMap = new HashMap<Object, Object>();
        if (jsonp.equals("fail")) {
            actionMap.put("connect", 1);
        } else {
            actionMap.put("connect", 0);
            try {
                JSONObject json = new JSONObject(jsonp);
                JSONObject status = json.optJSONObject(statusKey);
                if (status == null)
                    return null;
                int statuscode = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");

                actionMap.put(ServerApi.statusCodeKey, statuscode);
                actionMap.put(ServerApi.messageKey, message);

                if (statuscode != 0)
                    return actionMap;

                JSONObject data = json.optJSONObject(dataKey);
                // The whole data object becomes one FamilyInfo, and its result is put even when it
                // is null.
                FamilyInfo info = FamilyInfo.jsonToBean(data.toString());
                actionMap.put("familyinfo", info);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return actionMap;
    }
}
