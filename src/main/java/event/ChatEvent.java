/*
 * Event object carrying a ChatEventType and an optional payload. The type-only constructor leaves
 * data null, so readers should check getData() before using it.
 */
package event;

public class ChatEvent {
    public enum ChatEventType{
        RECALLED_MESSAGE,
        KAIBO,//开播
        CARD_OTHER,
        SHOW_CLOTH,
        SHOW_TOP_CHAT,
        SHOW_CHAT,
        RESUME_MINIMIZED_GAME,
        FIGHTKING_START,
        FIGHTKING_END,
        AUDIO_SHOW_ITEM_BEAUTY_DIALOG_DISMISS,
        KICK_OUT, //被踢出事件
        APP_BACKGROUND, //app处于后台模式
        APP_FOREGROUND,
    }

    private ChatEventType type;
    private Object data;

    public ChatEvent(ChatEventType type) {
        this.type = type;
    }

    /**
     * The payload's meaning depends on the event type, and it is returned as given.
     */
    public ChatEvent(ChatEventType type, Object data) {
        this.type = type;
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    public ChatEventType getType() {
        return type;
    }
}
