/*
 * Plain holder for one anchor entry on the PK allow list: ids, display strings, level, gender and
 * several image addresses. Each field has a matching getter and setter with no logic, so values
 * come back exactly as set, with null for unset strings and 0 for unset numbers.
 */
package com.alsania.domain.pk;

/**
 * Description ：PK白名单主播
 */
public class PKWhiteAnchorInfo {
    private String nickname;
    /**
     * roomid and showid are lower-case here, while PKAnchorInfoBean uses roomId and showId as its
     * main spellings, so copying between the two beans must map the names by hand.
     */
    private int roomid;
    private int showid;
    private int uid;
    private String avatar;
    private String l_avatar;
    private String welcome;
    private String greetings;
    private String paramQuality;
    /**
     * level is an int in this class but a String in PKAnchorInfoBean and PKInviteBean.
     */
    private int level;
    private int gender;
    /**
     * The accessors for pAvatar are getPAvatar and setPAvatar, which JavaBeans naming rules read
     * as a property named PAvatar, not pAvatar; the l_avatar and anchor_level_url accessors keep
     * their underscores.
     */
    private String pAvatar;
    private String anchor_level_url;

    public String getAnchor_level_url() {
        return anchor_level_url;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getGender() {
        return gender;
    }

    public String getGreetings() {
        return greetings;
    }

    public String getL_avatar() {
        return l_avatar;
    }

    public int getLevel() {
        return level;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPAvatar() {
        return pAvatar;
    }

    public String getParamQuality() {
        return paramQuality;
    }

    public int getRoomid() {
        return roomid;
    }

    public int getShowid() {
        return showid;
    }

    public int getUid() {
        return uid;
    }

    public String getWelcome() {
        return welcome;
    }

    public void setAnchor_level_url(String anchor_level_url) {
        this.anchor_level_url = anchor_level_url;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setGreetings(String greetings) {
        this.greetings = greetings;
    }

    public void setL_avatar(String l_avatar) {
        this.l_avatar = l_avatar;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPAvatar(String pAvatar) {
        this.pAvatar = pAvatar;
    }

    public void setParamQuality(String paramQuality) {
        this.paramQuality = paramQuality;
    }

    public void setRoomid(int roomid) {
        this.roomid = roomid;
    }

    public void setShowid(int showid) {
        this.showid = showid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setWelcome(String welcome) {
        this.welcome = welcome;
    }
}
