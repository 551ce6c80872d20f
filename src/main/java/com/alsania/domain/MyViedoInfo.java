/*
 * Serializable record of one video: its id, nickname, room id, link, ticket and time ranges, visit
 * count and greeting. All fields go through plain getters and setters. setRoomId and setRoomid
 * both write the same roomid field.
 */
package com.alsania.domain;

import java.io.Serializable;

public class MyViedoInfo implements Serializable{

    /**
     * Fixed at 1, so serialized instances stay readable while the field set stays compatible.
     */
    private static final long serialVersionUID = 1L;

    private int id; // 视频id

    private String nickname; // 昵称

    private int roomid; // 房间id

    private String verified_url; // 视频连接

    /**
     * ticketStart/ticketEnd and startDt/endDt are stored exactly as given. No code checks that a
     * start value is not after its end.
     */
    private int ticketStart;

    private int ticketEnd;

    private long startDt;

    private long endDt;

    private int visitCount; // 观看人数
    
    private String greeting;

    /**
     * A static accessor for the constant 1.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public long getEndDt() {
        return endDt;
    }

    public String getGreeting() {
        return greeting;
    }

    public int getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public int getRoomid() {
        return roomid;
    }

    public long getStartDt() {
        return startDt;
    }

    public int getTicketEnd() {
        return ticketEnd;
    }

    public int getTicketStart() {
        return ticketStart;
    }

    public String getVerified_url() {
        return verified_url;
    }

    public int getVisitCount() {
        return visitCount;
    }

    public void setEndDt(long endDt) {
        this.endDt = endDt;
    }

    public void setGreeting(String greeting) {
        this.greeting = greeting;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }


    /**
     * Has the same effect as setRoomid below, so whichever of the two is called last decides the
     * stored value.
     */
    public void setRoomId(int roomId) {
        this.roomid = roomId;
    }
    public void setRoomid(int roomid) {
        this.roomid = roomid;
    }

    public void setStartDt(long startDt) {
        this.startDt = startDt;
    }

    public void setTicketEnd(int ticketEnd) {
        this.ticketEnd = ticketEnd;
    }

    public void setTicketStart(int ticketStart) {
        this.ticketStart = ticketStart;
    }

    public void setVerified_url(String verified_url) {
        this.verified_url = verified_url;
    }

    public void setVisitCount(int visitCount) {
        this.visitCount = visitCount;
    }

}
