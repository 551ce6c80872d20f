package netutil;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpCoreContext;

/**
 * Hands a response that an interceptor made itself back to the HttpContext, as the client's own
 * executor does: the target host, the request and the response under their context names.
 */
public final class ResponseHelper {
    private ResponseHelper() {
    }

    public static void handleResponse(HttpHost target, HttpRequest request, HttpResponse response, HttpContext context) {
        context.setAttribute(HttpCoreContext.HTTP_TARGET_HOST, target);
        context.setAttribute(HttpCoreContext.HTTP_REQUEST, request);
        context.setAttribute(HttpCoreContext.HTTP_RESPONSE, response);
    }
}
