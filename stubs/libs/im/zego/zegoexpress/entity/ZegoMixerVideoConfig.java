// Stand-in for the ZEGO Express SDK (RTC engine, not rebuilt): a plain replacement whose calls succeed.
package im.zego.zegoexpress.entity;

public class ZegoMixerVideoConfig {
    public int width;
    public int height;
    public int fps;
    public int bitrate;
}
