/*
 * Turns a JSON text into a serializable FansConsumInfo holding one user's id, gender, nickname,
 * several URL strings, a contribute string, an anonymous flag and two counters. jsonToBean is the
 * only place in the class that calls the private setters, so uid and the string fields can be
 * written only by it. Gender, anonymous and the two counters also have public setters. Missing
 * keys are filled with org.json defaults rather than rejected: 0 for numbers, an empty string for
 * text and false for the flag.
 */
package com.alsania.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class FansConsumInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Returns null when response is null or is not a JSON object, because userInfo is created only
     * after the JSONObject constructor succeeds; after that every field is read with an opt call,
     * so parsing cannot stop partway.
     */
    public static FansConsumInfo jsonToBean(String response) {
        FansConsumInfo userInfo = null;
        if (response != null) {
            try {
                JSONObject json = new JSONObject(response);
                userInfo = new FansConsumInfo();

                userInfo.setUid(json.optInt("uid"));
                userInfo.setGender(json.optInt("gender"));
                // The key is lowercase nickname while the field is nickName; a response that
                // spells the key any other way leaves the field as an empty string.
                userInfo.setNickName(json.optString("nickname"));
                userInfo.setCredit_url(json.optString("credit_url"));
                userInfo.setRank_url(json.optString("rank_url"));
                userInfo.setContribute(json.optString("contribute"));
                userInfo.setWand_url(json.optString("wand_url"));
                userInfo.setAvatar(json.optString("avatar"));
                userInfo.setRole_url(json.optString("role_url"));
                userInfo.setNoble_url(json.optString("noble_url"));
                userInfo.setVip_url(json.optString("vip_url"));

                userInfo.setAnonymous(json.optBoolean("anonymous"));
                // optLong reads the counters as 64-bit values, so counts beyond the int range
                // survive; for example a luckyCount of 3000000000 is kept as it is.
                userInfo.setLuckyCount(json.optLong("luckyCount"));
                userInfo.setBehaviorCount(json.optLong("behaviorCount"));
            } catch (JSONException e) {
                // Only JSONException is caught and printed, and it can only come from the
                // constructor above, so the caller then gets null, never a partly filled object.
                e.printStackTrace();
            }
        }
        return userInfo;
    }

    private int uid;
    private String nickName;
    private String credit_url;
    private String rank_url;
    private String contribute;
    private String role_url;
    private String noble_url;
    private String vip_url;
    private String avatar;
    private String wand_url;
    private int gender;
    private long luckyCount;
    private long behaviorCount;

    public String getAvatar() {
        return avatar;
    }

    public long getBehaviorCount() {
        return behaviorCount;
    }

    public String getContribute() {
        return contribute;
    }

    public String getCredit_url() {
        return credit_url;
    }

    public int getGender() {
        return gender;
    }

    public long getLuckyCount() {
        return luckyCount;
    }

    public String getNickName() {
        return nickName;
    }

    public String getNoble_url() {
        return noble_url;
    }

    public String getRank_url() {
        return rank_url;
    }

    public String getRole_url() {
        return role_url;
    }

    public int getUid() {
        return uid;
    }

    public String getVip_url() {
        return vip_url;
    }

    public String getWand_url() {
        return wand_url;
    }

    private boolean anonymous;

    public boolean isAnonymous() {
        return anonymous;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    public void setBehaviorCount(long behaviorCount) {
        this.behaviorCount = behaviorCount;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setLuckyCount(long luckyCount) {
        this.luckyCount = luckyCount;
    }

    private void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    private void setContribute(String contribute) {
        this.contribute = contribute;
    }

    private void setCredit_url(String credit_url) {
        this.credit_url = credit_url;
    }

    private void setNickName(String nickName) {
        this.nickName = nickName;
    }

    private void setNoble_url(String noble_url) {
        this.noble_url = noble_url;
    }

    private void setRank_url(String rank_url) {
        this.rank_url = rank_url;
    }

    private void setRole_url(String role_url) {
        this.role_url = role_url;
    }

    private void setUid(int uid) {
        this.uid = uid;
    }

    private void setVip_url(String vip_url) {
        this.vip_url = vip_url;
    }

    private void setWand_url(String wand_url) {
        this.wand_url = wand_url;
    }
}
