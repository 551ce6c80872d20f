package settings;

/** Which publish channel a setting is for (0 main, 1 auxiliary). */
public class ChannelSettings {
    private final int channel;

    public ChannelSettings(int channel) {
        this.channel = channel;
    }

    public int getChannel() {
        return channel;
    }
}
