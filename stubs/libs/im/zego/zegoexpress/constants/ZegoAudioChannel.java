// Stand-in for the ZEGO Express SDK (RTC engine, not rebuilt): constants used by the app.
package im.zego.zegoexpress.constants;

public enum ZegoAudioChannel {
    MONO(0);

    private final int value;

    ZegoAudioChannel(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
