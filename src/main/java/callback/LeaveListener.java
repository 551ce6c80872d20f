package callback;

/** The answer to "may the user leave the voice link (mic) now?": true when the user agreed to leave. */
public interface LeaveListener {
    void onResult(boolean leave);
}
