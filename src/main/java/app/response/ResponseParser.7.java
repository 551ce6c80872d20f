package app.response;
import com.alsania.domain.MediaInfo;
import com.alsania.domain.MessageUserInfo;
import com.alsania.domain.PhotoInfo;
import com.alsania.show.bean.AffinityRulesBean;
import com.alsania.show.bean.ArmyApproveAddBean;
import com.alsania.show.bean.ArmyCreateBean;
import com.alsania.show.bean.AttentionRoomInfo;
import com.alsania.show.bean.ShowProp;
import com.alsania.show.bean.ShowRoomThemeInfo;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.stats.ContextStack;

public class ResponseParser {

    //返回结果的JSON中的结果key值
    public static String statusKey = "status";
    //返回结果的JSON中的数据key值
    public static String dataKey = "data";

    public static HashMap<Object, Object> parseProps(String str) {
        HashMap<Object, Object> result = new HashMap<Object, Object>();
        // Every parser follows one contract. The literal "fail" means the connection failed and
        // gives connect=1 only. Any other text gives connect=0 plus the status code and message. A
        // body without a "status" object returns null, so callers must check for null before
        // reading the map.
        if (str.equals("fail")) {
            result.put("connect", 1);
        } else {
            result.put("connect", 0);
            try {
                JSONObject json = new JSONObject(str);
                JSONObject status = json.optJSONObject(statusKey);
                if (status == null) {
                    return null;
                }
                // parseInt needs statuscode to be a decimal string or number. A missing code gives
                // "" and throws NumberFormatException, which the JSONException catch does not
                // handle.
                int statusCode = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");
                result.put(ServerApi.statusCodeKey, statusCode);
                result.put(ServerApi.messageKey, message);
                if (statusCode == 0) {
                    JSONObject data = json.optJSONObject(dataKey);
                    LinkedHashMap<String, ShowProp> propList = new LinkedHashMap<String, ShowProp>();
                    if (data != null) {
                        JSONArray array = data.optJSONArray("prop_list");
                        if (array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.optJSONObject(i);
                                String tag = obj.optString("tag");
                                ShowProp prop = ShowProp.json2Bean(obj);
                                // LinkedHashMap keeps props in server order, keyed by tag. If two
                                // props share a tag, the later one replaces the value but the key
                                // keeps its first position. "prop_list" is only put when the array
                                // is non-empty, so callers must handle the key being absent.
                                propList.put(tag, prop);
                            }
                            result.put("prop_list", propList);
                        }
                    }
                }
            } catch (JSONException e) {
                // A JSONException is only printed, so the caller gets whatever was already put
                // into the map, possibly just connect.
                e.printStackTrace();
            }
        }
        return result;
    }

    public static HashMap<Object, Object> parseAffinityRules(String str) {
        HashMap<Object, Object> result = new HashMap<Object, Object>();
        if (str.equals("fail")) {
            result.put("connect", 1);
        } else {
            result.put("connect", 0);
            try {
                JSONObject json = new JSONObject(str);
                JSONObject status = json.optJSONObject(statusKey);
                if (status == null) {
                    return null;
                }
                int statusCode = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");
                result.put(ServerApi.statusCodeKey, statusCode);
                result.put(ServerApi.messageKey, message);
                if (statusCode == 0) {
                    JSONObject data = json.optJSONObject(dataKey);
                    if (data != null) {
                        JSONArray entities = data.optJSONArray("entities");
                        if (entities != null && entities.length() > 0) {
                            HashMap<String, AffinityRulesBean> entitiesList = new HashMap<String, AffinityRulesBean>();
                            for (int i = 0; i < entities.length(); i++) {
                                AffinityRulesBean affinityRulesBean = new AffinityRulesBean();
                                JSONObject obj = entities.optJSONObject(i);
                                //eventTypeId和eventSubtype组合成为字段
                                int eventTypeId = obj.optInt("eventTypeId");
                                String eventSubtype = obj.optString("eventSubtype");
                                affinityRulesBean.setId(obj.optInt("id"));
                                affinityRulesBean.setDesc(obj.optString("desc"));
                                affinityRulesBean.setLimit(obj.optInt("limit"));
                                affinityRulesBean.setDateline(obj.optInt("dateline"));
                                affinityRulesBean.setCalculationType(obj.optString("calculationType"));
                                affinityRulesBean.setEventTypeId(obj.optInt("eventTypeId"));
                                affinityRulesBean.setEventSubtype(obj.optString("eventSubtype"));
                                affinityRulesBean.setValue(obj.optInt("value"));
                                // The map key joins eventTypeId and eventSubtype with no
                                // separator. For example, 3 with "12" gives "312". A missing or
                                // "null" subtype gives just "3". Rules whose keys end up equal
                                // overwrite each other, and the last one in the array is kept.
                                String key = "";
                                // optString on a JSON null yields the text "null", which is why
                                // that literal is treated like a missing subtype.
                                if (eventSubtype == null || eventSubtype.equals("null")) {
                                    key = String.valueOf(eventTypeId);
                                } else {
                                    key = String.valueOf(eventTypeId) + eventSubtype;
                                }
                                entitiesList.put(key, affinityRulesBean);
                            }
                            // "entities" is absent rather than empty when the server sends no
                            // rules.
                            result.put("entities", entitiesList);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static HashMap<Object, Object> parsePayOrder2(String str) {
        HashMap<Object, Object> result = new HashMap<Object, Object>();
        if (str.equals("fail")) {
            result.put("connect", 1);
        } else {
            result.put("connect", 0);
            try {
                JSONObject json = new JSONObject(str);
                JSONObject status = json.optJSONObject(statusKey);
                if (status == null) {
                    return null;
                }
                // statuscode is read with optInt and a default of -1 here. A missing or
                // non-numeric code then counts as not-success instead of throwing, unlike the
                // parseInt readers.
                int statusCode = status.optInt("statuscode", -1);
                String message = status.optString("message");
                result.put(ServerApi.statusCodeKey, statusCode);
                result.put(ServerApi.messageKey, message);
                if (statusCode == 0) {
                    JSONObject data = json.optJSONObject(dataKey);
                    // Each field is copied only when present and not JSON null, so absent keys
                    // mean the server did not send them. coinAmount and money are stored as Long
                    // values and the others as Strings.
                    if (data != null && !data.isNull("orderId")) {
                        result.put("orderId", data.optString("orderId"));
                    }
                    if (data != null && !data.isNull("coinAmount")) {
                        result.put("coinAmount", data.optLong("coinAmount"));
                    }
                    if (data != null && !data.isNull("money")) {
                        result.put("money", data.optLong("money"));
                    }
                    if (data != null && !data.isNull("note")) {
                        result.put("note", data.optString("note"));
                    }
                    if (data != null && !data.isNull("channelId")) {
                        result.put("channelId", data.optString("channelId"));
                    }
                    // Only payInfos is taken from adaPayInfo, and it is stored under the top-level
                    // key "payInfos".
                    if (data != null && !data.isNull("adaPayInfo")) {
                        JSONObject adaPayInfoObj = data.optJSONObject("adaPayInfo");
                        if (adaPayInfoObj != null) {
                            result.put("payInfos", adaPayInfoObj.optString("payInfos"));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static HashMap<Object, Object> parseAttentionRooms(String str, String typeKey) {
        HashMap<Object, Object> result = new HashMap<Object, Object>();
        boolean isHaveContent = true;
        if (str.equals("fail")) {
            result.put("connect", 1);
        } else {
            result.put("connect", 0);
            try {
                JSONObject json = new JSONObject(str);
                JSONObject status = json.optJSONObject(statusKey);
                if (status == null) {
                    return null;
                }
                int statusCode = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");
                result.put(ServerApi.statusCodeKey, statusCode);
                result.put(ServerApi.messageKey, message);
                if (statusCode == 0) {
                    JSONObject data = json.optJSONObject(dataKey);
                    HashMap<String, String> contextMap = ContextStack.parseParams(json);
                    if (data != null) {
                        ArrayList<AttentionRoomInfo> rooms = AttentionRoomInfo.json2Bean(data, "rooms", contextMap);
                        //关注的房间为空时，改用推荐房间并标记为没有内容
                        if (rooms.isEmpty()) {
                            typeKey = "recommend_rooms";
                            isHaveContent = false;
                        }
                        JSONArray posters = data.optJSONArray("posters");
                        if (posters != null && posters.length() > 0) {
                            result.put("poster", posters);
                        }
                        // The key is read again through typeKey, so the caller's key wins whenever
                        // the followed list was non-empty. The list read on the earlier line only
                        // decides whether to fall back.
                        result.put("rooms", AttentionRoomInfo.json2Bean(data, typeKey, contextMap));
                        result.put("msg", data.optString("msg"));
                        result.put("have_content", isHaveContent);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static HashMap<Object, Object> parseAlbumAndMedia(String str) {
        HashMap<Object, Object> result = new HashMap<Object, Object>();
        if (str.equals("fail")) {
            result.put("connect", 1);
        } else {
            result.put("connect", 0);
            try {
                JSONObject json = new JSONObject(str);
                JSONObject status = json.optJSONObject(statusKey);
                if (status == null) {
                    return null;
                }
                int statusCode = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");
                result.put(ServerApi.statusCodeKey, statusCode);
                result.put(ServerApi.messageKey, message);

                if (statusCode == 0) {
                    JSONObject data = json.optJSONObject(dataKey);

                    // data is dereferenced without a null check, so a success status needs a data
                    // object in this response.
                    if (!data.isNull("album")) {
                        JSONArray albums = data.optJSONArray("album");
                        List<PhotoInfo> mListAlb = new ArrayList<PhotoInfo>();
                        if (albums != null && albums.length() > 0) {
                            for (int i = 0; i < albums.length(); i++) {
                                String infoString = albums.optJSONObject(i).toString();
                                PhotoInfo info = PhotoInfo.jsonToPhotoInfo(infoString);
                                if (info != null) {
                                    mListAlb.add(info);
                                }
                            }
                        }
                        result.put("album", mListAlb);
                        int number = 0;
                        // number defaults to 0 when it is absent or null. When present, it must
                        // parse as an int and is stored even if the album list is empty.
                        if (!data.isNull("number")) {
                            String numberStr = data.optString("number");
                            number = Integer.parseInt(numberStr);
                        }
                        result.put("number", number);

                    }

                    if (!data.isNull("media")) {
                        JSONArray medias = data.optJSONArray("media");
                        // The media list stays null when "media" is present but is not an array.
                        // So callers may see a null value under "media", unlike "album", which is
                        // always a list.
                        List<MediaInfo> mListMed = null;
                        if (medias != null) {
                            mListMed = new ArrayList<MediaInfo>();
                            int len = medias.length();
                            for (int i = 0; i < len; i++) {
                                String infoString = medias.optJSONObject(i).toString();
                                MediaInfo info = MediaInfo.josnToBean(infoString);
                                if (info != null) {
                                    mListMed.add(info);
                                }
                            }
                        }
                        result.put("media", mListMed);
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static HashMap<Object, Object> parseQrCode(String str) {
        HashMap<Object, Object> result = new HashMap<Object, Object>();
        if (str.equals("fail")) {
            result.put("connect", 1);  //连接失败
        } else {
            result.put("connect", 0);
            try {
                JSONObject json = new JSONObject(str);
                JSONObject status = json.optJSONObject(statusKey);
                if (status == null) {
                    return null;
                }
                int statusCode = status.optInt("statuscode", -1);
                String message = status.optString("message");
                result.put(ServerApi.statusCodeKey, statusCode);
                result.put(ServerApi.messageKey, message);

                if (statusCode == 0) {
                    JSONObject data = json.optJSONObject(dataKey);

                    if (data != null && !data.isNull("dataContent")) {
                        JSONObject dataContent = data.optJSONObject("dataContent");

                        if (dataContent != null) {
                            // chlRetParam must be present whenever dataContent exists. Otherwise
                            // the chained call fails with a NullPointerException, which the
                            // JSONException catch does not handle.
                            String qr_code = dataContent.optJSONObject("chlRetParam").optString("qr_code");
                            result.put("qr_code", qr_code);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static HashMap<Object, Object> parseThemeList(String str, String typeKey) {
        HashMap<Object, Object> result = new HashMap<Object, Object>();
        if (str.equals("fail")) {
            result.put("connect", 1);
        } else {
            result.put("connect", 0);
            try {
                JSONObject json = new JSONObject(str);
                JSONObject status = json.optJSONObject(statusKey);
                if (status == null) {
                    return null;
                }
                int statusCode = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");
                result.put(ServerApi.statusCodeKey, statusCode);
                result.put(ServerApi.messageKey, message);
                if (statusCode == 0) {
                    JSONObject data = json.optJSONObject(dataKey);
                    HashMap<String, String> contextMap = ContextStack.parseParams(json);
                    if (data != null) {
                        // contextMap is stored in the result and also passed down to every theme's
                        // room list, so rooms and the caller share the same context values.
                        result.put("contextMap", contextMap);
                        JSONArray posters = data.optJSONArray("poster");
                        if (posters != null && posters.length() > 0) {
                            result.put("poster", posters);
                        }
                        JSONObject posterMap = data.optJSONObject("posterMap");
                        if (posterMap != null) {
                            // Only the "ANCHOR" array of posterMap is kept, under "poster2", and
                            // only when it is non-empty.
                            JSONArray poster2 = posterMap.optJSONArray("ANCHOR");
                            if (poster2 != null && poster2.length() > 0) {
                                result.put("poster2", poster2);
                            }
                        }

                        JSONArray themelist = data.optJSONArray("themelist");
                        LinkedList<ShowRoomThemeInfo> roomThemeInfos = new LinkedList<ShowRoomThemeInfo>();
                        if (themelist != null && themelist.length() > 0) {
                            for (int i = 0; i < themelist.length(); i++) {
                                if (themelist.optJSONObject(i) != null && !"".equals(themelist.optJSONObject(i))) {
                                    ShowRoomThemeInfo roomThemeInfo = new ShowRoomThemeInfo();
                                    JSONObject roomTheme = themelist.optJSONObject(i);
                                    // theme_ranking is 1-based and counts from the raw array
                                    // index. Entries that are not objects are skipped, but they
                                    // still use up a rank, so ranks can have gaps.
                                    roomThemeInfo.theme_ranking = i + 1;
                                    roomThemeInfo.theme_id = roomTheme.optInt("theme_id");
                                    roomThemeInfo.theme_title = roomTheme.optString("theme_title");
                                    roomThemeInfo.title_color = roomTheme.optString("theme_color");
                                    roomThemeInfo.theme_icon = roomTheme.optString("theme_icon");
                                    roomThemeInfo.roominfolist = AttentionRoomInfo.json2Bean(roomTheme, typeKey, contextMap);
                                    roomThemeInfos.add(roomThemeInfo);
                                }
                            }
                        }
                        // "themelist" is always put on success with data present, even when empty,
                        // and "have_content" is always true for this response.
                        result.put("themelist", roomThemeInfos);
                        result.put("msg", data.optString("msg"));
                        result.put("have_content", true);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static HashMap<Object, Object> parseArmyCreate(String str) {
        HashMap<Object, Object> result = new HashMap<Object, Object>();
        if (str.equals("fail")) {
            result.put("connect", 1);
        } else {
            result.put("connect", 0);
            try {
                JSONObject json = new JSONObject(str);
                JSONObject status = json.optJSONObject(statusKey);
                if (status == null) {
                    return null;
                }
                int statusCode = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");
                result.put(ServerApi.statusCodeKey, statusCode);
                result.put(ServerApi.messageKey, message);
                if (statusCode == 0) {
                    JSONObject data = json.optJSONObject(dataKey);
                    if (data != null) {
                        new ArmyCreateBean();
                        // jsonToBean is called twice, once to test for null and again to store the
                        // result. The stored bean is a second instance built from the same data.
                        if (ArmyCreateBean.jsonToBean(data) != null) {
                            result.put("armycreate", ArmyCreateBean.jsonToBean(data));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static HashMap<Object, Object> parsePayParams(String str) {
        HashMap<Object, Object> result = new HashMap<Object, Object>();
        if (str.equals("fail")) {
            result.put("connect", 1);  //连接失败
        } else {
            result.put("connect", 0);
            try {
                JSONObject json = new JSONObject(str);
                JSONObject status = json.optJSONObject(statusKey);
                if (status == null) {
                    return null;
                }
                int statusCode = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");
                result.put(ServerApi.statusCodeKey, statusCode);
                result.put(ServerApi.messageKey, message);
                if (statusCode == 0) {
                    JSONObject data = json.optJSONObject(dataKey);
                    if (data != null) {

                        if (!data.isNull("orderId")) {
                            // The result keys are the lower-cased forms of the server's names
                            // (orderid, retmsg, actiontime, appid). Callers look them up by these
                            // keys, not by the JSON names.
                            result.put("orderid", data.optString("orderId"));
                        }


                        if (!data.isNull("ret")) {
                            // ret arrives as text and is stored as an Integer. A non-numeric value
                            // throws NumberFormatException, which is not caught here.
                            result.put("ret", Integer.parseInt(data.optString("ret")));
                        }

                        if (!data.isNull("retMsg")) {
                            result.put("retmsg", data.optString("retMsg"));
                        }

                        if (!data.isNull("actionTime")) {
                            result.put("actiontime", data.optString("actionTime"));
                        }

                        if (!data.isNull("appId")) {
                            result.put("appid", data.optString("appId"));
                        }

                        // The fields of baoFuNativeContent are stored under renamed keys:
                        // partnerid→mch_id, noncestr→nonce_str, prepayid→prepay_id,
                        // timestamp→timeStamp. Each one is stored only when present.
                        JSONObject ess = data.optJSONObject("baoFuNativeContent");
                        String mch_id = "";
                        String nonce_str = "";
                        String prepay_id = "";
                        String packageX = "";
                        String sign = "";
                        String timeStamp = "";
                        if (ess != null) {
                            if (!ess.isNull("partnerid")) {
                                mch_id = ess.optString("partnerid");
                                result.put("mch_id", mch_id);
                            }
                            if (!ess.isNull("noncestr")) {
                                nonce_str = ess.optString("noncestr");
                                result.put("nonce_str", nonce_str);
                            }
                            if (!ess.isNull("prepayid")) {
                                prepay_id = ess.optString("prepayid");
                                result.put("prepay_id", prepay_id);
                            }
                            if (!ess.isNull("package")) {
                                packageX = ess.optString("package");
                                result.put("package", packageX);
                            }
                            if (!ess.isNull("sign")) {
                                sign = ess.optString("sign");
                                result.put("sign", sign);
                            }
                            if (!ess.isNull("timestamp")) {
                                timeStamp = ess.optString("timestamp");
                                result.put("timeStamp", timeStamp);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static HashMap<Object, Object> parseThemeRooms(String str, String typeKey) {
        HashMap<Object, Object> result = new HashMap<Object, Object>();
        // parseDataObject fills result with the connect and status entries and returns the data
        // object. This method only reads fields when that object is non-null, so result is never
        // null here.
        JSONObject data = parseDataObject(result, str);
        JSONObject json = null;
        // The body is parsed a second time only to give ContextStack the whole JSON. If this parse
        // fails, json stays null and is still passed to parseParams when data is non-null.
        try {
            json = new JSONObject(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (data != null) {
            HashMap<String, String> contextMap = ContextStack.parseParams(json);
            result.put("contextMap", contextMap);
            JSONArray posters = data.optJSONArray("poster");
            if (posters != null && posters.length() > 0) {
                result.put("poster", posters);
            }
            // themeId defaults to 0 when the server omits it.
            result.put("themeId", data.optInt("themeId"));
            JSONObject posterMap = data.optJSONObject("posterMap");
            if (posterMap != null) {
                JSONArray poster2 = posterMap.optJSONArray("ANCHOR");
                if (poster2 != null && poster2.length() > 0) {
                    result.put("poster2", poster2);
                }
            }
            JSONArray roomDatas = data.optJSONArray("roomDatas");
            LinkedList<ShowRoomThemeInfo> roomThemeInfos = new LinkedList<ShowRoomThemeInfo>();
            if (roomDatas != null && roomDatas.length() > 0) {
                // 超过10个房间时拆成两组：前10个和其余的
                if (roomDatas.length() > 10) {
                    // Two groups are built here: group 1 holds entries 0 to 9 and group 2 holds
                    // entries 10 to the end. With 25 rooms the groups hold 10 and 15. The theme_id
                    // of each group is its position (1 or 2), not an id from the server.
                    for (int i = 0; i < 2; i++) {
                        ShowRoomThemeInfo roomThemeInfo = new ShowRoomThemeInfo();
                        roomThemeInfo.theme_id = i + 1;
                        ArrayList<AttentionRoomInfo> attentionRoomInfos = new ArrayList<AttentionRoomInfo>();
                        if (i == 0) {
                            for (int j = 0; j < 10; j++) {
                                AttentionRoomInfo attentionRoomInfo = AttentionRoomInfo.json2Bean(roomDatas.optJSONObject(j));
                                attentionRoomInfos.add(attentionRoomInfo);
                            }
                        } else {
                            for (int j = 10; j < roomDatas.length(); j++) {
                                AttentionRoomInfo attentionRoomInfo = AttentionRoomInfo.json2Bean(roomDatas.optJSONObject(j));
                                attentionRoomInfos.add(attentionRoomInfo);
                            }
                        }
                        roomThemeInfo.roominfolist = attentionRoomInfos;
                        roomThemeInfos.add(roomThemeInfo);
                    }
                } else {
                    ShowRoomThemeInfo roomThemeInfo = new ShowRoomThemeInfo();
                    roomThemeInfo.theme_id = 1;
                    ArrayList<AttentionRoomInfo> attentionRoomInfos = AttentionRoomInfo.json2Bean(roomDatas);
                    roomThemeInfo.roominfolist = attentionRoomInfos;
                    roomThemeInfos.add(roomThemeInfo);
                }
            }
            result.put("themelist", roomThemeInfos);
            result.put("msg", data.optString("msg"));
            result.put("have_content", true);
        }
        return result;
    }

    public static HashMap<Object, Object> parseStatusOnly3(String str) {
        HashMap<Object, Object> result = new HashMap<Object, Object>();
        if (str.equals("fail")) {
            result.put("connect", 1);
        } else {
            result.put("connect", 0);
            try {
                JSONObject json = new JSONObject(str);
                JSONObject status = json.optJSONObject(statusKey);
                if (status == null) {
                    return null;
                }
                int statusCode = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");
                result.put(ServerApi.statusCodeKey, statusCode);
                result.put(ServerApi.messageKey, message);
                if (statusCode == 0) {
                    // Only the status and message are returned. The data object is read but never
                    // stored.
                    json.optJSONObject(dataKey);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static HashMap<Object, Object> parseLakalaPay(String str) {
        HashMap<Object, Object> result = new HashMap<Object, Object>();
        if (str.equals("fail")) {
            result.put("connect", 1);  //连接失败
        } else {
            result.put("connect", 0);
            try {
                JSONObject json = new JSONObject(str);
                JSONObject status = json.optJSONObject(statusKey);
                if (status == null) {
                    return null;
                }
                int statusCode = status.optInt("statuscode", -1);
                String message = status.optString("message");
                result.put(ServerApi.statusCodeKey, statusCode);
                result.put(ServerApi.messageKey, message);

                if (statusCode == 0) {
                    JSONObject data = json.optJSONObject(dataKey);

                    // data is used without a null check, so a success response must carry a data
                    // object here.
                    if (!data.isNull("lakalaResponse")) {
                        String lakalaResponse = data.optString("lakalaResponse");
                        result.put("lakalaResponse", lakalaResponse);
                    }

                    if (!data.isNull("payOrderNo")) {
                        String payOrderNo = data.optString("payOrderNo");
                        result.put("payOrderNo", payOrderNo);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    public static HashMap<Object, Object> parseMessageGroups(String str) {
        HashMap<Object, Object> result = new HashMap<Object, Object>();
        if (str.equals("fail")) {
            result.put("connect", 1);
        } else {
            result.put("connect", 0);
            try {
                JSONObject json = new JSONObject(str);
                JSONObject status = json.optJSONObject(statusKey);
                if (status == null) {
                    return null;
                }
                int statusCode = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");
                result.put(ServerApi.statusCodeKey, statusCode);
                result.put(ServerApi.messageKey, message);
                if (statusCode == 0) {
                    JSONObject data = json.optJSONObject(dataKey);
                    if (data != null) {
                        JSONArray groups = data.optJSONArray("msgroups");
                        if (groups != null && groups.length() > 0) {
                            List<MessageUserInfo> msgInfoList = new ArrayList<MessageUserInfo>();
                            for (int i = 0; i < groups.length(); i++) {
                                MessageUserInfo info = new MessageUserInfo();
                                JSONObject obj = groups.optJSONObject(i);
                                info.setFuid(obj.optInt("fuid"));
                                info.setMessage(obj.optString("messages"));
                                info.setDateline(obj.optLong("lastupdatedate"));
                                info.setAvatar(obj.optString("avatar"));
                                info.setNickname(obj.optString("name"));
                                // hasNewMessage is stored as the unread count, and lastupdatedate
                                // as a long timestamp.
                                info.setNotReadNum(obj.optInt("hasNewMessage"));
                                info.setIs_vip(obj.optInt("is_vip"));
                                info.setIsOfficial(obj.optString("isOfficial"));
                                msgInfoList.add(info);
                            }
                            // "showselfMsg" is only present when msgroups is a non-empty array.
                            result.put("showselfMsg", msgInfoList);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static HashMap<Object, Object> parseArmyApprove(String str) {
        HashMap<Object, Object> result = new HashMap<Object, Object>();
        if (str.equals("fail")) {
            result.put("connect", 1);
        } else {
            result.put("connect", 0);
            try {
                JSONObject json = new JSONObject(str);
                JSONObject status = json.optJSONObject(statusKey);
                if (status == null) {
                    return null;
                }
                int statusCode = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");
                result.put(ServerApi.statusCodeKey, statusCode);
                result.put(ServerApi.messageKey, message);
                if (statusCode == 0) {
                    JSONObject data = json.optJSONObject(dataKey);
                    if (data != null) {
                        ArrayList<ArmyApproveAddBean> list;
                        list = new ArrayList<ArmyApproveAddBean>();
                        // As with the army create response, the bean is built twice and only the
                        // second instance is stored under "armyapproveadd".
                        if (ArmyApproveAddBean.jsonToBean(data) != null) {
                            result.put("armyapproveadd", ArmyApproveAddBean.jsonToBean(data));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

}
