/*
 * Routes MSI events for one engine. handleInnerEvent consumes onJumpToLink and
 * onUserLoginStatusChange and returns true for them, false for any other name. handleOuterEvent
 * acts only on onUserCaptureScreen, which vibrates when the engine's config allows it, and ignores
 * every other name.
 */
package com.meituan.msc.modules.api.msi;

import android.text.TextUtils;

import com.meituan.msc.modules.api.ApiException2;
import com.meituan.msc.modules.engine.EngineUtils;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.navigation.NavigationModule;
import com.meituan.msc.modules.page.PageCallback;
import com.meituan.msc.modules.reporter.MSCLogger;

/**
 * @description 用于处理 MSI 事件
 */
public final class MsiEventHandler {

    MSCEngine engine;

    MsiEventHandler(MSCEngine engine) {
        this.engine = engine;
    }

    /**
     * 处理内部事件
     * @param name 事件名
     * @param msg 事件消息体
     * @return 是否为内部事件
     */
    public final boolean handleInnerEvent(String name, String msg) {
        // Tells NavigationModule about the page event with the current wall-clock time; an
        // ApiException2 is logged, not rethrown, and true is returned even when the module is
        // missing.
        if (TextUtils.equals(name, "onJumpToLink")) {
            final PageCallback navigationModule = engine.getModule(NavigationModule.class);
            if (navigationModule != null) {
                try {
                    navigationModule.onPageEvent(1, true, System.currentTimeMillis());
                } catch (ApiException2 e) {
                    MSCLogger.logError("HandleMsiEvent", e, "handleInnerEvent");
                }
            }

            return true;
        } else if (TextUtils.equals(name, "onUserLoginStatusChange")) {
            MSCLogger.info("HandleMsiEvent", "handleInnerEvent", "name:", name, "msg:", msg);

            // Delegates to the static EngineUtils handler; msg is only logged.
            EngineUtils.handleUserLoginStatusChange();

            return true;
        }

        return false;
    }

    /**
     * 处理外部事件
     * @param name 事件名
     * @param msg 事件消息体
     */
    public final void handleOuterEvent(String name, String msg) {
        // Location changes end here with no action.
        if (TextUtils.equals(name, "onLocationChange")) {
            return;
        } else if (TextUtils.equals(name, "onUserCaptureScreen")) {
            MSCLogger.debug("captureScreen");
            VibrationHelper.vibrateIfEnabled(engine);
        }
    }
}
