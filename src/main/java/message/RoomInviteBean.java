/*
 * Value holder for a room invitation, filled from a JSON object by fromJson.
 */
package message;

import org.json.JSONObject;

public class RoomInviteBean {
    private String fromNickname;
    private String avatar;
    private int status;
    private int roomId;
    private int time;
    private int fromUid;
    private int creditLevel;
    private int messageId;

    /**
     * json must not be null. Missing keys read as 0, or as an empty string for text fields.
     */
    public static RoomInviteBean fromJson(JSONObject json) {
        RoomInviteBean bean = new RoomInviteBean();
        bean.setMessageId(json.optInt("id"));
        // The key here is the lowercase "roomid". roomId is stored, but no getter for it is
        // defined in this class.
        bean.setRoomId(json.optInt("roomid"));
        bean.setNickname(json.optString("fromNickname"));
        // The avatar comes from the key "fromAvator", spelled as shown.
        bean.setAvatar(json.optString("fromAvator"));
        bean.setCreditLevel(json.optInt("fromCreditLevel"));
        bean.setTime(json.optInt("time"));
        bean.setStatus(json.optInt("status"));
        bean.setFromUid(json.optInt("fromUid"));
        return bean;
    }

    public String getNickname() {
        return fromNickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getCreditLevel() {
        return creditLevel;
    }

    public int getFromUid() {
        return fromUid;
    }

    public int getMessageId() {
        return messageId;
    }

    public int getStatus() {
        return status;
    }

    public int getTime() {
        return time;
    }

    public void setNickname(String nickname) {
        this.fromNickname = nickname;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setStatus(int state) {
        this.status = state;
    }

    public void setRoomId(int id) {
        this.roomId = id;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setFromUid(int uid) {
        this.fromUid = uid;
    }

    public void setCreditLevel(int level) {
        this.creditLevel = level;
    }

    public void setMessageId(int id) {
        this.messageId = id;

    }
}
