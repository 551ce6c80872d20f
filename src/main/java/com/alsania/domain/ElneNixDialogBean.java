/*
 * Holds display data for one user in a dialog (nickname, avatar, avatar frame, contribute value,
 * credit level and an MVP flag) through plain setters and getters that store and return each value
 * unchanged, with no validation and no defaults beyond Java's 0, false and null.
 */
package com.alsania.domain;

public class ElneNixDialogBean {

    private String nickname;
    private String avatar;
    private int contribute;
    private int creditLevel;
    private boolean isWinnerMvp;
    private String avatarFrame;
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
    public void setContribute(int contribute) {
        this.contribute = contribute;
    }
    public void setCreditLevel(int creditLevel) {
        this.creditLevel = creditLevel;
    }
    /**
     * Paired with isWinnerMvp, so bean introspection sees a boolean property named winnerMvp.
     */
    public void setWinnerMvp(boolean isWinnerMvp) {
        this.isWinnerMvp = isWinnerMvp;
    }
    public void setAvatarFrame(String avatarFrame) {
        this.avatarFrame = avatarFrame;
    }
    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getContribute() {
        return contribute;
    }

    public int getCreditLevel() {
        return creditLevel;
    }

    public boolean isWinnerMvp() {
        return isWinnerMvp;
    }

    public String getAvatarFrame() {
        return avatarFrame;
    }
}
