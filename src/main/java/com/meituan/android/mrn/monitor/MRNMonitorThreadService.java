/*
 * Runs monitoring tasks on one lazily created background executor, wrapping each task so its
 * exceptions are logged rather than propagated.
 */
package com.meituan.android.mrn.monitor;

import com.facebook.common.logging.FLog;
import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.ExecutorService;

/**
 * 监控上报线程的封装，所有任务均在一个单独的线程内执行
 */
public class MRNMonitorThreadService {

    /**
     * volatile so that the double-checked lock below publishes a fully built executor to other
     * threads.
     */
    private static volatile ExecutorService mReportThread;

    private static ExecutorService getReportExecutorService() {
        if (mReportThread == null) {
            synchronized (MRNMonitorThreadService.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // each creating an executor.
                if (mReportThread == null) {
                    mReportThread = Jarvis.newSingleThreadExecutor("MRNMonitorReportThread");
                }
            }
        }

        return mReportThread;
    }

    static void post(Runnable runnable) {
        // A null task is dropped rather than submitted.
        if (runnable == null) {
            return;
        }

        // The runSafely wrapper logs any Throwable from a task, so it never reaches the
        // executor's worker thread.
        getReportExecutorService().execute(() -> runSafely(runnable));
    }

    private MRNMonitorThreadService() {
        // 防止生成默认的公共构造
    }

    /**
     * Also usable within the package to run a task on the current thread with the same catch-all
     * logging.
     */
    static void runSafely(Runnable runnable) {
        if (runnable == null) {
            return;
        }

        try {
            runnable.run();
        } catch (Throwable ignore) {
            FLog.h("MRNMonitorThreadService", "Runnable.run error:", ignore);
        }
    }
}
