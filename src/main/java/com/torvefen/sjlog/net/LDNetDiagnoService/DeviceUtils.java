/*
 * Reads the app's own version name from the PackageManager with flags 0; a missing package and a
 * null version name both come back as an empty string.
 */
package com.torvefen.sjlog.net.LDNetDiagnoService;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class DeviceUtils {

    /**
     * The app's version name, or "" when the package can't be read.
     */
    public static String getVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
