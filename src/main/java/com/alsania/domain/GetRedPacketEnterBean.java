/*
 * Plain serializable record of one red packet event, holding the sender's details, room, game,
 * amount, status and several time values. Every field has a getter and a setter, and there is no
 * logic beyond them.
 */
package com.alsania.domain;

import java.io.Serializable;

public class GetRedPacketEnterBean implements Serializable {
    /**
     * Declared explicitly so the serialized form keeps the same version id after compatible
     * changes to the fields, which would otherwise change the id the runtime computes.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Until a setter runs, text fields read as null and numeric fields read as 0.
     */
    private String nickName;
    private String avatar;

    /**
     * Nothing here keeps dateStr, dateline and basetime in step; each is set and read on its own.
     */
    private String dateStr;
    private long dateline;//时间戳
    private long basetime;

    private int id;
    private int type;
    private int gameId;
    private int uid;
    private int sendUid;//发送红包者id
    private String sendNickName;//发送红包者昵称
    private String sendAvatar;//发送红包者头像
    private String roomNickName;
    /**
     * amount is a plain int with no unit or range check in this class.
     */
    private int amount;
    private int status;
    private int roomId;//房间Id

    /**
     * Static accessor that just returns the constant 1.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public int getAmount() {
        return amount;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getBasetime() {
        return basetime;
    }

    public String getDateStr() {
        return dateStr;
    }

    public long getDateline() {
        return dateline;
    }

    public int getGameId() {
        return gameId;
    }

    public int getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public int getRoomId() {
        return roomId;
    }

    public String getRoomNickName() {
        return roomNickName;
    }

    public String getSendAvatar() {
        return sendAvatar;
    }

    public String getSendNickName() {
        return sendNickName;
    }

    public int getSendUid() {
        return sendUid;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public int getUid() {
        return uid;
    }

    /**
     * Setters store values as given, with no validation, and null text is accepted.
     */
    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBasetime(long basetime) {
        this.basetime = basetime;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public void setDateline(long dateline) {
        this.dateline = dateline;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void setRoomNickName(String roomNickName) {
        this.roomNickName = roomNickName;
    }

    public void setSendAvatar(String sendAvatar) {
        this.sendAvatar = sendAvatar;
    }

    public void setSendNickName(String sendNickName) {
        this.sendNickName = sendNickName;
    }

    public void setSendUid(int sendUid) {
        this.sendUid = sendUid;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
