/*
 * Handles completion of an engine's business preload for the app held by the ThreadPoolConfig
 * owner. On failure it logs, marks the preload failed in PreloadManager, destroys the engine and
 * passes the throwable to the owner's callback. On success it records a status, stores the given
 * state on the engine and hands the engine to the owner's callback.
 */
package com.meituan.msc.modules.preload;

import com.meituan.msc.modules.engine.RuntimeDestroyReason;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.common.support.java.util.function.BiFunction;

import java.util.HashMap;

final class BizPreloadCallback implements BiFunction<Void, Throwable, Void> {
    final int state;
    final MSCEngine engine;
    final ThreadPoolConfig owner;

    @Override
    public Void apply(final Void v, final Throwable t) {
        if (t != null) {
            MSCLogger.log(this.owner.logTag, "[MSC][Preload]preloadBiz engine fail", this.owner.appId);
            PreloadManager.getInstance().markFailed(this.owner.appId, "bizPreloadExecuteFailed", "preload engine fail");
            // The engine is destroyed with the BIZ_PACKAGE_FAILED reason before the owner's
            // callback is told of the failure.
            this.engine.destroy(RuntimeDestroyReason.toReasonString(RuntimeDestroyReason.BIZ_PACKAGE_FAILED));
            this.owner.callback.onFailure(t);
        }
        else {
            MSCLogger.log(this.owner.logTag, "[MSC][Preload]preloadBiz engine end:", this.owner.appId);
            PreloadManager.getInstance().statusMap.put(this.owner.appId, "preload engine end");
            this.engine.preloadState = this.state;
            // A page event is logged only when the stored state equals 3; any other state just
            // sets preloadState.
            if (this.state == 3) {
                com.sankuai.meituan.interfaces.PreloadManager.logPageEvent("MSC", this.owner.bizName, "bizPreload", this.owner.appId, new HashMap<String, String>());
            }
            this.owner.callback.onSuccess(this.engine);
        }
        return null;
    }

    BizPreloadCallback(final ThreadPoolConfig owner, final MSCEngine engine, final int state) {
        this.owner = owner;
        this.engine = engine;
        this.state = state;
    }
}
