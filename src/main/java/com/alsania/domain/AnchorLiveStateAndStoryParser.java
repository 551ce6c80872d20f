/*
 * Parses an anchor-state response into a HashMap with a connect flag, a status code and a message.
 * When the status is 0 and data is present, the map also gets "online", "prompt" and "uid", and
 * "info" when data.videoData is an object. parseResponseToHashMap passes the inherited mResponse
 * to the static parseEmoji, which builds one RecommendVideoInfo in the same way AIStoryVideoParser
 * builds each list item.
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

public class AnchorLiveStateAndStoryParser extends ResponseParser {


    /**
     * "connect" is 1 for the literal "fail" and 0 otherwise. The method returns null when there is
     * no status object. A JSONException returns the map with the keys put so far.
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
                int statuscode = Integer.parseInt(statusObj.optString("statuscode"));
                String message = statusObj.optString("message");
                resultHashMap.put(ServerApi.statusCodeKey, statuscode);
                resultHashMap.put(ServerApi.messageKey, message);
                if (statuscode == 0) {
                    JSONObject dataObject = jsonObject.optJSONObject(ResponseParser.DATA_KEY);
                    if (dataObject != null) {
                        // These three keys are put whenever the data object exists, even without
                        // videoData; a missing key gives 0 or "".
                        resultHashMap.put("online", dataObject.optInt("online"));
                        resultHashMap.put("prompt", dataObject.optString("prompt"));
                        resultHashMap.put("uid", dataObject.optInt("uid"));
                        JSONObject aiVideoJsonObject = dataObject.optJSONObject("videoData");
                        // "info" is added only when videoData is a JSON object, so callers must
                        // allow for it to be absent.
                        if (aiVideoJsonObject != null) {
                            RecommendVideoInfo recommendVideoInfo = new RecommendVideoInfo();
                            recommendVideoInfo.setRoomId(aiVideoJsonObject.optInt("roomId"));
                            recommendVideoInfo.setDateline(aiVideoJsonObject.optLong("dateline"));
                            recommendVideoInfo.setGrade(aiVideoJsonObject.optInt("grade"));
                            recommendVideoInfo.setIntro(aiVideoJsonObject.optString("intro"));
                            recommendVideoInfo.setNickName(aiVideoJsonObject.optString("nickName"));
                            recommendVideoInfo.setTitle(aiVideoJsonObject.optString("title"));
                            recommendVideoInfo.setStoryUrl(aiVideoJsonObject.optString("storyUrl"));
                            recommendVideoInfo.setVideoUrl(aiVideoJsonObject.optString("videoUrl"));
                            recommendVideoInfo.setVideoUrlMp4(aiVideoJsonObject.optString("videoUrlMp4"));

                            // An entry that getString rejects is logged and skipped; the setter
                            // below always gets a list, which is empty when the key is missing.
                            JSONArray aVideoJsonArray = aiVideoJsonObject.optJSONArray("aIVideoUrlMp4List");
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
                            recommendVideoInfo.setaIVideoUrlMp4List(aIVideoUrlMp4List);
                            recommendVideoInfo.setUid(aiVideoJsonObject.optInt("uid"));
                            recommendVideoInfo.setId(aiVideoJsonObject.optInt("id"));
                            recommendVideoInfo.setpAvatar(aiVideoJsonObject.optString("pAvatar"));
                            recommendVideoInfo.setStoryTitle(aiVideoJsonObject.optString("storyTitle"));
                            recommendVideoInfo.setDistance(aiVideoJsonObject.optString("distance"));
                            recommendVideoInfo.setStatus(aiVideoJsonObject.optInt("status"));
                            // Stores the whole videoData JSON, URL-encoded, alongside the parsed
                            // fields.
                            recommendVideoInfo.setJsonStr(URLEncoder.encode(aiVideoJsonObject.toString()));
                            recommendVideoInfo.setAiVideo(aiVideoJsonObject.optInt("aiVideo"));
                            resultHashMap.put("info", recommendVideoInfo);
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

    public AnchorLiveStateAndStoryParser() {
        super(2);
    }
}
