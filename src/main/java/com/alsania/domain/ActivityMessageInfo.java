/*
 * Holds one activity message between two users, a and b, each with a uid, nickname and avatar,
 * plus a message id, text and time. jsonToActivityMessageInfo builds an instance from a JSON
 * string by mapping lower-case wire keys onto the fields. The full constructor and the setters
 * build or change an instance directly. The class is Serializable with a fixed serialVersionUID.
 */
package com.alsania.domain;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMessageInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private int mid;
    private int aUid;
    private String aNickname;
    private String aAvatar;
    private int bUid;
    private String bNickname;
    private String bAvatar;
    private Date dateline;
    private String text;

    public ActivityMessageInfo(int mid, int aUid, String aNickname, String aAvatar, int bUid, String bNickname, String bAvatar, Date dateline,
                               String text) {
        super();
        this.mid = mid;
        this.aUid = aUid;
        this.aNickname = aNickname;
        this.aAvatar = aAvatar;
        this.bUid = bUid;
        this.bNickname = bNickname;
        this.bAvatar = bAvatar;
        this.dateline = dateline;
        this.text = text;
    }

    /**
     * Returns null only for null input. Malformed JSON still gives a non-null instance, because
     * the object is created before parsing and the JSONException is caught; its fields stay at
     * their defaults.
     */
    public static ActivityMessageInfo jsonToActivityMessageInfo(String activityMessageInfoString) {
        ActivityMessageInfo activityMessageInfo = null;
        if (activityMessageInfoString != null) {
            activityMessageInfo = new ActivityMessageInfo();
            try {
                JSONObject jsonObject = new JSONObject(activityMessageInfoString);
                activityMessageInfo.setMid(jsonObject.optInt("mid"));
                // The wire keys are lower-case ("auid", "anickname", "buid", …) and differ from
                // the field names; text is filled from "note".
                activityMessageInfo.setaUid(jsonObject.optInt("auid"));
                activityMessageInfo.setaNickname(jsonObject.optString("anickname"));
                activityMessageInfo.setaAvatar(jsonObject.optString("aavatar"));
                activityMessageInfo.setbUid(jsonObject.optInt("buid"));
                activityMessageInfo.setbNickname(jsonObject.optString("bnickname"));
                activityMessageInfo.setbAvatar(jsonObject.optString("bavatar"));
                activityMessageInfo.setText(jsonObject.optString("note"));
                // dateline arrives in seconds and is multiplied by 1000 to get Date's
                // milliseconds; for example, 1500 becomes 1,500,000 ms. A missing dateline reads
                // as 0, which gives the epoch.
                long dateline = jsonObject.optLong("dateline");
                activityMessageInfo.setDateline(new Date(dateline * 1000));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return activityMessageInfo;
    }

    /**
     * Used by the parser; every field stays at null or 0 until a setter runs.
     */
    public ActivityMessageInfo() {
        super();
    }

    public Date getDateline() {
        return dateline;
    }

    public int getMid() {
        return mid;
    }

    public String getText() {
        return text;
    }

    public String getaAvatar() {
        return aAvatar;
    }

    public String getaNickname() {
        return aNickname;
    }

    public int getaUid() {
        return aUid;
    }

    public String getbAvatar() {
        return bAvatar;
    }


    public String getbNickname() {
        return bNickname;
    }

    public int getbUid() {
        return bUid;
    }

    public void setDateline(Date dateline) {
        this.dateline = dateline;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setaAvatar(String aAvatar) {
        this.aAvatar = aAvatar;
    }

    public void setaNickname(String aNickname) {
        this.aNickname = aNickname;
    }

    public void setaUid(int aUid) {
        this.aUid = aUid;
    }

    public void setbAvatar(String bAvatar) {
        this.bAvatar = bAvatar;
    }

    public void setbNickname(String bNickname) {
        this.bNickname = bNickname;
    }

    public void setbUid(int bUid) {
        this.bUid = bUid;
    }


}
