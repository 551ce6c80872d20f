/*
 * Runs code on the Android main thread by executing it at once when already there and otherwise
 * queuing it on a handler bound to the main looper.
 */
package threads;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Helpers for running code on the main thread.
 */
public class ThreadUtils2 {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final ExecutorService backgroundExecutor = Executors.newCachedThreadPool();

    /**
     * Runs synchronously only on the main thread; from any other thread it returns before the
     * runnable has run.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            postToMainThread(runnable);
        }
    }

    public static boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    /**
     * Returns the result of Handler.post, which is false when the main looper cannot take the
     * runnable.
     */
    public static boolean postToMainThread(Runnable runnable) {
        return mainHandler.post(runnable);
    }
}
