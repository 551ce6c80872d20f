package com.sjnet;

import java.util.HashMap;
import java.util.Map;

/**
 * What the network layer is set up with (AppContext.init): the app's identity, its channel and keys,
 * the session of the signed-in user, and the parameters sent with every request.
 */
public class NetConfig {
    public boolean debug;
    public String userId;
    public String deviceId;
    public String channel;
    public String appKey;
    public String platform = "android";
    public String appVersion;
    public String appSecret;
    public Map<String, Object> globalParams = new HashMap<>();
    protected String token;
    protected String sessionId;
    protected String signKey;

    /** The signed-in user's id and session, handed on at each login (AppContext.setSession). */
    public void setSession(String userId, String sessionId) {
        this.userId = userId;
        this.sessionId = sessionId;
    }

    public String getToken() {
        return token;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getSignKey() {
        return signKey;
    }
}
