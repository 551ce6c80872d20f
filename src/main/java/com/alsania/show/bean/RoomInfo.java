/*
 * Builds a room's state from the raw JSON text in one static call, jsonToBean, and exposes it
 * through getters and setters. The parse has side effects: it logs the whole payload through
 * FileLogger and stores fan_board_def in AppPrefs instead of on the bean. A flag lets callers skip
 * the family fields, which then stay null. The result is null when the input is null or not valid
 * JSON; once the object parses, every field read goes through an opt getter and cannot fail.
 */
package com.alsania.show.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.common.AppPrefs;
import app.common.FileLogger;

/**
 * 房间内信息封装
 */
public class RoomInfo implements Serializable {
    /**
     * Parsed separately from app_live_status; the two are kept as independent values.
     */
    private int live_status;
    private int app_live_status;
    private String shall_serv_ip;
    private int shall_serv_port;
    private String shall_serv_domain;// 消息服务器域名
    private String pAvatar;// 主播头像

    private String familyName;// 家族名字
    private String familyId;// 家族Id
    private String avatarFrame;// 头像框
    private int music;// 音乐开关
    private int hot;// 房间人气
    private int danmuPkAnchor;
    private String fan_board_def;
    private String paramQuality;
    /**
     * Read from the "chest_rs_url" key but exposed as getBoxData and setBoxData.
     */
    private String chest_rs_url;

    private boolean selfValidAnchor;// 是否为验证主播
    /**
     * Read with optLong, so values beyond the int range are kept.
     */
    private long wb;

    public ArrayList<GiftBean> userRoomGiftInfo;

    /**
     * Call with isClearFamily true to leave familyName and familyId unset, for example when the
     * family data must not be carried over.
     */
    public static RoomInfo jsonToBean(String myDataStr, boolean isClearFamily) {
        RoomInfo result = null;
        if (myDataStr != null) {
            try {
                // Only this constructor can throw JSONException, so a malformed string gives a
                // null result and never a half-filled bean.
                JSONObject jSONObject = new JSONObject(myDataStr);
                // Logged after a successful parse, so only well-formed payloads reach the file
                // log, in full and at warn level.
                FileLogger.logWarn("jsonToBean", myDataStr);
                result = new RoomInfo();
                result.setLive_status(jSONObject.optInt("live_status"));
                result.setApp_live_status(jSONObject.optInt("app_live_status"));
                result.setShall_serv_ip(jSONObject.optString("shall_serv_ip"));
                result.setShall_serv_port(jSONObject.optInt("shall_serv_port"));
                result.setShall_serv_domain(jSONObject.optString("shall_serv_domain"));
                result.setBoxData(jSONObject.optString("chest_rs_url"));
                result.setWb(jSONObject.optLong("wb"));
                result.setpAvatar(jSONObject.optString("pAvatar"));
                result.setAvatarFrame(jSONObject.optString("avatarFrame"));
                // A missing key gives false; org.json also accepts the string "true" here.
                result.setSelfValidAnchor(jSONObject.optBoolean("selfValidAnchor"));
                // A side effect on shared preferences at every parse; the bean's own fan_board_def
                // field is not set by this method.
                AppPrefs.saveSwitchNum(jSONObject.optString("fan_board_def"));
                result.setHot(jSONObject.optInt("hot"));
                result.setMusic(jSONObject.optInt("music"));
                result.setDanmuPkAnchor(jSONObject.optInt("danmuPkAnchor"));

                if (!isClearFamily) {
                    result.setFamilyName(jSONObject.optString("familyName"));
                    // Only a JSON array is used; a missing key or any other type leaves familyId
                    // null.
                    JSONArray familyIds = jSONObject.optJSONArray("familyIds");
                    if (familyIds != null) {
                        // The array is kept as its JSON text, so [12,34] is stored as "[12,34]"
                        // and must be parsed again to get the ids.
                        result.setFamilyId(familyIds.toString());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public int getApp_live_status() {
        return app_live_status;
    }

    public String getAvatarFrame() {
        return avatarFrame;
    }

    /**
     * Returns the chest_rs_url value that was set through setBoxData.
     */
    public String getBoxData() {
        return chest_rs_url;
    }

    public int getDanmuPkAnchor() {
        return danmuPkAnchor;
    }

    public String getFamilyId() {
        return familyId;
    }

    public String getFamilyName() {
        return familyName;
    }

    public String getFan_board_def() {
        return fan_board_def;
    }

    public int getHot() {
        return hot;
    }

    public int getLive_status() {
        return live_status;
    }

    public int getMusic() {
        return music;
    }

    public String getShall_serv_domain() {
        return shall_serv_domain;
    }

    public String getShall_serv_ip() {
        return shall_serv_ip;
    }

    public int getShall_serv_port() {
        return shall_serv_port;
    }

    public long getWb() {
        return wb;
    }

    public String getpAvatar() {
        return pAvatar;
    }

    public boolean isSelfValidAnchor() {
        return selfValidAnchor;
    }

    public void setApp_live_status(int app_live_status) {
        this.app_live_status = app_live_status;
    }

    public void setAvatarFrame(String avatarFrame) {
        this.avatarFrame = avatarFrame;
    }

    public void setBoxData(String boxData) {
        this.chest_rs_url = boxData;
    }

    public void setDanmuPkAnchor(int danmuPkAnchor) {
        this.danmuPkAnchor = danmuPkAnchor;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public void setFan_board_def(String fan_board_def) {
        this.fan_board_def = fan_board_def;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }

    public void setLive_status(int live_status) {
        this.live_status = live_status;
    }

    public void setMusic(int music) {
        this.music = music;
    }

    public void setSelfValidAnchor(boolean selfValidAnchor) {
        this.selfValidAnchor = selfValidAnchor;
    }

    public void setShall_serv_domain(String shall_serv_domain) {
        this.shall_serv_domain = shall_serv_domain;
    }

    public void setShall_serv_ip(String shall_serv_ip) {
        this.shall_serv_ip = shall_serv_ip;
    }

    public void setShall_serv_port(int shall_serv_port) {
        this.shall_serv_port = shall_serv_port;
    }

    public void setWb(long wb) {
        this.wb = wb;
    }

    public void setpAvatar(String pAvatar) {
        this.pAvatar = pAvatar;
    }
}
