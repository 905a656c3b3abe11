/*
 * Declares show, hide, enter-foreground and enter-background notifications as a JavaScriptModule
 * that is also a LogMethodInvokeModule.
 */
package com.meituan.msc.modules.api.legacy.appstate;

import com.meituan.msc.jse.bridge.JavaScriptModule;
import com.meituan.msc.jse.bridge.LogMethodInvokeModule;

public interface AppStateModule2 extends JavaScriptModule, LogMethodInvokeModule {

    void onShow();

    void onHide();

    void onEnterForeground();

    void onEnterBackground();
}
