/*
 * Holds a user profile as plain fields with getter and setter pairs and no logic or parsing. Most
 * fields are public, so direct writes and setter calls change the same state. avatarFrame and
 * anonymousUser are private and reachable only through their accessors, while uid, role and
 * relation have no accessors and are used as public fields.
 */
package com.alsania.domain;

public class YJUserInfo {
    public int showid;
    public int uid;
    public String nickname;
    public int wards;
    public int managers;
    /**
     * wealthValue and oldRankBeauty are long while the other counts are int, so their setters and
     * getters take and return long.
     */
    public long wealthValue;
    public String thumbAvatar;
    public long oldRankBeauty;
    public String province;
    public int followers;
    public int followings;
    public int gender;
    public String avatar;
    public String levelUrl;
    public String intro;
    private String avatarFrame;
    /**
     * Stays false until setAnonymousUser is called; its getter follows the boolean isX naming.
     */
    private boolean anonymousUser;
    public int role;
    public int relation;

    /**
     * Getters return the fields as they stand, with no copy or default, so a string that was never
     * set reads as null.
     */
    public String getAvatar() {
        return avatar;
    }

    public String getAvatarFrame() {
        return avatarFrame;
    }

    public int getFollowers() {
        return followers;
    }

    public int getFollowings() {
        return followings;
    }

    public int getGender() {
        return gender;
    }

    public String getIntro() {
        return intro;
    }

    public String getLevelUrl() {
        return levelUrl;
    }

    public int getManagers() {
        return managers;
    }

    public String getNickname() {
        return nickname;
    }

    public long getOldRankBeauty() {
        return oldRankBeauty;
    }

    public String getProvince() {
        return province;
    }

    public int getShowid() {
        return showid;
    }

    public String getThumbAvatar() {
        return thumbAvatar;
    }

    public int getWards() {
        return wards;
    }

    public long getWealthValue() {
        return wealthValue;
    }

    public boolean isAnonymousUser() {
        return anonymousUser;
    }

    public void setAnonymousUser(boolean anonymousUser) {
        this.anonymousUser = anonymousUser;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setAvatarFrame(String avatarFrame) {
        this.avatarFrame = avatarFrame;
    }

    public void setFollowers(int followers) {
        this.followers = followers;
    }

    public void setFollowings(int followings) {
        this.followings = followings;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setLevelUrl(String levelUrl) {
        this.levelUrl = levelUrl;
    }

    public void setManagers(int managers) {
        this.managers = managers;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOldRankBeauty(long oldRankBeauty) {
        this.oldRankBeauty = oldRankBeauty;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setShowid(int showid) {
        this.showid = showid;
    }

    public void setThumbAvatar(String thumbAvatar) {
        this.thumbAvatar = thumbAvatar;
    }

    public void setWards(int wards) {
        this.wards = wards;
    }

    /**
     * Setters only assign, with no range or null check.
     */
    public void setWealthValue(long wealthValue) {
        this.wealthValue = wealthValue;
    }
}
