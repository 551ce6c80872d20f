/*
 * Hands out the current Wi-Fi connection info through a lazily created singleton. getWifiInfo
 * returns null unless the app context exists, Wi-Fi is connected, silent mode is off, the
 * WifiManager service is available and fine location permission is granted. Any throwable on the
 * way is logged and also yields null.
 */
package app.wifi;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import product.info.ProductInfoHelper;

import app.base.BaseApplication;
import netutil.AppLog;
import app.util2.NetworkUtils;

public class WifiInfoProvider {
    private WifiInfoProvider() {
    }
    private static WifiInfoProvider instance = null;

    public static WifiInfoProvider getInstance() {
        if (instance != null) {
            return instance;
        }

        // The second null check inside the lock stops two threads that both saw null from each
        // creating an instance.
        synchronized (WifiInfoProvider.class) {
            if (instance != null) {
                return instance;
            }
            instance = new WifiInfoProvider();
            return instance;
        }
    }

    public WifiInfo getWifiInfo() {
        WifiInfo wifiInfo;
        try {
            Context context = BaseApplication.getContext();
            if (context == null) {
                return null;
            }

            if (!NetworkUtils.isWifiConnected(context)) {
                return null;
            }
            if (ProductInfoHelper.isSilent()) {
                return null;
            }

            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifi == null) {
                AppLog.warn("APWifiManager", "getWifiInfo wifiManager is null");
                return null;
            }

            // Connection info is read only when ACCESS_FINE_LOCATION is granted; otherwise an info
            // log records the missing permission and null is returned.
            if (androidx.core.content.ContextCompat.checkSelfPermission(BaseApplication.getContext(), "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                wifiInfo = wifi.getConnectionInfo();
            } else {
                AppLog.info("APWifiManager", "getWifiInfo no permission");
                return null;
            }
        } catch (Throwable ex) {
            AppLog.error("APWifiManager", "getWifiInfo ex= " + ex.toString());
            return null;
        }
        return wifiInfo;
    }
}
