// Stand-in for the Alipay mPaaS multimedia SDK (multimedia/xmedia), written from the app's callers.
package com.alipay.android.phone.mobilecommon.multimedia.file.data;

/** A stored file to turn back into plain bytes at {@code savePath}. */
public class APDecryptReq {
    public String path;
    public String savePath;
}
