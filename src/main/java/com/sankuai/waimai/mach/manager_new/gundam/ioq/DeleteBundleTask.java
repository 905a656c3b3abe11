/*
 * Clears a bundle's directory on disk, then passes the same DownloadTask to complete; the cleanup
 * listener in MPGundamStoreManager reads the result back through getBundle.
 */
package com.sankuai.waimai.mach.manager_new.gundam.ioq;

import com.sankuai.waimai.mach.manager_new.common.FileUtils;
import com.sankuai.waimai.mach.manager_new.gundam.DownloadTask;
import com.sankuai.waimai.mach.manager_new.options.BundleLoadParams;
import com.sankuai.waimai.mach.manager_new.options.IoTask;

import java.io.File;

/**
 * 删除本地模板目录，并在未记录时补齐其大小
 */
public final class DeleteBundleTask extends IoTask<DownloadTask>{

    private final DownloadTask bundle;

    public DeleteBundleTask(BundleLoadParams params, DownloadTask bundle) {
        super(params);
        this.bundle = bundle;
    }

    @Override
    public final void run() {
        File file = new File(this.bundle.path);
        FileUtils.clearDir(file);
        // Zero means no size was recorded yet, so a nonzero size is kept as is, such as the sum
        // LoadBundleTask accumulates.
        if (this.bundle.size == 0) {
            this.bundle.size = FileUtils.getFileSize(file);
        }
        complete(this.bundle);
    }

    @Override
    protected final String getTaskName() {
        return "TaskDelete";
    }

    @Override
    protected final int getPriority() {
        // Priority 20 here, against 10 for LoadBundleTask.
        return 20;
    }

    @Override
    public final void finish() {
        super.finish();
    }

    public final DownloadTask getBundle() {
        return data;
    }

}
