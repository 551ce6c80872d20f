package stream;

/** A stream that a player engine was asked to play: its id and the URL it is pulled from. */
public class StreamInfo {
    private final String streamId;
    private String url;

    public StreamInfo(String streamId) {
        this.streamId = streamId;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
