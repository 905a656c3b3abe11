/*
 * Completion handler for clearing a preloaded app. It logs the outcome under the PreloadBiz tag
 * and, on success, removes the app's pending entry from PreloadManager2. Cancellation is ignored.
 */
package com.meituan.msc.modules.preload;

import com.meituan.msc.common.framework.FrameworkContext;
import com.meituan.msc.modules.reporter.MSCLogger;

final class CleanPreloadCallback implements FrameworkContext {

    final String appId;
    // Always null: this callback only logs and clears the pending entry.
    final FrameworkContext callback;

    CleanPreloadCallback(String appId) {
        this.appId = appId;
        this.callback = null;
    }

    @Override
    public final void onCancel() {

    }

    @Override
    public final void onFail(String str, Exception e) {
        MSCLogger.log("PreloadBiz", "cleanPreloadApp failed:", appId);
        if (null != callback) {
            callback.onFail("", new IllegalStateException());
        }
    }

    @Override
    public final void onSuccess(Object o) {
        MSCLogger.log("PreloadBiz", "cleanPreloadApp success:", appId);
        // Removal happens only here, so a failed clean leaves the app's pending entry in place.
        PreloadManager2.INSTANCE.removePending(appId);
        if (null != callback) {
            callback.onSuccess(null);
        }
    }
}
