/*
 * Runs one HttpSyncRequest on a worker thread and reports the outcome to its listener on the main
 * looper. The listener gets the data when the status code is "0" and the status otherwise. When
 * sending or decoding fails, it gets an APIError that carries the exception's message.
 */
package com.galvavik.services.api.http;

import android.os.Handler;
import android.os.Looper;

import com.galvavik.core.api.client.APIError;
import com.galvavik.core.api.client.ResponseListener;
import com.galvavik.core.api.result.Result;
import com.galvavik.core.api.result.ResultData;

import java.io.IOException;

/**
 * An asynchronous API request: run on the factory's worker, its outcome reaches the listener on the
 * main thread, as Volley delivers.
 */
public class HttpRequest<T extends ResultData> implements Runnable {

    /**
     * One handler is shared by all instances and posts every callback to the main looper.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final HttpSyncRequest<T> call;
    private final ResponseListener<T> listener;

    public HttpRequest(HttpSyncRequest<T> call, ResponseListener<T> listener) {
        this.call = call;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            // fetch throws IOException for transport errors, non-2xx answers and undecodable
            // answers; only those reach the catch below, and any other exception escapes on the
            // worker.
            final Result<T> result = call.fetch();
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    // A missing status counts as failure, so onFailure can receive null.
                    if (result.getStatus() != null && HttpSyncRequest.NORMAL_STATUS_CODE.equals(result.getStatus().getStatuscode())) {
                        listener.onResponse(result.getData());
                    } else {
                        listener.onFailure(result.getStatus());
                    }
                }
            });
        } catch (IOException e) {
            final APIError error = new APIError();
            error.setMessage(e.getMessage());
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(error);
                }
            });
        }
    }
}
