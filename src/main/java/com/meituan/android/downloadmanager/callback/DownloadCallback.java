package com.meituan.android.downloadmanager.callback;

import androidx.annotation.NonNull;

import com.meituan.android.downloadmanager.model.DownloadInfo;

/**
 * Receives lifecycle events for a download: start, repeated progress and completion carry a
 * non-null DownloadInfo, while failure and timeout carry the exception. MultiDownloadManager's
 * stub forwards each service event here.
 */
public interface DownloadCallback {
    /**
     * 下载开始回调
     */
    void onLoadStart(@NonNull DownloadInfo info);

    /**
     * 下载进度发生更新的过程中，回调进度
     */
    void onLoadProgress(@NonNull DownloadInfo info);

    /**
     * 下载完毕
     */

    void onLoadComplete(@NonNull DownloadInfo info);

    /**
     * 下载失败
     */
    void onLoadFailure(Exception exception);

    /**
     * 下载超时
     */
    void onLoadTimeOut(Exception exception);

}
