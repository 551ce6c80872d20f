package com.sjnet;

/**
 * The app's SDK settings, made by LoadingActivity once the portal config is loaded: the version key
 * and value go with every request, next to the app's name, id, signature, channel and device ids.
 */
public class SdkConfig extends NetConfig {
    public String sign;
    public String idfa;
    public String appName;
    public String appId;
    public String baiduChannelId;

    public SdkConfig(String versionKey, String version) {
        this.appVersion = version;
        globalParams.put(versionKey, version);
    }
}
