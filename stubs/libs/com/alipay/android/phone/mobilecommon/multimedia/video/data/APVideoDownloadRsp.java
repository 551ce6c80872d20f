// Stand-in for the Alipay mPaaS multimedia SDK (multimedia/xmedia), written from the app's callers.
package com.alipay.android.phone.mobilecommon.multimedia.video.data;

import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileDownloadRsp;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageDownloadRsp;

/**
 * Holds a thumbnail or video download outcome; each from() ignores null input, and the image
 * variant stores the result code's enum ordinal as retCode.
 */
public class APVideoDownloadRsp {
    private int retCode;
    private String msg = "";
    private String fullVideoId;
    private String sourcePath;
    private String storeFilePath;

    /** Takes over the outcome of an image (thumbnail) download. */
    public void from(APImageDownloadRsp rsp) {
        if (rsp == null) return;
        if (rsp.getRetmsg() != null) {
            retCode = rsp.getRetmsg().getCode().ordinal();
            msg = rsp.getRetmsg().getMsg();
        }
        sourcePath = rsp.getSourcePath();
        storeFilePath = rsp.getStoreFilePath();
    }

    /** Takes over the outcome of a file (video) download. */
    public void from(APFileDownloadRsp rsp) {
        if (rsp == null) return;
        retCode = rsp.getRetCode();
        msg = rsp.getMsg();
        if (rsp.getFileReq() != null) {
            storeFilePath = rsp.getFileReq().getSavePath();
        }
    }

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public String getMsg() {
        return msg;
    }

    public String getFullVideoId() {
        return fullVideoId;
    }

    public void setFullVideoId(String fullVideoId) {
        this.fullVideoId = fullVideoId;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public String getStoreFilePath() {
        return storeFilePath;
    }
}
