/*
 * Carries one army search result as eight private fields, each with a getter and setter. There is
 * no parsing or other logic, so every int stays 0 and every String null until a caller sets it. id
 * and showArmyGroupId are separate ints, and nothing here links or checks them.
 */
package com.alsania.show.bean;

/**
 * An army (fan group) found by the army search.
 */
public class SearchArmyBean {

    private int id;
    private int showArmyGroupId;
    private String armyName;
    private String armyIcon;
    private String badge_url;
    private String appLevelBgImage;
    /**
     * level and levelNumShow are set independently; nothing keeps them equal or derives one from
     * the other.
     */
    private int level;
    private int levelNumShow;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getShowArmyGroupId() {
        return showArmyGroupId;
    }

    public void setShowArmyGroupId(int showArmyGroupId) {
        this.showArmyGroupId = showArmyGroupId;
    }

    public String getArmyName() {
        return armyName;
    }

    public void setArmyName(String armyName) {
        this.armyName = armyName;
    }

    public String getArmyIcon() {
        return armyIcon;
    }

    public void setArmyIcon(String armyIcon) {
        this.armyIcon = armyIcon;
    }

    public String getBadge_url() {
        return badge_url;
    }

    public void setBadge_url(String badge_url) {
        this.badge_url = badge_url;
    }

    public String getAppLevelBgImage() {
        return appLevelBgImage;
    }

    public void setAppLevelBgImage(String appLevelBgImage) {
        this.appLevelBgImage = appLevelBgImage;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevelNumShow() {
        return levelNumShow;
    }

    public void setLevelNumShow(int levelNumShow) {
        this.levelNumShow = levelNumShow;
    }
}
