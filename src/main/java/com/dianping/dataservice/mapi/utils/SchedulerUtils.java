package com.dianping.dataservice.mapi.utils;

import rx.Scheduler;
import rx.functions.Action0;

/**
 * Runs a task once on an Rx scheduler; the worker is let go after the task.
 */
public final class SchedulerUtils {

    private SchedulerUtils() {
    }

    public static void schedule(Scheduler scheduler, final Runnable task) {
        final Scheduler.Worker worker = scheduler.createWorker();
        worker.schedule(new Action0() {
            @Override
            public void call() {
                try {
                    task.run();
                } finally {
                    worker.unsubscribe();
                }
            }
        });
    }
}
