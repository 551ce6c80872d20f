// Stand-in for the ZEGO Express SDK (RTC engine, not rebuilt): a plain replacement whose calls succeed.
package im.zego.zegoexpress.entity;

import im.zego.zegoexpress.constants.ZegoViewMode;

public class ZegoCanvas {
    /** A View, Surface or SurfaceTexture to draw into. */
    public Object view;
    public ZegoViewMode viewMode = ZegoViewMode.ASPECT_FILL;
    public boolean alphaBlend;

    public ZegoCanvas(Object view) {
        this.view = view;
    }
}
