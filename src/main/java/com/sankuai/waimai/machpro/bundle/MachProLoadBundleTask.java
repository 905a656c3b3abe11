/*
 * Runs the unzip step of MachProPrepareTask between the monitor marks "io_task_start" and
 * "io_task_end". It then requires getData to be an existing directory. If super.run or the
 * directory check throws, the exception propagates and the end mark is never recorded.
 */
package com.sankuai.waimai.machpro.bundle;

import com.sankuai.waimai.mach.manager.cache.CacheException;
import com.sankuai.waimai.mach.manager_new.options.BundleLoadParams;
import com.sankuai.waimai.machpro.monitor.LoadMonitor;

import java.io.File;

/**
 * Prepares a MachPro bundle for loading: unpacks it when needed and fails with 17810 when its
 * directory is missing.
 */
public final class MachProLoadBundleTask extends MachProPrepareTask {

    private LoadMonitor monitor;

    public MachProLoadBundleTask(BundleLoadParams params) {
        super(params);
    }

    public void setMonitor(LoadMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void run() throws Exception {
        if (monitor != null) {
            monitor.mark("io_task_start");
        }
        super.run();
        File dir = getData();
        // A null or non-directory result throws CacheException 17810.
        if (dir == null || !dir.isDirectory()) {
            throw new CacheException(17810);
        }
        if (monitor != null) {
            monitor.mark("io_task_end");
        }
    }
}
