/*
 * Reports stage 1, the base library, to MTCInitManager: errors fail the stage at once, and
 * prepareBaseLib preloads the library, passing the stage only if it then reads as ready.
 */
package com.meituan.android.mtc;

import android.content.Context;

import com.meituan.android.mtc.baselib.BaseBundleManager;
import com.meituan.android.mtc.log.LogUtils;

final class BaseLibPreloadCallback implements DDPreloader.PreloadCallback2 {
    final Context context;

    public final void prepareBaseLib() {
        BaseBundleManager.getInstance().preloadBaseLib(context);
        // Readiness is checked after preloading, so a preload that leaves nothing usable still
        // fails the stage.
        if (BaseBundleManager.getInstance().isBaseLibReady(context)) {
            LogUtils.logVerbose("MTCInitialManager", "loadBaseLib success");
            MTCInitManager.onStageSuccess(1);
        } else {
            MTCInitManager.onStageResult(1, false, "failed to loadBaseLib, isBaseLibReady=false");
        }
    }

    public final void onPreloadError(String errorMessage) {
        MTCInitManager.onStageResult(1, false, "dd onLoadError, errorMessage: " + errorMessage);
    }

    BaseLibPreloadCallback(Context context) {
        this.context = context;
    }
}
