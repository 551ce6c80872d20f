package streamer;

/** Gets the answer to a push-status query: the body, the status code (0 is success) and its message. */
public interface ResultCallback {
    void onResult(String response, int code, String message);
}
