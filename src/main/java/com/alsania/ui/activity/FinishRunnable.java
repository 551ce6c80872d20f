/*
 * Runs on the UI thread after a successful download: it marks the download finished, reveals the
 * bottom bar and update button, wires the button to retry installing and starts installing at
 * once.
 */
package com.alsania.ui.activity;

import android.view.View;

class FinishRunnable implements Runnable {
    final DownloadTask task;

    FinishRunnable(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.progressText.setText("下载完成");
        task.activity.bottomBackground.setVisibility(View.VISIBLE);
        task.activity.updateButton.setVisibility(View.VISIBLE);
        task.activity.updateButton.setOnClickListener(new InstallClickListener(this));
        task.activity.installNow();
    }
}
