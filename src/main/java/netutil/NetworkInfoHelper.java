package netutil;

import app.config.AppContext;
import app.util2.NetworkUtils;

/**
 * The type of the active network for code that holds no Context: 1 Wi-Fi, 0 other, -1 none.
 */
public final class NetworkInfoHelper {
    private static final NetworkInfoHelper INSTANCE = new NetworkInfoHelper();

    public static NetworkInfoHelper getInstance() {
        return INSTANCE;
    }

    public int getNetworkType() {
        return NetworkUtils.getNetworkType(AppContext.getInstance().getApplication());
    }
}
