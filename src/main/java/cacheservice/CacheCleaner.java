package cacheservice;

import com.alipay.android.phone.mobilecommon.multimedia.api.transfer.LocalFileService;
import com.alipay.xmedia.common.biz.log.Logger;

import cleantask.CleanTaskManager;

/**
 * Cleans the file service's download cache (the files it can fetch again); a stop ends a clean
 * that is running.
 */
public class CacheCleaner {

    public void startClean() {
        int deleted = CleanTaskManager.cleanDir(LocalFileService.cacheDirectory());
        Logger.D("CacheCleaner", "startClean deleted " + deleted + " files");
    }

    public void stopClean() {
        CleanTaskManager.stopAll();
    }
}
