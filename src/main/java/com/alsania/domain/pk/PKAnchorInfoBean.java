/*
 * Holds one anchor's PK state as a serializable bean: identity (uid, cmId, roomId, show id),
 * display strings, PK status, timing and grade fields, each behind a plain getter and setter. Two
 * spellings are kept for the nickname and for the show id. The nickname pair stay independent. The
 * two show-id getters each fall back on the other field when their own is 0, so either getter
 * returns the value when only one spelling was set.
 */
package com.alsania.domain.pk;

import java.io.Serializable;

public class PKAnchorInfoBean implements Serializable {
    private int uid;
    private int cmId;
    private String avatar;
    /**
     * nickName and nickname are separate fields with separate accessor pairs; setting one never
     * fills the other, so a reader must use the spelling the data was stored under.
     */
    private String nickName;
    private String nickname;
    /**
     * time and pkTimeOut are longs here, while PKInviteBean keeps its pkTimeOut as an int.
     */
    private long time;
    private long pkTimeOut;
    private int roomId;
    private int showId;
    private int status;
    private int showid;
    private boolean onPK;
    private int pkId;
    private int pkPower;
    private int winTimes;
    private int pkGrade;
    private String gradeIcon;
    private String gradeBigIcon;
    private String gradeName;

    /**
     * Prefers showId and reads showid only when showId is 0; e.g. showId=0, showid=5 returns 5,
     * while showId=3, showid=5 returns 3.
     */
    public int getShowId() {
        return showId == 0 ? showid:showId;
    }
    /**
     * Mirror of getShowId with the preference reversed: showid=0, showId=7 returns 7, but when
     * both are nonzero and differ, the two getters return different values.
     */
    public int getShowid() {
        return showid == 0 ? showId:showid;
    }

    public String getToRoomIds() {
        return toRoomIds;
    }

    /**
     * toRoomIds is kept as one String rather than a list, and nothing in this class splits or
     * checks it.
     */
    private String toRoomIds;
    private String level;

    public int getPkType() {
        return pkType;
    }

    private int pkType;

    public boolean isOnPK() {
        return onPK;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getCmId() {
        return cmId;
    }

    public String getGradeBigIcon() {
        return gradeBigIcon;
    }

    public String getGradeIcon() {
        return gradeIcon;
    }

    public String getGradeName() {
        return gradeName;
    }

    public String getLevel() {
        return level;
    }

    public String getNickName() {
        return nickName;
    }

    public String getNickname() {
        return nickname;
    }

    public int getPkGrade() {
        return pkGrade;
    }

    public int getPkId() {
        return pkId;
    }

    public int getPkPower() {
        return pkPower;
    }

    public long getPkTimeOut() {
        return pkTimeOut;
    }

    public int getRoomId() {
        return roomId;
    }

    public int getStatus() {
        return status;
    }

    public long getTime() {
        return time;
    }

    public int getUid() {
        return uid;
    }

    public int getWinTimes() {
        return winTimes;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCmId(int cmId) {
        this.cmId = cmId;
    }

    public void setGradeBigIcon(String gradeBigIcon) {
        this.gradeBigIcon = gradeBigIcon;
    }

    public void setGradeIcon(String gradeIcon) {
        this.gradeIcon = gradeIcon;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOnPK(boolean onPK) {
        this.onPK = onPK;
    }

    public void setPkGrade(int pkGrade) {
        this.pkGrade = pkGrade;
    }

    public void setPkId(int pkId) {
        this.pkId = pkId;
    }

    public void setPkPower(int pkPower) {
        this.pkPower = pkPower;
    }

    public void setPkTimeOut(long pkTimeOut) {
        this.pkTimeOut = pkTimeOut;
    }

    public void setPkType(int pkType) {
        this.pkType = pkType;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void setShowId(int showId) {
        this.showId = showId;
    }

    public void setShowid(int showid) {
        this.showid = showid;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setToRoomIds(String toRoomIds) {
        this.toRoomIds = toRoomIds;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setWinTimes(int winTimes) {
        this.winTimes = winTimes;
    }
}
