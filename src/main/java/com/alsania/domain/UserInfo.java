/*
 * Holds a user's uid, avatar, username and gender as a mutable Serializable bean with one getter
 * and setter per field; nothing here reads JSON, so callers fill it through the setters.
 */
package com.alsania.domain;

import java.io.Serializable;

/**
 * A plain data bean: the fields its callers set and read.
 */
public class UserInfo implements Serializable {

    /**
     * Fixed at 1, so a serialized copy stays readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private int uid;
    private String avatar;
    private String username;
    private int gender;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

}
