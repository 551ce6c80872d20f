// Stand-in for the Alipay mPaaS multimedia SDK (multimedia/xmedia), written from the app's callers.
package com.alipay.multimedia.adjuster.data;

public class APMImageInfo {
    public enum Format {
        FORMAT_DEFAULT,
        FORMAT_WEBP
    }

    public enum CutType {
        CUT_TYPE_SCALE,
        CUT_TYPE_CROP
    }
}
