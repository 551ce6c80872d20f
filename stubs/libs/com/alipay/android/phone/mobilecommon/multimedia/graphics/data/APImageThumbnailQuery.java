// Stand-in for the Alipay mPaaS multimedia SDK (multimedia/xmedia), written from the app's callers.
package com.alipay.android.phone.mobilecommon.multimedia.graphics.data;

public class APImageThumbnailQuery extends APImageQuery {
    public APImageThumbnailQuery(String path, int width, int height) {
        super(path);
        this.width = width;
        this.height = height;
    }
}
