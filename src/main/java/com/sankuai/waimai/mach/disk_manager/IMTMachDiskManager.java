package com.sankuai.waimai.mach.disk_manager;

/**
 * The disk manager the registry hands out: marks bundles in use and starts the LRU clean.
 */
public interface IMTMachDiskManager {
    void addUsingMachId(String machId);

    void startLruClean();
}
