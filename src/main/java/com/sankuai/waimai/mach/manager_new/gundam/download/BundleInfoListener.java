/*
 * Sets a DownloadTask's state to 3 after the base BundleDownloadAdapter handles the bundle
 * download's success; the task is fixed at construction and shared with createCall's callback.
 */
package com.sankuai.waimai.mach.manager_new.gundam.download;

import com.sankuai.waimai.mach.manager.download.update.BundleInfo;
import com.sankuai.waimai.mach.manager_new.download.BundleDownloadAdapter;
import com.sankuai.waimai.mach.manager_new.gundam.DownloadTask;

final class BundleInfoListener extends BundleDownloadAdapter {
    final DownloadTask task;

    @Override
    public final void onSuccess(BundleInfo bundleInfo) {
        super.onSuccess(bundleInfo);
        this.task.state = 3;
    }

    BundleInfoListener(DownloadTask downloadTask) {
        this.task = downloadTask;
    }
}
