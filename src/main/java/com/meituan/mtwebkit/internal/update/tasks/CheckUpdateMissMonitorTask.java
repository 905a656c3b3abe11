/*
 * Marks a check-update run as started by storing status 0. It then starts a new single-thread
 * scheduler that runs ElapsedTimeLogger with this start time immediately and every 1000 ms. The
 * returned ScheduledFuture is the task's result, and CheckUpdateReportTask later cancels it.
 */
package com.meituan.mtwebkit.internal.update.tasks;

import com.meituan.mtwebkit.internal.MTWebViewConfigManager;
import com.meituan.mtwebkit.internal.task.BaseTask;
import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.TimeUnit;

public class CheckUpdateMissMonitorTask extends BaseTask {

    @Override
    protected final Object execute() throws Throwable {
        MTWebViewConfigManager.setCheckUpdateStatus(0);
        long startTime = System.currentTimeMillis();
        return Jarvis.newSingleThreadScheduledExecutor("MTWebView-CheckUpdateTimeMissed")
                .scheduleAtFixedRate(
                        new ElapsedTimeLogger(startTime),
                        0,
                        1000,
                        TimeUnit.MILLISECONDS
                );
    }
}
