package schedulers;

import io.reactivex.rxjava3.core.Scheduler;
import mainthread.SchedulerHolder;

/** Background work (blocking I/O) and the main thread, as RxJava 3 schedulers. */
public final class Schedulers {

    private Schedulers() {
    }

    public static Scheduler background() {
        return io.reactivex.rxjava3.schedulers.Schedulers.io();
    }

    public static Scheduler mainThread() {
        return SchedulerHolder.mainThread();
    }
}
