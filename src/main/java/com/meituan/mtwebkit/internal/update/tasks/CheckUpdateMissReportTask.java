/*
 * Sends a missed-check report when the stored status is still 0, meaning
 * CheckUpdateMissMonitorTask set it but CheckUpdateReportTask never reached its status 1. The
 * report combines both dependency results with the stored elapsed time and last check info. The
 * elapsed time is then reset to 0, and the result is Boolean.TRUE.
 */
package com.meituan.mtwebkit.internal.update.tasks;

import com.meituan.mtwebkit.internal.MTWebViewConfigManager;
import com.meituan.mtwebkit.internal.reporter.StartUpReporter;
import com.meituan.mtwebkit.internal.task.BaseTask;
import com.meituan.mtwebkit.internal.task.Depend;
import com.meituan.mtwebkit.internal.update.model.ExternalEnvStatus;

public class CheckUpdateMissReportTask extends BaseTask {

    @Depend
    private CheckUpdateExternalEnvInfoTask externalEnvInfoTask;

    @Depend
    private MTWebViewEnvInfoTask envInfoTask;

    @Override
    protected final Object execute() throws Throwable {
        if (MTWebViewConfigManager.getCheckUpdateStatus() == 0) {
            // 查房
            ExternalEnvStatus externalEnvStatus = (ExternalEnvStatus) externalEnvInfoTask.getResult();
            StartUpReporter.reportCheckUpdateMiss(envInfoTask.getResult(),
                    MTWebViewConfigManager.getCheckUpdateElapsedTime(),
                    MTWebViewConfigManager.getLastCheckUpdateInfo(),
                    externalEnvStatus);
            MTWebViewConfigManager.setCheckUpdateElapsedTime(0);
        }
        return Boolean.TRUE;
    }
}
