/*
 * Command object naming one UI action, with data attached in one of three ways: none, an
 * IntPairPayload, or varargs arguments. Each constructor fills at most one of args and extra, and
 * the other stays null. Readers can reach the action through getCommand and the varargs through
 * getArgs.
 */
package event;

public class UiCommand {
    private UiAction command;
    private Object[] args;
    private IntPairPayload extra;//IntPair载体

    public enum UiAction{
        SEND_IQ, CHANGE_POSTER_STATE,SEND_PRIVILEGE_REQUEST,CHANGE_PLAYER_ORIENTATION,CHANGE_PLAYER_3D,
        RELATION_CHANGE_STATE, SOFT_INPUT,UPDATE_MONEY,SHOW_BEAUTY_SETTING, ENTER_ROOM,SEND_START_OF,FOLLOW,
        UPDATE_PK_MESSAGE_DOT_STATUS,SHOW_DIALOG,DISMISS_DIALOG,HIDE_BOTTOM,SHOW_BOTTOM,MSTATUS,INVITE_LIAN_MAI,
        MICRO_SPEAKING,MICRO_SILENT,AUDIO_REPLAY,CHANGE_USER_IDENTITY,SHOW_RED_PACKET_DIALOG,DISSMISS_WEBVIEW_DIALOG,
        RESUME_MINIMIZED_GAME,ON_GAME_CLOSED,SHOW_ONE_KEY_SUPPORT_GIFT_DIALOG,SHOW_PACK_DIALOG,SHOW_GIFT_DIALOG,
        SHOW_GIFT_TIP,START_CHAT,ACTION_ENTER_BACKGROUND,ACTION_ENTER_FOREROUND,UPDATE_PK_ICON,
        UPDATE_MULTI_START_GROUP_PK_RELATING_LAYOUT,UPDATE_MARGIN_TOP,UPDATE_PK_RELATING_LAYOUT,
        UPDATE_MULTI_STOP_PK_RELATING_LAYOUT,UPDATE_POSTER_LAYOUT,UPDATE_MULTI_START_PK_RELATING_LAYOUT
    }

    /**
     * A call with only the action chooses this overload over the varargs one, so args is null here
     * rather than an empty array.
     */
    public UiCommand(UiAction command) {
        this.command = command;
    }

    /**
     * Overload resolution picks this constructor whenever the second argument is an
     * IntPairPayload. The pair is then stored in extra, and args stays null.
     */
    public UiCommand(UiAction command, IntPairPayload extra) {
        this.command = command;
        this.extra = extra;
    }

    /**
     * Any other arguments end up here. For example, new UiCommand(action, 5, "x") stores a
     * two-element args array and leaves extra null.
     */
    public UiCommand(UiAction command,Object... args){
        this.command = command;
        this.args = args;
    }

    public Object[] getArgs() {
        return args;
    }

    public UiAction getCommand() {
        return command;
    }

    /**
     * Holds two ints that are fixed when the object is built.
     */
    public static class IntPairPayload {
        private int first;
        private int second;

        public IntPairPayload(int first, int second) {
            this.first = first;
            this.second = second;
        }
    }

}
