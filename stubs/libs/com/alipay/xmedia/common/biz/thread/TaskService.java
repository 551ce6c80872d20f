// Stand-in for the Alipay mPaaS multimedia SDK (multimedia/xmedia), written from the app's callers.
package com.alipay.xmedia.common.biz.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Background work: a small thread pool and one shared looper thread. */
public enum TaskService {
    INS;

    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private HandlerThread commonThread;
    private Handler commonHandler;

    public void execute(Runnable task) {
        executor.execute(task);
    }

    public synchronized Looper commonLooper() {
        if (commonThread == null) {
            commonThread = new HandlerThread("xmedia-common");
            commonThread.start();
        }
        return commonThread.getLooper();
    }

    public synchronized Handler commonHandler() {
        if (commonHandler == null) {
            commonHandler = new Handler(commonLooper());
        }
        return commonHandler;
    }
}
