/*
 * Download callback that logs the outcome and, on success or failure alike, clears
 * CronetSoLoader's loading flag so that another download can start.
 */
package com.meituan.cronet;

import com.meituan.android.loader.DynDownloadCallback;
import com.meituan.cronet.util.CronetLog;

final class DownloadListener implements DynDownloadCallback {
    @Override
    public void onDynDownloadFailure() {
        CronetLog.log("download so failed");
        CronetSoLoader.resetDownloadFlag();
    }

    @Override
    public void onDynDownloadSuccess() {
        CronetLog.log("download so success");
        CronetSoLoader.resetDownloadFlag();
    }
}
