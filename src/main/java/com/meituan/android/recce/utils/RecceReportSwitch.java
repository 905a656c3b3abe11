/*
 * Holds a process-wide switch for asynchronous reporting, on by default, and offers a main-thread
 * check and a way to post work to the main thread.
 */
package com.meituan.android.recce.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 上报开关与宿主（主）线程的投递
 */
public final class RecceReportSwitch {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * volatile, so a change made on one thread is seen by readers on other threads.
     */
    private static volatile boolean asyncReportEnabled = true;

    private RecceReportSwitch() {
    }

    public static boolean isAsyncReportEnabled() {
        return asyncReportEnabled;
    }

    public static void setAsyncReportEnabled(boolean enabled) {
        asyncReportEnabled = enabled;
    }

    public static boolean isHostThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void post(Runnable runnable) {
        // The runnable runs later on the main thread, even when post is called from that thread.
        MAIN.post(runnable);
    }
}
