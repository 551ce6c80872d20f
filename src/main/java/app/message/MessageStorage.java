package app.message;

/** The send state of a stored chat message, as the resend scheduler reads and moves it. */
public interface MessageStorage {
    /** The state of the message with this id, 0 when there is none. */
    int getMessageState(String msgId);

    /** Moves the message from fromState to toState; false when it was not in fromState. */
    boolean updateMessageState(String id, int fromState, int toState);
}
