/*
 * A fetch first looks for the bundle's directory in the store. On a hit it goes straight to load.
 * On a miss it registers its callback in the pending map under the bundle's directory name, and
 * only the first caller for that name enqueues a download on the lazily built downloader. When the
 * download ends, the downloader's callback takes the pending entry and either reports failure or
 * saves the task to the store and then loads it. load hands the task to the dispatcher. On success
 * it updates the use figures and saves again before telling the caller.
 */
package com.sankuai.waimai.mach.manager_new.gundam;

import com.meituan.android.singleton.ContextSingleton;
import com.sankuai.waimai.mach.manager.download.exception.DownloadException;
import com.sankuai.waimai.mach.manager.download.update.BundleInfo;
import com.sankuai.waimai.mach.manager_new.MachBundleManager;
import com.sankuai.waimai.mach.manager_new.common.BundleUtils2;
import com.sankuai.waimai.mach.manager_new.gundam.download.BundleDownloader;
import com.sankuai.waimai.mach.manager_new.gundam.download.DownloadCallback;
import com.sankuai.waimai.mach.manager_new.gundam.store.MPGundamStoreManager;
import com.sankuai.waimai.mach.manager_new.options.IoTask;
import com.sankuai.waimai.mach.manager_new.options.TaskListener;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Fetches bundles for MachPro pages: a bundle already in the store is loaded from disk (a cache
 * hit), any other is downloaded into the store first. Either way the bundle is checked while it
 * loads, and the store records its use.
 */
public final class GundamManager {

    private static final GundamManager INSTANCE = new GundamManager();

    /**
     * Maps a bundle directory name to the callback waiting for its download. There is at most one
     * entry per name; later callers are merged into that entry through chain.
     */
    private final ConcurrentHashMap<String, BundleFetchCallback> pending = new ConcurrentHashMap<>();
    private BundleDownloader downloader;

    public static GundamManager getInstance() {
        return INSTANCE;
    }

    /**
     * The method is synchronized so that concurrent first calls build exactly one downloader.
     */
    public synchronized BundleDownloader getDownloader() {
        if (downloader == null) {
            downloader = new BundleDownloader(ContextSingleton.getInstance(),
                    MachBundleManager.getInstance().getTaskDispatcher(), new DownloadCallback() {
                        @Override
                        public void onFailure(DownloadTask task) {
                            // The entry is removed, not just read, so a later fetch of the same
                            // name starts a new download instead of joining one that has finished.
                            BundleFetchCallback callback = pending.remove(task.name);
                            if (callback != null) {
                                callback.onFailure(task);
                            }
                        }

                        @Override
                        public void onSuccess(DownloadTask task) {
                            // The key is set to the name before saving, so the store records the
                            // bundle under its directory name. The save happens even when no
                            // caller waits.
                            task.key = task.name;
                            MPGundamStoreManager.getInstance().saveBundle(task);
                            BundleFetchCallback callback = pending.remove(task.name);
                            if (callback != null) {
                                // Each waiting caller goes through load, so it hears success only
                                // after the dispatcher has processed the bundle and the use count
                                // is saved.
                                load(task, callback);
                            }
                        }
                    });
        }
        return downloader;
    }

    public void fetchBundle(BundleInfo info, BundleFetchCallback callback) {
        DownloadTask task = new DownloadTask();
        task.name = BundleUtils2.getDirName(info);
        task.key = task.name;
        task.bundleInfo = info;
        task.type = 2;
        // The store path is <bundlePath>/<bundle name>/<directory name>. For example, with
        // bundlePath "/s" the path is "/s/<name>/<dirName>".
        File stored = new File(MPGundamStoreManager.getInstance().getBundlePath() + File.separator + info.getName(), task.name);
        // Only a directory counts as a hit. A plain file at that path is treated as missing, so
        // the bundle is downloaded.
        if (stored.isDirectory()) {
            task.cacheHit = true;
            task.path = stored.getPath();
            load(task, callback);
            return;
        }
        // putIfAbsent returns null only to the caller that registers first, and that caller alone
        // goes on to enqueue the download.
        BundleFetchCallback previous = pending.putIfAbsent(task.name, callback);
        while (previous != null) {
            // The replace succeeds only if the entry is still the callback just read. For example,
            // if A is waiting, B swaps in chain(A, B), and C then wraps that as chain(chain(A, B),
            // C). If the entry changed or was removed in between, the loop tries putIfAbsent
            // again.
            if (pending.replace(task.name, previous, chain(previous, callback))) {
                return;
            }
            previous = pending.putIfAbsent(task.name, callback);
        }
        try {
            getDownloader().enqueue(task, true);
        } catch (DownloadException e) {
            // If enqueueing fails, the removed callback may already include callers chained in
            // meanwhile, and they all hear the failure.
            BundleFetchCallback failed = pending.remove(task.name);
            if (failed != null) {
                failed.onFailure(task);
            }
        }
    }

    /**
     * Callbacks run in the order they registered. If the first one throws, the second is not
     * called.
     */
    private static BundleFetchCallback chain(final BundleFetchCallback first, final BundleFetchCallback second) {
        return new BundleFetchCallback() {
            @Override
            public void onSuccess(DownloadTask task) {
                first.onSuccess(task);
                second.onSuccess(task);
            }

            @Override
            public void onFailure(DownloadTask task) {
                first.onFailure(task);
                second.onFailure(task);
            }
        };
    }

    /**
     * Sends the task to the dispatcher's unloadGundam. Success is passed on only after the store
     * has saved the updated use figures.
     */
    private void load(final DownloadTask task, final BundleFetchCallback callback) {
        MachBundleManager.getInstance().getTaskDispatcher().unloadGundam(task, new TaskListener() {
            @Override
            public void onSuccess(IoTask data) {
                // These are fields of this task object. On a cache hit the task was just built in
                // fetchBundle, so its count goes from 0 to 1 before it is saved.
                task.useCount++;
                task.lastAccessTime = System.currentTimeMillis();
                MPGundamStoreManager.getInstance().saveBundle(task);
                callback.onSuccess(task);
            }

            @Override
            public void onError(IoTask data, Exception exception) {
                // Only the task is passed on. The exception from the dispatcher is not copied into
                // the task's error fields here.
                callback.onFailure(task);
            }
        });
    }
}
