/*
 * Turns bundle operations into IoTask objects and submits them all to one TaskExecutor built on a
 * PriorityBlockingQueue. These operations are clean-up, download, load, move, prepare, warm-up and
 * disk trimming. Each method builds fresh BundleLoadParams, fills in bundle info and any extras,
 * wraps them in that operation's task and hands the task's runnable to the executor. Most paths go
 * through enqueue, which attaches the dispatcher's listener. The Gundam and warm-up paths use a
 * caller-supplied listener, and the disk-trim path sets none.
 */
package com.sankuai.waimai.mach.manager_new.options;

import com.meituan.android.cipstorage.CIPSStrategy;
import com.sankuai.waimai.mach.disk_manager.LruDeleteBundleTask;
import com.sankuai.waimai.mach.manager.download.update.BundleInfo;
import com.sankuai.waimai.mach.manager_new.common.BundleUtils2;

import com.sankuai.waimai.mach.manager_new.gundam.ioq.DeleteBundleTask;
import com.sankuai.waimai.mach.manager_new.gundam.ioq.LoadBundleTask;
import com.sankuai.waimai.machpro.bundle.MachProLoadBundleTask;
import com.sankuai.waimai.machpro.bundle.MachProPrepareTask;
import com.sankuai.waimai.machpro.monitor.LoadMonitor;
import com.sankuai.waimai.machpro.warmup.ioq.WarmUpTask;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;

public final class BundleTaskDispatcher {

    /**
     * Created once in the constructor and shared by every submit path, so all tasks wait in the
     * same queue.
     */
    private TaskExecutor taskExecutor;
    private TaskListener listener;
    /**
     * Tags already submitted for warm-up; warmUp checks and adds to it, then passes this same
     * queue object to each WarmUpTask.
     */
    public LinkedBlockingQueue warmupNames = new LinkedBlockingQueue<String>();

    public BundleTaskDispatcher(TaskListener listener) {
        super();
        // A PriorityBlockingQueue hands out elements by their ordering rather than by arrival, so
        // whatever waits here is not strictly first in, first out.
        PriorityBlockingQueue<Runnable> queue = new PriorityBlockingQueue<Runnable>();
        taskExecutor = new TaskExecutor(queue);
        this.listener = listener;
    }

    private void enqueue(IoTask task) {
        task.setListener(listener);
        taskExecutor.execute(task.toRunnable());
    }

    public final void cleanUp() {
        BundleLoadParams params = new BundleLoadParams();
        CleanTask task = new CleanTask(params);
        enqueue(task);
    }

    public final void downloadBundle(BundleInfo bundleInfo, int triggerSource) {
        BundleLoadParams params = new BundleLoadParams();
        // The trigger source is stored through setDeleteMode, so the download task sees it as the
        // delete mode.
        params.setDeleteMode(triggerSource);
        params.setBundleInfo(bundleInfo);
        DownloadTask task = new DownloadTask(params);

        enqueue(task);
    }

    public final void loadGundam(com.sankuai.waimai.mach.manager_new.gundam.DownloadTask downloadTask, TaskListener listener) {
        BundleLoadParams params = new BundleLoadParams();
        params.setBundleInfo(downloadTask.bundleInfo);
        // The caller's listener is used instead of the dispatcher's, so enqueue is bypassed.
        IoTask task = new DeleteBundleTask(params, downloadTask);
        task.setListener(listener);
        taskExecutor.execute(task.toRunnable());
    }

    public final IoTask loadBundle(BundleInfo bundleInfo) {
        BundleLoadParams params = new BundleLoadParams();
        params.setBundleInfo(bundleInfo);
        // Flags the params as a load for later use; loadBundleMonitored does not set this flag.
        params.markLoadForFuture();
        IoTask task;
        // MachPro bundles get their own load task; every other bundle goes through UnzipTask.
        if (BundleUtils2.isMachProBundle(bundleInfo)) {
            task = new MachProLoadBundleTask(params);
        } else {
            task = new UnzipTask(params);
        }
        enqueue(task);
        return task;
    }

    public final void loadBundleMonitored(BundleInfo bundleInfo, LoadMonitor bundleMonitor) {
        if (bundleMonitor != null) {
            // Marked before the params and task are built, so the monitor's timing includes that
            // setup.
            bundleMonitor.mark("io_task_enqueue");
        }
        BundleLoadParams params = new BundleLoadParams();
        params.setBundleInfo(bundleInfo);
        IoTask task;
        if (BundleUtils2.isMachProBundle(bundleInfo)) {
            MachProLoadBundleTask synergyLoadBundleTask = new MachProLoadBundleTask(params);
            synergyLoadBundleTask.setMonitor(bundleMonitor);
            task = synergyLoadBundleTask;
        } else {
            task = new UnzipTask(params);
        }
        enqueue(task);
    }

    public final void unloadGundam(com.sankuai.waimai.mach.manager_new.gundam.DownloadTask downloadTask, TaskListener listener) {
        BundleLoadParams params = new BundleLoadParams();
        params.setBundleInfo(downloadTask.bundleInfo);
        IoTask task = new LoadBundleTask(params, downloadTask);
        task.setListener(listener);
        taskExecutor.execute(task.toRunnable());
    }

    public final void trimDiskCache(CIPSStrategy.CleanResult statistics, int deletedSize) {
        BundleLoadParams params = new BundleLoadParams();
        LruDeleteBundleTask task = new LruDeleteBundleTask(params);
        // Cleanup statistics and the deleted size go on the task's fields rather than in the
        // params, and no listener is attached.
        task.statistics = statistics;
        task.deletedSize = deletedSize;
        taskExecutor.execute(task.toRunnable());

    }

    public final MoveTask moveBundle(BundleInfo bundleInfo, String from, String to) {
        BundleLoadParams params = new BundleLoadParams();
        params.putExtraString("move_from", from);
        params.putExtraString("move_to", to);
        params.setBundleInfo(bundleInfo);
        MoveTask task = new MoveTask(params);
        enqueue(task);

        return task;
    }

    public final void prepareBundle(BundleInfo bundleInfo) {
        BundleLoadParams params = new BundleLoadParams();
        params.setBundleInfo(bundleInfo);
        MachProPrepareTask task = new MachProPrepareTask(params);
        enqueue(task);

    }

    public final void warmUp(BundleInfo bundleInfo, String tag, TaskListener listener) {
        // skip tags already queued for warm-up
        if (warmupNames.contains(tag)) return;
        // The tag is recorded before submission, so a second call with the same tag returns early
        // while it is still listed.
        warmupNames.add(tag);
        BundleLoadParams params = new BundleLoadParams();
        params.setBundleInfo(bundleInfo);
        WarmUpTask task = new WarmUpTask(params);
        task.setTag(tag);
        task.setListener(listener);
        task.setPendingNames(warmupNames);
        taskExecutor.execute(task.toRunnable());
    }

    public final boolean isIdle() {
        // Idle state comes from the executor alone.
        return taskExecutor.isIdle();
    }

}
