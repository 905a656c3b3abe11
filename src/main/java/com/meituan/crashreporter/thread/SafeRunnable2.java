/*
 * Runnable base whose final run calls doRun and reports any Throwable thrown there, so it never
 * escapes the thread.
 */
package com.meituan.crashreporter.thread;

import com.meituan.crashreporter.CrashReporter;

public abstract class SafeRunnable2 implements Runnable {
    @Override
    public final void run() {
        try {
            doRun();
        } catch (Throwable ex) {
            CrashReporter.reportThrowable(ex, "safeRun");
        }
    }

    public abstract void doRun();
}
