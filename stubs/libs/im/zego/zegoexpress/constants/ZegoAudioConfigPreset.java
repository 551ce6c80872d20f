// Stand-in for the ZEGO Express SDK (RTC engine, not rebuilt): constants used by the app.
package im.zego.zegoexpress.constants;

public enum ZegoAudioConfigPreset {
    STANDARD_QUALITY(0);

    private final int value;

    ZegoAudioConfigPreset(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
