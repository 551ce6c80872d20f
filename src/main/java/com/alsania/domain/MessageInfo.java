/*
 * Models one private-chat message. The constants give the numeric codes for delivery state,
 * content type and list row kind, and the fields hold sender, receiver, content, media and profile
 * details. Objects are built through one of two constructors. The short one takes text, sender,
 * receiver and type; the long one also fills state, times, location, media and profile fields.
 * Everything else is set later through setters, and no method checks or converts a value.
 */
package com.alsania.domain;

/**
 * 私聊消息个人信息
 */
public class MessageInfo {
    /**
     * These are the candidate values for state. A new object holds 0, which matches none of them,
     * until a state is set.
     */
    public static final int STATE_READ = 1; // 消息已读
    public static final int STATE_SENDING = 2; // 消息正在发送
    public static final int STATE_SUCCESS = 3; // 消息发送成功
    public static final int STATE_FAIL = 4; // 消息发送失败

    /**
     * These are the values for type. The codes are not contiguous (1–4, then 8, 10–12, 14, 25 and
     * 90000), so code that branches on type must list each code instead of testing a range.
     */
    public static final int TYPE_TEXT = 1; // 文字消息
    public static final int TYPE_IMAGE = 2; // 图片消息
    public static final int TYPE_AUDIO = 3; // 音频消息
    public static final int TYPE_SYSTEM = 4; // 系统消息

    public static final int TYPE_VIDEO = 8; // 视频消息

    public static final int TYPE_IMAGE_TEXT_MSG = 10;//图文消息 自定义全推送
    public static final int TYPE_VIDEO_TEXT_MSG = 11;//视频文字消息 自定义全推送
    public static final int TYPE_GIF_MSG = 12;//纯动画消息  自定义全推送
    public static final int TYPE_SEND_GIFT_MSG = 25;//礼物消息  自定义全推送
    public static final int TYPE_VIOLATION_MSG = 14;//违规消息  自定义全推送


    public static final int TYPE_KEFU = 90000;//客服消息

    /**
     * Row kinds for a list, numbered 0–3 separately from the type codes. ADAPTER_TYPE_OTHER equals
     * TYPE_TEXT and ADAPTER_TYPE_WHOLE equals TYPE_IMAGE, so the two sets cannot share one field
     * without becoming ambiguous.
     */
    public static final int ADAPTER_TYPE_ME = 0;//自己
    public static final int ADAPTER_TYPE_OTHER = 1;//别人
    public static final int ADAPTER_TYPE_WHOLE = 2;//全推
    public static final int ADAPTER_TYPE_GIFT = 3;//礼物

    private String avatar;// 头像地址
    private long dateline;// 联系人最后联系时间
    private int duration;// 发言语音长度
    /**
     * from, to and uid are int ids, unlike the string receiver id in MessageDataInfo.
     */
    private int from;// 发送人id
    private int gender;// 性别

    /**
     * Set only through setId; neither constructor fills it.
     */
    private String id;
    private String message;// 发言内容
    private String nickname;// 昵称
    private int state;// 发言状态
    private int to;// 接收者id
    /**
     * The comment lists codes 1–4 only, but the TYPE_ constants above add further codes that go
     * into this same field.
     */
    private int type;// 发言类型 1:文字 2:图片 3:音频 4、系统消息
    private int uid;
    private String url;// 发言地址
    private double latitude;// 纬度
    private double longitude;// 经度
    private String thumburl;// 媒体资源小图
    /**
     * Its accessors are named getmGiftNote and setmGiftNote after the field.
     */
    private String mGiftNote; // 礼物消息内容
    /**
     * Filled by the long constructor next to dateline. No code here relates or compares the two
     * values.
     */
    private long sysdateline;
    private String isOfficial;
    private String messageKey;
    private String redirectUrl;
    private String memeSize;
    private String tip;
    private int width;
    private int height;
    /**
     * giftNum and the two lottery counters below are set only by their setters, never by a
     * constructor.
     */
    private int giftNum;

    private int lotteryCount;
    private int lotteryGold;
    /**
     * Kept apart from type and filled only by setMsgType; both constructors leave it at 0.
     */
    private int msgType;
    /**
     * This field is public and also has getIsProgress and setIsProgress, so it can be changed
     * either directly or through the setter.
     */
    public int isProgress;


    /**
     * The message text, from, to and type are stored; the other fields keep their defaults,
     * so the state is 0.
     */
    public MessageInfo(String message, int from, int to, int type) {
        super();
        this.message = message;
        this.from = from;
        this.to = to;
        this.type = type;
    }

    /**
     * Fills 17 of the 30 instance fields. id, isOfficial, messageKey, redirectUrl, memeSize, tip,
     * width, height, giftNum, lotteryCount, lotteryGold, msgType and isProgress keep their
     * defaults. Unlike the short constructor, this one takes from and to first and message third,
     * so argument order matters when switching between them.
     */
    public MessageInfo(int from, int to, String message, int type, int state,
                       long dateline, int uid, String url,
                       double latitude, double longitude, String avatar,
                       int gender, int duration, String thumburl,
                       String mGiftNote, long sysdateline, String nickname) {
        super();
        this.from = from;
        this.to = to;
        this.message = message;
        this.type = type;
        this.state = state;
        this.dateline = dateline;
        this.uid = uid;
        this.url = url;
        this.latitude = latitude;
        this.longitude = longitude;
        this.avatar = avatar;
        this.gender = gender;
        this.duration = duration;
        this.thumburl = thumburl;
        this.mGiftNote = mGiftNote;
        this.sysdateline = sysdateline;
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getDateline() {
        return dateline;
    }

    public int getDuration() {
        return duration;
    }

    public int getFrom() {
        return from;
    }

    public int getGender() {
        return gender;
    }

    public String getId() {
        return id;
    }

    public String getIsOfficial() {
        return isOfficial;
    }

    public double getLatitude() {
        return latitude;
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

    public String getNickname() {
        return nickname;
    }

    public String getRedirectUrl() {
        return redirectUrl;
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

    public int getTo() {
        return to;
    }

    public int getType() {
        return type;
    }

    public int getUid() {
        return uid;
    }

    public String getUrl() {
        return url;
    }

    public String getmGiftNote() {
        return mGiftNote;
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

    public void setFrom(int from) {
        this.from = from;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsOfficial(String isOfficial) {
        this.isOfficial = isOfficial;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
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

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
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

    public void setTo(int to) {
        this.to = to;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setmGiftNote(String mGiftNote) {
        this.mGiftNote = mGiftNote;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getLotteryCount() {
        return lotteryCount;
    }

    public void setLotteryCount(int lotteryCount) {
        this.lotteryCount = lotteryCount;
    }

    public int getLotteryGold() {
        return lotteryGold;
    }

    public void setLotteryGold(int lotteryGold) {
        this.lotteryGold = lotteryGold;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getIsProgress() {
        return isProgress;
    }

    public void setIsProgress(int isProgress) {
        this.isProgress = isProgress;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }
}
