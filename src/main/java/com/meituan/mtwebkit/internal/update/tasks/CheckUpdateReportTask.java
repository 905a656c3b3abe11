/*
 * Drives one check-update run and its report. It takes the miss-report result first, then the
 * monitor's ScheduledFuture, and then runs the update check inside try/finally, so the report is
 * sent whether or not that check throws.
 */
package com.meituan.mtwebkit.internal.update.tasks;

import com.meituan.mtwebkit.internal.MTWebViewConfigManager;
import com.meituan.mtwebkit.internal.reporter.StartUpReporter;
import com.meituan.mtwebkit.internal.task.BaseTask;
import com.meituan.mtwebkit.internal.task.Depend;
import com.meituan.mtwebkit.internal.task.TaskException;
import com.meituan.mtwebkit.internal.update.model.ExternalEnvStatus;

import java.util.LinkedList;
import java.util.concurrent.ScheduledFuture;

/**
 * MTWebView检查更新上报任务
 */

public class CheckUpdateReportTask extends BaseTask {

    @Depend
    private MTWebViewEnvInfoTask envInfoTask;

    @Depend
    private MTWebViewVersionInfoTask mMTWebViewVersionInfoTask;

    @Depend
    private CheckUpdateTask checkUpdateTask;

    @Depend
    private CheckUpdateMissMonitorTask checkUpdateMissMonitorTask;

    @Depend
    private CheckUpdateMissReportTask checkUpdateMissReportTask;

    @Depend
    private CheckUpdateExternalEnvInfoTask externalEnvInfoTask;

    @Override
    protected final Object execute() throws Throwable {

        // 查房补偿
        checkUpdateMissReportTask.getResult();

        // 查房及逻辑的标记
        ScheduledFuture<?> monitorFuture = (ScheduledFuture<?>) checkUpdateMissMonitorTask.getResult();

        try {
            checkUpdateTask.getResult();
        } finally {
            Integer versionCode = mMTWebViewVersionInfoTask.getResult();
            // A missing version code is reported as 0.
            int currentVersion = (versionCode != null ? versionCode : 0);

            ExternalEnvStatus externalEnvStatus = (ExternalEnvStatus) externalEnvInfoTask.getResult();

            // Errors collected by checkUpdateTask go into the report even when its result call
            // threw.
            final LinkedList<TaskException> errors = checkUpdateTask.getErrors();
            StartUpReporter.reportCheckUpdate(
                    envInfoTask.getResult(),
                    errors,
                    currentVersion,
                    externalEnvStatus);

            // 查房&上报结束
            monitorFuture.cancel(true);
            // Status 1 marks the run as complete, so a later CheckUpdateMissReportTask skips its
            // miss report; any exception from checkUpdateTask still propagates after this block.
            MTWebViewConfigManager.setCheckUpdateStatus(1);
        }
        return Boolean.TRUE;
    }
}
