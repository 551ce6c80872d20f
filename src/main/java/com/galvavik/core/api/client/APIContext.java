package com.galvavik.core.api.client;

import com.galvavik.core.api.security.MD5SecurityUtil;
import com.galvavik.core.api.security.RequestUtil;
import com.galvavik.core.api.security.SHA1WithRSAUtil;

/**
 * What a remote API needs to sign its requests: the app id and secret (or an RSA private key), the
 * user's access token and request id, and the signing helpers.
 */
public class APIContext {

    private String appId;
    private String currentAppId;
    private String appSecurity;
    private String privateKey;
    private String accessToken;
    private String requestId;
    private Boolean signatureEnabled;

    private final RequestUtil requestUtil = new RequestUtil();
    private final SHA1WithRSAUtil sha1WithRSAUtil = new SHA1WithRSAUtil();
    private final MD5SecurityUtil md5SecurityUtil = new MD5SecurityUtil();

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * The app id sent with each request; the signing app id unless another one is set.
     */
    public String getCurrentAppId() {
        return currentAppId != null ? currentAppId : appId;
    }

    public void setCurrentAppId(String currentAppId) {
        this.currentAppId = currentAppId;
    }

    public String getAppSecurity() {
        return appSecurity;
    }

    public void setAppSecurity(String appSecurity) {
        this.appSecurity = appSecurity;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public Boolean getSignatureEnabled() {
        return signatureEnabled;
    }

    public void setSignatureEnabled(Boolean signatureEnabled) {
        this.signatureEnabled = signatureEnabled;
    }

    public RequestUtil getRequestUtil() {
        return requestUtil;
    }

    public SHA1WithRSAUtil getSha1WithRSAUtil() {
        return sha1WithRSAUtil;
    }

    public MD5SecurityUtil getMd5SecurityUtil() {
        return md5SecurityUtil;
    }
}
