package badge;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/** The unread count on the launcher icon. */
public final class BadgeUtils {

    private BadgeUtils() {
    }

    /** The count rides on the notification (launchers that badge from notifications read it). */
    public static void applyNotificationBadge(Context context, Notification notification, int count) {
        notification.number = Math.max(count, 0);
    }

    /** Asks the launcher, by its badge broadcast, to show the count on the app's launch icon. */
    public static void setBadgeCount(Context context, int count) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = launch != null ? launch.getComponent() : null;
        if (component == null) {
            return;
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", Math.max(count, 0));
        intent.putExtra("badge_count_package_name", component.getPackageName());
        intent.putExtra("badge_count_class_name", component.getClassName());
        context.sendBroadcast(intent);
    }
}
