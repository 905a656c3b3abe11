/*
 * Runs monitoring report tasks one at a time on a single background thread created on first use.
 * Each task is wrapped so that an exception it throws is logged and swallowed, never reaching the
 * executor or the caller. Null tasks are ignored before anything is queued.
 */
package com.meituan.android.mrn.container;

import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.ExecutorService;

public class MRNPageMonitorHelper {
    private static volatile ExecutorService mReportThread;

    /**
     * Double-checked locking on the volatile field ensures concurrent first calls create only one
     * executor.
     */
    private static ExecutorService getReportExecutorService() {
        if (mReportThread == null) {
            synchronized (MRNPageMonitorHelper.class) {
                if (mReportThread == null) {
                    mReportThread = Jarvis.newSingleThreadExecutor("MRNPageMonitorReport");
                }
            }
        }
        return mReportThread;
    }

    private static void runSafelyImpl(Runnable runnable) {
        if (runnable == null) {
            return;
        }

        try {
            runnable.run();
        } catch (Exception e) {
            e.printStackTrace();
            com.facebook.common.logging.FLog.h("MRNPageMonitorHelper", "Runnable.run error:", e);
        }
    }


    private MRNPageMonitorHelper(){
        //this is a helper class
    }

    static void post(final Runnable runnable) {
        if (runnable == null) {
            return;
        }

        getReportExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                runSafelyImpl(runnable);
            }
        });
    }
}
