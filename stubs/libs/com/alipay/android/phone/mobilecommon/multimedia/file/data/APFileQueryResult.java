// Stand-in for the Alipay mPaaS multimedia SDK (multimedia/xmedia), written from the app's callers.
package com.alipay.android.phone.mobilecommon.multimedia.file.data;

public class APFileQueryResult {
    public boolean success;
    public String path;
}
