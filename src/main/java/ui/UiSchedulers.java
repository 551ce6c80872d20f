package ui;

import io.reactivex.rxjava3.core.Scheduler;

import mainthread.SchedulerHolder;

/** The main (UI) thread as an Rx scheduler. */
public final class UiSchedulers {

    private UiSchedulers() {
    }

    public static Scheduler mainThread() {
        return SchedulerHolder.mainThread();
    }
}
