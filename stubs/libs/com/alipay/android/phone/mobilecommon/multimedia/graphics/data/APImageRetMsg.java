// Stand-in for the Alipay mPaaS multimedia SDK (multimedia/xmedia), written from the app's callers.
package com.alipay.android.phone.mobilecommon.multimedia.graphics.data;

public class APImageRetMsg {
    public enum RETCODE {
        SUC,
        CANCEL,
        REUSE,
        DOWNLOAD_FAILED,
        PARAM_ERROR
    }

    private RETCODE code = RETCODE.SUC;
    private String msg = "";

    public RETCODE getCode() {
        return code;
    }

    public void setCode(RETCODE code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
