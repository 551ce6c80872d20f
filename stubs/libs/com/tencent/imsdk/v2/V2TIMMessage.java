// Stand-in for the Tencent IM SDK (V2 API): an in-process replacement, written from the app's callers.
package com.tencent.imsdk.v2;

import java.io.Serializable;

/** One message as one user sees it: the sender and the receiver each hold their own copy. */
public class V2TIMMessage implements Serializable {
    public static final int V2TIM_MSG_STATUS_SENDING = 1;
    public static final int V2TIM_MSG_STATUS_SEND_SUCC = 2;
    public static final int V2TIM_MSG_STATUS_SEND_FAIL = 3;
    public static final int V2TIM_MSG_STATUS_HAS_DELETED = 4;

    public static final int V2TIM_ELEM_TYPE_NONE = 0;
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;
    public static final int V2TIM_ELEM_TYPE_IMAGE = 3;
    public static final int V2TIM_ELEM_TYPE_SOUND = 4;
    public static final int V2TIM_ELEM_TYPE_VIDEO = 5;

    String msgID;
    long timestamp;
    String sender;
    String userID;
    String groupID;
    boolean self = true;
    int status = V2TIM_MSG_STATUS_SENDING;
    boolean peerRead;
    String nickName;
    String faceUrl;
    String cloudCustomData = "";
    String localCustomData = "";
    int elemType = V2TIM_ELEM_TYPE_NONE;
    V2TIMTextElem textElem;
    V2TIMCustomElem customElem;
    V2TIMSoundElem soundElem;
    V2TIMImageElem imageElem;
    V2TIMVideoElem videoElem;

    /** The copy of this message that the given owner keeps. */
    V2TIMMessage copyFor(String owner) {
        V2TIMMessage m = new V2TIMMessage();
        m.msgID = msgID;
        m.timestamp = timestamp;
        m.sender = sender;
        m.groupID = groupID;
        m.self = owner.equals(sender);
        m.userID = groupID != null ? null : (m.self ? userID : sender);
        m.status = status;
        m.nickName = nickName;
        m.faceUrl = faceUrl;
        m.cloudCustomData = cloudCustomData;
        m.elemType = elemType;
        m.textElem = textElem;
        m.customElem = customElem;
        m.soundElem = soundElem;
        m.imageElem = imageElem;
        m.videoElem = videoElem;
        return m;
    }

    public String getMsgID() {
        return msgID;
    }

    /** Server time in seconds. */
    public long getTimestamp() {
        return timestamp;
    }

    public String getSender() {
        return sender;
    }

    /** The other user of a one-to-one chat; null for a group message. */
    public String getUserID() {
        return userID;
    }

    public String getGroupID() {
        return groupID;
    }

    public boolean isSelf() {
        return self;
    }

    public int getStatus() {
        return status;
    }

    public boolean isPeerRead() {
        return peerRead;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getCloudCustomData() {
        return cloudCustomData;
    }

    public void setCloudCustomData(String data) {
        cloudCustomData = data == null ? "" : data;
    }

    public String getLocalCustomData() {
        return localCustomData;
    }

    /**
     * Only this object's field changes here, and copyFor does not pass the value on to other
     * copies of the message. The Tencent IM SDK instead saves local custom data in its local
     * message storage on the device, without sending it to the other side.
     */
    public void setLocalCustomData(String data) {
        localCustomData = data;
    }

    public int getElemType() {
        return elemType;
    }

    public V2TIMTextElem getTextElem() {
        return textElem;
    }

    public V2TIMCustomElem getCustomElem() {
        return customElem;
    }

    public V2TIMSoundElem getSoundElem() {
        return soundElem;
    }

    public V2TIMImageElem getImageElem() {
        return imageElem;
    }

    public V2TIMVideoElem getVideoElem() {
        return videoElem;
    }

    @Override
    public String toString() {
        return "V2TIMMessage{msgID=" + msgID + ", sender=" + sender + ", userID=" + userID + ", groupID=" + groupID
                + ", elemType=" + elemType + ", timestamp=" + timestamp + "}";
    }
}
