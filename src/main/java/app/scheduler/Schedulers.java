package app.scheduler;

import java.util.concurrent.Callable;

import io.reactivex.Scheduler;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.internal.schedulers.ComputationScheduler;
import io.reactivex.internal.schedulers.IoScheduler;
import io.reactivex.internal.schedulers.NewThreadScheduler;
import io.reactivex.internal.schedulers.SingleScheduler;
import io.reactivex.internal.schedulers.TrampolineScheduler;

/**
 * Static factory methods for returning standard {@link Scheduler} instances.
 * <p>
 * Each standard scheduler comes from a holder class through a {@link Callable}
 * handed to {@link RxJavaPlugins}, and is kept as a {@code static final} field.
 */
public final class Schedulers {

    /**
     * Touching SingleHolder here is what builds the default; it is constructed only if the hook
     * calls this Callable.
     */
    static final class SingleCallable implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return SingleHolder.INSTANCE;
        }
    }

    static final class IoCallable implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return IoHolder.INSTANCE;
        }
    }

    static final class ComputationCallable implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return ComputationHolder.INSTANCE;
        }
    }

    static final class NewThreadCallable implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return NewThreadHolder.INSTANCE;
        }
    }

    /**
     * Holder for the singleton of a SingleScheduler.
     */
    static final class SingleHolder {
        /**
         * Built when SingleHolder is first initialized, which the JVM does once and thread-safely.
         */
        static final Scheduler INSTANCE = new SingleScheduler();
    }

    /**
     * Holder for the singleton of a ComputationScheduler.
     */
    static final class ComputationHolder {
        static final Scheduler INSTANCE = new ComputationScheduler();
    }

    /**
     * Holder for the singleton of a IoScheduler.
     */
    static final class IoHolder {
        static final Scheduler INSTANCE = new IoScheduler();
    }

    /**
     * Holder for the singleton of a NewThreadScheduler.
     */
    static final class NewThreadHolder {
        static final Scheduler INSTANCE = new NewThreadScheduler();
    }



    /**
     * Static fields are set in this order when Schedulers loads; each hook sees its Callable, not
     * a built scheduler.
     */
    static final Scheduler SINGLE = RxJavaPlugins.initSingleScheduler(new SingleCallable());

    static final Scheduler IO = RxJavaPlugins.initIoScheduler(new IoCallable());

    static final Scheduler COMPUTATION = RxJavaPlugins.initComputationScheduler(new ComputationCallable());

    /**
     * Not routed through SchedulerHooks, unlike the other four.
     */
    static final Scheduler TRAMPOLINE = TrampolineScheduler.instance();

    static final Scheduler NEW_THREAD = RxJavaPlugins.initNewThreadScheduler(new NewThreadCallable());


    /**
     * Returns the computation scheduler, passed through {@link RxJavaPlugins}.
     *
     * @return the computation scheduler
     */
    public static Scheduler computationScheduler() {
        // The hook is applied on every call, so the result can differ from COMPUTATION, which
        // stays fixed.
        return RxJavaPlugins.onComputationScheduler(COMPUTATION);
    }


    /**
     * Returns the new-thread scheduler, passed through {@link RxJavaPlugins}.
     *
     * @return the new-thread scheduler
     */
    public static Scheduler newThreadScheduler() {
        // Same as computationScheduler: the hook runs per call on top of the fixed NEW_THREAD.
        return RxJavaPlugins.onNewThreadScheduler(NEW_THREAD);
    }


}
