package juvenile;

/** Posted on the EventBus to the youth hall: count minutes again, or close the hall. */
public class JuvenileModeEvent {

    public enum Type {
        START_TIMER,
        FINISH_ACTIVITY
    }

    private final Type type;

    public JuvenileModeEvent(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
