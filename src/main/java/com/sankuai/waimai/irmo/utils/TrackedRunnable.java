/*
 * Runs a posted Runnable, reports anything it throws, and then removes itself from
 * TaskDispatcher's pending list for its tag.
 */
package com.sankuai.waimai.irmo.utils;

import com.sankuai.waimai.foundation.core.exception.ExceptionReporter;

final class TrackedRunnable implements Runnable {
    final Runnable runnable;
    final String tag;

    @Override
    public final void run() {
        Runnable runnable = this.runnable;
        try {
            runnable.run();
        } catch (Throwable th) {
            ExceptionReporter.report(th);
        }

        // Reached even when the wrapped Runnable throws, because every Throwable is caught above,
        // so the tracked entry is always removed.
        TaskDispatcher.removeRunnable(this, this.tag);
    }

    TrackedRunnable(Runnable runnable, String str) {
        this.runnable = runnable;
        this.tag = str;
    }
}
