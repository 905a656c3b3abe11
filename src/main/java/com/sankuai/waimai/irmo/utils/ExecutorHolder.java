/*
 * Lazily obtains one shared Jarvis executor on first request and returns it afterwards.
 */
package com.sankuai.waimai.irmo.utils;

import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.Executor;

public final class ExecutorHolder {

    private static volatile Executor executor;

    public static Executor getExecutor() {
        // Double-checked locking: the volatile field lets threads skip the lock once it is set.
        if (executor == null) {
            synchronized (ExecutorHolder.class) {
                if (executor == null) {
                    executor = Jarvis.obtainExecutor();
                }
            }
        }
        return executor;
    }

}
