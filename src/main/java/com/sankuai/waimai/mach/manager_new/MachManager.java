package com.sankuai.waimai.mach.manager_new;

import com.meituan.android.singleton.ContextSingleton;
import com.sankuai.waimai.mach.manager_new.config.MachRuntimeConfig;
import com.sankuai.waimai.mach.manager_new.gundam.DownloadTask;
import com.sankuai.waimai.mach.manager_new.gundam.download.BundleDownloader;
import com.sankuai.waimai.mach.manager_new.gundam.download.DownloadCallback;
import com.sankuai.waimai.mach.manager_new.gundam.store.MPGundamStoreManager;
import com.sankuai.waimai.mach.manager_new.options.BundleTaskDispatcher;
import com.sankuai.waimai.machpro.util.MachProLogUtils;

/**
 * The bundle manager: its config, its IO queue, the downloader and the disk cleaner working on
 * that queue. A downloaded bundle is recorded in the bundle store.
 */
public final class MachManager {

    private static final MachManager INSTANCE = new MachManager();

    private final DiskCleaner diskCleaner = new DiskCleaner();
    private BundleDownloader downloader;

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

    public synchronized BundleDownloader getDownloader() {
        if (downloader == null) {
            downloader = new BundleDownloader(ContextSingleton.getInstance(), getIOQueue(), new DownloadCallback() {
                @Override
                public void onFailure(DownloadTask task) {
                    MachProLogUtils.logSdkError("download failed | " + task.name + " | "
                            + (task.exception != null ? task.exception.getCode() : task.errorMessage));
                }

                @Override
                public void onSuccess(DownloadTask task) {
                    task.key = task.name;
                    MPGundamStoreManager.getInstance().saveBundle(task);
                }
            });
        }
        return downloader;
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
