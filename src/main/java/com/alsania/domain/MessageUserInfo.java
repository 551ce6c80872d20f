/*
 * Holds one chat counterpart entry: the latest message text and type, sender and receiver ids, the
 * other user's profile data, and counters such as unread number, VIP flag and money. There are
 * three ways to build one: a no-argument constructor followed by setters, a short constructor for
 * message, from, to and type, or a long one that also sets profile, relation and time fields. All
 * methods are plain field access with no checks.
 */
package com.alsania.domain;

public class MessageUserInfo {

    private String message;// 发言内容
    private int from;// 发送人id
    private int to;// 接收者id
    private int uid;//id
    private String avatar;//头像
    private int gender;//性别
    private long dateline;// 联系人最后联系时间
    private int type;// 发言类型
    private int relation;
    private int state;// 发言状态
    /**
     * No constructor sets this field, so it is 0 until setTimeFlag is called.
     */
    private int timeFlag;//时间格式
    /**
     * Stored apart from uid and from. Only the long constructor and setFuid write it.
     */
    private int fuid;
    private String nickname;

    private String isOfficial;//官方身份
    private String messageKey;
    private String redirectUrl;//跳转url
    private String memeSize;

    /**
     * These three fields are public and also have getters and setters, so they can be changed by
     * direct access too. No constructor sets them.
     */
    public int notReadNum;//未读数
    public int is_vip;
    public int money;


    public int getTimeFlag() {
        return timeFlag;
    }

    public void setTimeFlag(int timeFlag) {
        this.timeFlag = timeFlag;
    }

    /**
     * Leaves every field at its default, with null strings and zero numbers.
     */
    public MessageUserInfo() {

    }

    /**
     * Stores the message text together with from, to and type.
     */
    public MessageUserInfo(String message, int from, int to, int type) {
        super();
        this.message = message;
        this.from = from;
        this.to = to;
        this.type = type;
    }

    /**
     * Sets 12 of the 20 fields. timeFlag, isOfficial, messageKey, redirectUrl, memeSize,
     * notReadNum, is_vip and money stay at their defaults. As in MessageInfo's long constructor,
     * from and to come before message.
     */
    public MessageUserInfo(int from, int to, String message, int type,
                       int state, long dateline, int uid, String avatar,
                       int gender,  String nickname, int relation
                       , int fuid ) {
        super();

        this.fuid = fuid;
        this.nickname = nickname;
        this.relation = relation;

        this.from = from;
        this.to = to;
        this.message = message;


        this.type = type;
        this.state = state;
        this.dateline = dateline;
        this.uid = uid;

        this.avatar = avatar;
        this.gender = gender;

    }

    public String getAvatar() {
        return avatar;
    }

    public long getDateline() {
        return dateline;
    }

    public int getFrom() {
        return from;
    }

    public int getFuid() {
        return fuid;
    }

    public int getGender() {
        return gender;
    }

    public String getIsOfficial() {
        return isOfficial;
    }


    public int getIs_vip() {
        return is_vip;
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

    public int getMoney() {
        return money;
    }

    public String getNickname() {
        return nickname;
    }

    public int getNotReadNum() {
        return notReadNum;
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

    public int getTo() {
        return to;
    }

    public int getType() {
        return type;
    }

    public int getUid() {
        return uid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setDateline(long dateline) {
        this.dateline = dateline;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setFuid(int fuid) {
        this.fuid = fuid;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setIsOfficial(String isOfficial) {
        this.isOfficial = isOfficial;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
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

    public void setMoney(int money) {
        this.money = money;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setNotReadNum(int notReadNum) {
        this.notReadNum = notReadNum;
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

    public void setTo(int to) {
        this.to = to;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
