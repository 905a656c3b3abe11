/*
 * Receives the outcome of one download, each time with its DownloadInfo.
 */
package com.sankuai.meituan.retrofit2.downloader;

/**
 * 下载回调
 *
 */
public interface DownloadCallback {

    void onSuccess(DownloadInfo info);

    void onFailure(DownloadInfo info);
}
