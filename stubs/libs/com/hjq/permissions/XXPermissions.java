// Stand-in for XXPermissions (com.hjq.permissions.XXPermissions), which the registry does not serve: whether
// every given permission is granted (notifications: whether the app may post them).
package com.hjq.permissions;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

public final class XXPermissions {

    private static final String NOTIFICATION_SERVICE = "android.permission.NOTIFICATION_SERVICE";

    private XXPermissions() {
    }

    public static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (NOTIFICATION_SERVICE.equals(permission)) {
                if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                    return false;
                }
            } else if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
