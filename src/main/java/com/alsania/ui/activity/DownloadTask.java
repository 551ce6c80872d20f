/*
 * Downloads the update package from a URL on a worker thread and saves it to UpdatePaths.apkFile.
 * It reports percentage progress through updateProgress and, once the file exists, posts
 * FinishRunnable to the activity's UI thread. Any earlier exit or any exception leaves the error
 * flag set, so the activity shows its network error and closes.
 */
package com.alsania.ui.activity;

import okhttp3.ResponseBody;
import okhttp3.Response;

import java.io.InputStream;

import app.http4.HttpClientBuilder;

import app.common.StreamDownloader;
import app.common.UpdatePaths;

class DownloadTask implements Runnable {
    final UpdateAppActivity activity;
    final String url;

    DownloadTask(UpdateAppActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run() {
        // Starts as true and is cleared only once the file is confirmed on disk, so every other
        // path ends in showNetworkError.
        boolean error = true;
        try {
            // The labeled block lets each null check jump straight to the shared error handling
            // below.
            download:
            {
                final HttpClientBuilder builder = new HttpClientBuilder();
                final Response response =
                        builder.setAsync(false)
                                .setConnectTimeout(60)
                                .setReadTimeout(90)
                                .setWriteTimeout(60)
                                .setUrl(url)
                                .executeSync();

                if (response == null) {
                    break download;
                }

                if (response.isSuccessful()) {
                    final ResponseBody body = response.body();

                    if (body == null) {
                        break download;
                    }

                    final InputStream inputStream = body.byteStream();
                    final long length = body.contentLength();

                    if (inputStream == null) {
                        break download;
                    }

                    // Removing an old copy first keeps a leftover file from satisfying the
                    // exists() check after the copy.
                    if (UpdatePaths.apkFile.exists()) {
                        UpdatePaths.apkFile.delete();
                    }

                    // OkHttp reports a contentLength of -1 when the size is unknown, and the
                    // progress callback runs on this worker thread.
                    StreamDownloader.downloadToFile(inputStream, UpdatePaths.apkFile, length,
                            this::updateProgress);

                    if (UpdatePaths.apkFile.exists()) {
                        error = false;

                        activity.runOnUiThread(new FinishRunnable(this));
                    }
                }
            }
        } catch (Exception e) {
            // Any failure before the file is saved is reported as a network error below.
        }

        if (error) {
            activity.showNetworkError();
        }
    }

    /**
     * Runs on the download thread, so each percentage is handed to the UI thread as its own
     * ProgressRunnable.
     */
    private void updateProgress(int progress) {
        activity.runOnUiThread(new ProgressRunnable(this, progress));
    }
}
