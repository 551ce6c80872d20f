package com.galvavik.core.api.client;

/**
 * Caller-side callback of an entity request: one entity or the entity list.
 */
public interface EntityAPICallback<T> {

    void onSuccess(T data);

    void onFailure(Error error);
}
