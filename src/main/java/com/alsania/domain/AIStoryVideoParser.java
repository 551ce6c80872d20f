/*
 * Turns a server response string into a HashMap that holds a connect flag, a status code and a
 * message, and on success a list of RecommendVideoInfo items built from data.aiStoryList.
 * parseResponseToHashMap is the instance entry point: it passes the inherited mResponse to the
 * static parseEmoji, which can also be called directly with any JSON string. Callers read the
 * result by its keys: "connect", the ServerApi status and message keys, and "entities".
 */
package com.alsania.domain;

import com.alsania.basehttp.ResponseParser;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import app.response.ServerApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AIStoryVideoParser extends ResponseParser {


    /**
     * "connect" is 1 only for the literal response "fail" and 0 otherwise. The method returns null
     * when the JSON has no status object. If a JSONException is thrown after the status is read,
     * the map is still returned with the keys put so far. "entities" is added only when statuscode
     * is 0 and aiStoryList has at least one element, so callers must treat a missing key as an
     * empty list.
     */
    public static HashMap<Object, Object> parseEmoji(String jsonData) {
        HashMap<Object, Object> resultHashMap = new HashMap<Object, Object>();
        if (jsonData.equals("fail")) {
            resultHashMap.put("connect", 1);
        } else {
            resultHashMap.put("connect", 0);

            try {
                JSONObject jsonObject = new JSONObject(jsonData);
                JSONObject statusObj = jsonObject.optJSONObject(ResponseParser.STATUS_KEY);
                if (statusObj == null) {
                    return null;
                }
                // The status code is read as a string and then converted, so both "0" and 0 in the
                // JSON give 0.
                int statuscode = Integer.parseInt(statusObj.optString("statuscode"));
                String message = statusObj.optString("message");
                resultHashMap.put(ServerApi.statusCodeKey, statuscode);
                resultHashMap.put(ServerApi.messageKey, message);
                if (statuscode == 0) {
                    JSONObject dataObject = jsonObject.optJSONObject(ResponseParser.DATA_KEY);
                    if (dataObject != null) {
                        JSONArray recommendListJsonArray = dataObject.optJSONArray("aiStoryList");
                        if (recommendListJsonArray != null && recommendListJsonArray.length() > 0) {
                            ArrayList<RecommendVideoInfo> recommendListInfos = new ArrayList<>();
                            for (int i = 0; i < recommendListJsonArray.length(); i++) {
                                JSONObject recommendJsonObj = recommendListJsonArray.optJSONObject(i);
                                // Scalar keys that are missing fall back to the org.json defaults:
                                // 0 for ints and longs, "" for strings.
                                RecommendVideoInfo recommendVideoInfo = new RecommendVideoInfo();
                                recommendVideoInfo.setRoomId(recommendJsonObj.optInt("roomId"));
                                recommendVideoInfo.setDateline(recommendJsonObj.optLong("dateline"));
                                recommendVideoInfo.setGrade(recommendJsonObj.optInt("grade"));
                                recommendVideoInfo.setIntro(recommendJsonObj.optString("intro"));
                                recommendVideoInfo.setNickName(recommendJsonObj.optString("nickName"));
                                recommendVideoInfo.setTitle(recommendJsonObj.optString("title"));
                                recommendVideoInfo.setStoryUrl(recommendJsonObj.optString("storyUrl"));
                                recommendVideoInfo.setVideoUrl(recommendJsonObj.optString("videoUrl"));
                                recommendVideoInfo.setVideoUrlMp4(recommendJsonObj.optString("videoUrlMp4"));

                                // Each entry is read with getString, and an entry that getString
                                // rejects is logged and skipped while the others are kept; with
                                // three entries and the second rejected, the list ends with two.
                                JSONArray aVideoJsonArray = recommendJsonObj.optJSONArray("aIVideoUrlMp4List");
                                ArrayList<String> aIVideoUrlMp4List = new ArrayList<>();
                                if (aVideoJsonArray != null) {
                                    for (int j = 0; j < aVideoJsonArray.length(); j++) {
                                        try {
                                            aIVideoUrlMp4List.add(aVideoJsonArray.getString(j));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                // The setter always gets a list, which is empty when
                                // aIVideoUrlMp4List is absent.
                                recommendVideoInfo.setaIVideoUrlMp4List(aIVideoUrlMp4List);
                                recommendVideoInfo.setUid(recommendJsonObj.optInt("uid"));
                                recommendVideoInfo.setId(recommendJsonObj.optInt("id"));
                                recommendVideoInfo.setpAvatar(recommendJsonObj.optString("pAvatar"));
                                recommendVideoInfo.setStoryTitle(recommendJsonObj.optString("storyTitle"));
                                recommendVideoInfo.setDistance(recommendJsonObj.optString("distance"));
                                recommendVideoInfo.setStatus(recommendJsonObj.optInt("status"));
                                // Keeps the full raw item JSON, URL-encoded, next to the extracted
                                // fields.
                                recommendVideoInfo.setJsonStr(URLEncoder.encode(recommendJsonObj.toString()));
                                recommendVideoInfo.setAiVideo(recommendJsonObj.optInt("aiVideo"));
                                recommendListInfos.add(recommendVideoInfo);
                            }
                            resultHashMap.put("entities", recommendListInfos);
                        }
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return resultHashMap;
    }


    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        HashMap<Object, Object> result = null;
        if (mResponse != null) {
            result = parseEmoji(mResponse);
        }
        return result;
    }

    public AIStoryVideoParser() {
        super(2);
    }
}
