/*
 * Downloads an update package on a worker thread and hands each UI effect back to the owning
 * service through its main-thread handler. run fetches the URL synchronously and replaces
 * UpdatePaths.apkFile with the streamed body, posting a ProgressRunnable for each progress report.
 * When the file exists afterwards it posts an InstallRunnable. Any failed step, including a thrown
 * exception, leaves the error flag set, so the closing block cancels the notification, reports the
 * failure and stops the service.
 */
package com.alsania.service;

import java.io.InputStream;

import app.common.StreamDownloader;
import app.common.UpdatePaths;
import app.http4.HttpClientBuilder;
import okhttp3.Response;
import okhttp3.ResponseBody;

class DownloadTask implements Runnable {
    final UpdateService service;
    final String url;

    DownloadTask(UpdateService service, String url) {
        this.service = service;
        this.url = url;
    }

    @Override
    public void run() {
        // stays set unless the apk file exists after the download
        boolean error = true;
        try {
            Response response = new HttpClientBuilder()
                    .setAsync(false)
                    .setConnectTimeout(60)
                    .setReadTimeout(90)
                    .setWriteTimeout(60)
                    .setUrl(url)
                    .executeSync();
            if (response != null && response.isSuccessful()) {
                ResponseBody body = response.body();
                if (body != null) {
                    InputStream inputStream = body.byteStream();
                    long total = body.contentLength();
                    if (inputStream != null) {
                        // An earlier package is removed first so the existence check after the
                        // download reflects only this run.
                        if (UpdatePaths.apkFile.exists()) {
                            UpdatePaths.apkFile.delete();
                        }
                        StreamDownloader.downloadToFile(inputStream, UpdatePaths.apkFile, total,
                                progress -> onProgress(progress));
                        if (UpdatePaths.apkFile.exists()) {
                            error = false;
                            service.handler.post(new InstallRunnable(this));
                        }

                        // This is posted after the InstallRunnable, so on the handler the
                        // notification is cancelled only after the install check has run.
                        service.handler.post(() -> cancelNotification());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (error) {
            service.handler.post(() -> {
                cancelNotification();
                service.notifyDownloadFailed();
                service.stopSelf();
            });
        }
    }

    private void onProgress(int progress) {
        service.handler.post(new ProgressRunnable(this, progress));
    }

    private void cancelNotification() {
        service.notificationManager.cancel(service.notificationId);
    }

}
