// Stand-in for the Alipay mPaaS multimedia SDK (multimedia/xmedia), written from the app's callers.
package com.alipay.android.phone.mobilecommon.multimedia.graphics.data;

/** A lookup of a cached image by its path or id. */
public class APImageQuery extends BaseReq {
    public String path;

    public APImageQuery(String path) {
        this.path = path;
    }
}
