/*
 * Fields of a system or official notice. MsgBeanUtils.getSysMsg fills them from message content
 * JSON, using keys named the same as the fields.
 */
package com.alsania.domain.bean;

import java.io.Serializable;

public class SYSMessage implements Serializable {
    /**
     * 文字消息
     */
    public static int TEXT = 1;
    /**
     * 图片消息
     */
    public static int IMG = 10;
    /**
     * 视频消息
     */
    public static int VIDEO = 11;
    /**
     * 音频消息
     */
    public static int AUDIO = 12;
    /**
     * Set through optInt, so it is 0 when the key is missing or not a number.
     */
    private int type;
    private String message;
    /**
     * String fields get "" from optString when their key is missing, but stay null if getSysMsg's
     * parse fails before it reaches them.
     */
    private String url;
    private String avatar;
    private String name;
    /**
     * 0 when the key is absent or "null", or when its text fails to parse; see getSysMsg.
     */
    private int imageWidth;
    private int imageHeight;

    private String redirectUrl;
    /**
     * Both long fields come from optLong and default to 0.
     */
    private long dateline;
    private long officialType;
    /**
     * Separate from MsgParser's tip, which comes from cloud custom data instead.
     */
    private String tip;

    public String getAvatar() {
        return avatar;
    }

    public long getDateline() {
        return dateline;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public String getMessage() {
        return message;
    }

    public String getName() {
        return name;
    }

    public long getOfficialType() {
        return officialType;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getTip() {
        return tip;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setDateline(long dateline) {
        this.dateline = dateline;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOfficialType(long officialType) {
        this.officialType = officialType;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
