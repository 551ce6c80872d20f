package tunnel;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import network.HttpUrlRequest;

/**
 * A request handed to the tunnel (TunnelClient): the HTTP request (headers in order, a body as
 * bytes or as a stream) and the tunnel's notes on it (whether an RPC call sent it, extras, extra
 * info).
 */
public class DtnRequest extends HttpUrlRequest {
    private final List<String[]> headers = new ArrayList<>();
    private final Map<String, String> extras = new HashMap<>();
    private byte[] body;
    private InputStream bodyStream;
    private boolean fromRpc;
    private String extInfo;

    public DtnRequest(String url) {
        super(url);
    }

    public void addHeader(String name, String value) {
        headers.add(new String[]{name, value});
    }

    public List<String[]> getHeaders() {
        return headers;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public byte[] getBody() {
        return body;
    }

    public void setBodyStream(InputStream bodyStream) {
        this.bodyStream = bodyStream;
    }

    public InputStream getBodyStream() {
        return bodyStream;
    }

    public void setFromRpc(boolean fromRpc) {
        this.fromRpc = fromRpc;
    }

    public void putExtra(String key, String value) {
        extras.put(key, value);
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }
}
