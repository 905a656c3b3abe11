/*
 * Drains the eviction queue that MTMachDiskManager fills, deleting each queued bundle directory
 * that is not in use, adding its size to the totals and marking it in BundleRecordManager. When
 * the IO queue is busy, it posts trimDiskCache to the main thread after lruDelaySeconds and stops,
 * leaving the remaining entries queued. Only when the queue has been emptied and statistics were
 * supplied does it call CIPSStrategy.touchKeyFor(6).
 */
package com.sankuai.waimai.mach.disk_manager;

import android.os.Handler;
import android.os.Looper;

import com.meituan.android.cipstorage.CIPSStrategy;
import com.sankuai.waimai.mach.manager_new.BundleRecordManager;
import com.sankuai.waimai.mach.manager_new.MachManager;
import com.sankuai.waimai.mach.manager_new.common.FileUtils;
import com.sankuai.waimai.mach.manager_new.options.BundleLoadParams;
import com.sankuai.waimai.mach.manager_new.options.IoTask;
import com.sankuai.waimai.machpro.MachProConfig;
import com.sankuai.waimai.machpro.util.MachProLogUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * IoTask,将队列中的待删除的Bundle删除
 */
public final class LruDeleteBundleTask extends IoTask<Boolean> {

    /**
     * Optional; when set, each deleted bundle appends a FileInfo carrying its size to
     * cleanedFiles.
     */
    public CIPSStrategy.CleanResult statistics;
    /**
     * Bytes deleted by this task so far; handed to trimDiskCache when the work is deferred.
     */
    public int deletedSize;

    public LruDeleteBundleTask(BundleLoadParams params) {
        super(params);
    }

    @Override
    public final void execute() throws Exception {
        MachProLogUtils.logSdkError("IOLruDeleteBundleTask | 删除bundle");
        LinkedBlockingQueue<MTMachDiskManager.BundleEntry> queue = MachDiskManager.getInstance().getDeleteQueue();
        if (queue != null && queue.size() > 0) {
            // take() blocks on an empty queue, so it is only reached after the size check.
            while (queue.size() > 0) {
                MTMachDiskManager.BundleEntry entry = queue.take();
                if (entry != null) {
                    // An in-use bundle is taken off the queue without being deleted and is not
                    // queued again.
                    if (!MachDiskManager.getInstance().isInUse(entry.category)) {
                        try {
                            // 删除 bundle 目录
                            if (entry.isMachPro) {
                                FileUtils.deleteMachProDir(new File(entry.getFullPath()));
                            } else {
                                FileUtils.deleteMachDir(new File(entry.getFullPath()));
                            }

                            if (statistics != null) {
                                List<CIPSStrategy.FileInfo> fileInfos = statistics.cleanedFiles;
                                CIPSStrategy.FileInfo fileInfo = new CIPSStrategy.FileInfo();
                                String[] tags = entry.bundleName.split("@");
                                if (tags.length == 2) {
                                    String version = tags[1];
                                }
                                fileInfo.size = entry.size;
                                fileInfos.add(fileInfo);
                            }

                            // The long sum is cast back to int on each add, e.g. 3 MB then 5 MB
                            // gives 8 MB.
                            deletedSize = (int)(deletedSize + entry.size);
                            // A failure to update the record is swallowed, so it neither skips the
                            // log line nor counts as a delete failure.
                            try {
                                BundleRecordManager.getInstance().updateBundleState(entry.bundleName, 1);
                            } catch (Exception ignored) {
                            }
                            MTMachDiskManager.log("正式删除bundle ｜ " + entry.bundleName);
                        } catch (Exception e) {
                            MachProLogUtils.logSdkError("IOLruDeleteBundleTask | Bundle删除异常 | " + e.getMessage());
                        }
                    }
                }
                // Checked after each entry, so every run handles at least one bundle;
                // trimDiskCache later receives statistics and deletedSize as they stand, e.g.
                // lruDelaySeconds of 30 posts it 30000 ms later.
                if (!MachManager.getInstance().getIOQueue().isIdle() && queue.size() > 0) {
                    MachProLogUtils.logSdkError("------io队列繁忙-----");
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                        @Override
                        public final void run() {
                            MachManager.getInstance().getIOQueue().trimDiskCache(statistics, deletedSize);
                        }
                    }, MachProConfig.getInstance().lruDelaySeconds * 1000);
                    break;
                }
            }
            // Reached with an empty queue only after a full drain, not after the deferred break
            // that leaves entries behind.
            if (queue.size() <= 0 && statistics != null) {
                CIPSStrategy.touchKeyFor(6);
            }
        }
    }
}
