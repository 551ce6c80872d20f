package mainthread;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * The main (UI) thread as an Rx scheduler, which can also take a plain Runnable with
 * {@link MainThreadScheduler#post}.
 */
public final class SchedulerHolder {

    private static final MainThreadScheduler MAIN = new MainThreadScheduler();

    private SchedulerHolder() {
    }

    public static MainThreadScheduler mainThread() {
        return MAIN;
    }

    public static final class MainThreadScheduler extends Scheduler {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Scheduler delegate = Schedulers.from(handler::post);

        /** Runs the task on the main thread, after what is already queued there. */
        public boolean post(Runnable task) {
            return handler.post(task);
        }

        @NonNull
        @Override
        public Worker createWorker() {
            return delegate.createWorker();
        }
    }
}
