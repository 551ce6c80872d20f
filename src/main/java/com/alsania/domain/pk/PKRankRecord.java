package com.alsania.domain.pk;

import java.io.Serializable;

/** One past ranked PK: both anchors and their scores, the outcome (0 tie, 1 won, else lost) and when. */
public class PKRankRecord implements Serializable {
    private String nickname;
    private int pkPower;
    private String toNickname;
    private int toPkPower;
    private int win;
    private long time;

    public String getNickname() {
        return nickname;
    }

    public int getPkPower() {
        return pkPower;
    }

    public String getToNickname() {
        return toNickname;
    }

    public int getToPkPower() {
        return toPkPower;
    }

    public int getWin() {
        return win;
    }

    /** Seconds since the epoch. */
    public long getTime() {
        return time;
    }
}
