/*
 * Works as a one-way latch. Tasks passed to whenReady before notifyReady are queued and run once,
 * on the thread that calls notifyReady. Tasks passed afterwards run at once on the caller's
 * thread.
 */
package com.meituan.metrics.laggy.anr;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the waiting parties once the previous exit reason has been recorded.
 */
public final class ExitInfoReadyNotifier {
    private static final ExitInfoReadyNotifier INSTANCE = new ExitInfoReadyNotifier();
    private final List<Runnable> waiting = new CopyOnWriteArrayList<>();
    private volatile boolean ready;

    private ExitInfoReadyNotifier() {
    }

    public static ExitInfoReadyNotifier getInstance() {
        return INSTANCE;
    }

    public void notifyReady() {
        Runnable[] toRun;
        synchronized (this) {
            ready = true;
            // Tasks are copied and cleared under the lock but run outside it. A task can therefore
            // call whenReady without deadlock, and a second notifyReady runs nothing twice.
            toRun = waiting.toArray(new Runnable[0]);
            waiting.clear();
        }
        for (Runnable r : toRun) r.run();
    }

    public boolean isReady() {
        return ready;
    }

    /** Runs the task once ready (now if already). */
    public void whenReady(Runnable task) {
        boolean runNow;
        synchronized (this) {
            // Reading ready and queuing happen under the same lock, so a task cannot be queued
            // after notifyReady has taken its copy and then be lost.
            runNow = ready;
            if (!runNow) {
                waiting.add(task);
            }
        }
        if (runNow) {
            task.run();
        }
    }
}
