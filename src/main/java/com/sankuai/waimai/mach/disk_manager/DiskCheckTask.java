/*
 * Polls until MachManager's disk cleaner is ready, then runs one clean; until then it re-posts
 * itself on the manager's main handler.
 */
package com.sankuai.waimai.mach.disk_manager;

import com.sankuai.waimai.machpro.MachProConfig;
import com.sankuai.waimai.mach.manager_new.MachManager;

final class DiskCheckTask implements Runnable {
    final MTMachDiskManager manager;

    DiskCheckTask(MTMachDiskManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        // Clean now if the cleaner is ready, otherwise check again after the configured delay.
        if (MachManager.getInstance().getDiskCleaner().isReady()) {
            MachManager.getInstance().getDiskCleaner().cleanDisk(this.manager.newDeleteStatistics(), 0);
        } else {
            // Seconds become milliseconds in long arithmetic, e.g. 30 gives 30000 ms; retries have
            // no limit.
            this.manager.mainHandler.postDelayed(this, MachProConfig.getInstance().diskCheckDelaySeconds * 1000L);
        }
    }
}
