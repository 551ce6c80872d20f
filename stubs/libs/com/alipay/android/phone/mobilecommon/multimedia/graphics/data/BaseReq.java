// Stand-in for the Alipay mPaaS multimedia SDK (multimedia/xmedia), written from the app's callers.
package com.alipay.android.phone.mobilecommon.multimedia.graphics.data;

/** What every image request carries: the wanted size and how to fit it. */
public class BaseReq {
    public int width;
    public int height;
    public CutScaleType cutScaleType = CutScaleType.KEEP_RATIO;
    /** Set once the loader has found the image to be a GIF. */
    public boolean detectedGif;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public CutScaleType getCutScaleType() {
        return cutScaleType;
    }
}
