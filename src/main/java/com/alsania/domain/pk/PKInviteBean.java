/*
 * Serializable bean for one PK invitation: the inviting room and its display data, the pk id,
 * status, match flag, timing values and target room ids, plus pkType and pkWebType. Each field is
 * reached only through a plain getter and setter, with no derived values or checks.
 */
package com.alsania.domain.pk;

import java.io.Serializable;

public class PKInviteBean implements Serializable {
    private int roomId;
    private String nickname;
    private String avatar;
    private String level;
    private int pkId;
    private int status;
    private int match;
    /**
     * pkRestShowTime is a long but pkTimeOut is an int here, while PKAnchorInfoBean holds
     * pkTimeOut as a long, so copying from that bean into this one needs a narrowing cast.
     */
    private long pkRestShowTime;
    private int pkTimeOut;
    private String toRoomIds;

    public int getPkType() {
        return pkType;
    }

    /**
     * pkType and pkWebType are separate ints, and setting one leaves the other untouched.
     */
    private int pkType;

    public int getPkWebType() {
        return pkWebType;
    }

    private int pkWebType;

    public String getAvatar() {
        return avatar;
    }

    public String getLevel() {
        return level;
    }

    public int getMatch() {
        return match;
    }

    public String getNickname() {
        return nickname;
    }

    public int getPkId() {
        return pkId;
    }

    public long getPkRestShowTime() {
        return pkRestShowTime;
    }

    public int getPkTimeOut() {
        return pkTimeOut;
    }

    public int getRoomId() {
        return roomId;
    }

    public int getStatus() {
        return status;
    }

    public String getToRoomIds() {
        return toRoomIds;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setMatch(int match) {
        this.match = match;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPkId(int pkId) {
        this.pkId = pkId;
    }

    public void setPkRestShowTime(long pkRestShowTime) {
        this.pkRestShowTime = pkRestShowTime;
    }

    public void setPkTimeOut(int pkTimeOut) {
        this.pkTimeOut = pkTimeOut;
    }

    public void setPkType(int pkType) {
        this.pkType = pkType;
    }

    public void setPkWebType(int pkWebType) {
        this.pkWebType = pkWebType;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setToRoomIds(String toRoomIds) {
        this.toRoomIds = toRoomIds;
    }
}
