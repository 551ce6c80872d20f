package com.alsania.show.bean;

/**
 * A user in a room or chat (gift receivers, chat recipients): id, name, avatar and room role.
 * Two beans with the same uid are equal, so a list holds each receiver once.
 */
public class UserBean {

    private int uid;
    private String nickname;
    private String avatar;
    private int role;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        return o instanceof UserBean && ((UserBean) o).uid == uid;
    }

    @Override
    public int hashCode() {
        return uid;
    }
}
