/*
 * Receives each task's final result: onSuccess once its path is set, otherwise onFailure.
 */
package com.sankuai.waimai.mach.manager_new.gundam.download;

import com.sankuai.waimai.mach.manager_new.gundam.DownloadTask;

public interface DownloadCallback {
    void onFailure(DownloadTask downloadTask);

    void onSuccess(DownloadTask downloadTask);
}
