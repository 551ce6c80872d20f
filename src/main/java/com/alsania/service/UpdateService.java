/*
 * Android service that downloads and installs an app update. onStartCommand reads the
 * "Key_Down_Url" extra, prepares the update directory, posts the initial progress notification and
 * starts a DownloadTask thread. That task reports back through handler and the package-private
 * notification fields. Installation starts either from checkInstallPermission after a download, or
 * from an INSTALL_APK UpdateCommand received on EventBus, which the service listens for between
 * onCreate and onDestroy. startInstall ends the service with stopSelf.
 */
package com.alsania.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.drameren.ui.R;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.ShowselfService;
import com.alsania.utils.Utils;

import app.common.UpdatePaths;
import event.UpdateCommand;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UpdateService extends Service {
    /**
     * Built while the service is constructed on the main thread, so every runnable DownloadTask
     * posts here runs on the main thread.
     */
    final Handler handler = new Handler();
    NotificationManager notificationManager;
    NotificationCompat.Builder notificationBuilder;
    private Notification notification;
    /**
     * The same id is used by initNotification, ProgressRunnable and DownloadTask's cancel calls,
     * so they all update or remove one notification.
     */
    int notificationId = 2;// 通知栏id

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread; only INSTALL_APK acts, and other actions are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateCommand updateCommand) {
        if (updateCommand == null) return;
        switch (updateCommand.action) {
            case INSTALL_APK:
                startInstall();
                break;
            default:
                break;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent starts no download.
        if (intent != null) {
            String downloadUrl = intent.getStringExtra("Key_Down_Url");
            UpdatePaths.prepareUpdateDir();
            initNotification();
            startDownload(downloadUrl);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 初始化通知栏
     */
    private void initNotification() {
        notificationBuilder = new NotificationCompat.Builder(this, "update")
                .setContentTitle(getString(com.sjnet.R.string.app_name))
                .setSmallIcon(R.drawable.elbedex)//设置状态栏内的小图标
                .setContentText("下载")
                .setOngoing(true)
                .setProgress(100, 0, false)//第三个参数表示是否使用不确定的数字该为点体进度的显示形式
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(false);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // On Android O and later a notification posted to a channel that does not exist is not
        // shown, so the "update" channel named in the builder is created before notify.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //通知类型、通知描述
            NotificationChannel channel = new NotificationChannel(
                    "update", getPackageName(), NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        notification = notificationBuilder.build();
        notificationManager.notify(notificationId, notification);
    }

    public void notifyDownloadFailed() {
        handler.post(() -> showNetworkError());
    }

    /**
     * On Android O and later, installing packages needs the user's permission. Without it, the top
     * BaseActivity is asked to request it and no install starts here; the INSTALL_APK event
     * handled in onEvent is the other path into startInstall.
     */
    final void checkInstallPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean isAllow = getPackageManager().canRequestPackageInstalls();
            if (isAllow) {
                startInstall();
            } else {
                BaseActivity activity = BaseActivity.getTopActivity();
                if (activity instanceof BaseActivity) {
                    activity.requestPermission();
                }
            }
        } else {
            startInstall();
        }
    }

    private void startInstall() {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, ShowSelfApp.getInstance().getPackageName() + ".fileprovider", UpdatePaths.apkFile);
        } else {
            uri = Uri.fromFile(UpdatePaths.apkFile);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                notificationManager.cancel(R.layout.notification_item);
            }
        }, 1000);
        stopSelf();
    }

    private static void showNetworkError() {
        Utils.showToast("网络不给力，请稍后再试");
        ShowselfService.paused = false;
    }

    private void startDownload(String downloadUrl) {
        // A new thread keeps the blocking HTTP call off the main thread; each start command that
        // carries an intent starts another one.
        new Thread(new DownloadTask(this, downloadUrl)).start();
    }
}
