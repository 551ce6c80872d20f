/*
 * Builds and posts one expandable text notification for a pushed message, and offers two helpers:
 * a support flag and the app's package name. showNotification takes its small icon from PushPrefs.
 * On Android O and later it creates the channel named by the builder before posting. Any failure
 * is printed and swallowed, so nothing is posted.
 */
package app.push2;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import androidx.core.app.NotificationCompat;

import app.push.PushManager;

public class PushNotifier {

    /**
     * Always returns true; the device is never checked.
     */
    public static boolean supportsNotification() {
        return true;
    }

    /**
     * Posts a notification whose tap starts an activity by the "com.torvefen.ui.oppopush" action,
     * carrying skipType under the library's key.
     */
    public void showNotification(Context context, String title, String content, String skipType, Bitmap largeIcon) {
        try {
            Intent intent = new Intent("com.torvefen.ui.oppopush");
            intent.putExtra(PushManager.skipTypeKey, skipType);
            @SuppressLint("UnspecifiedImmutableFlag")
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.BigTextStyle s = new NotificationCompat.BigTextStyle();

            s.setBigContentTitle(title).bigText(content);

            // This channel id must match the one created below, or Android O and later will not
            // show the notification.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "fcm_default_channel")
                    .setSmallIcon(PushPrefs.getLogo(context))
                    .setStyle(s)
                    .setContentIntent(pendingIntent).setAutoCancel(true)
                    .setContentTitle(title);

            if (largeIcon != null) {
                builder.setLargeIcon(largeIcon);
            }

            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Since android Oreo notification channel is needed.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("fcm_default_channel",
                        "Channel human readable title",
                        NotificationManager.IMPORTANCE_DEFAULT);
                // Creating a channel that already exists with the same values does nothing, so
                // doing it on every post is harmless.
                notificationManager.createNotificationChannel(channel);
            }

            // 点击后自动清除
            Notification notification = builder.build();
            // This assignment replaces every flag the builder set with FLAG_AUTO_CANCEL alone.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            // The fixed id 1 means each new notification replaces the previous one instead of
            // stacking.
            notificationManager.notify(1, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Returns the app's own package name from the PackageManager, or an empty string if the lookup
     * throws.
     */
    public static String getAppPackage(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    context.getPackageName(), PackageManager.GET_CONFIGURATIONS);

            return info.packageName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
