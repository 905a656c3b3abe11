/*
 * Runs the wrapped task; any throwable is handed to a Jarvis executor, where RethrowRunnable
 * throws it again on that executor's thread.
 */
package com.meituan.android.common.metricx.helpers;

import com.sankuai.android.jarvis.Jarvis;

public final class SafeRunnable2 implements Runnable {
    private final Runnable task;

    public SafeRunnable2(Runnable task) {
        this.task = task;
    }

    @Override
    public final void run() {
        try {
            task.run();
        } catch (Throwable e) {
            Jarvis.obtainExecutor().execute(new RethrowRunnable(e));
        }
    }
}
