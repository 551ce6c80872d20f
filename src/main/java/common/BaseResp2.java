package common;

import com.alibaba.fastjson.annotation.JSONField;

/** Common part of the file service's JSON answers: a result code and its message. */
public class BaseResp2 {

    @JSONField(name = "code")
    private int code;

    @JSONField(name = "msg")
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /** Code 0 means the call succeeded. */
    public boolean isSuccess() {
        return code == 0;
    }

    @Override
    public String toString() {
        return "BaseResp2{code=" + code + ", msg='" + msg + "'}";
    }
}
