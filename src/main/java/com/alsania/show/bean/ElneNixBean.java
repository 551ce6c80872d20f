/*
 * Holds one contributor entry for a room: an avatar string, a winner flag and a room id, filled in
 * by InviteBraneMexBean.parseContributeList from its JSON.
 */
package com.alsania.show.bean;

public class ElneNixBean {

    private String avatar;
    private boolean isWinnerMvp;//是否是大赢家
    /**
     * Not read from the entry's own JSON; the parser copies in the room id of the enclosing room.
     */
    private int roomId;

    public ElneNixBean() {
        super();
    }

    public String getAvatar() {
        return avatar;
    }

    public int getRoomId(){
        return this.roomId;
    }

    public boolean isWinnerMvp() {
        return isWinnerMvp;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setRoomId(int roomId){
        this.roomId = roomId;
    }

    public void setWinnerMvp(boolean winnerMvp) {
        isWinnerMvp = winnerMvp;
    }
}
