// Stand-in for the Alipay mPaaS multimedia SDK (multimedia/xmedia), written from the app's callers.
package com.alipay.android.phone.mobilecommon.multimedia.video;

import com.alipay.android.phone.mobilecommon.multimedia.video.data.APVideoDownloadRsp;

public interface APVideoDownloadCallback {
    void onThumbDownloadFinished(APVideoDownloadRsp rsp);

    void onDownloadFinished(APVideoDownloadRsp rsp);

    void onDownloadError(APVideoDownloadRsp rsp);
}
