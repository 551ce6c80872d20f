package config;

/** The publish channels of the engine: the main picture and the auxiliary one. */
public enum PublishConfig {
    MAIN(0),
    AUX(1);

    private final int channel;

    PublishConfig(int channel) {
        this.channel = channel;
    }

    /** The SDK's channel index. */
    public int getPublishChannel() {
        return channel;
    }
}
