/*
 * Starts MTGuard with the Application in every process, with no further configuration; it returns
 * the same -2 as the metricx tasks.
 */
package com.meituan.mark.ability.mtguard;

import android.app.Application;

import com.meituan.android.common.mtguard.MTGuard;
import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.MarkTask;

@MarkLaunchTask
public class MTGuardMarkTask extends MarkTask {
    @Override
    public int opportunity() {
        return -2;
    }

    /**
     * 为所有的进程设置配置
     */
    @Override
    public boolean supportMultipleProcess() {
        return true;
    }

    @Override
    public void execute(Application application) {
        MTGuard.init(application);
    }
}
