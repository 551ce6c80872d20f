/*
 * Base for remote API clients: after init supplies a request factory, base path and APIContext,
 * every build method first calls buildHttpUrl to produce a full URL carrying common parameters
 * and, unless disabled, a signature, then asks the factory for an asynchronous, synchronous or
 * upload request. The callback-style buildRequest adapts an APICallback into an
 * AbstractResponseListener before delegating to the listener-style one.
 */
package com.galvavik.core.api.client;

import com.galvavik.core.api.result.ResultData;
import com.galvavik.core.api.security.RequestUtil;
import com.galvavik.services.api.factory.RequestFactory;
import com.galvavik.services.api.http.HttpRequest;
import com.galvavik.services.api.http.HttpSyncRequest;
import com.galvavik.services.api.util.Assert;
import com.galvavik.services.api.util.URLUtils;

import java.util.HashMap;
import java.util.Map;

import logging.AppLogger;
import logging.AppLoggerFactory;

public abstract class BaseRemoteAPI {

    private static final AppLogger log = AppLoggerFactory.getLogger(BaseRemoteAPI.class);

    private RequestFactory requestFactory;

    private String mBaseAPIPath;

    /**
     * Read without null checks by buildHttpUrl and getAppId, so init must be given a non-null
     * context before any request is built.
     */
    private APIContext apiContext;

    /**
     * Example: base "/api/", path "user/{id}" and params {id=5} give path "/user/{id}", then
     * "/user/5"; id leaves the query, while appId, timestamp and any token or request id join it,
     * and the result is "/api/user/5?..." with the trailing "&" dropped. The caller's params map
     * is filled in place with these added entries.
     */
    protected String buildHttpUrl(String path, Map<String, String> params, String body) {
        Assert.stateNotNull(requestFactory, "requestfactory could not be null");
        Assert.stateNotNull(mBaseAPIPath, "mBaseAPIPath could not be null");

        // Relative paths gain a leading slash so they join the base path, whose own trailing slash
        // is removed further down.
        if(!path.startsWith("/") && !path.startsWith("http:")) {
            path = "/" + path;
        }

        if(params == null) {
            params = new HashMap<String, String>();
        }

        params.put("appId", apiContext.getCurrentAppId());

        // A caller-supplied accessToken or req_id wins over the context's value, whereas appId and
        // timestamp always overwrite whatever the caller put.
        if( !params.containsKey("accessToken") && apiContext.getAccessToken() != null) {
            params.put("accessToken", apiContext.getAccessToken());
        }

        params.put("timestamp", String.valueOf(System.currentTimeMillis()));

        if(! params.containsKey("req_id") && apiContext.getRequestId() != null) {
            params.put("req_id", apiContext.getRequestId());
        }

        StringBuilder url = new StringBuilder();
        url.append(mBaseAPIPath);

        Map<String, String> signParams = new HashMap<String, String>();

        StringBuilder query = new StringBuilder();

        // Query order follows HashMap iteration, so it is not fixed from call to call.
        for(String key : params.keySet()) {
            if(path.indexOf("{" + key + "}") > -1) {
                // The placeholder and the value are both treated literally, so the value is
                // copied as is.
                path = path.replace("{" + key + "}", params.get(key));
            }else {
                String encodedValue = URLUtils.encodeURIComponent(params.get(key));
                query.append(key);
                query.append("=");
                query.append(encodedValue);
                query.append("&");

                // Only query parameters go into signParams; values consumed by placeholders are
                // instead covered through the substituted path handed to the signer.
                signParams.put(key, params.get(key));
            }
        }

        // A null flag counts as enabled, so signing stays on unless the flag is explicitly false.
        if(apiContext.getSignatureEnabled() == null || apiContext.getSignatureEnabled()) {
            // The signed string is built from the context's appId, the path after placeholder
            // substitution, the query parameters collected above and the body; sign and signType
            // are appended afterwards and so are not themselves signed.
            String signString = this.apiContext.getRequestUtil().buildOrderedParamStr(apiContext.getAppId(), path, signParams, body);


            // A private key selects SHA1withRSA signing and adds signType; otherwise the MD5
            // utility signs with the app security value and no signType is sent.
            if(apiContext.getPrivateKey() != null) {
                String signature = apiContext.getSha1WithRSAUtil().sign(signString, apiContext.getPrivateKey());
                query.append("sign");
                query.append("=");
                query.append(URLUtils.encodeURIComponent(signature));
                query.append("&");

                query.append("signType");
                query.append("=");
                query.append(RequestUtil.SignType.SHA1WITHRSA);
                query.append("&");
            }else {
                String signature = apiContext.getMd5SecurityUtil().sign(signString, apiContext.getAppSecurity());
                query.append("sign");
                query.append("=");
                query.append(URLUtils.encodeURIComponent(signature));
                query.append("&");
            }
        }

        // 多余的 / 处理
        if(mBaseAPIPath.endsWith("/")) {
            url.deleteCharAt(url.length() - 1);
        }

        url.append(path);

        int length = query.length();
        if (length > 0) {
            url.append("?");
            // Every query entry ends with "&", so pre-decrementing length cuts exactly that last
            // separator.
            url.append(query.toString().substring(0, --length));
        }

        return url.toString();
    }

    protected <T extends ResultData> HttpRequest<T> buildRequest(int method, String path, Map<String, String> params, String body, ResponseListener<T> listener, Object tag, Class<T> resultCls) {
        String url = buildHttpUrl(path, params, body);
        return getRequestFactory().getRequest(method, url, body, listener, tag, resultCls);
    }

    protected <T extends ResultData> HttpSyncRequest<T> buildSyncRequest(int method, String path, Map<String, String> params, String body, Object tag, Class<T> resultCls) {
        String url = buildHttpUrl(path, params, body);

        // Checked after buildHttpUrl has already added its entries to params; result classes with
        // type parameters must go through BaseEntityRemoteAPI instead.
        if(resultCls.getTypeParameters().length > 0) {
            throw new RuntimeException("ResultData With Type Parameter should not use this method, please use BaseEntityRemoteAPI.");
        }

        return getRequestFactory().getSyncRequest(method, url, body, tag, resultCls);
    }

    protected <T extends ResultData> HttpSyncRequest<T> buildSyncUploadRequest(String path, Map<String, String> params, String body, Map<String, String> uploadParams, Map<String, byte[]> files, Object tag, Class<T> resultCls) {
        // The body is passed as null here, so it is not part of the signature, though it is still
        // handed to the upload request.
        String url = buildHttpUrl(path, params, null);

        if(resultCls.getTypeParameters().length > 0) {
            throw new RuntimeException("ResultData With Type Parameter should not use this method, please use BaseEntityRemoteAPI.");
        }

        return getRequestFactory().getUploadSyncRequest(url, body, uploadParams, files, tag, resultCls);
    }

    public void init(RequestFactory requestFactory, String baseAPIPath, APIContext context) {

        Assert.argNotNull(requestFactory, "requestfactory could not be null");
        Assert.argNotNull(baseAPIPath, "mBaseAPIPath could not be null");

        this.requestFactory = requestFactory;
        this.mBaseAPIPath = baseAPIPath;
        this.apiContext = context;

     }

    protected <T extends ResultData> HttpRequest<T> buildRequest(int method, String path, Map<String, String> params, String body, APICallback<T> callback, Object tag, Class<T> resultCls) {

        return buildRequest(
                method,
                path,
                params,
                body,
                new AbstractResponseListener<T>() {
                    @Override
                    protected void processError(Error error) {
                        callback.onFailure(error);
                    }

                    @Override
                    protected void processResultData(T data) {
                        callback.onSuccess(data);
                    }
                },
                tag,
                resultCls);
    }

    /**
     * Returns the current app id sent as the appId parameter, not apiContext.getAppId(), which
     * feeds the signature.
     */
    protected String getAppId() {
        return  this.apiContext.getCurrentAppId();
    }

    public RequestFactory getRequestFactory() {
        return requestFactory;
    }

    public void setRequestFactory(RequestFactory requestFactory) {
        this.requestFactory = requestFactory;
    }
}
