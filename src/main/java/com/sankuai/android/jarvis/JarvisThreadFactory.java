/*
 * Creates pool threads with sequential names from a counter kept per factory, and reports each new
 * thread to JarvisInternals. When a config is present, the runnable is wrapped so the new thread
 * sets its own Linux priority before it runs the task.
 */
package com.sankuai.android.jarvis;

import android.os.Process;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names each thread after its pool ("poolName-1", "poolName-2", ...) and runs it at the priority
 * of the pool's config, if any.
 */
class JarvisThreadFactory implements ThreadFactory {

    private final String poolName;
    private final ThreadPoolConfig config;
    private final long stackSize;
    private final AtomicInteger count = new AtomicInteger();

    JarvisThreadFactory(String poolName, long stackSize) {
        this(poolName, null, stackSize);
    }

    JarvisThreadFactory(String poolName, ThreadPoolConfig config, long stackSize) {
        // A null pool name falls back to "jarvis", so threads are named "jarvis-1", "jarvis-2",
        // and so on.
        this.poolName = poolName == null ? "jarvis" : poolName;
        this.config = config;
        this.stackSize = stackSize;
    }

    @Override
    public Thread newThread(final Runnable runnable) {
        final ThreadPoolConfig threadConfig = config;
        Runnable body = threadConfig == null ? runnable : new Runnable() {
            @Override
            public void run() {
                try {
                    // The one-argument setThreadPriority acts on the calling thread, so it has to
                    // run inside the new thread and not in newThread.
                    Process.setThreadPriority(threadConfig.getThreadPriority());
                } catch (Throwable ignored) {
                    // the thread keeps its inherited priority
                }
                runnable.run();
            }
        };
        // A stackSize of 0 lets the VM choose its default stack size.
        Thread thread = new Thread(null, body, poolName + "-" + count.incrementAndGet(), stackSize);
        JarvisInternals.getInstance().onThreadCreated(thread);
        return thread;
    }
}
