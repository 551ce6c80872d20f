/*
 * Plain mutable record for one row of the conversation list, keyed by sessionId. It holds the
 * first question as title, creation and update times, the message count and the pinned flag, and
 * its string fields default to empty strings.
 */
package com.garreza.st.db.entity;

/**
 * 历史会话列表实体类，用于会话列表向用户展示。
 *
 */
public class DBConversationSession {

    /**
     * 唯一标识会话
     */
    public String sessionId = "";

    /**
     * 第一段用户消息的 text，作为会话列表标题展示
     */
    public String firstQuestion = "";

    /**
     * 第一段用户消息的图片地址，无图片时为空字符串
     */
    public String firstQuestionImageUrl = "";

    /**
     * 会话创建时间戳
     */
    public long createTime;

    /**
     * 会话更新时间戳
     */
    public long updateTime;

    /**
     * 会话中消息总数
     */
    public int messageCount;

    /**
     * 置顶状态。true: 置顶；false: 非置顶。
     */
    public boolean pressedStatus;


    @Override
    public String toString() {
        // Leaves out pressedStatus, so the pinned state does not appear in this text.
        return "DBConversationSession{" +
                "sessionId='" + sessionId + '\'' +
                ", firstQuestion='" + firstQuestion + '\'' +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", messageCount=" + messageCount +
                ", firstQuestionImageUrl='" + firstQuestionImageUrl + '\'' +
                '}';
    }
}
