/*
 * Runs on the service handler after a successful download and starts the install-permission check.
 */
package com.alsania.service;

class InstallRunnable implements Runnable {
    final DownloadTask downloadTask;

    InstallRunnable(DownloadTask downloadTask) {
        this.downloadTask = downloadTask;
    }

    @Override
    public void run() {
        downloadTask.service.checkInstallPermission();
    }
}
