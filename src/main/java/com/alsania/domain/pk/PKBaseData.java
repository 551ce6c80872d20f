package com.alsania.domain.pk;

import java.io.Serializable;

/** The state of one PK: its id and kind, the room that hosts it, its status and its times (seconds). */
public class PKBaseData implements Serializable {
    private int pkId;
    private int cmId;
    private int pkType;
    private int roomId;
    private int status;
    private long time;
    private long pkTimeOut;

    public int getPkId() {
        return pkId;
    }

    public int getCmId() {
        return cmId;
    }

    public int getPkType() {
        return pkType;
    }

    public int getRoomId() {
        return roomId;
    }

    public int getStatus() {
        return status;
    }

    /** The seconds left of the PK. */
    public long getTime() {
        return time;
    }

    /** The seconds an invitation waits for an answer. */
    public long getPkTimeOut() {
        return pkTimeOut;
    }
}
