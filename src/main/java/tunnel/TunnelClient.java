package tunnel;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import h5.http.H5HttpResponse;

import org.apache.http.HttpVersion;
import org.apache.http.message.BasicHttpResponse;

import transport.H5BaseResponse;
import transport.H5Context;

/**
 * The tunnel that DtnHttpClient sends requests through. The mPaaS tunnel service it stood for
 * (a relay host) can't be had, so this one sends each request straight to its URL over
 * HttpURLConnection and answers an H5HttpResponse: status line, headers and the body as a stream.
 * Cancelling the request while it runs disconnects it.
 */
public class TunnelClient {
    private static final TunnelClient INSTANCE = new TunnelClient();

    public static TunnelClient getInstance() {
        return INSTANCE;
    }

    public H5BaseResponse execute(DtnRequest request) throws IOException {
        if (request.isCanceled()) {
            throw new IOException("request cancelled: " + request.getUrl());
        }
        final HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        request.setCancelInterceptor(connection::disconnect);
        if (request.getTimeout() > 0) {
            connection.setConnectTimeout(request.getTimeout());
            connection.setReadTimeout(request.getTimeout());
        }
        connection.setRequestMethod(request.httpMethod);
        for (String[] header : request.getHeaders()) {
            connection.addRequestProperty(header[0], header[1]);
        }
        InputStream body = request.getBody() != null ? new ByteArrayInputStream(request.getBody()) : request.getBodyStream();
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = body.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
        }
        int status = connection.getResponseCode();
        InputStream content = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
        if (content == null) {
            content = new ByteArrayInputStream(new byte[0]);
        }
        BasicHttpResponse raw = new BasicHttpResponse(HttpVersion.HTTP_1_1, status, connection.getResponseMessage());
        for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
            // The status line comes under a null name; it is the raw response's own.
            if (field.getKey() == null) {
                continue;
            }
            for (String value : field.getValue()) {
                raw.addHeader(field.getKey(), value);
            }
        }
        H5HttpResponse response = new H5HttpResponse(new H5Context(), status, null, content);
        response.setHttpResponse(raw);
        response.setStatusLine(raw.getStatusLine());
        return response;
    }
}
