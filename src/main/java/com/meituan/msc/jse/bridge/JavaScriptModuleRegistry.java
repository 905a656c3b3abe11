package com.meituan.msc.jse.bridge;

import com.meituan.msc.modules.page.render.webview.FunctionCaller;

public class JavaScriptModuleRegistry {
    public Object getJavaScriptModule(FunctionCaller arg0, Class<T> arg1) {
        return null;
    }
}
