/*
 * Carries one item's id, owner uid, name, icon and preview link, price, duration, deadline and
 * status. jsonToBean fills it from a JSON object through the setters, the getters read the values
 * back, and there is no other logic.
 */
package com.alsania.domain;

import org.json.JSONObject;

public class SpeechBubbleBean {
    private int adminPropId, status, duration, uid, deadline;
    private String name, previewUrl, icon;
    private int price;

    /**
     * Builds and returns a new instance rather than filling the receiver, so the object it is
     * called on stays unchanged and any instance can act as the parser. Missing keys fall back to
     * org.json defaults: optInt gives 0 and optString gives an empty string, so a parsed bean
     * never holds a null name, icon or preview link. A null response throws a NullPointerException
     * at the first read.
     */
    public SpeechBubbleBean jsonToBean(JSONObject response) {
        SpeechBubbleBean mInfo = new SpeechBubbleBean();
        mInfo.setUid(response.optInt("uid"));
        mInfo.setAdminPropId(response.optInt("adminPropId"));
        mInfo.setName(response.optString("name"));
        mInfo.setIcon(response.optString("icon"));
        mInfo.setPrice(response.optInt("price"));
        mInfo.setDuration(response.optInt("duration"));
        mInfo.setPreviewUrl(response.optString("previewUrl"));
        mInfo.setDeadline(response.optInt("deadline"));
        mInfo.setStatus(response.optInt("status"));
        return mInfo;
    }

    public int getAdminPropId() {
        return adminPropId;
    }

    public int getDeadline() {
        return deadline;
    }

    public int getDuration() {
        return duration;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public int getPrice() {
        return price;
    }


    public int getStatus() {
        return status;
    }

    public int getUid() {
        return uid;
    }

    public void setAdminPropId(int adminPropId) {
        this.adminPropId = adminPropId;
    }

    public void setDeadline(int deadline) {
        this.deadline = deadline;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
