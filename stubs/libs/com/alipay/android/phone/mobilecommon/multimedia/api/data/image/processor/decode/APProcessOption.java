// Stand-in for the Alipay mPaaS multimedia SDK (multimedia/xmedia), written from the app's callers.
package com.alipay.android.phone.mobilecommon.multimedia.api.data.image.processor.decode;

import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.CutScaleType;

public class APProcessOption {
    private int width;
    private int height;
    private CutScaleType cutScaleType = CutScaleType.KEEP_RATIO;
    private boolean supportHevc;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public CutScaleType getCutScaleType() {
        return cutScaleType;
    }

    public void setCutScaleType(CutScaleType cutScaleType) {
        this.cutScaleType = cutScaleType;
    }

    public boolean supportHevc() {
        return supportHevc;
    }
}
