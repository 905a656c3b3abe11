/*
 * Reports stage 2, the native library, once the dynamic download of "mtc" ends: success loads the
 * library and passes the stage only if loading works, while failure fails the stage.
 */
package com.meituan.android.mtc;

import com.meituan.android.loader.DynLoader;
import com.meituan.android.mtc.log.LogUtils;

final class DynDownloadCallback implements com.meituan.android.loader.DynDownloadCallback {
    @Override
    public final void onDynDownloadSuccess() {
        LogUtils.logVerbose("MTCInitialManager", "onDynDownloadSuccess");
        if (DynLoader.load("mtc")) {
            MTCInitManager.onStageSuccess(2);
        } else {
            MTCInitManager.onStageResult(2, false, "DynLoader load failed after download");
        }
    }

    @Override
    public final void onDynDownloadFailure() {
        MTCInitManager.onStageResult(2, false, "onDynDownloadFailure");
    }
}
