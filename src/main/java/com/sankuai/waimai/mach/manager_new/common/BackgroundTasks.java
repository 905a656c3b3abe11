package com.sankuai.waimai.mach.manager_new.common;


/**
 * Runs work off the main thread on a named background thread.
 */
public final class BackgroundTasks {

    private BackgroundTasks() {
    }

    public abstract static class BackgroundTask implements Runnable {
        public abstract void doWork();

        @Override
        public final void run() {
            doWork();
        }
    }

    public static void runInBackground(BackgroundTask task, String name) {
        new Thread(task, name).start();
    }
}
