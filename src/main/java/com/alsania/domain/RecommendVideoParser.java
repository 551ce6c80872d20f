/*
 * Turns the server reply for the recommended video list into a HashMap. The instance hook hands
 * the stored response to the static parseEmoji, which records a connect flag, then the numeric
 * status and message, and on status 0 a list of RecommendVideoInfo under "entities". Callers read
 * results only by key, so the key names used here are the contract.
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

/**
 * 推荐视频列表的解析类
 */
public class RecommendVideoParser extends ResponseParser {

    /**
     * Passes 2 to the base parser, the same value the other parsers in this package pass.
     */
    public RecommendVideoParser() {
        super(2);
    }

    /**
     * Returns null when the base class holds no response, which callers see the same way as a
     * reply missing its status object.
     */
    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        if (mResponse != null) {
            return parseEmoji(mResponse);
        }
        return null;
    }

    /**
     * The response must be non-null, since equals is called on it first. A reply that is not valid
     * JSON leaves only connect 0 in the map, because the JSONException from the constructor is
     * caught below.
     */
    public static HashMap<Object, Object> parseEmoji(String response) {
        HashMap<Object, Object> parseMap = new HashMap<Object, Object>();
        JSONObject jObj;
        // "fail" marks a failed request; the map then carries connect 1 and nothing else.
        if (response.equals("fail")) {
            parseMap.put("connect", 1);
        } else {
            parseMap.put("connect", 0);
            try {
                jObj = new JSONObject(response);
                JSONObject jobj_status = jObj.optJSONObject(STATUS_KEY);
                if (jobj_status == null) {
                    return null;
                }
                // statuscode must be numeric text: a missing value reads as an empty string and,
                // like any non-numeric text, throws NumberFormatException out of this method,
                // since only JSONException is caught.
                int status = Integer.parseInt(jobj_status.optString("statuscode"));
                String message = jobj_status.optString("message");
                parseMap.put(ServerApi.statusCodeKey, status);
                parseMap.put(ServerApi.messageKey, message);
                if (status == 0) {
                    JSONObject jobj_data = jObj.optJSONObject(DATA_KEY);
                    if (jobj_data != null) {
                        JSONArray jArr_entitys = jobj_data.optJSONArray("entities");
                        // "entities" is put only when the array has at least one element, so
                        // callers must treat an absent key as an empty list.
                        if (jArr_entitys != null && jArr_entitys.length() > 0) {
                            ArrayList<RecommendVideoInfo> list = new ArrayList<RecommendVideoInfo>();
                            for (int i = 0; i < jArr_entitys.length(); i++) {
                                JSONObject obj = jArr_entitys.optJSONObject(i);
                                RecommendVideoInfo recommendVideoInfo = new RecommendVideoInfo();
                                recommendVideoInfo.setRoomId(obj.optInt("roomId"));
                                recommendVideoInfo.setDateline(obj.optLong("dateline"));
                                recommendVideoInfo.setGrade(obj.optInt("grade"));
                                recommendVideoInfo.setIntro(obj.optString("intro"));
                                recommendVideoInfo.setNickName(obj.optString("nickName"));
                                recommendVideoInfo.setTitle(obj.optString("title"));
                                recommendVideoInfo.setStoryUrl(obj.optString("storyUrl"));
                                recommendVideoInfo.setVideoUrl(obj.optString("videoUrl"));
                                recommendVideoInfo.setVideoUrlMp4(obj.optString("videoUrlMp4"));
                                JSONArray jArr_aIVideoUrlMp4 = obj.optJSONArray("aIVideoUrlMp4List");
                                ArrayList<String> aIVideoUrlMp4 = new ArrayList<>();
                                // A missing list still gives the bean an empty, non-null list; an
                                // element that getString rejects is skipped, so the result can be
                                // shorter than the array.
                                if (jArr_aIVideoUrlMp4 != null) {
                                    for (int x = 0; x < jArr_aIVideoUrlMp4.length(); x++) {
                                        try {
                                            aIVideoUrlMp4.add(jArr_aIVideoUrlMp4.getString(x));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                recommendVideoInfo.setaIVideoUrlMp4List(aIVideoUrlMp4);

                                recommendVideoInfo.setUid(obj.optInt("uid"));
                                recommendVideoInfo.setId(obj.optInt("id"));
                                recommendVideoInfo.setpAvatar(obj.optString("pAvatar"));
                                recommendVideoInfo.setStoryTitle(obj.optString("storyTitle"));
                                recommendVideoInfo.setDistance(obj.optString("distance"));
                                recommendVideoInfo.setStatus(obj.optInt("status"));
                                // Keeps the whole entity as URL-encoded JSON via the
                                // single-argument encode, which uses the platform default charset;
                                // for example {"id":1} becomes %7B%22id%22%3A1%7D.
                                recommendVideoInfo.setJsonStr(URLEncoder.encode(obj.toString()));
                                recommendVideoInfo.setAiVideo(obj.optInt("aiVideo"));
                                list.add(recommendVideoInfo);
                            }
                            // The list enters the map only after every entity has been read.
                            parseMap.put("entities", list);
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return parseMap;
    }
}
