/*
 * Sends an RPC HttpRequest over the DTN tunnel instead of a direct connection and returns an
 * Apache HttpResponse. intercept reads the NetContext and original request from the HttpContext
 * and builds a DtnRequest from the URL, method, request id, timeout, headers and body. It chains a
 * cancel interceptor so that cancelling the original request also cancels the tunnel request. It
 * then runs the request through TunnelClient and converts the tunnel result into a
 * BasicHttpResponse, which ResponseHelper processes before it is returned.
 */
package app.rpc;

import h5.http.H5HttpResponse;

import network.AttackType;
import network.HttpUrlRequest;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Locale;

import netcontext.NetContext;
import netutil.AppLog;
import netutil.DataItemUtil;
import netutil.ResponseHelper;
import netutil.StringUtil;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

import tunnel.DtnRequest;
import tunnel.TunnelClient;

public class DtnHttpClient {

    private static DtnHttpClient instance;
    /**
     * Log tag used by this class and by CancelForwardingInterceptor.
     */
    private static String TAG = "RpcDtnClient";

    /**
     * Returns the request body, or null when the request type cannot carry one or carries none;
     * copyBody treats null as "no body".
     */
    private static HttpEntity getEntity(HttpRequest request) {
        if (!(request instanceof HttpEntityEnclosingRequest)) {
            return null;
        }

        HttpEntity entity = ((HttpEntityEnclosingRequest) request).getEntity();
        if (entity == null) {
            return null;
        }

        return entity;
    }

    /**
     * Copies status, reason phrase and headers into a BasicHttpResponse and wraps the tunnel
     * stream as its entity.
     */
    private BasicHttpResponse convertResponse(H5HttpResponse tunnelResponse) throws IOException {
        int status = tunnelResponse.getStatus();

        BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1,
                status,
                tunnelResponse.getStatusLine().getReasonPhrase());
        InputStream content = tunnelResponse.getInputStream();
        // A 304 response with no readable bytes gets headers only and no entity.
        if (status == HttpURLConnection.HTTP_NOT_MODIFIED
                && content.available() == 0) {
            for (Header header : tunnelResponse.getHttpResponse().getAllHeaders()) {
                String key = header.getName();
                if (key == null) {
                    // A header with a null name stops the copy, so any headers after it are
                    // dropped.
                    break;
                }

                response.addHeader(header);
            }
            return response;
        }

        // The length comes from the content-length header, or -1 (unknown) when the header is
        // missing or not a number.
        InputStreamEntity entity = new InputStreamEntity(content,
                parseIntHeader(tunnelResponse, "content-length", -1));

        for (Header header : tunnelResponse.getHttpResponse().getAllHeaders()) {
            String headerKey = header.getName();

            if (headerKey == null) {
                break;
            }

            // Every header is added to the response; Content-Type and Content-Encoding are also
            // set on the entity so readers of the entity see them.
            response.addHeader(header);
            if (headerKey.equalsIgnoreCase("Content-Type")) {
                entity.setContentType(header);
            } else if (headerKey.equalsIgnoreCase("Content-Encoding")) {
                entity.setContentEncoding(header);
            } else if (headerKey.equalsIgnoreCase("Content-Length")) {

            }
        }

        response.setEntity(entity);

        return response;
    }

    /**
     * Header names are lowercased with Locale.US so the result does not depend on the device
     * locale; headers with empty names are skipped.
     */
    private static void copyHeaders(HttpRequest httpRequest, DtnRequest builder) {
        Header[] headers = httpRequest.getAllHeaders();

        for (Header header : headers) {
            String headerKey = header.getName();
            if (StringUtil.isEmpty(headerKey)) {
                AppLog.debug(TAG, "O, headerKey is null.");
                continue;
            }

            builder.addHeader(header.getName().toLowerCase(Locale.US), header.getValue());
        }
    }

    private static void copyBody(HttpRequest request, DtnRequest builder, NetContext netContext) throws IOException {
        HttpEntity httpEntity = getEntity(request);
        if (httpEntity == null) {
            return;
        }

        // A byte-array entity is copied into a byte array; any other entity is passed as its live
        // stream, which the tunnel then reads.
        if (httpEntity instanceof ByteArrayEntity) {
            builder.setBody(EntityUtils.toByteArray(httpEntity));
        } else {
            builder.setBodyStream(httpEntity.getContent());
        }

        //统计信息
        netContext.getDataItem().putItem("REQ_SIZE", httpEntity.getContentLength() + "");
    }

    public static DtnHttpClient getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized ((DtnHttpClient.class)) {
            if (instance != null) {
                return instance;
            }
            instance = new DtnHttpClient();
            return instance;
        }
    }

    public HttpResponse intercept(HttpRequest request,
                                  HttpHost target, HttpContext context) throws IOException {
        // Both attributes must already be present; originRequest must be an RpcHttpUrlRequest,
        // otherwise the cast throws ClassCastException.
        NetContext netContext = (NetContext) context.getAttribute("NET_CONTEXT");
        HttpUrlRequest originRequest = (RpcHttpUrlRequest) context.getAttribute("originRequest");

        DataItemUtil.putItem(netContext.getDataItem(), "NETTUNNEL", "dtn");

        DtnRequest builder = new DtnRequest(originRequest.getUrl());
        builder.setFromRpc(true);
        builder.putExtra("bizId", "RPC");

        // An RpcId header with value 42 becomes the extra info rpcid=42; with no such header, no
        // extra info is set.
        Header rpcIdHeader = request.getFirstHeader("RpcId");
        if (rpcIdHeader != null) {
            builder.setExtInfo("rpcid=" + rpcIdHeader.getValue());
        }

        // Only a positive timeout is copied; zero or a negative value leaves the DtnRequest
        // default.
        if (originRequest.getTimeout() > 0) {
            builder.setTimeout(originRequest.getTimeout());
        }

        // 取消时同时取消原拦截器和隧道请求
        AttackType interceptor = originRequest.getCancelInterceptor();
        // The previous interceptor is kept inside the new one, so cancelling still reaches it, and
        // after it the tunnel request.
        originRequest.setCancelInterceptor(new CancelForwardingInterceptor(interceptor, builder));

        builder.setHttpMethod(originRequest.httpMethod);
        builder.setRequestId(originRequest.getRequestId());
        copyHeaders(request, builder);
        // The headers are copied before the body; copyBody also records the request size in the
        // NetContext.
        copyBody(request, builder, netContext);

        TunnelClient tunnelClient = TunnelClient.getInstance();

        // The cast assumes the tunnel returns an H5HttpResponse.
        H5HttpResponse tunnelResponse = (H5HttpResponse) tunnelClient.execute(builder);

        BasicHttpResponse response = convertResponse(tunnelResponse);

        // The converted response is passed to ResponseHelper before it is returned to the caller.
        ResponseHelper.handleResponse(target, request, response, context);

        return response;

    }

    /**
     * Cancels the parent interceptor first and then the tunnel request; a failure in either is
     * logged and does not stop the other.
     */
    static class CancelForwardingInterceptor implements AttackType {

        private AttackType parentInterceptor = null;
        private HttpUrlRequest httpUrlRequest = null;

        public CancelForwardingInterceptor(AttackType parentInterceptor, HttpUrlRequest httpUrlRequest) {
            this.parentInterceptor = parentInterceptor;
            this.httpUrlRequest = httpUrlRequest;
        }

        @Override
        public void cancel() {

            // Reads each field into a local once and null-checks it before use.
            final AttackType parent = this.parentInterceptor;
            if (parent != null) {
                try {
                    parent.cancel();
                } catch (Throwable e) {
                    AppLog.error(TAG, "failed parentInterceptor. exception = " + e.toString(), e);
                }
            }

            final HttpUrlRequest urlRequest = this.httpUrlRequest;
            if (urlRequest == null) {
                return;
            }

            try {
                urlRequest.cancel();
            } catch (Throwable e) {
                AppLog.error(TAG, "failed httpUrlRequest cancel. exception = " + e.toString(), e);
            }
        }
    }

    /**
     * A missing header makes parseInt receive null, which throws NumberFormatException, so the
     * default is returned. The value "1024" gives 1024; "abc" gives defaultValue.
     */
    public int parseIntHeader(H5HttpResponse response, String key, int defaultValue) {
        try {
            Header header = response.getHttpResponse().getFirstHeader(key);
            return Integer.parseInt(header != null ? header.getValue() : null);
        } catch (NumberFormatException e) {
        }
        return defaultValue;
    }
}
