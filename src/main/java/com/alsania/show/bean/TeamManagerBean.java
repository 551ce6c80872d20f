/*
 * Carries one member of the manager list in eleven private fields, each with a getter and setter
 * and no other logic. Every int starts at 0, every String at null and the boolean showPower at
 * false.
 */
package com.alsania.show.bean;

/**
 * A member on the army manager list, with the row's manage switch (showPower).
 */
public class TeamManagerBean {

    private int uid;
    private int isSign;
    private int gender;
    private int armyRole;
    /**
     * grade is text while memberLevel is an int; the two are stored independently, and nothing
     * converts one into the other.
     */
    private String grade;
    private String avatar;
    private String nickName;
    private int memberLevel;
    private String normalImage;
    private String titleUrl;
    /**
     * Being a boolean, its getter is isShowPower rather than getShowPower, following the bean
     * naming rule for boolean properties.
     */
    private boolean showPower;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getIsSign() {
        return isSign;
    }

    public void setIsSign(int isSign) {
        this.isSign = isSign;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getArmyRole() {
        return armyRole;
    }

    public void setArmyRole(int armyRole) {
        this.armyRole = armyRole;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getMemberLevel() {
        return memberLevel;
    }

    public void setMemberLevel(int memberLevel) {
        this.memberLevel = memberLevel;
    }

    public String getNormalImage() {
        return normalImage;
    }

    public void setNormalImage(String normalImage) {
        this.normalImage = normalImage;
    }

    public String getTitleUrl() {
        return titleUrl;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public boolean isShowPower() {
        return showPower;
    }

    public void setShowPower(boolean showPower) {
        this.showPower = showPower;
    }
}
