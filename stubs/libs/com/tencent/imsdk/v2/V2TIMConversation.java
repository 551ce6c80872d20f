// Stand-in for the Tencent IM SDK (V2 API): an in-process replacement, written from the app's callers.
package com.tencent.imsdk.v2;

public class V2TIMConversation {
    public static final int V2TIM_C2C = 1;
    public static final int V2TIM_GROUP = 2;

    String conversationID;
    int type;
    String userID;
    String groupID;
    String showName;
    String faceUrl;
    int unreadCount;
    V2TIMMessage lastMessage;

    public V2TIMConversation() {
    }

    V2TIMConversation(String userID, String groupID) {
        this.userID = userID;
        this.groupID = groupID;
        this.type = groupID != null ? V2TIM_GROUP : V2TIM_C2C;
        this.conversationID = groupID != null ? "group_" + groupID : "c2c_" + userID;
        // A group always shows its id as its name here; the real SDK shows the group's name and
        // uses the id only when the group has none.
        this.showName = groupID != null ? groupID : userID;
    }

    public String getConversationID() {
        return conversationID;
    }

    public int getType() {
        return type;
    }

    public String getUserID() {
        return userID;
    }

    public String getGroupID() {
        return groupID;
    }

    public String getShowName() {
        return showName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public V2TIMMessage getLastMessage() {
        return lastMessage;
    }
}
