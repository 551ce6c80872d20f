/*
 * Command object naming one RTC or stream action, with three ways to attach data: none, a
 * BooleanPayload, or varargs arguments. Each constructor fills at most one of args and extra and
 * leaves the other null, so a receiver must read the one that matches how the command was built.
 */
package event;

public class RtcCommand {
    private RtcAction command;
    private Object[] args;
    private BooleanPayload extra;//布尔类型载体
    public enum RtcAction{
        SET_PARAMS, START_STREAM,STOP_STREAM,START_RTC,STOP_RTC,SET_MUTE_AUDIO,SET_CAMERA_MIRROR,
        TOGGLE_TORCH,SWITCH_CAMERA,SHOW_MAGIC_PROP,USE_FACE_UNITY_PROP,ERASE_FACE_UNITY_PROP,
        USE_FACE_UNITY_PROP_BY_ANCHOR,IS_PK_FAILED_STATE,CHANGE_TI_LIANG,CHANGE_TI_LIANG_MODE,ADD_MAGIC_PROP,
        CHANGE_MAGIC_PROP_POS,HIDE_MAGIC_PROP,START_VOICE_LINK_RTC,STOP_VOICE_LINK_RTC,
        START_MULTI_RTC,STOP_MULTI_RTC,START_GAME_RTC,STOP_GAME_RTC,START_SINGLE_GAME_RTC,STOP_SINGLE_GAME_RTC,
        CHANGE_PUBLISH_RATIO,UPDATE_MARGIN_TOP
    }
    /**
     * A call with only an action resolves here rather than to the varargs constructor, so args
     * stays null, not empty.
     */
    public RtcCommand(RtcAction action){
        this.command = action;
    }

    /**
     * Java prefers this fixed-arity overload, so new RtcCommand(action, new BooleanPayload(true))
     * puts the payload in extra, not in args.
     */
    public RtcCommand(RtcAction action, BooleanPayload extra) {
        this.command = action;
        this.extra = extra;
    }

    /**
     * Any other argument list lands here. For example, a single Integer is stored as a one-element
     * args array, and extra stays null.
     */
    public RtcCommand(RtcAction command, Object... args){
        this.command = command;
        this.args = args;
    }

    public Object[] getArgs() {
        return args;
    }

    public BooleanPayload getExtra() {
        return extra;
    }

    public RtcAction getCommand() {
        return command;
    }

    /**
     * Holds one boolean flag, set at construction and returned by getFlag.
     */
    public static class BooleanPayload {
        private boolean flag;
        public BooleanPayload(boolean flag) {
            this.flag = flag;
        }
        public boolean getFlag() {
            return flag;
        }
    }
}
