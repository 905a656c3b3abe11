/*
 * Task wrapper whose doRun hands the stored JarvisReporter to the static doReport, so the report
 * can be scheduled through the SafeRunnable2 base.
 */
package com.meituan.crashreporter;

import com.meituan.crashreporter.thread.SafeRunnable2;

/* package */ final class ReporterTask extends SafeRunnable2 {
    final JarvisReporter reporter;

    /* package */ ReporterTask(JarvisReporter reporter) {
        super();
        this.reporter = reporter;
    }

    @Override
    public final void doRun() {
        JarvisReporter.doReport(this.reporter);
    }
}
