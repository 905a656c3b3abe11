/*
 * Relays the outcome of a business preload to an optional caller callback, and does nothing more
 * when that callback is null. Each outcome is logged with the manager's log tag, app id and
 * version. Cancel and fail pass through unchanged. Success is turned into a PreloadResultData
 * built from the stored app id, version and base flag, not from the engine.
 */
package com.meituan.msc.modules.preload;

import com.meituan.android.loader.impl.LoaderLogger;
import com.meituan.msc.common.framework.FrameworkContext;
import com.meituan.msc.modules.engine.MSCEngine;

final class PreloadBizCallback implements FrameworkContext {

    final PreloadManager manager;
    final String appId;
    final String version;
    final FrameworkContext callback;
    final boolean isPreloadBase;

    PreloadBizCallback(PreloadManager manager, String appId, String version, FrameworkContext callback, boolean isPreloadBase) {
        this.manager = manager;
        this.appId = appId;
        this.version = version;
        this.callback = callback;
        this.isPreloadBase = isPreloadBase;
    }

    @Override
    public final void onCancel() {
        LoaderLogger.log(manager.logTag, "#preloadBiz, cancel", appId, version);
        if (null != callback) {
            callback.onCancel();
        }
    }

    @Override
    public final void onFail(String str, Exception e) {
        LoaderLogger.log(manager.logTag, "#preloadBiz, fail", appId, version, str);
        if (null != callback) {
            callback.onFail(str, e);
        }
    }

    @Override
    public final void onSuccess(Object o) {
        // The cast throws ClassCastException for a non-MSCEngine result, while null passes.
        final MSCEngine engine = (MSCEngine) o;
        LoaderLogger.log(manager.logTag, "#preloadBiz, success", appId, version);
        if (null != callback) {
            callback.onSuccess(new PreloadResultData.Builder(appId, version, isPreloadBase).build());
        }
    }
}
