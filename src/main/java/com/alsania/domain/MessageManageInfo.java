/*
 * Serializable record of one user entry: id, nickname, avatar, intro, gender, level icon link, a
 * push value and an added time. All of it is read and written through plain getters and setters.
 */
package com.alsania.domain;

import java.io.Serializable;

public class MessageManageInfo implements Serializable {

    /**
     * Fixed at 1 so that serialized instances stay loadable while the field set stays compatible.
     */
    private static final long serialVersionUID = 1L;

    private int uid; // id

    /**
     * An int, unlike the long dateline in the message classes, so it cannot hold values above
     * Integer.MAX_VALUE.
     */
    private int dateline; // 添加时间

    private String username; // 昵称

    private String avatar; // 用户头像

    private String intro; // 简介

    private int gender; // 性别

    private String level_url; // 等级图标连接

    private int push;
    


    public String getAvatar() {
        return avatar;
    }


    public int getDateline() {
        return dateline;
    }





    public int getGender() {
        return gender;
    }


    public String getIntro() {
        return intro;
    }


    public String getLevel_url() {
        return level_url;
    }


    public int getPush() {
        return push;
    }


    public int getUid() {
        return uid;
    }


    public String getUsername() {
        return username;
    }


    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }


    public void setDateline(int dateline) {
        this.dateline = dateline;
    }



    public void setGender(int gender) {
        this.gender = gender;
    }


    public void setIntro(String intro) {
        this.intro = intro;
    }


    public void setLevel_url(String level_url) {
        this.level_url = level_url;
    }



    public void setPush(int push) {
        this.push = push;
    }


    public void setUid(int uid) {
        this.uid = uid;
    }


    public void setUsername(String username) {
        this.username = username;
    }


    /**
     * A static accessor that returns the constant 1.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

}
