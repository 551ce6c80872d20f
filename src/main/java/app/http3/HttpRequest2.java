/*
 * Collects what is needed to send one HTTP call: target URL, headers, form parameters, a raw body,
 * a content type, and flags for gzip and for retry on an error status. Callers build it with the
 * constructor, then fill it through the add and set methods or the public fields directly. A
 * transport reads it back through the getters. The content type stays form-urlencoded until
 * setContentType replaces it, and equality and hashing key mainly on the URL.
 */
package app.http3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import common.BaseRequest;

public final class HttpRequest2 extends BaseRequest {
    private static final String CONTENT_TYPE = "application/x-www-form-urlencoded";
    public ArrayList<Header> headers;
    public byte[] body;
    public Map<String, String> params;
    public String url;
    public boolean gzipEnabled;
    public String contentType;
    /** Whether a request answered with an error status may be sent again. */
    private boolean allowRetryForErrorHttpStatusCode = true;

    /**
     * The header list and parameter map start empty rather than null, so addHeader and getParam
     * work right after construction; body stays null until setBody is called.
     */
    public HttpRequest2(String url) {
        this.url = url;
        headers = new ArrayList<Header>();
        params = new HashMap<String, String>();
        contentType = CONTENT_TYPE;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * Recreates the map when the public params field has been set to null; a repeated key replaces
     * the earlier value.
     */
    public void addParam(String key, String value) {
        if (this.params == null)
            this.params = new HashMap<String, String>();
        this.params.put(key, value);
    }

    /**
     * Returns null both for a missing key and when params itself is null.
     */
    public String getParam(String key) {
        if (params == null)
            return null;
        return params.get(key);
    }

    public void addHeader(Header header) {
        this.headers.add(header);
    }

    public void addHeader(String name, String value) {
        addHeader(new BasicHeader(name, value));
    }

    public void setAllowRetryForErrorHttpStatusCode(boolean allow) {
        this.allowRetryForErrorHttpStatusCode = allow;
    }

    public boolean isAllowRetryForErrorHttpStatusCode() {
        return allowRetryForErrorHttpStatusCode;
    }

    public java.lang.String getUrl() {
        return url;
    }

    /**
     * @return the body
     */
    public byte[] getBody() {
        return body;
    }

    /**
     * @return the contentType
     */
    public String getContentType() {
        return contentType;
    }

    /**
     * @return the headers
     */
    public ArrayList<Header> getHeaders() {
        return headers;
    }

    /**
     * @return the gzipEnabled
     */
    public boolean isGzipEnabled() {
        return gzipEnabled;
    }

    /**
     * @param gzipEnabled the gzipEnabled to set
     */
    public void setGzipEnabled(boolean gzipEnabled) {
        this.gzipEnabled = gzipEnabled;
    }

    /**
     * @param body the body to set
     */
    public void setBody(byte[] body) {
        this.body = body;
    }

    /**
     * Mixes the "id" parameter, when present, and the URL with the usual 31 multiplier; with no
     * "id" the result is 31 + url.hashCode(), and a null URL contributes 0, giving 31.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        if (params != null && params.containsKey("id")) {
            result = prime * result + params.get("id").hashCode();
        }
        result = prime * result + ((url == null) ? 0 : url.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        HttpRequest2 other = (HttpRequest2) obj;
        if (body == null) {
            if (other.body != null)
                return false;
        } else if (!body.equals(other.body))
            return false;
        if (url == null) {
            if (other.url != null)
                return false;
        } else if (!url.equals(other.url))
            return false;
        return true;
    }

    public String toString() {
        return String.format("Url : %s,HttpHeader: %s", this.url, this.headers);
    }
}
