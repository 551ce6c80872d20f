package app.miclink;

import android.app.Application;

/**
 * Stand-in for the mic-link (voice link) SDK, a host service that is not rebuilt here: it keeps
 * what the app hands it at start so the mic-link screens can run.
 */
public class MicLinkSdk {
    private static final MicLinkSdk INSTANCE = new MicLinkSdk();
    private Application application;
    private long appId;
    private byte[] appKey;
    private String appKeyHex;
    private String ipList;

    public static MicLinkSdk getInstance() {
        return INSTANCE;
    }

    public void init(Application application, long appId, byte[] appKey, String appKeyHex, String ipList) {
        this.application = application;
        this.appId = appId;
        this.appKey = appKey;
        this.appKeyHex = appKeyHex;
        this.ipList = ipList;
    }
}
