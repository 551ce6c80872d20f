package streamer;

import java.util.HashMap;
import java.util.Map;

import model.ApiMethod;

/** An HTTP request that the push side hands to the app to send: method, path (under v2/) and body. */
public class ApiRequest {
    private ApiMethod method = ApiMethod.JAVA_GET;
    private String path;
    private final Map<String, String> params = new HashMap<>();
    private byte[] data;
    private final Map<String, Object> extra = new HashMap<>();

    public ApiMethod getMethod() {
        return method;
    }

    public void setMethod(ApiMethod method) {
        this.method = method;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public byte[] getData() {
        return data;
    }

    public Map<String, Object> getExtra() {
        return extra;
    }
}
