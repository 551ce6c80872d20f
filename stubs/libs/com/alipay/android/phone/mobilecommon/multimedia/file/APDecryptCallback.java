// Stand-in for the Alipay mPaaS multimedia SDK (multimedia/xmedia), written from the app's callers.
package com.alipay.android.phone.mobilecommon.multimedia.file;

import com.alipay.android.phone.mobilecommon.multimedia.file.data.APDecryptReq;

public interface APDecryptCallback {
    void onDecryptFinished(APDecryptReq req, String savePath);

    void onDecryptError(APDecryptReq req, int code, String msg);
}
