package com.meituan.android.downloadmanager.callback;

import com.meituan.android.downloadmanager.model.DownloadInfo;

/**
 * The end of a download, without its progress.
 */
public interface LoadCallback {
    void onLoadComplete(DownloadInfo info);

    void onLoadFailure(Exception exception);
}
