// Stand-in for the Alipay mPaaS multimedia SDK (multimedia/xmedia), written from the app's callers.
package com.alipay.android.phone.mobilecommon.multimedia.file;

import com.alipay.android.phone.mobilecommon.multimedia.api.data.APMultimediaTaskModel;
import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileDownloadRsp;

public interface APFileDownCallback {
    void onDownloadStart(APMultimediaTaskModel task);

    void onDownloadProgress(APMultimediaTaskModel task, int progress, long hasDownSize, long total);

    void onDownloadBatchProgress(APMultimediaTaskModel task, int progress, int chunks, long hasDownSize, long total);

    void onDownloadFinished(APMultimediaTaskModel task, APFileDownloadRsp rsp);

    void onDownloadError(APMultimediaTaskModel task, APFileDownloadRsp rsp);
}
