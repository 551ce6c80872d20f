package streamer;

/** Gets the body of an HTTP request that the push side asked the app to send. */
public interface ApiCallback {
    void onResult(String response);
}
