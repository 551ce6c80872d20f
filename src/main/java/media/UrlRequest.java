package media;

import java.util.Map;

/**
 * What a media URL is built for: where the id comes from (sourceType 0 plain, 1 zoomed), the kind
 * of id (uriType, set while routing), the business, the zoom and the extra parameters.
 */
public class UrlRequest {
    public int sourceType;
    public int uriType;
    /** Extra values by name, e.g. "zoom" and "bizId"; may be null. */
    public Map<String, String> extras;

    private String bizType;
    private String zoom;
    private Map<String, String> params;

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getZoom() {
        return zoom;
    }

    public void setZoom(String zoom) {
        this.zoom = zoom;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    @Override
    public String toString() {
        return "UrlRequest{sourceType=" + sourceType + ", uriType=" + uriType + ", bizType='" + bizType
                + "', zoom='" + zoom + "'}";
    }
}
