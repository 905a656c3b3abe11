package com.sankuai.waimai.mach.manager_new;

import androidx.annotation.NonNull;

import com.sankuai.waimai.mach.manager.MachManager.CacheLoadCallback;
import com.sankuai.waimai.mach.manager.MachMonitorManager;
import com.sankuai.waimai.mach.manager.cache.CacheException;
import com.sankuai.waimai.mach.manager.cache.CachedBundle;
import com.sankuai.waimai.mach.manager.monitor.MonitorReporter;
import com.sankuai.waimai.mach.manager_new.config.MachRuntimeConfig;
import com.sankuai.waimai.mach.manager_new.gundam.BundleFetchCallback;
import com.sankuai.waimai.mach.manager_new.gundam.DownloadTask;
import com.sankuai.waimai.mach.manager_new.gundam.store.MPGundamStoreManager;
import com.sankuai.waimai.machpro.bundle.BundleContext;
import com.sankuai.waimai.machpro.util.MPUtils;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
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

    /** Callbacks that also hear the next load of a bundle, by bundle name. */
    private final Map<String, CacheLoadCallback> callbacks = new ConcurrentHashMap<>();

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

    public MonitorReporter getMonitor() {
        return MachMonitorManager.getInstance().getMonitor();
    }

    /** The next load of the named bundle is also told to this callback. */
    public void setCallback(String name, CacheLoadCallback callback) {
        if (name != null && callback != null) {
            callbacks.put(name, callback);
        }
    }

    /** The stored directory of a bundle by its key, or null when the store has none. */
    public String getCachedValue(String key) {
        DownloadTask task = MPGundamStoreManager.getInstance().getBundle(key);
        return task != null ? task.path : null;
    }

    /** Hands over a bundle already loaded; without its data, loads it by name instead. */
    public void loadFromCache(String name, CacheLoadCallback callback, CachedBundle cachedBundle) {
        if (cachedBundle != null && cachedBundle.hasData()) {
            deliver(name, callback, cachedBundle, null);
        } else {
            loadBundle(name, 0, null, callback);
        }
    }

    /**
     * Loads the newest version of a bundle that the bundle store holds (bundles reach the store by
     * download or predownload) and checks it; a bundle the store does not hold fails with 17806.
     */
    public void loadBundle(final String name, int timeout, BundleContext context, final CacheLoadCallback callback) {
        DownloadTask newest = null;
        File[] dirs = name == null ? null
                : new File(MPGundamStoreManager.getInstance().getBundlePath(), name).listFiles();
        if (dirs != null) {
            for (File dir : dirs) {
                DownloadTask task = MPGundamStoreManager.getInstance().getBundle(dir.getName());
                if (task != null && task.bundleInfo != null && (newest == null || MPUtils.compareVersion(
                        task.bundleInfo.getBundleVersion(), newest.bundleInfo.getBundleVersion()) > 0)) {
                    newest = task;
                }
            }
        }
        if (newest == null) {
            deliver(name, callback, null, new CacheException(17806));
            return;
        }
        GundamManager.getInstance().fetchBundle(newest.bundleInfo, new BundleFetchCallback() {
            @Override
            public void onFailure(@NonNull DownloadTask task) {
                deliver(name, callback, null, task.error != null ? task.error : new CacheException(17806));
            }

            @Override
            public void onSuccess(@NonNull DownloadTask task) {
                deliver(name, callback, task.cache, null);
            }
        });
    }

    private void deliver(String name, CacheLoadCallback callback, CachedBundle bundle, CacheException error) {
        CacheLoadCallback extra = name != null ? callbacks.remove(name) : null;
        for (CacheLoadCallback target : new CacheLoadCallback[]{callback, extra}) {
            if (target == null) {
                continue;
            }
            if (error == null) {
                target.onLoaded(bundle);
            } else {
                target.onError(error);
            }
        }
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
