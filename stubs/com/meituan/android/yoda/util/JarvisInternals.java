/*
 * Stand-in for the verification (Yoda) SDK, which no registry serves: a task the SDK runs later
 * on a worker (runDeferred runs it).
 */
package com.meituan.android.yoda.util;

public class JarvisInternals {
    private final Runnable task;

    public JarvisInternals(Runnable task) {
        this.task = task;
    }

    public static void runDeferred(JarvisInternals deferred) {
        if (deferred.task != null) {
            deferred.task.run();
        }
    }
}
