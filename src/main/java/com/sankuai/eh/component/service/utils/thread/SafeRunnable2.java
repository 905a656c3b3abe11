/*
 * Runs a wrapped Job from run(), catching any Throwable, errors included, and handing it to
 * ErrorLogger.logError instead of letting it propagate.
 */
package com.sankuai.eh.component.service.utils.thread;

import com.sankuai.eh.component.service.tools.ErrorLogger;

public final class SafeRunnable2 implements Runnable {
    private Job task;

    public SafeRunnable2(Job job) {
        this.task = job;
    }

    @Override
    public final void run() {
        try {
            this.task.execute();
        } catch (Throwable th) {
            ErrorLogger.logError(th);
        }
    }

    public interface Job {
        void execute();
    }
}
