/*
 * Rebuilds and reposts the service's single download notification with one progress value, on the
 * service handler thread.
 */
package com.alsania.service;

import com.sjnet.R;

class ProgressRunnable implements Runnable {
    final DownloadTask downloadTask;
    final int progress;

    ProgressRunnable(DownloadTask downloadTask, int progress) {
        this.downloadTask = downloadTask;
        this.progress = progress;
    }

    @Override
    public void run() {
        downloadTask.service.notificationBuilder.setContentTitle(downloadTask.service.getString(R.string.app_name));
        // The maximum is fixed at 100, so a progress of 42 shows "下载中：42%" and a bar 42% full.
        downloadTask.service.notificationBuilder.setContentText("下载中：" + progress + "%");
        downloadTask.service.notificationBuilder.setProgress(100, progress, false);
        downloadTask.service.notificationManager.notify(downloadTask.service.notificationId, downloadTask.service.notificationBuilder.build());
    }
}
