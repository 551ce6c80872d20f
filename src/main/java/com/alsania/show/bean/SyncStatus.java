/*
 * Carries five status values, four ints and a message, for Java serialization and plain getter and
 * setter access. Nothing here checks or interprets the numbers.
 */
package com.alsania.show.bean;

import java.io.Serializable;

/**
 * A plain data bean: the fields its callers set and read.
 */
public class SyncStatus implements Serializable {

    /**
     * Fixed stream version; changing it breaks reading objects serialized under the old value.
     */
    private static final long serialVersionUID = 1L;

    private int kick;
    private int silent;
    private int liveStatus;
    private int roomStatus;
    private String msg;

    public SyncStatus() {
    }

    /**
     * Sets all five fields at once in the order kick, silent, liveStatus, roomStatus, msg. Because
     * all four ints share one type, swapping two int arguments still compiles but stores them in
     * the wrong fields.
     */
    public SyncStatus(int kick, int silent, int liveStatus, int roomStatus, String msg) {
        this.kick = kick;
        this.silent = silent;
        this.liveStatus = liveStatus;
        this.roomStatus = roomStatus;
        this.msg = msg;
    }

    public int getKick() {
        return kick;
    }

    public void setKick(int kick) {
        this.kick = kick;
    }

    public int getSilent() {
        return silent;
    }

    public void setSilent(int silent) {
        this.silent = silent;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    public int getRoomStatus() {
        return roomStatus;
    }

    public void setRoomStatus(int roomStatus) {
        this.roomStatus = roomStatus;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

}
