/*
 * Holds one army's entry on the join list in twelve private fields, each with a getter and setter.
 * There is no parsing, defaulting or checking, so ints stay 0 and Strings null until a caller sets
 * them. The class never derives one field from another.
 */
package com.alsania.show.bean;

/**
 * An army (fan group) that the user may apply to join.
 */
public class TeamGroupBean {

    private int id;
    /**
     * id and showId are kept apart; neither is set from the other, so callers choose whichever one
     * their request needs.
     */
    private int showId;
    private String armyName;
    private String armyIconUrl;
    private String nickName;
    private String badgeUrl;
    private String appLevelBgImage;
    /**
     * armyLevel and levelNumShow are independent ints; nothing here keeps them in step.
     */
    private int armyLevel;
    private int levelNumShow;
    /**
     * totalMember and containPerson are stored as given; nothing compares them, so one can exceed
     * the other without being rejected here.
     */
    private int totalMember;
    private int containPerson;
    /**
     * applystatus is a bare int whose values the class does not define; it reads 0 when never set.
     */
    private int applystatus;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getShowId() {
        return showId;
    }

    public void setShowId(int showId) {
        this.showId = showId;
    }

    public String getArmyName() {
        return armyName;
    }

    public void setArmyName(String armyName) {
        this.armyName = armyName;
    }

    public String getArmyIconUrl() {
        return armyIconUrl;
    }

    public void setArmyIconUrl(String armyIconUrl) {
        this.armyIconUrl = armyIconUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getBadgeUrl() {
        return badgeUrl;
    }

    public void setBadgeUrl(String badgeUrl) {
        this.badgeUrl = badgeUrl;
    }

    public String getAppLevelBgImage() {
        return appLevelBgImage;
    }

    public void setAppLevelBgImage(String appLevelBgImage) {
        this.appLevelBgImage = appLevelBgImage;
    }

    public int getArmyLevel() {
        return armyLevel;
    }

    public void setArmyLevel(int armyLevel) {
        this.armyLevel = armyLevel;
    }

    public int getLevelNumShow() {
        return levelNumShow;
    }

    public void setLevelNumShow(int levelNumShow) {
        this.levelNumShow = levelNumShow;
    }

    public int getTotalMember() {
        return totalMember;
    }

    public void setTotalMember(int totalMember) {
        this.totalMember = totalMember;
    }

    public int getContainPerson() {
        return containPerson;
    }

    public void setContainPerson(int containPerson) {
        this.containPerson = containPerson;
    }

    public int getApplystatus() {
        return applystatus;
    }

    public void setApplystatus(int applystatus) {
        this.applystatus = applystatus;
    }
}
