/*
 * Schedules, stops and reports cache cleaning through one Handler on the shared TaskService
 * looper. scheduleClean posts a delayed start message when the config switch allows it. On that
 * looper the start message hands the cleaner's startClean to a TaskService worker, while the stop
 * message calls stopClean on the looper thread itself. stopClean drops any pending start before
 * posting the stop, and reportCache runs three cache-service reports on a worker thread.
 */
package app.cache.clean;

import android.os.Handler;
import android.os.Message;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.xmedia.common.biz.log.Logger;
import com.alipay.xmedia.common.biz.thread.TaskService;

import app.log2.LogHelper;
import cacheconfig.CacheCleanConfig;
import cacheservice.CacheServiceFactory;
import cleantask.CleanTaskManager;
import config.ConfigManager;

/**
 * Description : 清理前后台handler
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-mobilecommon-multimediabiz")
public class HintHandler {
    
    private static final Logger logger = LogHelper.getFgbgLogger(HintHandler.class.getSimpleName());
    /**
     * Message code for a start request; it is also the code removed and checked when rescheduling
     * or stopping.
     */
    private final int msgStartClean = 3;
    /**
     * Message code for a stop request; it only needs to differ from msgStartClean.
     */
    private final int msgStopClean = 31;
    /**
     * Each HintHandler owns its own Handler, so its pending messages are separate from those of
     * any other instance.
     */
    private Handler handler;

    public HintHandler() {
        // Bound to the common looper, so handleMessage runs on that looper's thread rather than on
        // the caller's thread.
        this.handler = new Handler(TaskService.INS.commonLooper()) {
            @Override
            public void handleMessage(Message msg) {
                int what = msg.what;
                if (what == msgStartClean) {
                    logger.d("recv MSG_CLEAN_CACHE_V2 ");
                    // Cleaning goes to a worker so a long clean does not hold up later messages on
                    // the looper, such as a stop request.
                    TaskService.INS.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                CacheServiceFactory.getCleaner().startClean();
                            } catch (Throwable ex) {
                                // Any failure from the cleaner is logged and swallowed, so a bad
                                // clean never kills the worker or the looper.
                                logger.w("startClean exp=" + ex.toString());
                            }
                        }
                    });
                    return;
                } else {
                    if (what == msgStopClean) {
                        logger.d("recv MSG_CLEAN_CACHE_V2_STOP ");
                        try {
                            // Runs directly on the looper thread; unlike the start path, it is not
                            // handed to a worker.
                            CacheServiceFactory.getCleaner().stopClean();
                        } catch (Throwable e) {
                            logger.w("stopClean exp=" + e.toString());
                        }
                        return;
                    }
                }
            }
        };
    }

    public void scheduleClean() {
        // 调度清理
        CacheCleanConfig config = ConfigManager.getInstance().getCacheCleanConfig();
        // Only the value 1 schedules a clean.
        if (config.autoCleanSwitch == 1) {
            // Dropping the pending start first means repeated calls keep only the latest delay. If
            // it is called at 0 s and again at 10 s with a 30 s delay, the clean fires once, at 40
            // s.
            handler.removeMessages(msgStartClean);
            // Converts seconds to milliseconds in long arithmetic; a delay of 30 becomes 30000 ms.
            handler.sendEmptyMessageDelayed(msgStartClean, config.cleanDelaySeconds * 1000L);
        }
    }

    public void stopClean() {
        // 停止清理
        if (handler.hasMessages(msgStartClean)) {
            handler.removeMessages(msgStartClean);
        }
        // The stop message is handled later on the looper, while CleanTaskManager.stopAll below
        // runs right away on the calling thread.
        handler.sendEmptyMessage(msgStopClean);
        CleanTaskManager.stopAll();
    }

    public void reportCache() {
        // 上报缓存
        TaskService.INS.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The three reports run in order on one worker; an exception in one skips the
                    // ones after it and is only logged.
                    CacheServiceFactory.getCacheService().reportCacheInfo(true);
                    CacheServiceFactory.getCacheService().checkBackground();
                    CacheServiceFactory.getCacheService().reportCacheHitData();
                } catch (Throwable t) {
                    logger.w("onReceive leave, error, t: " + t);
                }
            }
        });
    }
}
