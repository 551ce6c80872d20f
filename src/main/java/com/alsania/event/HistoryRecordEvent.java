package com.alsania.event;

/**
 * A change made on one screen that another list must repeat: the type says what changed, the
 * values say where (for FOLLOW: the relation action, the user id and the row index).
 */
public class HistoryRecordEvent {

    public enum Type {
        FOLLOW
    }

    private final Type type;
    private final Object[] values;

    public HistoryRecordEvent(Type type, Object... values) {
        this.type = type;
        this.values = values;
    }

    public Type getType() {
        return type;
    }

    public Object[] getValues() {
        return values;
    }
}
