// Stand-in for the ZEGO Express SDK (RTC engine, not rebuilt): a plain replacement whose calls succeed.
package im.zego.zegoexpress.callback;

public interface IZegoMediaPlayerLoadResourceCallback {
    void onLoadResourceCallback(int errorCode);
}
