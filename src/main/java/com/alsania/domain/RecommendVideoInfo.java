/*
 * Describes one recommended video or room entry, built from JSON by parseInfo and exposed through
 * getters and setters for every field. The parser fills the basic room, user and story fields and
 * keeps a re-serialized copy of the whole object in JsonStr. It leaves the smart-recommend fields,
 * the mp4 URL and its list for callers to set.
 */
package com.alsania.domain;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendVideoInfo implements Serializable {
    private int uid;
    private int roomId;
    private String title;
    private String nickName;
    private String pAvatar;
    private String intro;
    private int grade;
    private int status;
    private long dateline;
    private String storyUrl;
    private String videoUrl;
    private String videoUrlMp4;

    /*****智能推荐视频start******/
    private int aiVideo; //1表示回写,0反之
    /**
     * Holds json.toString() of the parsed object, which may differ in formatting from the original
     * text.
     */
    private String JsonStr;
    private int id;
    private String storyTitle;

    /**
     * parseInfo does not fill this, so it reads null until setaIVideoUrlMp4List is called.
     */
    private ArrayList<String> aIVideoUrlMp4List;
    /*****智能推荐视频end******/
    //女神距离我多少公里
    private String distance;

    /**
     * Leaves every field at its default; parseInfo and the setters fill it.
     */
    public RecommendVideoInfo() {
    }

    /**
     * There is no null check here. The instance is created only after the JSON object is built, so
     * any JSONException returns null instead of a blank object.
     */
    public static RecommendVideoInfo parseInfo(String jsonStr) {
        RecommendVideoInfo returnData = null;
        try {
            JSONObject json = new JSONObject(jsonStr);
            returnData = new RecommendVideoInfo();
            returnData.setRoomId(json.optInt("roomId"));
            // dateline is stored exactly as read, with no unit conversion.
            returnData.setDateline(json.optLong("dateline"));
            returnData.setGrade(json.optInt("grade"));
            returnData.setIntro(json.optString("intro"));
            returnData.setNickName(json.optString("nickName"));
            returnData.setTitle(json.optString("title"));
            returnData.setStoryUrl(json.optString("storyUrl"));
            returnData.setVideoUrl(json.optString("videoUrl"));
            returnData.setUid(json.optInt("uid"));
            returnData.setpAvatar(json.optString("pAvatar"));
            // Distance is kept as the text found in the JSON, not as a number.
            returnData.setDistance(json.optString("distance"));
            returnData.setStatus(json.optInt("status"));
            // Saved last, after every setter, from the parsed object rather than from the input
            // string.
            returnData.setJsonStr(json.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnData;
    }

    public int getAiVideo() {
        return aiVideo;
    }

    public long getDateline() {
        return dateline;
    }

    public String getDistance() {
        return distance;
    }

    public int getGrade() {
        return grade;
    }

    public int getId() {
        return id;
    }

    public String getIntro() {
        return intro;
    }

    public String getJsonStr() {
        return JsonStr;
    }

    public String getNickName() {
        return nickName;
    }

    public int getRoomId() {
        return roomId;
    }

    public int getStatus() {
        return status;
    }

    public String getStoryTitle() {
        return storyTitle;
    }

    public String getStoryUrl() {
        return storyUrl;
    }

    public String getTitle() {
        return title;
    }

    public int getUid() {
        return uid;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getVideoUrlMp4() {
        return videoUrlMp4;
    }

    public ArrayList<String> getaIVideoUrlMp4List() {
        return aIVideoUrlMp4List;
    }

    public String getpAvatar() {
        return pAvatar;
    }

    public void setAiVideo(int aiVideo) {
        this.aiVideo = aiVideo;
    }

    public void setDateline(long dateline) {
        this.dateline = dateline;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setJsonStr(String jsonStr) {
        JsonStr = jsonStr;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStoryTitle(String storyTitle) {
        this.storyTitle = storyTitle;
    }

    public void setStoryUrl(String storyUrl) {
        this.storyUrl = storyUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setVideoUrlMp4(String videoUrlMp4) {
        this.videoUrlMp4 = videoUrlMp4;
    }

    public void setaIVideoUrlMp4List(ArrayList<String> aIVideoUrlMp4List) {
        this.aIVideoUrlMp4List = aIVideoUrlMp4List;
    }

    public void setpAvatar(String pAvatar) {
        this.pAvatar = pAvatar;
    }
}
