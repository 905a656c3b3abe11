/*
 * A process-wide singleton, created lazily through a holder class on the first getInstance call.
 * init holds the object's lock, so only one caller succeeds. The listener and provider are
 * volatile fields set and cleared without locking. The thread and worker counts are atomics,
 * incremented from the pools' threads.
 */
package com.sankuai.android.jarvis;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The state behind {@link Jarvis}: whether it was initialised, the runnable listener, and counts
 * of the threads and workers its pools started.
 */
final class JarvisInternals {

    /**
     * Initialization-on-demand holder: the JVM creates INSTANCE when Holder is first loaded, which
     * happens inside getInstance.
     */
    static final class Holder {
        static final JarvisInternals INSTANCE = new JarvisInternals();
    }

    private volatile boolean initialized;
    private volatile JarvisInitProvider initProvider;
    private volatile Jarvis.RunnableListener runnableListener;
    private final AtomicInteger threadCount = new AtomicInteger();
    private final AtomicInteger workerCount = new AtomicInteger();

    private JarvisInternals() {
    }

    static JarvisInternals getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Returns true on the first call; later calls keep the first provider and return false.
     */
    synchronized boolean init(JarvisInitProvider provider) {
        if (initialized) {
            return false;
        }
        initProvider = provider;
        // Both fields are written while the lock is held, so any later init call sees initialized
        // as true and returns false.
        initialized = true;
        return true;
    }

    ThreadPoolExecutor createThreadPool(String poolName, int coreSize, int maxSize, long keepAliveTime, TimeUnit unit,
                                        BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory,
                                        RejectedExecutionHandler rejectedExecutionHandler) {
        // A missing factory falls back to one named after the pool, with no priority config and
        // the VM's default stack size. A missing handler falls back to AbortPolicy, which throws
        // RejectedExecutionException when both the queue and the threads are full.
        ThreadFactory factory = threadFactory != null ? threadFactory : new JarvisThreadFactory(poolName, null, 0L);
        RejectedExecutionHandler handler = rejectedExecutionHandler != null ? rejectedExecutionHandler
                : new ThreadPoolExecutor.AbortPolicy();
        return new ThreadPoolExecutor(coreSize, maxSize, keepAliveTime, unit, workQueue, factory, handler);
    }

    void registerRunnableListener(Jarvis.RunnableListener listener) {
        runnableListener = listener;
    }

    void unregisterRunnableListener() {
        runnableListener = null;
    }

    void onThreadCreated(Thread thread) {
        // Only the count is kept; the thread object itself is not stored.
        threadCount.incrementAndGet();
    }

    void onWorkerStart() {
        workerCount.incrementAndGet();
    }
}
