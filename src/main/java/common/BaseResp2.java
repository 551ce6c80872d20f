package common;

/**
 * The common part of the file service's replies: a code (0 is success) and a message. Each reply
 * adds its own "data".
 */
public class BaseResp2 {
    private int code = -1;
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

    public boolean isSuccess() {
        return code == 0;
    }

    @Override
    public String toString() {
        return "BaseResp{code=" + code + ", msg='" + msg + "'}";
    }
}
