/*
 * Unchecked exception for failed remote calls, keeping a numeric code and a message, plus a detail
 * that only setDetail fills.
 */
package app.http3;

public class RpcException extends RuntimeException {

    public RpcException(Integer code, String message) {
        super(buildMessage(code, message));
        this.code = code;
        this.msg = message;
    }

    public RpcException(Integer code, String message, Throwable cause) {
        super(buildMessage(code, message), cause);
        this.code = code;
        this.msg = message;
    }

    public String  detail;
    public int     code;
    public String  msg;

    /**
     * For code 500 and "timeout" this gives "RPCException: [500] : timeout"; a null code drops the
     * bracket part, giving "RPCException:  : timeout".
     */
    public static String buildMessage(Integer code, String detail) {
        StringBuilder sb = new StringBuilder();
        sb.append("RPCException: ");
        if (code != null)
            sb.append("[").append(code).append("]");
        sb.append(" : ");
        if (detail != null)
            sb.append(detail);
        return sb.toString();
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
