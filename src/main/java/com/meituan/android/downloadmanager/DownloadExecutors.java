/*
 * Lazily creates one shared ManagedExecutor that runs download Runnables on a MonitoredThreadPool
 * with an unbounded LinkedBlockingQueue. The pool records each task between beforeExecute and
 * afterExecute, so containsTask can see both queued and running tasks, while removeTask can only
 * pull tasks that have not started. executeTask builds a new pool when none exists or the current
 * one is shut down. All ManagedExecutor methods synchronize on the instance.
 */
package com.meituan.android.downloadmanager;

import com.sankuai.android.jarvis.MonitoredThreadPool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;

public final class DownloadExecutors {
    /**
     * Guards lazy creation; every getInstance call after the first returns the same
     * ManagedExecutor.
     */
    private static Object lock = new Object();
    private static ManagedExecutor instance = null;

    public static ManagedExecutor getInstance(){
        synchronized (lock){
            if(instance == null){
                instance = new ManagedExecutor();
            }
            return instance;
        }
    }

    private static final class TrackingExecutor extends MonitoredThreadPool {
        /**
         * A synchronized list, because worker threads add and remove entries while containsTask
         * reads it from the caller's thread.
         */
        private List<Runnable> runningTasks = Collections.synchronizedList(new ArrayList<Runnable>());

        TrackingExecutor() {
            super( new LinkedBlockingQueue<Runnable>(),
                    new ThreadPoolExecutor.AbortPolicy());
        }

        final boolean isRunning(Runnable runnable){
            return runningTasks.contains(runnable);
        }

        /**
         * Each run adds one entry and removes one, so a Runnable submitted twice and running on
         * two threads stays reported as running until both finish.
         */
        @Override protected final void afterExecute(Runnable r, Throwable t) {
            runningTasks.remove(r);
        }

        @Override protected final void beforeExecute(Thread t, Runnable r) {
            runningTasks.add(r);
        }
    }

    public static final class ManagedExecutor{

        private TrackingExecutor executor;
        public synchronized void removeTask(Runnable runnable) {
            if (executor == null || (executor.isShutdown() && !executor.isTerminating())) {
                return;
            }
            // Only a task still waiting in the queue is removed; one already running keeps going.
            executor.getQueue().remove(runnable);
        }

        public synchronized boolean containsTask(Runnable runnable) {
            if (executor == null || (executor.isShutdown() && !executor.isTerminating())) {
                return false;
            }
            // The queue covers tasks not yet started, and isRunning covers those between
            // beforeExecute and afterExecute.
            return executor.getQueue().contains(runnable) || executor.isRunning(runnable);
        }

        public synchronized void executeTask(Runnable r) {
            // A shut-down pool rejects new work, so a fresh pool replaces it; tasks still running
            // on the old pool are no longer seen by containsTask.
            if (executor == null || executor.isShutdown()) {
                executor = new TrackingExecutor();
            }
            executor.execute(r);
        }

        ManagedExecutor() {}
    }

}
