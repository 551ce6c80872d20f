/*
 * Value holder for a mic application, built from a JSON object by fromJson and read through
 * getters.
 */
package message;

import org.json.JSONObject;

public class MicApplyBean {
    private String fromNickname;
    private String avatar;
    private int micStatus;
    private int remainingSeconds;
    private int creditLevel;
    private int reciprocity;
    private int applyId;
    private int uid;

    /**
     * json must not be null. Each field uses opt reads, so a missing or mistyped key gives 0 for
     * numbers and an empty string for text, never an exception.
     */
    public static MicApplyBean fromJson(JSONObject json) {
        MicApplyBean bean = new MicApplyBean();
        bean.setFromNickname(json.optString("fromNickname"));
        bean.setAvatar(json.optString("avatar"));
        // micStatus and remainingSeconds are copied as raw integers, with no range check.
        bean.setMicStatus(json.optInt("micStatus"));
        bean.setRemainingSeconds(json.optInt("remainingSeconds"));
        bean.setCreditLevel(json.optInt("creditLevel"));
        // reciprocity is stored through its setter, but no getter for it is defined in this class.
        bean.setReciprocity(json.optInt("reciprocity"));
        // The JSON key "id" fills applyId.
        bean.setApplyId(json.optInt("id"));
        bean.setUid(json.optInt("uid"));
        return bean;
    }

    public int getCreditLevel() {
        return creditLevel;
    }

    public String getFromNickname() {
        return fromNickname;
    }

    public int getApplyId() {
        return applyId;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getMicStatus() {
        return micStatus;
    }

    public int getRemainingSeconds() {
        return remainingSeconds;
    }

    public int getUid() {
        return uid;
    }

    public void setCreditLevel(int creditLevel) {
        this.creditLevel = creditLevel;
    }

    public void setFromNickname(String fromNickname) {
        this.fromNickname = fromNickname;
    }

    public void setApplyId(int applyId) {
        this.applyId = applyId;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setMicStatus(int micStatus) {
        this.micStatus = micStatus;
    }


    public void setReciprocity(int reciprocity) {
        this.reciprocity = reciprocity;
    }

    public void setRemainingSeconds(int remainingSeconds) {
        this.remainingSeconds = remainingSeconds;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
