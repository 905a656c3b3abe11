package com.sankuai.waimai.mach.manager_new;

import com.sankuai.waimai.mach.manager_new.config.MachRuntimeConfig;
import com.sankuai.waimai.mach.manager_new.gundam.GundamManager;
import com.sankuai.waimai.mach.manager_new.gundam.download.BundleDownloader;
import com.sankuai.waimai.mach.manager_new.options.BundleTaskDispatcher;

/**
 * The bundle manager: its config, its IO queue, the downloader (the gundam manager's) and the
 * disk cleaner working on that queue.
 */
public final class MachManager {

    private static final MachManager INSTANCE = new MachManager();

    private final DiskCleaner diskCleaner = new DiskCleaner();

    public static MachManager getInstance() {
        return INSTANCE;
    }

    public MachRuntimeConfig getConfigManager() {
        return MachBundleManager.getInstance().getConfig();
    }

    public MachRuntimeConfig getRuntimeConfig() {
        return getConfigManager();
    }

    public BundleTaskDispatcher getIOQueue() {
        return MachBundleManager.getInstance().getTaskDispatcher();
    }

    public DiskCleaner getDiskCleaner() {
        return diskCleaner;
    }

    public BundleDownloader getDownloader() {
        return GundamManager.getInstance().getDownloader();
    }

    /** Deletes the bundles the LRU scan queued, once the bundle manager is running. */
    public final class DiskCleaner {
        public boolean isReady() {
            return MachBundleManager.getInstance().isInitialized();
        }

        public void cleanDisk(com.meituan.android.cipstorage.CIPSStrategy.CleanResult statistics, int deletedSize) {
            getIOQueue().trimDiskCache(statistics, deletedSize);
        }
    }
}
