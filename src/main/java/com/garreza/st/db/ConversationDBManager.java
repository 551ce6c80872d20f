/*
 * Stores chat conversations made of user and assistant message entities in the Room tables behind
 * ConversationDao, and rebuilds those entities on load. saveConversation rewrites a whole session,
 * appendMessages adds rows after the existing ones, and convertToAgentMessages turns rows read by
 * getMessagesBySessionId back into entities. Each message row carries its session id and a
 * sequence number that fixes its place when read. A separate session row holds the title, message
 * count and times. Most string fields are saved with null turned into an empty string, and on load
 * empty strings are skipped, so the entity keeps its constructor value for those fields.
 */
package com.garreza.st.db;

import android.text.TextUtils;

import com.garreza.st.db.entity.DBConversationMessage;
import com.garreza.st.db.entity.DBConversationSession;
import com.garreza.st.entity.AgentAssistantEntity;
import com.garreza.st.entity.AgentUserEntity;
import com.garreza.st.entity.BeautyAgentMessage;
import com.garreza.st.entity.IMessageEntity;
import com.garreza.st.utils.ContextHolder;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话数据库管理类
 */
public class ConversationDBManager {

    /**
     * Lazily created single shared manager that every caller of getInstance receives.
     */
    private static ConversationDBManager instance;
    /**
     * Taken once from the app-wide database using ContextHolder's context, so ContextHolder must
     * be able to supply a context by the first getInstance call.
     */
    private final ConversationDao conversationDao;
    /**
     * Turns the assistant params_show object into a JSON column on save and back into an object on
     * load.
     */
    private final Gson gson;

    private ConversationDBManager() {
        conversationDao = AppDatabase.getInstance(ContextHolder.getContext()).conversationDao();
        gson = new Gson();
    }

    /**
     * The lock is taken only while instance is still null. The inner check stops a thread that was
     * waiting on the lock from building a second manager.
     */
    public static ConversationDBManager getInstance() {
        if (instance == null) {
            synchronized (ConversationDBManager.class) {
                if (instance == null) {
                    instance = new ConversationDBManager();
                }
            }
        }
        return instance;
    }

    /**
     * 保存会话
     * @param sessionId 会话ID
     * @param messages 消息列表
     */
    public void saveConversation(String sessionId, List<IMessageEntity> messages) {
        // A null or empty id or list writes nothing and leaves any stored rows for that id
        // untouched.
        if (TextUtils.isEmpty(sessionId) || messages == null || messages.isEmpty()) {
            return;
        }

        // 删除旧的消息
        conversationDao.deleteMessagesBySessionId(sessionId);

        // 保存会话信息
        DBConversationSession session = new DBConversationSession();
        session.sessionId = sessionId;
        // The session row is built from scratch and insertSession replaces on conflict, so
        // resaving an existing id overwrites its createTime, count and title with these new
        // values.
        session.createTime = System.currentTimeMillis();
        session.updateTime = System.currentTimeMillis();
        session.messageCount = messages.size();
        
        // 第一条消息为用户消息时作为会话标题
        if (!messages.isEmpty() && messages.get(0) instanceof AgentUserEntity) {
            AgentUserEntity firstMessage = (AgentUserEntity) messages.get(0);
            // The title is the first user message's text, or the placeholder when that text is
            // null or empty. For example, a first message with only an image gives the placeholder
            // title plus that image URL.
            session.firstQuestion = firstMessage.userContent != null && !firstMessage.userContent.isEmpty() ? firstMessage.userContent : "无标题";
            session.firstQuestionImageUrl = firstMessage.originalImageUrl != null ? firstMessage.originalImageUrl : "";
        } else {
            // A list that starts with an assistant or any other message gets the placeholder title
            // and an empty image URL.
            session.firstQuestion = "无标题";
            session.firstQuestionImageUrl = "";
        }
        
        conversationDao.insertSession(session);

        // 保存消息列表
        List<DBConversationMessage> dbMessages = new ArrayList<>();
        // Index i becomes the sequence, so a list of three is stored as 0, 1, 2 and reads back in
        // the same order through the ORDER BY sequence query.
        for (int i = 0; i < messages.size(); i++) {
            IMessageEntity message = messages.get(i);
            DBConversationMessage dbMessage = new DBConversationMessage();
            dbMessage.sessionId = sessionId;
            // convertToAgentMessages uses this type to choose the entity class on load. Type 1
            // rebuilds a user message, and any other value rebuilds an assistant message.
            dbMessage.messageType = message.getItemType();
            
            String summary = "";
            String response = "";
            String imageUrl = null;
            String shorts = "";
            String rawResponseJson = null;
            String rawParamsJson = null;
            String params_show_str = null;
            
            // User text goes into summary and the original image URL into imageUrl, the same
            // columns that the assistant branch uses for its summary and processed image URL.
            if (message instanceof AgentUserEntity) {
                AgentUserEntity userMsg = (AgentUserEntity) message;
                summary = userMsg.userContent != null ? userMsg.userContent : "";
                imageUrl = userMsg.originalImageUrl;
            } else if (message instanceof AgentAssistantEntity) {
                AgentAssistantEntity assistantMsg = (AgentAssistantEntity) message;
                summary = assistantMsg.summary != null ? assistantMsg.summary : "";
                response = assistantMsg.response != null ? assistantMsg.response : "";
                imageUrl = assistantMsg.beautyProcessedImageUrl;
                // shorts repeats summary. On load, a non-empty shorts overwrites the summary, so
                // both columns carry the same text.
                shorts = assistantMsg.summary != null ? assistantMsg.summary : "";
                rawResponseJson = assistantMsg.rawResponseJson;
                rawParamsJson = assistantMsg.rawParamsJson;
                if (assistantMsg.params_show != null) {
                    // Stored as a JSON string, and left null when absent. convertToAgentMessages
                    // parses it back with the same Gson instance.
                    params_show_str = gson.toJson(assistantMsg.params_show);
                }
            }
            
            dbMessage.summary = summary;
            dbMessage.response = response;
            // A message that is neither a user nor an assistant entity keeps the defaults set
            // above, so its row holds only type, timestamp, sequence and empty text.
            dbMessage.imageUrl = imageUrl != null ? imageUrl : "";
            dbMessage.timestamp = message.getTimestamp();
            dbMessage.sequence = i;
            dbMessage.params_show = params_show_str;
            dbMessage.shorts = shorts != null ? shorts : "";
            dbMessage.rawResponseJson = rawResponseJson != null ? rawResponseJson : "";
            dbMessage.rawParamsJson = rawParamsJson != null ? rawParamsJson : "";
            
            // 保存原始图片路径
            if (message instanceof AgentAssistantEntity) {
                AgentAssistantEntity assistantMsg = (AgentAssistantEntity) message;
                dbMessage.originalTextureRgbaImagePath = assistantMsg.originalTextureRgbaImagePath != null ? assistantMsg.originalTextureRgbaImagePath : "";
                // originalImagePath is given the texture path too, so on load either column can
                // supply originalTextureRgbaImagePath.
                dbMessage.originalImagePath = assistantMsg.originalTextureRgbaImagePath != null ? assistantMsg.originalTextureRgbaImagePath : "";
                dbMessage.processedImagePath = assistantMsg.beautyProcessedImagePath != null ? assistantMsg.beautyProcessedImagePath : "";
                dbMessage.suggestion = assistantMsg.suggestion != null ? assistantMsg.suggestion : "";
                dbMessage.originalImageWidth = assistantMsg.originalImageWidth;
                dbMessage.originalImageHeight = assistantMsg.originalImageHeight;
                dbMessage.visibleViewFlowEnd = assistantMsg.visibleViewFlowEnd;
                dbMessage.visibleViewFlowSuggestionTitle = assistantMsg.visibleViewFlowSuggestionTitle;
                dbMessage.visibleViewFlowEffectsImage = assistantMsg.visibleViewFlowEffectsImage;
                dbMessage.visibleViewFlowSummary = assistantMsg.visibleViewFlowSummary;
                dbMessage.visibleViewFlowStopGenerate = assistantMsg.visibleViewFlowStopGenerate;
                dbMessage.visibleViewFlowReTry = assistantMsg.visibleViewFlowReTry;
                dbMessage.imageEditPrompt = assistantMsg.imageEditPrompt != null ? assistantMsg.imageEditPrompt : "";
                dbMessage.visibleViewFlowImageEditSummary = assistantMsg.visibleViewFlowImageEditSummary;
                dbMessage.imageEditProcessedImageUrl = assistantMsg.imageEditProcessedImageUrl != null ? assistantMsg.imageEditProcessedImageUrl : "";
                dbMessage.imageEditProcessedImagePath = assistantMsg.imageEditProcessedImagePath != null ? assistantMsg.imageEditProcessedImagePath : "";
                dbMessage.visibleViewFlowImageEditEffectsImage = assistantMsg.visibleViewFlowImageEditEffectsImage;
                dbMessage.hasBeautyTask = assistantMsg.hasBeautyTask;
                // The assistant's session state JSON is kept as text, with null saved as an empty
                // string.
                dbMessage.sessionStateJson = assistantMsg.sessionStateJson != null ? assistantMsg.sessionStateJson : "";
            } else if (message instanceof AgentUserEntity) {
                AgentUserEntity userMsg = (AgentUserEntity) message;
                dbMessage.originalTextureRgbaImagePath = userMsg.originalTextureRgbaImagePath != null ? userMsg.originalTextureRgbaImagePath : "";
                // Unlike the other user fields, originalImagePath is copied as is, so a null value
                // stays null in the row.
                dbMessage.originalImagePath = userMsg.originalImagePath;
                dbMessage.originalImageWidth = userMsg.originalImageWidth;
                dbMessage.originalImageHeight = userMsg.originalImageHeight;
            }
            
            dbMessages.add(dbMessage);
        }
        // All message rows are inserted in one call after the loop has built them.
        conversationDao.insertMessages(dbMessages);
    }

    /**
     * 根据会话ID获取消息列表
     * @param sessionId 会话ID
     * @return 消息列表
     */
    public List<DBConversationMessage> getMessagesBySessionId(String sessionId) {
        // A null or empty id returns a new empty list without querying.
        if (TextUtils.isEmpty(sessionId)) {
            return new ArrayList<>();
        }
        return conversationDao.getMessagesBySessionId(sessionId);
    }

    /**
     * 获取所有会话信息
     * @return 会话信息列表
     */
    public List<DBConversationSession> getAllConversations() {
        // Returned newest first by updateTime, as ordered in the DAO query.
        return conversationDao.getAllSessions();
    }

    /**
     * 根据会话ID获取会话信息
     * @param sessionId 会话ID
     * @return 会话信息
     */
    public DBConversationSession getSessionById(String sessionId) {
        // Returns null for an empty id, the same result as when no row matches.
        if (TextUtils.isEmpty(sessionId)) {
            return null;
        }
        return conversationDao.getSessionById(sessionId);
    }

    /**
     * 删除会话
     * @param sessionId 会话ID
     */
    public void deleteConversation(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        // Messages are deleted first, then the session row, as two separate DAO calls.
        conversationDao.deleteMessagesBySessionId(sessionId);
        conversationDao.deleteSession(sessionId);
    }

    /**
     * 删除所有会话
     */
    public void deleteAllConversations() {
        // Clears both tables, messages first, the same order deleteConversation uses for one id.
        conversationDao.deleteAllMessages();
        conversationDao.deleteAllSessions();
    }

    /**
     * 将 DBConversationMessage 转换为 IMessageEntity
     * @param dbMessages 数据库消息列表
     * @return 消息实体列表
     */
    public List<IMessageEntity> convertToAgentMessages(List<DBConversationMessage> dbMessages) {
        // A new list is returned even for null or empty input, so callers can iterate over it
        // without a null check.
        List<IMessageEntity> messages = new ArrayList<>();

        if (dbMessages == null || dbMessages.isEmpty()) {
            return messages;
        }

        for (DBConversationMessage dbMessage : dbMessages) {
            IMessageEntity message;

            // Type 1 takes the user branch. Every other type, including rows saved from messages
            // that were neither user nor assistant, becomes an assistant message.
            if (dbMessage.messageType == 1) {
                // 用户消息
                AgentUserEntity userMsg = new AgentUserEntity(dbMessage.summary, dbMessage.imageUrl);
                // An empty texture path is skipped, so the entity keeps its constructor value.
                // originalImagePath below is copied even when it is null.
                if (!TextUtils.isEmpty(dbMessage.originalTextureRgbaImagePath)) {
                    userMsg.originalTextureRgbaImagePath = dbMessage.originalTextureRgbaImagePath;
                }
                userMsg.originalImagePath = dbMessage.originalImagePath;
                userMsg.originalImageWidth = dbMessage.originalImageWidth;
                userMsg.originalImageHeight = dbMessage.originalImageHeight;
                message = userMsg;
            } else {
                // 助手消息
                AgentAssistantEntity assistantMsg = new AgentAssistantEntity(dbMessage.summary);
                // Each non-empty column overwrites its entity field. Empty columns, which save
                // wrote for nulls, leave the constructor defaults in place.
                if (!TextUtils.isEmpty(dbMessage.imageUrl)) {
                    assistantMsg.beautyProcessedImageUrl = dbMessage.imageUrl;
                }
                if (!TextUtils.isEmpty(dbMessage.shorts)) {
                    // shorts was saved from the same summary, and when non-empty it replaces the
                    // summary given to the constructor.
                    assistantMsg.summary = dbMessage.shorts;
                }
                if (!TextUtils.isEmpty(dbMessage.response)) {
                    assistantMsg.response = dbMessage.response;
                }
                if (!TextUtils.isEmpty(dbMessage.suggestion)) {
                    assistantMsg.suggestion = dbMessage.suggestion;
                }
                if (!TextUtils.isEmpty(dbMessage.params_show)) {
                    try {
                        // A malformed JSON string is printed and skipped. params_show then stays
                        // at its constructor value, and the rest of the load continues.
                        assistantMsg.params_show = gson.fromJson(dbMessage.params_show, BeautyAgentMessage.ParamsShow.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (!TextUtils.isEmpty(dbMessage.rawResponseJson)) {
                    assistantMsg.rawResponseJson = dbMessage.rawResponseJson;
                }
                if (!TextUtils.isEmpty(dbMessage.rawParamsJson)) {
                    assistantMsg.rawParamsJson = dbMessage.rawParamsJson;
                }
                // 优先使用 originalTextureRgbaImagePath 字段
                if (!TextUtils.isEmpty(dbMessage.originalTextureRgbaImagePath)) {
                    // The texture path is used first, with originalImagePath as the fallback. Save
                    // writes the same path into both columns for assistant rows, so the fallback
                    // matters only when the texture column is empty.
                    assistantMsg.originalTextureRgbaImagePath = dbMessage.originalTextureRgbaImagePath;
                } else if (!TextUtils.isEmpty(dbMessage.originalImagePath)) {
                    assistantMsg.originalTextureRgbaImagePath = dbMessage.originalImagePath;
                }
                if (!TextUtils.isEmpty(dbMessage.processedImagePath)) {
                    assistantMsg.beautyProcessedImagePath = dbMessage.processedImagePath;
                }
                // Sizes and view-flow flags are copied unconditionally, since they have no
                // empty-string marker to skip.
                assistantMsg.originalImageWidth = dbMessage.originalImageWidth;
                assistantMsg.originalImageHeight = dbMessage.originalImageHeight;
                assistantMsg.visibleViewFlowEnd = dbMessage.visibleViewFlowEnd;
                assistantMsg.visibleViewFlowSuggestionTitle = dbMessage.visibleViewFlowSuggestionTitle;
                assistantMsg.visibleViewFlowEffectsImage = dbMessage.visibleViewFlowEffectsImage;
                assistantMsg.visibleViewFlowSummary = dbMessage.visibleViewFlowSummary;
                assistantMsg.visibleViewFlowStopGenerate = dbMessage.visibleViewFlowStopGenerate;
                assistantMsg.visibleViewFlowReTry = dbMessage.visibleViewFlowReTry;
                if (!TextUtils.isEmpty(dbMessage.imageEditPrompt)) {
                    assistantMsg.imageEditPrompt = dbMessage.imageEditPrompt;
                }
                assistantMsg.visibleViewFlowImageEditSummary = dbMessage.visibleViewFlowImageEditSummary;
                if (!TextUtils.isEmpty(dbMessage.imageEditProcessedImageUrl)) {
                    assistantMsg.imageEditProcessedImageUrl = dbMessage.imageEditProcessedImageUrl;
                }
                if (!TextUtils.isEmpty(dbMessage.imageEditProcessedImagePath)) {
                    assistantMsg.imageEditProcessedImagePath = dbMessage.imageEditProcessedImagePath;
                }
                assistantMsg.visibleViewFlowImageEditEffectsImage = dbMessage.visibleViewFlowImageEditEffectsImage;
                assistantMsg.hasBeautyTask = dbMessage.hasBeautyTask;
                if (!TextUtils.isEmpty(dbMessage.sessionStateJson)) {
                    assistantMsg.sessionStateJson = dbMessage.sessionStateJson;
                }
                message = assistantMsg;
            }

            // The timestamp saved from getTimestamp is restored in both branches.
            message.setTimestamp(dbMessage.timestamp);
            messages.add(message);
        }

        return messages;
    }

    /**
     * 追加消息到会话
     * @param sessionId 会话ID
     * @param messages 消息列表
     */
    public void appendMessages(String sessionId, List<IMessageEntity> messages) {
        // Same guard as saveConversation: nothing is appended and the session is not updated for
        // an empty id or list.
        if (TextUtils.isEmpty(sessionId) || messages == null || messages.isEmpty()) {
            return;
        }

        // Existing rows are read only to count them, and that count becomes the first new
        // sequence.
        List<DBConversationMessage> existingMessages = conversationDao.getMessagesBySessionId(sessionId);
        int startSequence = existingMessages != null ? existingMessages.size() : 0;

        List<DBConversationMessage> dbMessages = new ArrayList<>();
        for (int i = 0; i < messages.size(); i++) {
            IMessageEntity message = messages.get(i);
            DBConversationMessage dbMessage = new DBConversationMessage();
            dbMessage.sessionId = sessionId;
            dbMessage.messageType = message.getItemType();
            
            String summary = "";
            String response = "";
            String imageUrl = null;
            String shorts = "";
            String rawResponseJson = null;
            String rawParamsJson = null;
            String params_show_str = null;
            
            if (message instanceof AgentUserEntity) {
                AgentUserEntity userMsg = (AgentUserEntity) message;
                summary = userMsg.userContent != null ? userMsg.userContent : "";
                imageUrl = userMsg.originalImageUrl;
            } else if (message instanceof AgentAssistantEntity) {
                AgentAssistantEntity assistantMsg = (AgentAssistantEntity) message;
                summary = assistantMsg.summary != null ? assistantMsg.summary : "";
                response = assistantMsg.response != null ? assistantMsg.response : "";
                imageUrl = assistantMsg.beautyProcessedImageUrl;
                shorts = assistantMsg.summary != null ? assistantMsg.summary : "";
                rawResponseJson = assistantMsg.rawResponseJson;
                rawParamsJson = assistantMsg.rawParamsJson;
                if (assistantMsg.params_show != null) {
                    params_show_str = gson.toJson(assistantMsg.params_show);
                }
            }
            
            dbMessage.summary = summary;
            dbMessage.response = response;
            dbMessage.imageUrl = imageUrl != null ? imageUrl : "";
            dbMessage.timestamp = message.getTimestamp();
            // With 4 stored rows, appending 2 gives sequences 4 and 5. New rows sort after old
            // ones only while stored sequences run from 0 to count minus 1 without gaps.
            dbMessage.sequence = startSequence + i;
            dbMessage.params_show = params_show_str;
            dbMessage.shorts = shorts != null ? shorts : "";
            // fromGallery is set to false explicitly here, while saveConversation leaves it at the
            // entity's default.
            dbMessage.fromGallery = false;
            dbMessage.rawResponseJson = rawResponseJson != null ? rawResponseJson : "";
            dbMessage.rawParamsJson = rawParamsJson != null ? rawParamsJson : "";
            
            // 保存原始图片路径
            if (message instanceof AgentAssistantEntity) {
                AgentAssistantEntity assistantMsg = (AgentAssistantEntity) message;
                dbMessage.originalTextureRgbaImagePath = assistantMsg.originalTextureRgbaImagePath != null ? assistantMsg.originalTextureRgbaImagePath : "";
                dbMessage.originalImagePath = assistantMsg.originalTextureRgbaImagePath != null ? assistantMsg.originalTextureRgbaImagePath : "";
                dbMessage.processedImagePath = assistantMsg.beautyProcessedImagePath != null ? assistantMsg.beautyProcessedImagePath : "";
                dbMessage.suggestion = assistantMsg.suggestion != null ? assistantMsg.suggestion : "";
                dbMessage.originalImageWidth = assistantMsg.originalImageWidth;
                dbMessage.originalImageHeight = assistantMsg.originalImageHeight;
                dbMessage.visibleViewFlowEnd = assistantMsg.visibleViewFlowEnd;
                dbMessage.visibleViewFlowSuggestionTitle = assistantMsg.visibleViewFlowSuggestionTitle;
                dbMessage.visibleViewFlowEffectsImage = assistantMsg.visibleViewFlowEffectsImage;
                dbMessage.visibleViewFlowSummary = assistantMsg.visibleViewFlowSummary;
                dbMessage.visibleViewFlowStopGenerate = assistantMsg.visibleViewFlowStopGenerate;
                dbMessage.visibleViewFlowReTry = assistantMsg.visibleViewFlowReTry;
                dbMessage.imageEditPrompt = assistantMsg.imageEditPrompt != null ? assistantMsg.imageEditPrompt : "";
                dbMessage.visibleViewFlowImageEditSummary = assistantMsg.visibleViewFlowImageEditSummary;
                dbMessage.imageEditProcessedImageUrl = assistantMsg.imageEditProcessedImageUrl != null ? assistantMsg.imageEditProcessedImageUrl : "";
                dbMessage.imageEditProcessedImagePath = assistantMsg.imageEditProcessedImagePath != null ? assistantMsg.imageEditProcessedImagePath : "";
                dbMessage.visibleViewFlowImageEditEffectsImage = assistantMsg.visibleViewFlowImageEditEffectsImage;
                dbMessage.hasBeautyTask = assistantMsg.hasBeautyTask;
                dbMessage.sessionStateJson = assistantMsg.sessionStateJson != null ? assistantMsg.sessionStateJson : "";
            } else if (message instanceof AgentUserEntity) {
                AgentUserEntity userMsg = (AgentUserEntity) message;
                dbMessage.originalTextureRgbaImagePath = userMsg.originalTextureRgbaImagePath != null ? userMsg.originalTextureRgbaImagePath : "";
                dbMessage.originalImagePath = userMsg.originalImagePath;
                dbMessage.originalImageWidth = userMsg.originalImageWidth;
                dbMessage.originalImageHeight = userMsg.originalImageHeight;
            }
            
            dbMessages.add(dbMessage);
        }
        // Message rows are inserted before the session row is read and updated.
        conversationDao.insertMessages(dbMessages);

        // The stored session is read back and rewritten whole, so createTime, title and image stay
        // as they were and only updateTime and messageCount change.
        DBConversationSession session = conversationDao.getSessionById(sessionId);
        // When the id has no session row, the messages are still inserted but no session row is
        // created, so getAllConversations does not list that session.
        if (session != null) {
            session.updateTime = System.currentTimeMillis();
            // The new count is the earlier row count plus the appended list size, for example 4 +
            // 2 = 6, without running the query again.
            session.messageCount = (existingMessages != null ? existingMessages.size() : 0) + messages.size();
            conversationDao.insertSession(session);
        }
    }
}
