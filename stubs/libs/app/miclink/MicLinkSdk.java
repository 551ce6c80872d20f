package app.miclink;

import android.app.Application;

/**
 * Stand-in for the mic-link (voice link) SDK, a host service that is not rebuilt here: the app hands it
 * its id, key and address list at start; the stand-in takes them and links nothing.
 */
public class MicLinkSdk {
    private static final MicLinkSdk INSTANCE = new MicLinkSdk();

    public static MicLinkSdk getInstance() {
        return INSTANCE;
    }

    public void init(Application application, long appId, byte[] appKey, String appKeyHex, String ipList) {
    }
}
