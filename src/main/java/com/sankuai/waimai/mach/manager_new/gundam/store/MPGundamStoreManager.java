/*
 * A process-wide singleton that owns the on-disk bundle root, a CIPStorageCenter store of
 * serialized DownloadTask records keyed by task key, and an in-memory map of known bundles. In the
 * main process, the first move to the background triggers one cleanup. cleanBundles runs on a
 * single-thread executor and measures the bundle directory. Over the limit, it ranks bundles by
 * score and dispatches deletions lowest score first, dropping each deleted bundle from the map and
 * the store and adding its size to a running total.
 */
package com.sankuai.waimai.mach.manager_new.gundam.store;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.meituan.android.cipstorage.CIPSStrategy;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.StorageEntry;
import com.meituan.android.singleton.ContextSingleton;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.waimai.mach.manager_new.MachBundleManager;
import com.sankuai.waimai.mach.manager_new.common.FileUtils;
import com.sankuai.waimai.mach.manager_new.gundam.DownloadTask;
import com.sankuai.waimai.mach.manager_new.gundam.GundamUtil;
import com.sankuai.waimai.mach.manager_new.gundam.ioq.DeleteBundleTask;
import com.sankuai.waimai.mach.manager_new.options.BundleTaskDispatcher;
import com.sankuai.waimai.mach.manager_new.options.IoTask;
import com.sankuai.waimai.mach.manager_new.options.TaskListener;
import com.sankuai.waimai.mach.utils.MachUtils;
import com.sankuai.waimai.machpro.util.MachProLogUtils;

import java.util.concurrent.ConcurrentHashMap;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;

public final class MPGundamStoreManager {
    private static volatile MPGundamStoreManager instance;
    private final String bundlePath;

    /**
     * Bytes freed by the current cleanBundles run. Each run resets it before deleting.
     */
    private volatile AtomicLong deletedBytes = new AtomicLong(0);
    /**
     * Cleared on the first ON_STOP, so the automatic cleanup runs once per process.
     */
    private boolean autoClean = true;

    /**
     * The limit is 20 MB by default; cleanBundles raises it outside the main process.
     */
    long maxCacheSize = 20 * 1024 * 1024;

    private final ExecutorService cleanExecutor;

    private final CIPStorageCenter storageCenter;

    private final BundleSerializer serializer;

    /**
     * Keyed by DownloadTask.key, and filled from the bundle directory only when it is empty at
     * cleanup time.
     */
    private final ConcurrentHashMap<String, DownloadTask> bundleMap;

    private final BundleTaskDispatcher taskQueue;

    private MPGundamStoreManager() {
        // A single thread keeps cleanup runs from overlapping, since each run resets deletedBytes
        // and walks bundleMap.
        this.cleanExecutor = Jarvis.newSingleThreadExecutor("CleanGundamBundles");
        storageCenter = CIPStorageCenter.instance(ContextSingleton.getInstance(), "gundam_bundles", 2);
        serializer = new BundleSerializer();
        bundleMap = new ConcurrentHashMap<>();
        taskQueue = MachBundleManager.getInstance().getTaskDispatcher();
        String subPath = "bundles" + File.separator + "prod";
        bundlePath = CIPStorageCenter.requestFilePath(ContextSingleton.getInstance(), "gundam", subPath, StorageEntry.FILES).getAbsolutePath();
        // Only the main process registers the background observer; other processes clean only when
        // cleanBundles is called directly.
        if (MachUtils.isMainProcess()) {
            // 首次进入后台时清理一次本地模板
            ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
                void onBackground() {
                    if (autoClean) {
                        autoClean = false;
                        cleanBundles();
                    }
                }
            });
        }
    }

    /**
     * Double-checked locking; the volatile instance field makes the constructed object visible to
     * threads that skip the lock.
     */
    public static MPGundamStoreManager getInstance() {
        if (instance == null) {
            synchronized (MPGundamStoreManager.class) {
                if (instance == null) {
                    instance = new MPGundamStoreManager();
                }
            }
        }
        return instance;
    }

    public final void cleanBundles() {
        this.cleanExecutor.execute(new Runnable() {
            @Override
            public final void run() {
                // Outside the main process, the LRU strategy is enabled for the gundam storage and
                // the limit becomes 10240 × 1024 × 1024 bytes.
                if (!MachUtils.isMainProcess()) {
                    CIPSStrategy.useLruConfig("gundam");
                    maxCacheSize = 10240L * 1024 * 1024;
                }
                File bundleFile = new File(getBundlePath());
                long fileSize = FileUtils.getFileSize(bundleFile);
                // A size exactly at the limit is not skipped: the target becomes 0, and the
                // do-while still dispatches one deletion before checking.
                if (fileSize < maxCacheSize) {
                    return;
                }

                // This is the amount to free; for example, a 26 MB directory with the 20 MB limit
                // gives 6 MB.
                long maxDeletedBytes = fileSize  - maxCacheSize;
                deletedBytes.set(0);
                if (bundleMap.size() == 0) {
                    GundamUtil.loadBundlesFromDir(bundlePath, bundleMap);
                }
                if (bundleMap.size() == 0) {
                    MachProLogUtils.logSdkError("Gundam | 无本地高达模板");
                    return;
                }
                PriorityBlockingQueue<DownloadTask> calculatePriorityBundleQueue = new PriorityBlockingQueue<>(100, new PriorityComparator());
                long currentTimeMillis = System.currentTimeMillis();
                for (Map.Entry<String, DownloadTask> entry : bundleMap.entrySet()) {
                    DownloadTask bundle = entry.getValue();
                    // Null entries and bundles in state 3 are left out of the ranking and are
                    // never deleted here.
                    if (bundle == null || bundle.state == 3) {
                        //do nothing.
                    } else {
                        // All scores in this run use the same timestamp, so the bundles are ranked
                        // against one another consistently.
                        bundle.score = GundamUtil.calculateScore(currentTimeMillis, entry.getValue());
                        calculatePriorityBundleQueue.add(entry.getValue());
                    }
                }

                // 按分数从低到高删除，直到释放出超出上限的空间
                do {
                    // poll returns the lowest score first, per PriorityComparator; an empty queue
                    // ends the loop even if the target was not reached.
                    DownloadTask task = calculatePriorityBundleQueue.poll();
                    if (task == null) {
                        break;
                    }

                    taskQueue.loadGundam(task, new TaskListener() {
                        @Override
                        public final void onSuccess(IoTask data) {
                            DownloadTask deletedBundle = ((DeleteBundleTask) data).getBundle();

                            if (deletedBundle != null) {
                                bundleMap.remove(task.key);
                                removeBundle(deletedBundle.key);
                                // The total grows by the polled task's size, which
                                // DeleteBundleTask fills in if it was zero.
                                deletedBytes.getAndAdd(task.size);
                            }
                        }

                        @Override
                        public final void onError(IoTask data, Exception exception) {
                            MachProLogUtils.logSdkError("Gundam | " + "cleanGundamBundles | " + task.key + " | Error: | " + exception.getMessage());
                        }

                    });
                } while (deletedBytes.get() < maxDeletedBytes);

                // The summary logs the limit, the bytes counted as freed so far, and the directory
                // size measured again at this point.
                MachProLogUtils.logSdkError("Gundam | maxSize = " + maxCacheSize + " | deletedSize = " + deletedBytes + " | currSize = " + FileUtils.getFileSize(bundleFile));
            }
        });
    }

    public final DownloadTask getBundle(String bundleKey) {
        // Returns null both when no record exists and when BundleSerializer fails to parse it.
        return (DownloadTask) storageCenter.getObject(bundleKey, serializer, (Object)null);
    }

    public final ConcurrentHashMap<String, DownloadTask> getBundleMap() {
        return this.bundleMap;
    }

    public final String getBundlePath() {
        return this.bundlePath;
    }

    public final void removeBundle(String bundleKey) {
        // Removes only the stored record; the files on disk are cleared by DeleteBundleTask.
        this.storageCenter.remove(bundleKey);
    }

    public final void saveBundle(DownloadTask downloadTask) {
        if (downloadTask != null) {
            // The record is written asynchronously under the task's key; a null task is ignored.
            this.storageCenter.setObjectAsync(downloadTask.key, downloadTask, this.serializer, null);
        }

    }

}
