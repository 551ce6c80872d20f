/*
 * Holds one owned card cloth as plain fields set by callers; it has no JSON reader and is not
 * Serializable, so all ints start at 0 and name and icon at null.
 */
package com.alsania.show.bean;

/**
 * A card cloth (background) the user owns: status 1 is in use; deadline is the days left.
 */
public class ClothInfoBean {

    private int uid;
    private int adminPropId;
    private String name;
    private String icon;
    private int deadline;
    private int useLevel;
    /**
     * Stored as a bare int with no check, so values other than 1 are kept as given; a fresh bean
     * reads 0, which is not the in-use value.
     */
    private int status;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getAdminPropId() {
        return adminPropId;
    }

    public void setAdminPropId(int adminPropId) {
        this.adminPropId = adminPropId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getDeadline() {
        return deadline;
    }

    public void setDeadline(int deadline) {
        this.deadline = deadline;
    }

    public int getUseLevel() {
        return useLevel;
    }

    public void setUseLevel(int useLevel) {
        this.useLevel = useLevel;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
