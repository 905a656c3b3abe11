/*
 * Single entry point that takes a download request together with its callback.
 */
package com.sankuai.meituan.retrofit2.downloader;

import androidx.annotation.NonNull;

public interface DownloadManager {

    void onDownload(@NonNull DownloadRequest downloadRequest, @NonNull DownloadCallback callback);
}
