package model;

/** A change of the live picture's layout, with the arguments of the change. */
public class LayoutEvent {
    public enum LayoutEventType {
        CHANGE_LAYOUT_TO_PK_MODE,
        CHANGE_LAYOUT_TO_FULL_SCREEN,
        CHANGE_LAYOUT_TO_MULTI_PK_MODE
    }

    private final LayoutEventType type;
    private final Object[] args;

    public LayoutEvent(LayoutEventType type, Object... args) {
        this.type = type;
        this.args = args != null ? args : new Object[0];
    }

    public LayoutEventType getType() {
        return type;
    }

    public Object[] getArgs() {
        return args;
    }
}
