/*
 * Converts a JSON array of recommended-anchor records into a list of beans, one per array element,
 * through the static jsonToBean. Every field is copied with an opt getter, so missing keys never
 * throw and become 0 or "" instead. Each element is parsed inside its own try block, so a bad
 * element drops only itself. After parsing, the bean is a plain mutable holder with getters and
 * setters and no further logic.
 */
package com.alsania.show.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推荐主播数据封装
 */
public class RecommendAnchorInfo {

    /**
     * The field names match the JSON keys, except for the camel-cased setter names.
     */
    private String big_avatar;
    private long end_dt;
    private String gender;
    private int grade;
    private String greeting;
    private String level_url;
    private int live_status;
    private String location;
    private int member_num;
    private int replay_id;
    private String show_duration;
    private int visit_count;
    private String avatar;
    private String nickname;
    /**
     * Kept as strings, like showid, gender and verified; optString turns a numeric JSON value such
     * as 42 into "42".
     */
    private String uid;
    /**
     * Unlike uid, this is an int read with optInt, so a non-numeric value becomes 0.
     */
    private int roomid;
    private String showid;
    private String verified;
    private String verified_reason;

    /**
     * A null array gives an empty list, never null, so callers can iterate the result straight
     * away.
     */
    public static ArrayList<RecommendAnchorInfo> jsonToBean(JSONArray myDataArray) {
        ArrayList<RecommendAnchorInfo> result = new ArrayList<RecommendAnchorInfo>();
        if (myDataArray != null) {
            for (int i = 0; i < myDataArray.length(); i++) {
                // A per-element catch: if the element is not an object, optJSONObject yields null
                // and the first opt call throws. The stack trace is printed and only that element
                // is left out of the list.
                try {
                    RecommendAnchorInfo temp = new RecommendAnchorInfo();
                    // optJSONObject returns null for non-object elements rather than throwing.
                    JSONObject tempData = myDataArray.optJSONObject(i);
                    temp.setAvatar(tempData.optString("avatar"));
                    temp.setNickname(tempData.optString("nickname"));
                    temp.setRoomid(tempData.optInt("roomid"));
                    temp.setShowid(tempData.optString("showid"));
                    temp.setVerified(tempData.optString("verified"));
                    temp.setLocation(tempData.optString("location"));
                    temp.setUid(tempData.optString("uid"));
                    temp.setGender(tempData.optString("gender"));
                    temp.setGreeting(tempData.optString("greeting"));
                    temp.setGrade(tempData.optInt("grade"));
                    temp.setLevel_url(tempData.optString("level_url"));
                    // A missing live_status reads as 0, the same as an explicit 0.
                    temp.setLive_status(tempData.optInt("live_status"));
                    temp.setMember_num(tempData.optInt("member_num"));
                    temp.setShow_duration(tempData.optString("show_duration"));
                    temp.setBig_avatar(tempData.optString("big_avatar"));
                    temp.setReplay_id(tempData.optInt("replay_id"));
                    temp.setVerified_reason(tempData.optString("verified_reason"));
                    temp.setVisit_count(tempData.optInt("visit_count"));
                    // Stored as the raw long, with no scaling, unlike GiftNotice's dateline.
                    temp.setEnd_dt(tempData.optLong("end_dt"));
                    // Added only after every field is set, so a failing element never leaves a
                    // half-filled bean in the list.
                    result.add(temp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;

    }

    /**
     * The accessors below neither validate nor convert; they read and write the fields as parsed.
     */
    public String getAvatar() {
        return avatar;
    }

    public String getBig_avatar() {
        return big_avatar;
    }

    public long getEnd_dt() {
        return end_dt;
    }

    public String getGender() {
        return gender;
    }

    public int getGrade() {
        return grade;
    }

    public String getGreeting() {
        return greeting;
    }

    public String getLevel_url() {
        return level_url;
    }

    public int getLive_status() {
        return live_status;
    }

    public String getLocation() {
        return location;
    }

    public int getMember_num() {
        return member_num;
    }

    public String getNickname() {
        return nickname;
    }

    public int getReplay_id() {
        return replay_id;
    }

    public int getRoomid() {
        return roomid;
    }

    public String getShow_duration() {
        return show_duration;
    }

    public String getShowid() {
        return showid;
    }

    public String getUid() {
        return uid;
    }

    public String getVerified() {
        return verified;
    }

    public String getVerified_reason() {
        return verified_reason;
    }

    public int getVisit_count() {
        return visit_count;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBig_avatar(String big_avatar) {
        this.big_avatar = big_avatar;
    }

    public void setEnd_dt(long end_dt) {
        this.end_dt = end_dt;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public void setGreeting(String greeting) {
        this.greeting = greeting;
    }

    public void setLevel_url(String level_url) {
        this.level_url = level_url;
    }

    public void setLive_status(int live_status) {
        this.live_status = live_status;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMember_num(int member_num) {
        this.member_num = member_num;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setReplay_id(int replay_id) {
        this.replay_id = replay_id;
    }

    public void setRoomid(int roomid) {
        this.roomid = roomid;
    }

    public void setShow_duration(String show_duration) {
        this.show_duration = show_duration;
    }

    public void setShowid(String showid) {
        this.showid = showid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVerified(String verified) {
        this.verified = verified;
    }

    public void setVerified_reason(String verified_reason) {
        this.verified_reason = verified_reason;
    }

    public void setVisit_count(int visit_count) {
        this.visit_count = visit_count;
    }

}
