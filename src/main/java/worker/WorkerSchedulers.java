package worker;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.schedulers.Schedulers;

/** The Rx scheduler for background (I/O) work. */
public final class WorkerSchedulers {

    private WorkerSchedulers() {
    }

    public static Scheduler background() {
        return Schedulers.io();
    }
}
