package com.galvavik.core.api.client;

/**
 * Caller-side callback of an asynchronous API request.
 */
public interface APICallback<T> {

    void onSuccess(T data);

    void onFailure(Error error);
}
