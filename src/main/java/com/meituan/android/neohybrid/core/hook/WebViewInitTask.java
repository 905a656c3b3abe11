/*
 * Runnable that the hooker's Horn listener posts to the main handler; running it installs the
 * WebView hook on that listener's hooker.
 */
package com.meituan.android.neohybrid.core.hook;

public final class WebViewInitTask implements Runnable {

    public final WebViewCreateHooker.HornSwitchListener callback;

    public WebViewInitTask(WebViewCreateHooker.HornSwitchListener callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        WebViewCreateHooker.initWebViewHook(callback.outer);
    }
}
