/*
 * Holds one family anchor's room id, background image URL, nickname, level image URL and user id
 * as private fields with plain getters and setters.
 */
package com.alsania.show.bean;

/**
 * 家族主播信息
 */
public class FamilyAnchorInfo {

    /**
     * Room and user ids are separate ints, and both stay 0 until set.
     */
    private int roomId;//房间ID
    private String bigAvatar;//背景图
    private String nickname;//昵称
    private String levelUrl;//等级URl
    private int uid;//用户ID

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getBigAvatar() {
        return bigAvatar;
    }

    public void setBigAvatar(String bigAvatar) {
        this.bigAvatar = bigAvatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getLevelUrl() {
        return levelUrl;
    }

    public void setLevelUrl(String levelUrl) {
        this.levelUrl = levelUrl;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
