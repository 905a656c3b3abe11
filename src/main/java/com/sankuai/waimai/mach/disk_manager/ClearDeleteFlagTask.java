/*
 * Background task that MachDiskManager schedules on the app's first move to the background. It
 * runs CleanTask synchronously with freshly built default BundleLoadParams, and it catches and
 * logs any exception, so doWork never throws.
 */
package com.sankuai.waimai.mach.disk_manager;

import com.sankuai.waimai.mach.manager_new.common.BackgroundTasks;
import com.sankuai.waimai.mach.manager_new.options.BundleLoadParams;
import com.sankuai.waimai.mach.manager_new.options.CleanTask;
import com.sankuai.waimai.machpro.util.MachProLogUtils;

/**
 * 后台任务：删除带 delete 标记的 bundle
 */
final class ClearDeleteFlagTask extends BackgroundTasks.BackgroundTask {

    @Override
    public final void doWork() {
        try {
            MachProLogUtils.logSdkError("开始删除delete标记的bundle");
            BundleLoadParams params = new BundleLoadParams();
            new CleanTask(params).call();
        } catch (Exception e) {
            MachProLogUtils.logSdkError("MachDiskManager | _IOTaskClearDeleteFlagFile | " + e.getMessage());
        }
    }
}
