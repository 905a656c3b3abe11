/*
 * A client facade bound to one native agent string. Framework calls go to an ApiManager, and start
 * and stop go to a FrameThrottler, both built from that agent. The logger is a separately set
 * field that stays null until setLogger runs.
 */
package com.meituan.android.mtc;

import androidx.annotation.RestrictTo;

import com.meituan.android.mtc.api.framework.ApiManager;
import com.meituan.android.mtc.api.sendEvent.SendEventListener;
import com.meituan.android.mtc.handler.FrameThrottler;
import com.meituan.android.mtc.log.CanvasLogger;

public final class MTCClient {

    private final ApiManager framework;
    private final FrameThrottler handler;
    private CanvasLogger logger;

    public final String invokeFramework(String event, String params) {
        return framework.jsInvoke(event, params);
    }

    /**
     * Returns the ApiManager's offCanvasEvent result for the given handler name.
     */
    public final String getFrameworkString(String handlerName) {
        return framework.offCanvasEvent(handlerName);
    }

    /**
     * Returns the ApiManager's onCanvasEvent result for the given property name.
     */
    public final String getFrameworkProperty(String propName) {
        return framework.onCanvasEvent(propName);
    }

    /**
     * Restricted to the library group, so lint flags callers outside it.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public final void sendEvent(SendEventListener event) {
        framework.dispatchSendEvent(event);
    }

    public final void startHandler() {
        handler.start();
    }

    public final void stopHandler() {
        handler.stop();
    }

    public final void setLogger(CanvasLogger logger) {
        this.logger = logger;
    }

    public final CanvasLogger getLogger() {
        return logger;
    }

    public MTCClient(String nativeAgent) {
        framework = new ApiManager(nativeAgent);
        handler = new FrameThrottler(nativeAgent);
    }
}
