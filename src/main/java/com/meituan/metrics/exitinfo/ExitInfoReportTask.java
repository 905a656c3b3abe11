/*
 * Defers reportExitInfo for one exit record, so init can post it to run eight seconds later on the
 * metrics task executor.
 */
package com.meituan.metrics.exitinfo;

import android.app.ApplicationExitInfo;

final class ExitInfoReportTask implements Runnable {

    final ApplicationExitInfo exitInfo;
    final ExitInfoManager manager;

    ExitInfoReportTask(ExitInfoManager manager, ApplicationExitInfo exitInfo) {
        this.manager = manager;
        this.exitInfo = exitInfo;
    }

    @Override
    public final void run() {
        manager.reportExitInfo(exitInfo);
    }
}
