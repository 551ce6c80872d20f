package app.hwpush;

import android.graphics.Bitmap;

/** What the Huawei push helper reports: the device token, and a notification to show. */
public interface HuaweiPushListener {
    void onToken(String token);

    void onNotification(String title, String content, String data, Bitmap icon);
}
