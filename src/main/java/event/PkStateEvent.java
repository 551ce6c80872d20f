/*
 * Event carrying one PK state type, set at construction and read through getType. The type is one
 * of start, stop, hide loading animation or video size change.
 */
package event;

public class PkStateEvent {
    private Object[] args;
    public PkStateEvent(PkStateType type) {
        this.type = type;
    }
    public Object[] getArgs() {
        return args;
    }
    public PkStateType getType() {
        return type;
    }
    public enum PkStateType{
        START_PK,STOP_PK,HIDE_LOADING_ANIM,ON_VIDEO_SIZE_CHANGE
    }
    private PkStateType type;
}
