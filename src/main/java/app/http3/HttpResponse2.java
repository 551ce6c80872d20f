/*
 * Holds the outcome of one HTTP call: the endpoint it went to, the status code, the URL and the
 * response bytes kept in the inherited data field. Start time, end time and an error message are
 * filled in afterwards through the setters.
 */
package app.http3;

public final class HttpResponse2 extends BaseResponse {

    public String url;
    public int statusCode;
    public Endpoint target;
    public long startTime, endTime;
    public String errorMsg;

    public HttpResponse2(Endpoint endpoint, int statusCode, String url, byte[] bytes) {
        this.target = endpoint;
        this.statusCode = statusCode;
        this.url = url;
        this.data = bytes;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public Endpoint getTarget() {
        return target;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
