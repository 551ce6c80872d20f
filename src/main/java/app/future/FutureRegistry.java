package app.future;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import task.TaskResult;

/**
 * Process-wide registry of pending task futures, backed by a static list.
 */
public class FutureRegistry {

    /**
     * The list is static, so it is shared by every instance; register and unregister lock only the
     * instance.
     */
    private static final List<Future<TaskResult>> futures = new ArrayList<Future<TaskResult>>(4);
    private static FutureRegistry instance;

    /**
     * get instance
     *
     * @return single instance of FutureRegistry
     */
    public static final FutureRegistry getInstance() {
        // Double-checked lazy creation; the instance field is not volatile.
        if (null != instance) {
            return instance;
        }

        synchronized (FutureRegistry.class) {
            if (null != instance) {
                return instance;
            }

            instance = new FutureRegistry();
        }
        return instance;
    }

    /**
     * register a new future task
     *
     * @param future future to register
     */
    public synchronized void register(Future<TaskResult> future) {
        // Null futures are ignored. The same future can be added more than once, and each remove
        // call takes out one entry.
        if (null == future) {
            return;
        }

        try {
            // Any failure while adding is swallowed, so a caller never sees an exception from
            // register.
            futures.add(future);
        } catch (Throwable t) {
        }
    }

    /**
     * unregister task from the registry
     *
     * @param future future task to remove
     */
    public synchronized void unregister(Future<TaskResult> future) {
        if (null == future) {
            return;
        }

        if (futures.isEmpty()) {
            return;
        }

        try {
            futures.remove(future);
        } catch (Throwable t) {
        }
    }
}
