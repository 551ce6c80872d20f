package app.chat;

import com.alsania.domain.bean.MsgParser;

/**
 * An IM event posted on the EventBus by ConversationManager and its listeners (app.chat2).
 * Types: 1 a message of the open chat, 2 the unread count changed, 3 the user sign expired,
 * 5 a message was changed, 7 any received message, 8 the messages must be redrawn.
 */
public class ImEvent {
    private final int type;
    private final int unreadCount;
    private final MsgParser parser;

    public ImEvent(int type) {
        this(type, 0, null);
    }

    public ImEvent(int type, int unreadCount) {
        this(type, unreadCount, null);
    }

    public ImEvent(int type, MsgParser parser) {
        this(type, 0, parser);
    }

    private ImEvent(int type, int unreadCount, MsgParser parser) {
        this.type = type;
        this.unreadCount = unreadCount;
        this.parser = parser;
    }

    public int getType() {
        return type;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    /** The message of a type 1, 5 or 7 event. */
    public MsgParser getParser() {
        return parser;
    }

    public MsgParser getMessage() {
        return parser;
    }
}
