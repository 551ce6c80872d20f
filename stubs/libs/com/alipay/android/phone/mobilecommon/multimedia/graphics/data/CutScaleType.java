// Stand-in for the Alipay mPaaS multimedia SDK (multimedia/xmedia), written from the app's callers.
package com.alipay.android.phone.mobilecommon.multimedia.graphics.data;

public enum CutScaleType {
    NONE,
    KEEP_RATIO,
    CENTER_CROP,
    REGION_CROP,
    SMART_CROP,
    SCALE_AUTO_LIMIT;

    public boolean isRegionCrop() {
        return this == REGION_CROP;
    }

    public boolean isSmartCrop() {
        return this == SMART_CROP;
    }
}
