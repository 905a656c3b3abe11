/*
 * Runs tasks on a shared pool. A throw in doWork, or a failure to schedule the task, goes to the
 * handler that each task picks when it is constructed.
 */
package com.cmic.sso.sdk.async;

import android.content.Context;

import com.cmic.sso.sdk.AuthSession;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TaskRunner {
    /**
     * There are no core threads and the queue is a SynchronousQueue, so each task needs an idle or
     * new thread, up to 30, or execute rejects it. Idle threads end after 60 seconds.
     */
    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 30, 60L, TimeUnit.SECONDS, new SynchronousQueue());


    public static void execute(SafeRunnable2 safeRunnable) {
        try {
            executor.execute(safeRunnable);
        } catch (Exception ex) {
            // a task that could not be scheduled is reported through its own handler
            safeRunnable.uncaughtHandler.uncaughtException(Thread.currentThread(), ex);
        }
    }

    public static abstract class SafeRunnable2 implements Runnable {
        private final Thread.UncaughtExceptionHandler uncaughtHandler;

        protected SafeRunnable2(Context context, AuthSession authSession) {
            this.uncaughtHandler = new SessionErrorReporter(authSession, context);
        }

        protected SafeRunnable2() {
            this.uncaughtHandler = new StackTracePrinter();
        }

        protected abstract void doWork();

        @Override
        public final void run() {
            Thread.currentThread().setUncaughtExceptionHandler(this.uncaughtHandler);
            doWork();
            // The handler is cleared only after doWork returns normally; if doWork throws, the
            // handler stays set and receives the exception.
            Thread.currentThread().setUncaughtExceptionHandler(null);
        }
    }
}
