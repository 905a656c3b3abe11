/*
 * Carries the owning listener, the attach callback and a renderer type string for an engine
 * JS-running-info request. Its only behavior here is to log a warning when the engine reports an
 * empty result.
 */
package com.meituan.msc.modules.page.render;

import com.meituan.android.common.weaver.interfaces.payload.AttachCallback;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.service.JsRunningInfoListener;

final class JsRunningInfoCallback implements JsRunningInfoListener {
    final TimedAttachDataListener owner;
    final AttachCallback attachCallback;
    /**
     * Null when TimedAttachDataListener found no renderer, and the WebView tag otherwise.
     */
    final String rendererType;

    JsRunningInfoCallback(TimedAttachDataListener owner, AttachCallback attachCallback, String rendererType) {
        this.owner = owner;
        this.attachCallback = attachCallback;
        this.rendererType = rendererType;
    }

    @Override
    public final void onEmptyResult() {
        MSCLogger.warn("MSCTimedAttachDataCallback", "getJsRunningInfo: null");
    }
}
