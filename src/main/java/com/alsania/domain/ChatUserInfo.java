/*
 * Holds one chat partner entry: avatar, fuid, fname, relation, uid, the last-update time and the
 * list of MessageInfo messages. The only constructor takes all seven values, so every instance
 * starts fully set; the setters then change fields one at a time.
 */
package com.alsania.domain;

import java.util.List;

public class ChatUserInfo {

    private String avatar;// 用户头像
    private int fuid;
    private int fname;
    private int relation;
    private int uid;
    private int lastupadte;// 最后聊天时间
    private List<MessageInfo> messageInfos;// 聊天消息

    /**
     * The list reference is stored as passed, so later changes the caller makes to that list show
     * through getMessageInfos.
     */
    public ChatUserInfo(String avatar, int fuid, int fname, int relation, int uid, int lastupadte, List<MessageInfo> messageInfos) {
        super();
        this.avatar = avatar;
        this.fuid = fuid;
        this.fname = fname;
        this.relation = relation;
        this.uid = uid;
        this.lastupadte = lastupadte;
        this.messageInfos = messageInfos;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getFname() {
        return fname;
    }

    public int getFuid() {
        return fuid;
    }

    public int getLastupadte() {
        return lastupadte;
    }

    public List<MessageInfo> getMessageInfos() {
        return messageInfos;
    }

    public int getRelation() {
        return relation;
    }

    public int getUid() {
        return uid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setFname(int fname) {
        this.fname = fname;
    }

    public void setFuid(int fuid) {
        this.fuid = fuid;
    }

    public void setLastupadte(int lastupadte) {
        this.lastupadte = lastupadte;
    }

    public void setMessageInfos(List<MessageInfo> messageInfos) {
        this.messageInfos = messageInfos;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

}
