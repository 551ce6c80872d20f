/*
 * Value holder for a social notice, filled from a JSON object by fromJson.
 */
package message;

import org.json.JSONObject;

public class SocialNoticeBean {
    private String nickname;
    private String avatar;
    private int type;
    private int time;
    private int uid;
    private int targetId;
    private int subtype;
    private int roomId;
    private int creditLevel;
    private int noticeId;

    /**
     * json must not be null. Missing keys give 0, or an empty string for nickname and avatar.
     */
    public static SocialNoticeBean fromJson(JSONObject json) {
        SocialNoticeBean bean = new SocialNoticeBean();
        bean.setUid(json.optInt("uid"));
        bean.setCreditLevel(json.optInt("creditLevel"));
        bean.setNickname(json.optString("nickname"));
        bean.setSubtype(json.optInt("subtype"));
        // The key "target_id" fills targetId, "roomid" fills roomId and "id" fills noticeId. The
        // keys differ in style, so each one has to match the payload exactly.
        bean.setTargetId(json.optInt("target_id"));
        bean.setTime(json.optInt("time"));
        bean.setAvatar(json.optString("avatar"));
        // type, targetId and roomId are stored through setters, but no getters for them are
        // defined in this class.
        bean.setType(json.optInt("type"));
        bean.setRoomId(json.optInt("roomid"));
        bean.setNoticeId(json.optInt("id"));
        return bean;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getCreditLevel() {
        return creditLevel;
    }

    public int getNoticeId() {
        return noticeId;
    }

    public String getNickname() {
        return nickname;
    }

    public int getSubtype() {
        return subtype;
    }

    public int getTime() {
        return time;
    }

    public int getUid() {
        return uid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCreditLevel(int creditLevel) {
        this.creditLevel = creditLevel;
    }

    public void setNoticeId(int id) {
        this.noticeId = id;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void setSubtype(int subtype) {
        this.subtype = subtype;
    }

    public void setTargetId(int id) {

        this.targetId = id;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
