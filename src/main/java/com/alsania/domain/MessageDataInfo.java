/*
 * Represents one chat message received as JSON and turns that text into an object. The static
 * jsonToMessageDataInfo creates an instance, reads each key with the org.json opt accessors and
 * passes the value to the matching setter, so an absent key gives an empty string or zero instead
 * of an error. Every other method is plain field access. The parser fills every field except
 * state, which stays 0 until setState is called.
 */
package com.alsania.domain;

import org.json.JSONObject;

// 单条消息数据的解析
public class MessageDataInfo {
    /**
     * Filled from the JSON key "_seq", not from an "id" key.
     */
    private String id; // 消息id
    private String message; // 消息内容
    private String avatar; // 用户头像
    /**
     * The parser reads this from the key "latitude" with optDouble. A missing or non-numeric value
     * therefore gives NaN, not 0. The longitude below is read the same way.
     */
    private double latitudue; // 纬度
    private double longitude; // 经度
    private int relation;// 和自己的关系
    /**
     * Stored exactly as parsed from "dateline", with no unit conversion at this point.
     */
    private long dateline; // 消息时间
    /**
     * Filled from the JSON key "name".
     */
    private String username; // 用户名称
    private int gender; // 性别
    private String url;// 图片 音频的连接
    private String thumburl;// 缩略图连接
    private int duration;// 音频长度
    /**
     * The parser stores any integer it finds here; nothing limits the value to the three listed
     * codes.
     */
    private int type;// 消息体内容类型，1文字，2图片，3语音
    private String giftNote;// 礼物消息内容
    private long sysdateline;
    /**
     * Filled from the JSON key "to" and kept as a string, while MessageInfo holds the receiver as
     * an int. Moving a value between the two classes needs a parse.
     */
    private String toUid;// 接受人的id
    private String isOfficial;
    private String messageKey;
    private String redirectUrl;
    private String memeSize;
    private String tip;
    /**
     * width and height come from "imageWidth" and "imageHeight". optInt gives 0 when either key is
     * missing.
     */
    private int width;
    private int height;

    /**
     * This is the one field jsonToMessageDataInfo never sets, so every parsed message starts with
     * state 0.
     */
    private int state;// 消息状态

    public String getAvatar() {
        return avatar;
    }

    public long getDateline() {
        return dateline;
    }

    public int getDuration() {
        return duration;
    }

    public int getGender() {
        return gender;
    }

    public String getGiftNote() {
        return giftNote;
    }

    public int getHeight() {
        return height;
    }

    public String getId() {
        return id;
    }

    public String getIsOfficial() {
        return isOfficial;
    }

    public double getLatitudue() {
        return latitudue;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getMemeSize() {
        return memeSize;
    }

    public String getMessage() {
        return message;
    }

    public String getMessageKey() {
        return messageKey;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public int getRelation() {
        return relation;
    }

    public int getState() {
        return state;
    }

    public long getSysdateline() {
        return sysdateline;
    }

    public String getThumburl() {
        return thumburl;
    }

    public String getTip() {
        return tip;
    }

    public String getToUid() {
        return toUid;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getUsername() {
        return username;
    }

    public int getWidth() {
        return width;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setDateline(long dateline) {
        this.dateline = dateline;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setGiftNote(String giftNote) {
        this.giftNote = giftNote;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsOfficial(String isOfficial) {
        this.isOfficial = isOfficial;
    }

    public void setLatitudue(double latitudue) {
        this.latitudue = latitudue;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setMemeSize(String memeSize) {
        this.memeSize = memeSize;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageKey(String messageKey) {
        this.messageKey = messageKey;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setSysdateline(long sysdateline) {
        this.sysdateline = sysdateline;
    }

    public void setThumburl(String thumburl) {
        this.thumburl = thumburl;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setToUid(String toUid) {
        this.toUid = toUid;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Always returns a non-null object. For null or empty input it returns a fresh instance whose
     * strings are null and whose numbers are 0. For parsed input, a missing string key gives ""
     * instead, so callers that test for null will see the two cases differently.
     */
    public static MessageDataInfo jsonToMessageDataInfo(String str) {

        MessageDataInfo info = new MessageDataInfo();
        // Only the exact empty string is short-circuited. Whitespace or any other non-JSON text
        // goes on to the constructor and ends in the catch block.
        if (str == null || str.equals("")) {
            return info;
        }
        try {
            // This constructor is the only step here that can throw; the opt calls after it return
            // defaults instead. A parse failure therefore leaves every field untouched.
            JSONObject object = new JSONObject(str);
            info.setAvatar(object.optString("avatar"));
            info.setId(object.optString("_seq")); // 设置ID
            info.setLatitudue(object.optDouble("latitude"));
            info.setLongitude(object.optDouble("longitude"));
            info.setMessage(object.optString("message")); // 消息内容
            info.setRelation(object.optInt("relation"));
            info.setType(object.optInt("type"));
            info.setUsername(object.optString("name"));
            info.setUrl(object.optString("url"));
            info.setDateline(object.optLong("dateline"));
            info.setSysdateline(object.optLong("sysdateline"));
            info.setGender(object.optInt("gender"));
            info.setDuration(object.optInt("duration"));
            info.setThumburl(object.optString("thumburl"));
            info.setGiftNote(object.optString("giftnote"));
            info.setToUid(object.optString("to"));
            info.setIsOfficial(object.optString("isOfficial"));
            info.setMessageKey(object.optString("messageKey"));
            info.setRedirectUrl(object.optString("redirectUrl"));
            info.setMemeSize(object.optString("memeSize"));
            info.setTip(object.optString("tip"));
            info.setWidth(object.optInt("imageWidth"));
            info.setHeight(object.optInt("imageHeight"));
        } catch (Exception e) {
            // The error is only printed. The method still returns the object, which after a failed
            // parse holds default values only.
            e.printStackTrace();
        }
        return info;
    }

}
