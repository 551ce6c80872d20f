package com.galvavik.services.api.http;

import com.galvavik.core.api.client.APIException;
import com.galvavik.core.api.result.Result;
import com.galvavik.core.api.result.ResultData;
import com.galvavik.core.api.result.ResultStatus;
import com.galvavik.core.util.JsonUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * A signed API request run on the caller's thread; the answer is a Result whose data decodes as T.
 */
public class HttpSyncRequest<T extends ResultData> {

    /** 差错码：0 没有差错 */
    static final String NORMAL_STATUS_CODE = "0";

    private final OkHttpClient client;
    private final Request request;
    /** Result's data class followed by the data's own type arguments, as JsonUtil.fromJson takes them. */
    private final Class<?>[] dataClasses;

    public HttpSyncRequest(OkHttpClient client, Request request, Class<?>... dataClasses) {
        this.client = client;
        this.request = request;
        this.dataClasses = dataClasses;
    }

    /**
     * Sends the request and decodes the answer; an HTTP failure, an undecodable answer or a status
     * other than "0" throws APIException with the code and message.
     */
    public T executeSync() throws APIException {
        Result<T> result;
        try {
            result = fetch();
        } catch (IOException e) {
            throw new APIException(e.getMessage(), e);
        }
        ResultStatus status = result.getStatus();
        if (status == null || !NORMAL_STATUS_CODE.equals(status.getStatuscode())) {
            throw new APIException(status == null ? null : status.getStatuscode(), status == null ? null : status.getMessage());
        }
        return result.getData();
    }

    @SuppressWarnings("unchecked")
    Result<T> fetch() throws IOException {
        Call call = client.newCall(request);
        try (Response response = call.execute()) {
            ResponseBody body = response.body();
            String text = body == null ? null : body.string();
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + request.url());
            }
            Result<T> result = JsonUtil.fromJson(text, Result.class, dataClasses);
            if (result == null) {
                throw new IOException("undecodable answer from " + request.url());
            }
            return result;
        }
    }
}
