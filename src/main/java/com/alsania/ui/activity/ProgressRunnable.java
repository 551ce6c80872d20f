/*
 * Shows one download percentage on the UI thread by updating the label and the width of the
 * progress bar.
 */
package com.alsania.ui.activity;

import app.common.DensityUtils;

class ProgressRunnable implements Runnable {
    final DownloadTask task;
    final int progress;

    ProgressRunnable(DownloadTask task, int progress) {
        this.task = task;
        this.progress = progress;
    }

    @Override
    public void run() {
        task.activity.progressText.setText("下载中： " + progress +"%");
        // The width scales to 240 dp at 100% with a 10 dp floor, so 50 gives half of dp2px(240)
        // and 0 gives dp2px(10).
        task.activity.progressBar.getLayoutParams().width = Math.max(DensityUtils.dp2px(10),
                DensityUtils.dp2px(240)*progress/100);
    }
}
