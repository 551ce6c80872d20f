package network;

/**
 * One request of the network layer: its URL, method, timeout (0 for the transport's default) and
 * id, and the interceptor that stops it while it runs. cancel() marks it cancelled and runs that
 * interceptor.
 */
public class HttpUrlRequest {
    private final String url;
    public String httpMethod = "GET";
    private int timeout;
    private String requestId;
    private volatile AttackType cancelInterceptor;
    private volatile boolean canceled;

    public HttpUrlRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setHttpMethod(String httpMethod) {
        this.httpMethod = httpMethod;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public AttackType getCancelInterceptor() {
        return cancelInterceptor;
    }

    public void setCancelInterceptor(AttackType cancelInterceptor) {
        this.cancelInterceptor = cancelInterceptor;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void cancel() {
        canceled = true;
        AttackType interceptor = cancelInterceptor;
        if (interceptor != null) {
            interceptor.cancel();
        }
    }
}
