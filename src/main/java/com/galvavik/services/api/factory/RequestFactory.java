/*
 * Builds OkHttp requests for the remote APIs from a method code, URL, optional JSON body and tag,
 * and wraps each one in an HttpSyncRequest that decodes the answer into the given result class.
 * The asynchronous getters wrap that same sync request in an HttpRequest and hand it to the
 * factory's worker pool before returning it, so the caller gets back a request that is already
 * running. Entity requests pass EntityResultData followed by the entity class, so the decoder can
 * fill in the data's type argument. Uploads take no method code and always build a multipart POST.
 */
package com.galvavik.services.api.factory;

import com.android.volley.Request.Method;
import com.galvavik.core.api.client.ResponseListener;
import com.galvavik.core.api.result.ResultData;
import com.galvavik.core.api.result.data.EntityResultData;
import com.galvavik.core.util.ExecutorThreadFactory;
import com.galvavik.core.util.Executors;
import com.galvavik.services.api.http.HttpRequest;
import com.galvavik.services.api.http.HttpSyncRequest;

import java.util.Map;
import java.util.concurrent.ExecutorService;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Makes the HTTP requests of the remote APIs over OkHttp. Method codes are Volley's (0 GET, 1 POST,
 * 2 PUT, 3 DELETE); as in Volley a body goes only with POST and PUT. Asynchronous requests are
 * started on the factory's worker pool as soon as they are made.
 */
public class RequestFactory {

    /**
     * Media type of every POST and PUT body; the charset makes OkHttp encode the body text as
     * UTF-8.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");
    /**
     * Only POST is read from Volley's Method below, so these two must keep Volley's values 2 and
     * 3.
     */
    private static final int PUT = 2;
    private static final int DELETE = 3;

    private final OkHttpClient client;
    /**
     * A cached pool hands each started request an idle thread or a new one, so a slow call does
     * not hold up the requests started after it.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(new ExecutorThreadFactory("RequestFactory"));

    public RequestFactory() {
        // Every request from this factory shares this one client.
        this(new OkHttpClient());
    }

    public RequestFactory(OkHttpClient client) {
        this.client = client;
    }

    public <T extends ResultData> HttpRequest<T> getRequest(int method, String url, String body, ResponseListener<T> listener, Object tag, Class<T> resultCls) {
        return start(newHttpRequest(getSyncRequest(method, url, body, tag, resultCls), listener));
    }

    public <T extends ResultData> HttpSyncRequest<T> getSyncRequest(int method, String url, String body, Object tag, Class<T> resultCls) {
        return newSyncRequest(build(method, url, body, tag), resultCls);
    }

    public <D> HttpRequest<EntityResultData<D>> getEntityRequest(int method, String url, String body, ResponseListener<EntityResultData<D>> listener, Object tag, Class<D> entityClass) {
        return start(newHttpRequest(getSyncEntityRequest(method, url, body, tag, entityClass), listener));
    }

    public <D> HttpSyncRequest<EntityResultData<D>> getSyncEntityRequest(int method, String url, String body, Object tag, Class<D> entityClass) {
        // EntityResultData.class comes first and entityClass after it, so getSyncEntityRequest(0,
        // url, null, tag, D.class) decodes a Result of EntityResultData of D.
        return newSyncRequest(build(method, url, body, tag), EntityResultData.class, entityClass);
    }

    /**
     * A multipart POST: each upload parameter as a form field, each file as a part named by its key,
     * and the body, when there is one, as the "jsonData" field.
     */
    public <T extends ResultData> HttpSyncRequest<T> getUploadSyncRequest(String url, String body, Map<String, String> uploadParams, Map<String, byte[]> files, Object tag, Class<T> resultCls) {
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (body != null) {
            multipart.addFormDataPart("jsonData", body);
        }
        if (uploadParams != null) {
            for (Map.Entry<String, String> param : uploadParams.entrySet()) {
                multipart.addFormDataPart(param.getKey(), param.getValue());
            }
        }
        if (files != null) {
            for (Map.Entry<String, byte[]> file : files.entrySet()) {
                // The key serves as both the field name and the file name, and every file is sent
                // as raw octet-stream bytes.
                multipart.addFormDataPart(file.getKey(), file.getKey(), RequestBody.create(OCTET_STREAM, file.getValue()));
            }
        }
        // jsonData is added before the parameters and files, and the maps' iteration order fixes
        // the order of the rest.
        Request request = new Request.Builder().url(url).tag(tag).post(multipart.build()).build();
        return newSyncRequest(request, resultCls);
    }

    private Request build(int method, String url, String body, Object tag) {
        Request.Builder builder = new Request.Builder().url(url).tag(tag);
        // A null body becomes an empty JSON body; GET and DELETE never use it, because the builder
        // attaches it only for POST and PUT.
        RequestBody requestBody = RequestBody.create(JSON, body == null ? "" : body);
        if (method == Method.POST) {
            builder.post(requestBody);
        } else if (method == PUT) {
            builder.put(requestBody);
        } else if (method == DELETE) {
            builder.delete();
        } else {
            // Any other code, including 0 and unknown codes, falls back to GET.
            builder.get();
        }
        return builder.build();
    }

    private <T extends ResultData> HttpRequest<T> start(HttpRequest<T> request) {
        // The request starts at once, and its outcome reaches the caller only through the
        // listener.
        executor.execute(request);
        return request;
    }

    private <T extends ResultData> HttpSyncRequest<T> newSyncRequest(Request request, Class<?>... dataClasses) {
        return new HttpSyncRequest<T>(client, request, dataClasses);
    }

    private <T extends ResultData> HttpRequest<T> newHttpRequest(HttpSyncRequest<T> call, ResponseListener<T> listener) {
        return new HttpRequest<T>(call, listener);
    }
}
