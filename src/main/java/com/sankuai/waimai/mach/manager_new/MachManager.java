package com.sankuai.waimai.mach.manager_new;

import android.content.Context;

import androidx.annotation.NonNull;

import com.meituan.android.singleton.ContextSingleton;
import com.sankuai.waimai.mach.Mach;
import com.sankuai.waimai.mach.container.ContainerListener;
import com.sankuai.waimai.mach.manager.MachManager.EntryLoadCallback;
import com.sankuai.waimai.mach.manager.cache.CacheInfo;
import com.sankuai.waimai.mach.manager.download.update.BundleInfo;
import com.sankuai.waimai.mach.manager.load.LoadException;
import com.sankuai.waimai.mach.manager_new.common.BundleUtils2;
import com.sankuai.waimai.machpro.bundle.MachBundle;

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
import java.util.ArrayList;
import java.util.Set;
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

    /** Bundles loaded in this process, by "name@version", and the names loads answered for. */
    private final Map<String, CachedBundle> loaded = new ConcurrentHashMap<>();
    private final Set<String> loadedIds = ConcurrentHashMap.newKeySet();

    /** Whether a load waits for the bundles it depends on; no load names any yet. */
    boolean asyncEnabled;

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
     * Loads a bundle by name. A bundle the config names races its stored copy against the time
     * limit: once the limit passes, a loaded copy serves, else the delivery server (no limit loads
     * the stored copy only). A bundle the config does not name, or one that fails while the store
     * holds a version, falls back to the newest stored version.
     */
    public void loadBundle(final String name, int timeout, BundleContext context, final CacheLoadCallback callback) {
        LoadInfo info = new LoadInfo();
        info.timeout = timeout;
        info.info = findConfigured(name);
        Mach.getMainHandler().post(new LoadTask(this, name, info, new CacheLoadCallback() {
            @Override
            public void onLoaded(@NonNull CachedBundle bundle) {
                deliver(name, callback, bundle, null);
            }

            @Override
            public void onError(@NonNull CacheException exception) {
                deliver(name, callback, null, exception);
            }
        }));
    }

    /** The bundle config's entry of that name, or null. */
    public BundleInfo findConfigured(String name) {
        if (getRuntimeConfig().getBundleConfigRecord() == null) {
            getRuntimeConfig().loadBundleConfigRecord();
        }
        BundleInfo found = null;
        for (BundleInfo entry : getRuntimeConfig().getBundleConfigRecord().getLocalBundle()) {
            if (entry.getName() != null && entry.getName().equals(name)) {
                found = entry;
            }
        }
        return found;
    }

    /** What a load by name asks for: the configured entry (null when none) and the time limit. */
    public static final class LoadInfo {
        public BundleInfo info;
        public long timeout;
    }

    static void loadInternal(MachManager owner, String bundleId, LoadInfo info, CacheLoadCallback callback) {
        CacheLoadCallback fallback = new FallbackCallback(owner, callback, bundleId);
        if (info.info == null) {
            owner.loadStored(bundleId, fallback);
        } else if (info.timeout <= 0) {
            owner.startLoad(info.info, new ContainerCallback(owner, fallback));
        } else {
            BundleLoadCallback entryCallback = new BundleLoadCallback(new MachBundle(info.info), fallback, bundleId,
                    info.info.getName(), new CacheException(17806));
            boolean[] done = new boolean[2];
            Mach.getMainHandler().postDelayed(new CheckCacheTask(owner, done, info.info, entryCallback, bundleId,
                    info.info.getName(), info.timeout, null), info.timeout);
            owner.startLoad(info.info, new AsyncLoadCallback(owner, done, new ArrayList(), bundleId,
                    info.info.getName(), null, info.timeout, entryCallback, info.info));
        }
    }

    /** Loads the stored copy of the configured version; the listener hears it on the main thread. */
    private void startLoad(final BundleInfo info, final ContainerListener listener) {
        if (!new File(new File(MPGundamStoreManager.getInstance().getBundlePath(), info.getName()),
                BundleUtils2.getDirName(info)).isDirectory()) {
            listener.onLoadStateChanged(new LoadException(new CacheException(17806)));
            return;
        }
        GundamManager.getInstance().fetchBundle(info, new BundleFetchCallback() {
            @Override
            public void onFailure(@NonNull final DownloadTask task) {
                Mach.getMainHandler().post(() -> listener.onLoadStateChanged(new LoadException(task.error != null
                        ? task.error : new CacheException(17806))));
            }

            @Override
            public void onSuccess(@NonNull final DownloadTask task) {
                loaded.put(task.name, task.cache);
                Mach.getMainHandler().post(() -> listener.onCacheUpdated(task.cache));
            }
        });
    }

    /** Downloads the configured version from the delivery server; without a URL the cause is the answer. */
    static void loadBundleFromNetwork(final MachManager owner, LoadException cause, String bundleId, String name,
            String tag, BundleInfo info, long timeout, String path, final EntryLoadCallback callback) {
        if (!BundleUtils2.isBundleValid(info)) {
            if (callback != null) {
                callback.onError(owner.convertException(cause));
            }
            return;
        }
        GundamManager.getInstance().fetchBundle(info, new BundleFetchCallback() {
            @Override
            public void onFailure(@NonNull DownloadTask task) {
                if (callback != null) {
                    callback.onError(task.error != null ? task.error
                            : new CacheException(task.exception != null ? task.exception.getCode() : 17806));
                }
            }

            @Override
            public void onSuccess(@NonNull DownloadTask task) {
                owner.loaded.put(task.name, task.cache);
                if (callback != null) {
                    callback.onLoaded(task.cache);
                }
            }
        });
    }

    /** The copy of the configured version loaded in this process. */
    static CacheInfo findCache(MachManager owner, BundleInfo info) {
        return cacheInfo(owner.loaded.get(BundleUtils2.getDirName(info)));
    }

    /** The newest version of the bundle loaded in this process. */
    static CacheInfo findCacheForTag(MachManager owner, BundleInfo info) {
        CachedBundle newest = null;
        for (CachedBundle bundle : owner.loaded.values()) {
            if (info.getName().equals(bundle.getBundleId())
                    && (newest == null || MPUtils.compareVersion(bundle.getVersion(), newest.getVersion()) > 0)) {
                newest = bundle;
            }
        }
        return cacheInfo(newest);
    }

    private static CacheInfo cacheInfo(CachedBundle bundle) {
        CacheInfo info = new CacheInfo();
        info.setEntry(bundle);
        return info;
    }

    /** Falls back to the newest stored version; when that fails too, the first error is the answer. */
    static void handleLoadError(MachManager owner, final String bundleId, String name, final CacheLoadCallback callback,
            final CacheException error) {
        owner.loadStored(name, new CacheLoadCallback() {
            @Override
            public void onLoaded(@NonNull CachedBundle bundle) {
                if (callback != null) {
                    callback.onLoaded(bundle);
                }
            }

            @Override
            public void onError(@NonNull CacheException exception) {
                CacheInfo failed = new CacheInfo();
                failed.setPriority(error.getCode());
                Mach.getMainHandler().post(new LoadFailureTask(bundleId, callback, failed));
            }
        });
    }

    CacheException convertException(LoadException exception) {
        return exception.getException() instanceof CacheException ? (CacheException) exception.getException()
                : new CacheException(exception.getCode());
    }

    Context getAppContext() {
        return ContextSingleton.getInstance();
    }

    void markBundleLoaded(String bundleId) {
        loadedIds.add(bundleId);
    }

    public boolean isBundleLoaded(String bundleId) {
        return bundleId != null && loadedIds.contains(bundleId);
    }

    /**
     * Loads the newest version of a bundle that the bundle store holds (bundles reach the store by
     * download or predownload) and checks it; a bundle the store does not hold fails with 17806.
     */
    private void loadStored(final String name, final CacheLoadCallback callback) {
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
            callback.onError(new CacheException(17806));
            return;
        }
        GundamManager.getInstance().fetchBundle(newest.bundleInfo, new BundleFetchCallback() {
            @Override
            public void onFailure(@NonNull DownloadTask task) {
                callback.onError(task.error != null ? task.error : new CacheException(17806));
            }

            @Override
            public void onSuccess(@NonNull DownloadTask task) {
                callback.onLoaded(task.cache);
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
