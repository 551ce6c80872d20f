/*
 * Event carrying a PK status type with optional arguments. The type-only constructor leaves args
 * null, while the varargs constructor always stores an array.
 */
package event;

public class PkStatusEvent {
    private Object[] args;

    public PkStatusEvent(PkStatusType type) {
        this.type = type;
    }

    public PkStatusEvent(PkStatusType type, Object... args) {
        this.type = type;
        this.args = args;
    }

    public enum PkStatusType {
        UPDATE_PK_STATUS,
        UPDATE_INVITE_RECORD
    }

    private PkStatusType type;
}
