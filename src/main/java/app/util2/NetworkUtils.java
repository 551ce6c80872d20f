/*
 * Answers connectivity questions from the active network that ConnectivityManager reports, reached
 * through the application context. isNetworkAvailable checks only that a network exists and is
 * available. getNetworkType also requires the network to be connected before classifying it, and
 * isWifiConnected builds on that.
 */
package app.util2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /**
     * Returns a boxed Boolean that is never null; a missing ConnectivityManager counts as no
     * network.
     */
    public static Boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        } else {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable()) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * The kind of the active network: 1 Wi-Fi, 0 mobile or any other connected network, -1 none.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm == null ? null : cm.getActiveNetworkInfo();
        // Available does not imply connected, so this can return -1 while isNetworkAvailable
        // returns true.
        if (networkInfo == null || !networkInfo.isConnected()) {
            return -1;
        }
        return networkInfo.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 0;
    }

    public static boolean isWifiConnected(Context context) {
        return getNetworkType(context) == 1;
    }

}
