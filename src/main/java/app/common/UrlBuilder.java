package app.common;

import app.response.ApiClient;

/**
 * Turns the URL a request was made with into the one it is sent to: a server path ("v2/..." or
 * "serv_*.php") gets its base URL from ApiClient; a full URL is kept. The body argument is the
 * JSON the request will send.
 */
public class UrlBuilder {

    public static String buildUrl(String url) {
        // A signed URL that its caller extends with "&name=value" has no query of its own: its first "&" opens the query.
        if (url != null && !url.contains("?") && url.contains("&")) url = url.replaceFirst("&", "?");
        return ApiClient.getInstance().buildUrl(url);
    }

    public static String buildUrl(String url, String body) {
        return buildUrl(url);
    }

    public static String buildPostUrl(String url, String body) {
        return buildUrl(url);
    }

    public static String buildGetUrl(String url) {
        return buildUrl(url);
    }
}
