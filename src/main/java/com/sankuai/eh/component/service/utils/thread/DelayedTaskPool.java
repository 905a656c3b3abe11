/*
 * Keeps one eagerly created instance whose handler is bound to the main looper, so every posted
 * task runs there.
 */
package com.sankuai.eh.component.service.utils.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks on the main thread after a delay.
 */
public final class DelayedTaskPool {
    private static final DelayedTaskPool INSTANCE = new DelayedTaskPool();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private DelayedTaskPool() {
    }

    public static DelayedTaskPool getInstance() {
        return INSTANCE;
    }

    public void postDelayed(Runnable task, long delayMillis) {
        // Negative delays are clamped; for example, -500 becomes 0.
        handler.postDelayed(task, Math.max(0, delayMillis));
    }
}
