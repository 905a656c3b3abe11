package com.sankuai.meituan.retrofit2.downloader;

/**
 * 下载回调
 *
 */
public interface DownloadCallback {

    void onSuccess(DownloadInfo2 info);

    void onFailure(DownloadInfo2 info);
}
