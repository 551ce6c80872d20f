// Stand-in for the ZEGO Express SDK (RTC engine, not rebuilt): constants used by the app.
package im.zego.zegoexpress.constants;

public enum ZegoMediaPlayerFirstFrameEvent {
    AUDIO_RENDERED(0),
    VIDEO_RENDERED(1);

    private final int value;

    ZegoMediaPlayerFirstFrameEvent(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
