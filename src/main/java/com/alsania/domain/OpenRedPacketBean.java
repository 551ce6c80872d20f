/*
 * Holds ten values about one opened red packet with getters and setters and no logic of its own.
 * Two of them (sendNickName, sendAvatar) describe the sender, and the rest stand beside them.
 * Nothing here checks, converts or links the values.
 */
package com.alsania.domain;

import java.io.Serializable;

/**
 * A plain data bean: the fields its callers set and read.
 */
public class OpenRedPacketBean implements Serializable {

    /**
     * Java serialization compares this number when reading a serialized copy, and a different
     * value makes that read fail.
     */
    private static final long serialVersionUID = 1L;

    private String sendNickName;
    private String sendAvatar;
    /**
     * The amount is a whole int, and nothing here fixes its unit.
     */
    private int amount;
    private int id;
    private int uid;
    private int gameId;
    /**
     * The status is a plain int set by callers, and no codes for it are defined here.
     */
    private int status;
    private String avatar;
    private String nickName;
    /**
     * The date is kept as ready-made text, and no parsing or formatting happens here.
     */
    private String dateStr;

    public String getSendNickName() {
        return sendNickName;
    }

    public void setSendNickName(String sendNickName) {
        this.sendNickName = sendNickName;
    }

    public String getSendAvatar() {
        return sendAvatar;
    }

    public void setSendAvatar(String sendAvatar) {
        this.sendAvatar = sendAvatar;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

}
