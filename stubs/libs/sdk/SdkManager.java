// Stand-in for the live-streaming SDK's entry point (sdk.SdkManager), which no registry serves. Its
// licence check is a licence server's answer: this stand-in refuses every licence, so the SDK stays
// unlicensed and init reports false.
package sdk;

import android.app.Application;
import android.util.Log;

public class SdkManager {
    private static final String TAG = "SdkManager";
    private static final SdkManager INSTANCE = new SdkManager();

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    /** Checks the licence and starts the SDK; false when the licence is refused. */
    public boolean init(Application application, String licence, boolean debug) {
        Log.w(TAG, "licence refused: " + licence);
        return false;
    }
}
