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
        ready = true;
        for (Runnable r : waiting) r.run();
        waiting.clear();
    }

    public boolean isReady() {
        return ready;
    }

    /** Runs the task once ready (now if already). */
    public void whenReady(Runnable task) {
        if (ready) {
            task.run();
        } else {
            waiting.add(task);
        }
    }
}
