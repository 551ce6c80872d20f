package livecallback;

/** Hears the publish state of a stream: 0 publishing, anything else an error code. */
public interface PublisherCallback {
    void onPublishState(int state, String streamId);
}
