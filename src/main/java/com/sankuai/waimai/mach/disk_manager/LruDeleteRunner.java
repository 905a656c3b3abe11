/*
 * Runnable that startLruClean submits: it runs doLruDelete and then posts the disk check. An
 * exception from either step is logged with its class name, and if doLruDelete throws, the check
 * is never posted.
 */
package com.sankuai.waimai.mach.disk_manager;

/**
 * Mach磁盘管理器中计算需要删除的Bundle的Runnable
 */
final class LruDeleteRunner implements Runnable {
    final MTMachDiskManager manager;

    LruDeleteRunner(MTMachDiskManager machMixLru) {
        this.manager = machMixLru;
    }

    public final void run() {
        try {
            this.manager.doLruDelete();
            MTMachDiskManager.notifyLruFinished(this.manager);
        } catch (Exception e) {
            MTMachDiskManager.log("发生异常 | " + e.getMessage() + e.getClass().getName());
        }

    }
}
