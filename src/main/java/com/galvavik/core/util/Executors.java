/*
 * Each method without a factory supplies an ExecutorThreadFactory named "pool" or "scheduler" and
 * hands off to its overload, which calls the JDK factory of the same name.
 */
package com.galvavik.core.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

/**
 * The pools of java.util.concurrent.Executors, with daemon threads unless a thread factory is given.
 */
public class Executors {

    /**
     * Threads are named pool-1, pool-2 and so on, and they are daemons.
     */
    public static ExecutorService newCachedThreadPool() {
        return newCachedThreadPool(new ExecutorThreadFactory("pool"));
    }

    public static ExecutorService newCachedThreadPool(ThreadFactory threadFactory) {
        // The class name is written out in full because this class shadows
        // java.util.concurrent.Executors.
        return java.util.concurrent.Executors.newCachedThreadPool(threadFactory);
    }

    public static ScheduledExecutorService newScheduledThreadPool(int corePoolSize) {
        return newScheduledThreadPool(corePoolSize, new ExecutorThreadFactory("scheduler"));
    }

    public static ScheduledExecutorService newScheduledThreadPool(int corePoolSize, ThreadFactory threadFactory) {
        return java.util.concurrent.Executors.newScheduledThreadPool(corePoolSize, threadFactory);
    }
}
