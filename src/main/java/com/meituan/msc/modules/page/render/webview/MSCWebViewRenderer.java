package com.meituan.msc.modules.page.render.webview;

import android.webkit.ValueCallback;
import com.meituan.msc.modules.container.AppContainer;

public class MSCWebViewRenderer {
    public Object renderContext;

    public static int stateFlag;

    public boolean getRouteId() {
        return false;
    }

    public Object logTag;

    public void sendOnAppRoute(AppContainer arg0) {
    }

    public Object runtime;

    public Object webViewBridge;

    public static void loadTemplate(MSCWebViewRenderer arg0, String arg1, boolean arg2) {
    }

    public static void afterLoadTemplate(MSCWebViewRenderer arg0) {
    }

    public boolean isRecycling() {
        return false;
    }

    public Object moduleManager;

    public void execJavascript(WebViewInvokeTask arg0, ValueCallback arg1, CompletionCallback arg2) {
    }
}
