/*
 * Scans the Mach and MachPro bundle directories on a background executor and picks bundles to
 * evict, queuing them in deleteQueue for LruDeleteBundleTask instead of deleting them. Eviction
 * runs in stages: delete-flagged and offline bundles, then lazy-download bundles unused for
 * maxKeepDays, then older MachPro versions, then never-accessed bundles, then
 * least-recently-accessed ones. The later stages run only while the running total stays at or
 * above maxCacheSize. Every stage skips bundles whose category is in usingMachIds. startLruClean
 * runs once per instance, and after doLruDelete returns, DiskCheckTask is posted to the main
 * thread.
 */
package com.sankuai.waimai.mach.disk_manager;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.meituan.android.cipstorage.CIPSStrategy;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.waimai.mach.manager.download.update.BundleInfo;
import com.sankuai.waimai.mach.manager_new.MachManager;
import com.sankuai.waimai.mach.manager_new.common.FileUtils;
import com.sankuai.waimai.mach.manager_new.config._BundleConfigRecord;
import com.sankuai.waimai.mach.manager_new.download.DownloadPaths;
import com.sankuai.waimai.mach.manager_new.gundam.store.MPGundamStoreManager;
import com.sankuai.waimai.machpro.MachProConfig;
import com.sankuai.waimai.machpro.MachProRuntime;
import com.sankuai.waimai.machpro.monitor.MonitorReporter;
import com.sankuai.waimai.machpro.util.MPUtils;
import com.sankuai.waimai.machpro.util.MachProLogUtils;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Disk Manager, 使用LRU策略清理
 */
public class MTMachDiskManager implements IMTMachDiskManager {

    /**
     * enteredBackground and foregrounded only ever change from false to true, so the background
     * cleanup runs at most once per instance, and foregrounded records any return to the
     * foreground after it.
     */
    private class MyLifecycleObserver implements LifecycleObserver {
        //生命周期变化回调
        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        void onBackground() {
            log("进入后台！");
            // Returns early when the disk manager switches are off or a background transition was
            // already handled.
            if (!MachDiskManager.isCacheEnabled()
                    || enteredBackground) {
                log("非首次进入后台，直接退出！");
                return;
            }
            enteredBackground = true;
            MPGundamStoreManager.getInstance().cleanBundles();
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        void onForeground() {
            if (enteredBackground) {
                foregrounded = true;
                log("进入-----前台--------");
            }
        }
    }

    /**
     * machIds registered through addUsingMachId; isInUse checks bundle categories against this
     * set, so those categories survive every eviction stage.
     */
    private final HashSet usingMachIds = new HashSet();
    /**
     * Size cap in bytes; the constructor replaces this 100 MiB default.
     */
    private static long maxCacheSize = 1024 * 1024 * 100;
    private boolean enteredBackground = false;
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean lruInited;
    private volatile boolean foregrounded = false;
    /**
     * Age threshold in days for lazy-download bundles; the constructor also replaces this default.
     */
    private static int maxKeepDays = 7;

    /**
     * Bundles chosen for eviction: deleteBundleWithLog fills it, and LruDeleteBundleTask drains it
     * through MachDiskManager.getDeleteQueue.
     */
    private final LinkedBlockingQueue<BundleEntry> deleteQueue = new LinkedBlockingQueue();

    public MTMachDiskManager() {
        CIPSStrategy.touchKeyFor(6);
        // 10 * 1024 * 1024 fits in an int, and the trailing 1024L makes the product a long, giving
        // 10 GiB (10737418240 bytes) with no int overflow.
        maxCacheSize = 10 * 1024 * 1024 * 1024L;
        maxKeepDays = 365;
        //默认监听app的生命周期
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new MTMachDiskManager.MyLifecycleObserver());

        int state = CIPSStrategy.CLEAN_NONE;
        log("创建MTMachDiskManager！ | maxSize | " + maxCacheSize);
    }

    /**
     * Returns a CleanResult with a zero total and empty mutable cleaned and failed lists, so
     * callers can append FileInfo entries.
     */
    final CIPSStrategy.CleanResult newDeleteStatistics() {
        CIPSStrategy.CleanResult result = new CIPSStrategy.CleanResult();
        CIPSStrategy.touchKeyFor(6);
        result.totalSize = 0L;
        result.cleanedFiles = new LinkedList();
        result.failedFiles = new LinkedList();
        return result;
    }

    /**
     * Loads the config record once when none is cached; if the record is still null, the call
     * throws, and LruDeleteRunner catches and logs that.
     */
    private List<BundleInfo> getLocalBundles() {
        _BundleConfigRecord localConfig = MachManager.getInstance().getConfigManager().getBundleConfigRecord();
        if (localConfig == null) {
            MachManager.getInstance().getConfigManager().loadBundleConfigRecord();
            localConfig = MachManager.getInstance().getConfigManager().getBundleConfigRecord();
        }
        return localConfig.getLocalBundle();
    }

    private String parseVersion(String tag) {
        String[] tags = tag.split("@");
        if (tags == null || tags.length != 2) {
            return "";
        }
        String version = tags[1];
        return version;
    }

    /**
     * Prints to stdout until MachProRuntime has a context, and logs through the SDK error log
     * after that.
     */
    public static void log(String message) {
        if (MachProRuntime.getInstance().getContext() == null) {
            System.out.println("MTMachDiskManager | " + message);
        } else {
            MachProLogUtils.logSdkError("MTMachDiskManager | " + message);
        }
    }

    @Override
    public final void addUsingMachId(String machId) {
        if (TextUtils.isEmpty(machId)) return;
        this.usingMachIds.add(machId);
    }

    @Override
    public final void startLruClean() {
        // lruInited is set before lruEnabled is checked, so a call made while the switch is off
        // still uses up the one start.
        if (this.lruInited) {
            log("LRU Has Init");
            return;
        }
        this.lruInited = true;
        log("LRU Delay Time | " + MachProConfig.getInstance().lruDelaySeconds);
        if (MachProConfig.getInstance().lruEnabled) {
            Jarvis.obtainExecutor().execute(new LruDeleteRunner(this));
        } else {
            log("LRUHorn开关关闭！");
        }
    }

    /**
     * Walks two levels, category directories and then bundle directories, putting each bundle into
     * bundleMap keyed by its directory name, so a later duplicate name replaces the earlier one.
     * It adds each size to categorySize[0], which lets two calls share one running total. Returns
     * false without scanning only when the array does not have exactly one slot; an unreadable
     * directory adds nothing but still returns true.
     */
    public final boolean scanBundleDirs(File cateDir, HashMap<String, BundleEntry> bundleMap, long[] categorySize) {
        if (categorySize.length != 1) {
            return false;
        } else {
            File[] cateFiles = cateDir.listFiles();
            if (cateFiles != null) {
                File[] subFiles;
                for (File cateFile : cateFiles) {
                    if (cateFile != null && cateFile.exists() && cateFile.isDirectory()) {
                        subFiles = cateFile.listFiles();
                        if (subFiles != null) {
                            for (File bundleFile : subFiles) {
                                boolean cancelled = this.foregrounded;

                                if (bundleFile != null && bundleFile.exists() && bundleFile.isDirectory()) {
                                    // Building the entry measures the directory and reads its
                                    // access time, so this step does disk work for every bundle.
                                    BundleEntry bundleEntry = new BundleEntry(cateFile.getName(), bundleFile);
                                    categorySize[0] += bundleEntry.size;
                                    bundleMap.put(bundleEntry.bundleName, bundleEntry);
                                }
                            }
                        }
                    }
                }
            }
            return true;
        }
    }


    public final void doLruDelete() {
        long startTime = System.currentTimeMillis();
        log("LRU清理磁盘Bundle开始！！！maxSize = " + maxCacheSize);
        //第一步，遍历所有bundle文件，检查磁盘占用情况
        HashMap<String, BundleEntry> diskCache = new HashMap();
        File machDir = new File(DownloadPaths.getMachDir());
        File machProDir = new File(DownloadPaths.getMachProDir());
        long beforeSize;
        // If either root is missing, nothing is scanned and beforeSize stays -1; the stages then
        // find no entries and the first cap check returns.
        if (machDir.exists() && machDir.isDirectory() && machProDir.exists() && machProDir.isDirectory()) {
            long[] category_size = new long[]{0L};
            boolean scanFlag = this.scanBundleDirs(machDir, diskCache, category_size);
            if (!scanFlag) {
                log("initBundleStatus | Mach 阶段取消任务！");
                beforeSize = -1L;
            } else {
                boolean totalFlag = this.scanBundleDirs(machProDir, diskCache, category_size);
                if (totalFlag) {
                    log("initBundleStatus结束 | 总大小 | " + category_size[0]);
                    beforeSize = category_size[0];
                } else {
                    log("initBundleStatus | MachPro 阶段取消任务！");
                    beforeSize = -1L;
                }
            }
        } else {
            beforeSize = -1L;
        }
        log("LRUDeleteTask 当前占用磁盘 | " + beforeSize);
        // machIds of every bundle in the local config; a disk bundle whose category is not among
        // them counts as offline.
        List localBundles = this.getLocalBundles();
        HashSet<String> machIdList = new HashSet<String>();
        Iterator bundle_iterator = localBundles.iterator();
        while (bundle_iterator.hasNext()) {
            BundleInfo targetBundle = (BundleInfo)bundle_iterator.next();
            machIdList.add(targetBundle.getMachId());
        }
        // 将本地磁盘中现有的 bundle - bundleEntry 缓存从 diskCache 里取出，对每一项进行循环
        Iterator diskIterator = diskCache.values().iterator();
        // Running total of bytes still on disk: it starts at the scanned size and drops by each
        // queued bundle's size, e.g. 1000 MB minus a queued 40 MB bundle leaves 960 MB.
        long cleanedSize = beforeSize;
        while (diskIterator.hasNext()) {
            BundleEntry bundleEntry = (BundleEntry)diskIterator.next();
            boolean cancelled = this.foregrounded;
            // 删除带 delete 标记的 bundle，跳过正在使用的
            if (bundleEntry.isDeleted) {
                // A flagged bundle that is in use falls through to the offline check, which also
                // spares it because it is in use.
                if (!this.isInUse(bundleEntry.category)) {
                    cleanedSize = deleteBundle(bundleEntry, cleanedSize, "删除delete flag bundle");
                    // Removing queued bundles from diskCache keeps them out of the later stages,
                    // so their size is not subtracted twice.
                    diskIterator.remove();
                    continue;
                } else {
                    log("删除未使用Bundle ｜ 正在使用中，不删除 ｜ " + bundleEntry.category);
                }
            }
            // 删除已经下线的 bundle
            if (!machIdList.contains(bundleEntry.category) && !this.isInUse(bundleEntry.category)) {
                cleanedSize = deleteBundle(bundleEntry, cleanedSize, "删除下线bundle");
                diskIterator.remove();
            }
        }
        log("LRUDeleteTask 删除已被标为废弃的Bundle执行 ");

        // 删除超过保留天数未访问的按需加载 bundle
        List<BundleInfo> lazyBundles = this.getLocalBundles();
        HashSet<String> lazyMachIds = new HashSet<String>();
        for (BundleInfo lazyBundle : lazyBundles) {
            if (!TextUtils.isEmpty(lazyBundle.getTags()) && lazyBundle.getTags().contains("lazy-download")) {
                lazyMachIds.add(lazyBundle.getMachId());
            }
        }
        Iterator<BundleEntry> lazyIterator = diskCache.values().iterator();
        long totalSize = cleanedSize;
        while (lazyIterator.hasNext()) {
            BundleEntry lazyEntry = lazyIterator.next();
            if (lazyMachIds.contains(lazyEntry.category)) {
                boolean cancelled = this.foregrounded;
                // toDays truncates, so with maxKeepDays at 365 a bundle last accessed 364.9 days
                // ago is kept; a lastAccessTime of 0 gives an age far past any threshold.
                if (TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - lazyEntry.lastAccessTime) >= maxKeepDays) {
                    if (!this.isInUse(lazyEntry.category)) {
                        totalSize = deleteBundleWithLog(lazyEntry, totalSize, "删除N天前按需加载 bundle", true);
                        lazyIterator.remove();
                    } else {
                        log("删除N天前按需加载 bundle ｜ 正在使用中，不删除 ｜ " + lazyEntry.category);
                    }
                }
            }
        }
        // Bytes queued by the lazy stage alone, e.g. 900 MB after the offline stage and 850 MB
        // after this one gives 50 MB.
        long lazyDeletedSize = cleanedSize - totalSize;

        // 判断当前的磁盘占用是否超出了设定, 超过了会尝试删除bundle
        if (totalSize < maxCacheSize) {
            log("LRUDeleteTask | 删除N天前按需加载 bundle，未超出最大磁盘限制 | " + totalSize);
            MonitorReporter.getInstance()
                    .reportLruClean("0", maxCacheSize, maxKeepDays, beforeSize, beforeSize - totalSize, startTime, lazyDeletedSize);
            return;
        }

        // Keeps the highest version seen for each MachPro category so that every lower version can
        // be queued next; names without a version parse to "".
        HashMap<String, String> machProVersions = new HashMap();
        Iterator<Map.Entry<String, BundleEntry>> targetBundle2 = diskCache.entrySet().iterator();

        BundleEntry entry;
        while (targetBundle2.hasNext()) {
            Map.Entry<String, BundleEntry> entry2 = targetBundle2.next();
            entry = entry2.getValue();
            if (entry.isMachPro) {
                String bundleVersion = this.parseVersion(entry.bundleName);
                String maxVersion = machProVersions.get(entry.category);
                if (maxVersion == null || MPUtils.compareVersion(maxVersion, bundleVersion) < 0) {
                    machProVersions.put(entry.category, bundleVersion);
                }
            }
        }

        // 遍历diskCache，删除版本较低的 bundle,跳过正在使用的
        targetBundle2 = diskCache.entrySet().iterator();
        while (targetBundle2.hasNext()) {
            Map.Entry<String, BundleEntry> bundleEntryEntry = targetBundle2.next();
            entry = bundleEntryEntry.getValue();
            if (entry.isMachPro) {
                boolean cancelled = this.foregrounded;

                if (!this.isInUse(entry.category)) {
                    String bundleVersion2 = this.parseVersion(entry.bundleName);
                    String maxVersion2 = machProVersions.get(entry.category);
                    // The entry holding its category's maximum compares equal and is kept, and an
                    // in-use category keeps all of its versions.
                    if (MPUtils.compareVersion(bundleVersion2, maxVersion2) < 0) {
                        totalSize = deleteBundle(entry, totalSize, "删除 Mach Pro 的老版本子包");
                        targetBundle2.remove();
                    }
                } else {
                    log("删除 Mach Pro 的老版本子包 ｜ 正在使用中，不删除 ｜ " + entry.category);
                }
            }
        }

        log("删除子包结束！！！");
        if (totalSize < maxCacheSize) {
            log("LRUDeleteTask | 删除Mach Pro子包后，未超出最大磁盘限制 | " + totalSize);
            MonitorReporter.getInstance()
                    .reportLruClean("0", maxCacheSize, maxKeepDays, beforeSize, beforeSize - totalSize, startTime, lazyDeletedSize);
            return;
        }

        // 将剩余的 bundle 分为访问过的和历史未访问的两类
        LinkedList<BundleEntry> sortedBundles1 = new LinkedList();
        LinkedList<BundleEntry> unUsedBundles = new LinkedList();
        for (BundleEntry bundleEntry3 : diskCache.values()) {
            if (bundleEntry3 != null) {
                if (bundleEntry3.lastAccessTime <= 0L) {
                    unUsedBundles.add(bundleEntry3);
                    continue;
                }
                sortedBundles1.add(bundleEntry3);
            }
        }

        // 先删除历史未使用的 bundle
        Collections.sort(unUsedBundles, new CreateTimeDescComparator());
        Iterator<BundleEntry> iterator4 = unUsedBundles.iterator();
        while (true) {
            if (!iterator4.hasNext()) {
                log("删除未访问Bundle结束！！！");
                break;
            }
            BundleEntry bundleEntry4 = iterator4.next();
            boolean cancelled = this.foregrounded;

            if (!this.isInUse(bundleEntry4.category)) {
                totalSize = deleteBundle(bundleEntry4, totalSize, "删除未访问Bundle");
                if (totalSize <= maxCacheSize) {
                    // Pins the total to the cap, so the check below returns, and the report's
                    // freed amount becomes beforeSize minus maxCacheSize, e.g. 12 GiB and 10 GiB
                    // give 2 GiB.
                    totalSize = maxCacheSize;
                    break;
                }
            } else {
                log("删除未访问Bundle ｜ 正在使用中，不删除 ｜ " + bundleEntry4.category);
            }
        }

        if (totalSize <= maxCacheSize) {
            log("LRUDeleteTask | 删除未访问Bundle后，未超出最大磁盘限制 | " + totalSize);
            MonitorReporter.getInstance()
                    .reportLruClean("0", maxCacheSize, maxKeepDays, beforeSize, beforeSize - totalSize, startTime, lazyDeletedSize);
            return;
        }

        // 按 LRU 删除访问过的 bundle
        Collections.sort(sortedBundles1, new Comparator<BundleEntry>() {
            @Override
            public int compare(BundleEntry a, BundleEntry b) {
                return Long.compare(a.lastAccessTime, b.lastAccessTime);
            }
        });
        Iterator<BundleEntry> bundleEntryIterator2 = sortedBundles1.iterator();
        while (bundleEntryIterator2.hasNext()) {
            BundleEntry entry1 = bundleEntryIterator2.next();
            boolean cancelled = this.foregrounded;

            if (!this.isInUse(entry1.category)) {
                // 删除bundle
                totalSize = this.deleteBundleWithLog(entry1, totalSize, "LRU删除最近最少访问Bundle", true);
                if (totalSize <= maxCacheSize) {
                    log("LRUDeleteTask | LRU删除最近最少访问Bundle后，未超出最大磁盘限制 | " + totalSize);
                    break;
                }
            } else {
                log("LRU删除最近最少访问Bundle ｜ 正在使用中，不删除 ｜ " + entry1.category);
            }
        }

        if (totalSize >= 0L) {
            log("LRU清理磁盘Bundle完成 ｜ 当前总大小：" + totalSize);
            MonitorReporter.getInstance()
                    .reportLruClean("0", maxCacheSize, maxKeepDays, beforeSize, beforeSize - totalSize, startTime, lazyDeletedSize);
        }
    }

    /**
     * Same as deleteBundleWithLog, but the log line omits the access time.
     */
    private long deleteBundle(BundleEntry bundleEntry, long currentSize, String method) {
        return this.deleteBundleWithLog(bundleEntry, currentSize, method, false);
    }

    /**
     * Queues the bundle for LruDeleteBundleTask instead of deleting it and returns currentSize
     * minus its size, e.g. 500 MB and 20 MB give 480 MB. A path that is missing or is not a
     * directory queues nothing and returns currentSize unchanged.
     */
    private long deleteBundleWithLog(BundleEntry bundleEntry, long currentSize, String method, boolean writeLog) {
        File bundleFile = new File(bundleEntry.getFullPath());
        if (bundleFile.exists() && bundleFile.isDirectory()) {
            this.deleteQueue.add(bundleEntry);
            if (writeLog) {
                log(method + " | " + bundleFile.getName() + " ｜ " + bundleEntry.size + " ｜ " + bundleEntry.lastAccessTime);

            } else {
                log(method + " | " + bundleFile.getName() + " ｜ " + bundleEntry.size);
            }
            long result = currentSize - bundleEntry.size;
            return result;
        } else {
            return currentSize;
        }
    }

    /**
     * Called by LruDeleteRunner only after doLruDelete returns without throwing.
     */
    static void notifyLruFinished(MTMachDiskManager manager) {
        manager.mainHandler.post(new DiskCheckTask(manager));
    }

    public static final class BundleEntry {
        String category;
        String bundleName;
        boolean isMachPro;
        boolean isDeleted;
        long size;
        long lastAccessTime;

        public final String getFullPath() {
            String destFilePath;
            if (this.isMachPro) {
                destFilePath = DownloadPaths.getMachProDir();
            } else {
                destFilePath = DownloadPaths.getMachDir();
            }
            destFilePath = destFilePath + File.separator + this.category + File.separator + this.bundleName;
            return destFilePath;
        }

        public BundleEntry(String cateDir, File bundleDir) {
            this.category = cateDir;
            this.bundleName = bundleDir.getName();
            // Only a category name starting with "mach_pro" marks the entry as MachPro.
            if (!TextUtils.isEmpty(cateDir) && cateDir.startsWith("mach_pro")) {
                this.isMachPro = true;
            }

            // A "__deleted__" file inside the bundle directory puts the entry into the delete-flag
            // stage of doLruDelete.
            File flagFile = new File(bundleDir.getAbsolutePath() + File.separator + "__deleted__");
            if (flagFile.exists()) {
                this.isDeleted = true;
            }
            this.size = FileUtils.getDirSize(bundleDir);
            // The access time is looked up by category, so every version in a category shares one
            // timestamp.
            this.lastAccessTime = MachDiskManager.getLastAccessTime(cateDir);
        }
    }

    public final String getStorageKey() {
        return CIPSStrategy.frameworkKey(6);
    }

    //获取删除队列
    public final LinkedBlockingQueue<BundleEntry> getDeleteQueue() {
        return this.deleteQueue;
    }

    /**
     * Returns 1 when CIPSStrategy cleaning is enabled and 0 otherwise.
     */
    public final int getStrategyState() {
        return CIPSStrategy.isCleanEnabled() ? 1 : 0;
    }

    /**
     * Exact match against the set that addUsingMachId fills; the callers pass category names.
     */
    public final boolean isInUse(String machId) {
        return this.usingMachIds.contains(machId);
    }

    public final void recordStrategy(String str, String bundleId, long time) {
        CIPSStrategy.ReservedOption monitor = new CIPSStrategy.ReservedOption();
        LinkedList<CIPSStrategy.ReservedOption> list = new LinkedList();
        list.add(monitor);
        String.valueOf(6);
    }

}
