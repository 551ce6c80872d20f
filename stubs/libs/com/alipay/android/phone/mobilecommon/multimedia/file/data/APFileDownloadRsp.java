// Stand-in for the Alipay mPaaS multimedia SDK (multimedia/xmedia), written from the app's callers.
package com.alipay.android.phone.mobilecommon.multimedia.file.data;

/** The outcome of a file transfer: 0 for success. */
public class APFileDownloadRsp {
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_ERR_FILE_NOT_EXIST = 2;
    public static final int CODE_ERR_IO = 3;
    public static final int CODE_ERR_CANCEL = 5;
    public static final int CODE_ERR_UNSUPPORTED = 6;

    private int retCode = CODE_SUCCESS;
    private String msg = "";
    private APFileReq fileReq;

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public APFileReq getFileReq() {
        return fileReq;
    }

    public void setFileReq(APFileReq fileReq) {
        this.fileReq = fileReq;
    }
}
