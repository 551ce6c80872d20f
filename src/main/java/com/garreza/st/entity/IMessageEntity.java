package com.garreza.st.entity;

/**
 * 消息实体接口。
 */
public interface IMessageEntity {

    /** 消息类型常量：用户消息 */
    int TYPE_USER = 1;

    /** 消息类型常量：助手消息 */
    int TYPE_ASSISTANT = 2;

    /**
     * 返回此消息实体是否是用户消息类型。
     * @return true 如果是用户消息，否则 false。
     */
    boolean isUserType();

    /**
     * 返回此消息实体是否是助手消息类型。
     * @return true 如果是助手消息，否则 false。
     */
    boolean isAssistantType();

    /**
     * Must return TYPE_USER or TYPE_ASSISTANT, consistent with isUserType and isAssistantType.
     */
    int getItemType(); // 返回列表项类型

    /**
     * 获取消息的时间戳。
     * @return 消息创建时的时间戳（毫秒）。
     */
    long getTimestamp();

    void setTimestamp(long timestamp);
}
