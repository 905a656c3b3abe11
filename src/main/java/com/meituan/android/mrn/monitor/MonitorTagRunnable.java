/*
 * Defers one of two calls until run. Kind 0 passes payload, arg and extra, as tag map, bundle name
 * and bundle version, to runCustomMonitorTagsReport. Any other kind passes them to
 * JarvisReporter.handleError. The constructor takes kind last.
 */
package com.meituan.android.mrn.monitor;

import com.meituan.android.yoda.fragment.JarvisReporter;
import com.meituan.android.yoda.retrofit.Error;

import java.util.Map;

/**
 * 按kind分发执行的Runnable, kind为0时执行容器自定义Tag上报
 */
public final class MonitorTagRunnable implements Runnable {
    public final int kind;
    public final Object payload;
    public final String arg;
    public final Object extra;

    public MonitorTagRunnable(Object payload, String arg, Object extra, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.arg = arg;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // The casts are not checked at construction, so values of the wrong type show up
                // only when the task runs.
                MRNNativeApiReportMonitor.runCustomMonitorTagsReport(
                        (Map<String, String>) this.payload,
                        this.arg,
                        (String) this.extra
                );
                return;
            default:
                JarvisReporter.handleError((JarvisReporter)this.payload, this.arg, (Error)this.extra);
        }
    }
}
