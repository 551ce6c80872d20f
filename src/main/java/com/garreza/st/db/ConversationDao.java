/*
 * Room data access interface over two tables: conversation_messages, whose rows are grouped by
 * sessionId and ordered by sequence, and conversation_sessions, whose summary rows are looked up
 * by sessionId. ConversationDBManager calls the message and session methods in pairs.
 */
package com.garreza.st.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.garreza.st.db.entity.DBConversationMessage;
import com.garreza.st.db.entity.DBConversationSession;

import java.util.List;

@Dao
public interface ConversationDao {
    // 会话消息相关
    @Insert
    void insertMessage(DBConversationMessage message);

    @Insert
    void insertMessages(List<DBConversationMessage> messages);

    /**
     * Ordering by sequence makes a reload return messages in the order they were saved or
     * appended.
     */
    @Query("SELECT * FROM conversation_messages WHERE sessionId = :sessionId ORDER BY sequence ASC")
    List<DBConversationMessage> getMessagesBySessionId(String sessionId);

    @Query("SELECT DISTINCT sessionId FROM conversation_messages")
    List<String> getAllSessionIds();

    @Query("DELETE FROM conversation_messages WHERE sessionId = :sessionId")
    void deleteMessagesBySessionId(String sessionId);

    @Query("DELETE FROM conversation_messages")
    void deleteAllMessages();

    // 会话信息相关，已存在时覆盖
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertSession(DBConversationSession session);

    @Query("SELECT * FROM conversation_sessions WHERE sessionId = :sessionId")
    DBConversationSession getSessionById(String sessionId);

    /**
     * Sorted newest-updated first, so a session touched by an append moves to the top.
     */
    @Query("SELECT * FROM conversation_sessions ORDER BY updateTime DESC")
    List<DBConversationSession> getAllSessions();

    @Query("DELETE FROM conversation_sessions WHERE sessionId = :sessionId")
    void deleteSession(String sessionId);

    @Query("DELETE FROM conversation_sessions")
    void deleteAllSessions();
}
