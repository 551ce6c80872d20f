/*
 * Builds requests whose results are EntityResultData lists of entities of type T or a subtype,
 * reusing BaseRemoteAPI for URL building and the request factory. Asynchronous overloads wrap an
 * EntityAPICallback in an AbstractResponseListener and all end in the private buildEntityRequest,
 * which builds the signed URL and asks the factory for an entity request. Synchronous overloads go
 * straight to the factory with no listener. Overloads without a Class argument take it from
 * getEntityClass.
 */
package com.galvavik.core.api.client;

import com.galvavik.core.api.result.data.EntityResultData;
import com.galvavik.services.api.http.HttpRequest;
import com.galvavik.services.api.http.HttpSyncRequest;

import java.util.List;
import java.util.Map;

public abstract class BaseEntityRemoteAPI<T> extends BaseRemoteAPI {

    public BaseEntityRemoteAPI() {
        super();
    }

    /**
     * Despite its name, this overload hands the callback the whole entity list, exactly like
     * buildListRequest.
     */
    protected  <D extends T> HttpRequest<EntityResultData<D>> buildEntityRequest(int method, String path, Map<String, String> params, String body, EntityAPICallback<List<D>> callback, Object tag) {
        return buildListRequest(method, path, params, body, callback, tag);
    }

    protected  <D extends T> HttpRequest<EntityResultData<D>> buildListRequest(int method, String path, Map<String, String> params, String body, EntityAPICallback<List<D>> callback, Object tag) {

        // Unchecked cast: whatever class getEntityClass returns is what reaches the factory,
        // regardless of the D the caller names.
        return buildListRequest(method, path, params, body, callback, tag, (Class<D>) getEntityClass());
    }

    protected  <D extends T> HttpSyncRequest<EntityResultData<D>> buildSyncEntityRequest(int method, String path, Map<String, String> params, String body, Object tag) {
        return buildSyncEntityRequest(method, path, params, body, tag, (Class<D>) getEntityClass());
    }

    protected  <D extends T> HttpRequest<EntityResultData<D>> buildEntityRequest(int method, String path, Map<String, String> params, String body, EntityAPICallback<D> callback, Object tag, Class<D> entityClass) {
        return  buildEntityRequest(
                method,
                path,
                params,
                body,
                new AbstractResponseListener<EntityResultData<D>>() {
                    @Override
                    protected void processResultData(EntityResultData<D> data) {
                        // Only the first entity reaches the callback; any later entities in the
                        // result are ignored.
                        callback.onSuccess(data.getEntities().get(0));
                    }

                    @Override
                    protected void processError(Error error) {
                        callback.onFailure(error);
                    }
                },
                tag,
                entityClass);
    }

    protected  <D extends T> HttpRequest<EntityResultData<D>> buildListRequest(int method, String path, Map<String, String> params, String body, EntityAPICallback<List<D>> callback, Object tag, Class<D> entityClass) {
        return buildEntityRequest(
                method,
                path,
                params,
                body,
                new AbstractResponseListener<EntityResultData<D>>() {

                    @Override
                    protected void processResultData(EntityResultData<D> data) {
                        callback.onSuccess(data.getEntities());
                    }

                    @Override
                    protected void processError(Error error) {
                        callback.onFailure(error);
                    }
                }, tag, entityClass);
    }

    /**
     * Unlike the other builders, D is not bound to T here, so a subclass can fetch any entity
     * class synchronously.
     */
    protected  <D> HttpSyncRequest<EntityResultData<D>> buildSyncEntityRequest(int method, String path, Map<String, String> params, String body, Object tag, Class<D> entityClass) {
        String url = buildHttpUrl(path, params, body);

        return getRequestFactory().getSyncEntityRequest(method, url, body, tag, entityClass);
    }

    /**
     * Both asynchronous paths end here, so the callback is already wrapped and the factory only
     * sees the final URL, body and listener.
     */
    private  <D extends T> HttpRequest<EntityResultData<D>> buildEntityRequest(int method, String path, Map<String, String> params, String body, ResponseListener<EntityResultData<D>> listener, Object tag, Class<D> entityClass) {
        String url = buildHttpUrl(path, params, body);

        return getRequestFactory().getEntityRequest(method, url, body, listener, tag, entityClass);
    }

    /**
     * Must return the class used by every overload that takes no explicit entity class.
     */
    protected abstract <D extends T> Class<D> getEntityClass();
}
