/*
 * Reads the device's Build.VERSION.SDK_INT on first access and returns the cached value after
 * that.
 */
package media;

import android.os.Build;

public final class SdkVersion {

    private static int sdkInt = 0;

    public static int getSdkInt() {
        // Zero means not yet read; the repeated check inside the lock stops a second thread from
        // reading again.
        if (sdkInt == 0) {
            synchronized (SdkVersion.class) {
                if (sdkInt == 0) {
                    sdkInt = Build.VERSION.SDK_INT;
                    new StringBuilder().append("get VERSION_INT by Build.VERSION.SDK_INT :").append(sdkInt);
                }
            }
        }

        return sdkInt;
    }
}
