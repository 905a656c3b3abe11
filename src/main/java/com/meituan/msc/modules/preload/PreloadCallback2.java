/*
 * Relays preload outcomes to an optional caller callback, logging each under the PreloadBiz tag.
 * Cancel and fail are forwarded unchanged. On success the result must be an MSCEngine, and its own
 * app id goes into the PreloadResultData handed on, rather than the stored appId.
 */
package com.meituan.msc.modules.preload;

import com.meituan.msc.common.framework.FrameworkContext;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.MSCLogger;

final class PreloadCallback2 implements FrameworkContext {

    final String appId;
    final String version;
    final FrameworkContext callback;
    final boolean isPreloadBase;

    /**
     * The parameter order differs from the field order: callback, version, base flag, then app id.
     */
    PreloadCallback2(FrameworkContext callback, String version, boolean isPreloadBase, String appid) {
        this.callback = callback;
        this.version = version;
        this.isPreloadBase = isPreloadBase;
        this.appId = appid;
    }

    @Override
    public final void onCancel() {
        MSCLogger.log("PreloadBiz", "preload cancel", appId, version, isPreloadBase);
        if (null != callback) {
            callback.onCancel();
        }
    }

    @Override
    public final void onFail(String str, Exception e) {
        MSCLogger.log("PreloadBiz", "preload fail", appId, version, isPreloadBase, "errMsg:", str);
        if (null != callback) {
            callback.onFail(str, e);
        }
    }

    @Override
    public final void onSuccess(Object o) {
        final MSCEngine engine = (MSCEngine) o;
        MSCLogger.log("PreloadBiz", "preload success", engine);
        if (null != callback) {
            // The engine's app id is read only when a callback exists.
            callback.onSuccess(new PreloadResultData.Builder(engine.getAppId(), version, isPreloadBase).build());
        }
    }
}
