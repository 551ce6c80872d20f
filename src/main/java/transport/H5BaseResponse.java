package transport;

/**
 * A response of the H5 HTTP transport: its context, status code, body text and raw body bytes.
 */
public class H5BaseResponse {
    private final H5Context context;
    private final int status;
    private final String responseString;
    private final byte[] responseData;

    public H5BaseResponse(H5Context context, int status, String responseString, byte[] responseData) {
        this.context = context;
        this.status = status;
        this.responseString = responseString;
        this.responseData = responseData;
    }

    public H5Context getContext() {
        return context;
    }

    public int getStatus() {
        return status;
    }

    public String getResponseString() {
        return responseString;
    }

    public byte[] getResponseData() {
        return responseData;
    }
}
