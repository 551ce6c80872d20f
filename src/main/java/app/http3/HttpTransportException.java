/*
 * Checked exception carrying an HTTP status code and a detail text from the transport layer; both
 * stay readable through getters, and the message combines them.
 */
package app.http3;

/**
 * Http传输层异常
 */
public class HttpTransportException extends Exception {
    public int               statusCode;

    public String            detail;

    /**
     * 构造一个异常
     */
    public HttpTransportException(Integer statusCode, String detail) {
        super(buildMessage(statusCode, detail));
        this.statusCode = statusCode;
        this.detail = detail;
    }

    /**
     * For status 404 and detail "timeout" the message is "Http Transport error[404] : timeout"; a
     * null detail leaves the text after the colon empty.
     */
    private static String buildMessage(Integer statusCode, String detail) {
        StringBuilder sb = new StringBuilder();
        sb.append("Http Transport error");
        if (statusCode != null) {
            sb.append("[").append(statusCode).append("]");
        }
        sb.append(" : ");
        if (detail != null) {
            sb.append(detail);
        }
        return sb.toString();
    }

    public int getStatusCode() {
        return this.statusCode;
    }

    public String getDetail() {
        return this.detail;
    }
}
