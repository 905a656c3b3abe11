/*
 * Singleton that turns bundle names into pre-downloads. requestPreDownload joins the names and
 * hands them, with this manager as the PreDownloader, to the Mach runtime config. checkAndDownload
 * takes a list of BundleInfo, prunes stale directories through BundleFileStore, and starts a
 * PreDownloadTask for each bundle that is missing locally and allowed to download. The on-disk
 * layout root/machId/version.bundle is defined here and used by BundleFileStore.
 */
package com.sankuai.waimai.machpro.predownload;

import com.meituan.android.singleton.ContextSingleton;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.waimai.mach.log.Logger2;
import com.sankuai.waimai.mach.manager.download.update.BundleInfo;
import com.sankuai.waimai.mach.manager_new.MachManager;
import com.sankuai.waimai.mach.manager_new.common.BundleUtils2;
import com.sankuai.waimai.mach.manager_new.download.BundleDirs;
import com.sankuai.waimai.mach.utils.MachUtils;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class PreDownloadManager implements PreDownloader {
    private final ThreadPoolExecutor executor;

    /**
     * Static unbounded queue behind the executor; with at most one thread, queued tasks run one
     * after another.
     */
    private static final LinkedBlockingDeque queue = new LinkedBlockingDeque();

    /**
     * A bundle counts as ready if it is built in or if its exact versioned file is on disk.
     */
    public final boolean isLocalReady(BundleInfo info) {
        return BundleUtils2.isBuiltin(info) || BundleFileStore.getInstance().isDownloaded(info);
    }

    /**
     * For example, machId "abc" with version "3" gives root/abc/3.bundle.
     */
    public final String getBundlePath(BundleInfo info) {
        return BundleDirs.getRoot() + File.separator + info.getMachId() + File.separator + BundleUtils2.getVersion(info)
                + ".bundle";
    }

    public final String getBundleDir(BundleInfo info) {
        return BundleDirs.getRoot() + File.separator + info.getMachId();
    }

    /**
     * Joins the names with commas and no spaces, so ["a", "b"] becomes "a,b".
     */
    public final void requestPreDownload(List<String> list) {
        StringBuilder sb = new StringBuilder();
        Iterator<String> it = list.iterator();
        while (it.hasNext()) {
            sb.append(it.next());
            if (it.hasNext()) {
                sb.append(",");
            }
        }
        MachManager.getInstance()
                .getRuntimeConfig()
                .preDownloadBundles(sb.toString(), this);
    }

    /**
     * Pruning runs first with the full list, so directories of bundles not in the list are removed
     * even when no listed bundle needs downloading.
     */
    public final void checkAndDownload(List<BundleInfo> list) {
        if (list == null) return;
        // Step 1 删除旧Bundle
        BundleFileStore.getInstance().deleteStaleBundles(list);
        // Step 2 下载新的Bundle
        for (BundleInfo info : list) {
            Logger2.debug("mach_predownload", "check ", info.getMachId(),
                    " is Local Ready? " + isLocalReady(info));
            if (!isLocalReady(info)
                    && BundleUtils2.isPreDownloadEnabled(info)
                    && MachUtils.isNetworkAllowed(ContextSingleton.getInstance())
                    && MachUtils.isValidUrl(info.getUrl())) {
                // Once all four conditions hold, the bundle's whole directory, including older
                // versions, is cleared before the new version is fetched.
                Logger2.debug("mach_predownload", "check ", info.getMachId(), " 符合下载条件, 准备开始预下载");
                // 删除本地老版本
                BundleFileStore.getInstance().deleteBundle(info);

                PreDownloadTask preDownloader =
                        new PreDownloadTask(MachManager.getInstance().getDownloader().getFileDownloadService(), info,
                                this.executor);
                preDownloader.start();
            }
        }
    }

    private static final class PreDownloadManagerHolder {
        private static final PreDownloadManager instance = new PreDownloadManager();
    }

    public static PreDownloadManager getInstance() {
        return PreDownloadManagerHolder.instance;
    }

    PreDownloadManager() {
        // Core size 0, maximum size 1 and a one-second keep-alive: a single worker thread starts
        // on demand and exits after one idle second.
        this.executor =
                Jarvis.newThreadPoolExecutor("mach_predownload", 0, 1, 1L, TimeUnit.SECONDS, PreDownloadManager.queue);
    }
}
