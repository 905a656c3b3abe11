package com.sankuai.waimai.mach.manager_new.gundam;

import androidx.annotation.NonNull;

/**
 * Told how a bundle fetch ended: the task holds the loaded bundle, or its exception or error.
 */
public interface BundleFetchCallback {
    void onFailure(@NonNull DownloadTask downloadTask);

    void onSuccess(@NonNull DownloadTask downloadTask);
}
