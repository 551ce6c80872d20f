// Stand-in for the ZEGO Express SDK (RTC engine, not rebuilt): constants used by the app.
package im.zego.zegoexpress.constants;

public enum ZegoScenario {
    BROADCAST(0);

    private final int value;

    ZegoScenario(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
