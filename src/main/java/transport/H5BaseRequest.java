package transport;

import org.apache.http.client.methods.HttpUriRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * A request of the H5 HTTP transport: its URL (or the Apache request it wraps), tags, and whether
 * it may be cached, retried and sent on a persistent connection.
 */
public class H5BaseRequest {
    private final String url;
    private final Map<String, String> tags = new HashMap<>();
    private boolean cacheEnabled = true;
    private boolean retryOnFailure = true;
    private boolean persistent = true;

    public H5BaseRequest(String url) {
        this.url = url;
    }

    public H5BaseRequest(HttpUriRequest httpUriRequest) {
        this.url = httpUriRequest.getURI().toString();
    }

    public String getUrl() {
        return url;
    }


    public boolean isSecure() {
        return url != null && url.regionMatches(true, 0, "https:", 0, 6);
    }

    public void addTag(String key, String value) {
        tags.put(key, value);
    }


    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }


    public void setRetryOnFailure(boolean retryOnFailure) {
        this.retryOnFailure = retryOnFailure;
    }


    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }

}
