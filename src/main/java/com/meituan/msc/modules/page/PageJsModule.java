/*
 * Interface for the page lifecycle calls show, hide, init and destroy, typed as both a
 * JavaScriptModule and a LogMethodInvokeModule.
 */
package com.meituan.msc.modules.page;

import com.meituan.msc.jse.bridge.JavaScriptModule;
import com.meituan.msc.jse.bridge.LogMethodInvokeModule;

public interface PageJsModule extends JavaScriptModule, LogMethodInvokeModule {
    public void onPageShow();

    public void onPageHide();

    public void onPageInit();

    public void onPageDestroy();
}
