/*
 * Plain data holder for one avatar frame resource: an integer id plus a name, description, icon
 * and animation address, each with a getter and setter that do no checks.
 */
package com.alsania.domain.avatarframe;

public class AvatarFrameResourceBean {
    /**
     * Starts at 0 until set, so an id that was never set looks the same as id 0.
     */
    private int avatarFrameId;
    private String name;
    private String descr;
    private String icon;
    // 动效地址
    private String screenUrl;

    public int getAvatarFrameId() {
        return avatarFrameId;
    }

    public String getDescr() {
        return descr;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getScreenUrl() {
        return screenUrl;
    }

    public void setAvatarFrameId(int avatarFrameId) {
        this.avatarFrameId = avatarFrameId;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setScreenUrl(String screenUrl) {
        this.screenUrl = screenUrl;
    }
}
