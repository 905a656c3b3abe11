package com.meituan.metrics.laggy.respond;

import android.app.Activity;

/**
 * Window callback of a page that had no key yet: once its window gets focus, the page is entered
 * again so the key (set by then) is read.
 */
public class EnterPageCallback {
    final ResponseDelayMonitor monitor;

    public EnterPageCallback(ResponseDelayMonitor monitor) {
        this.monitor = monitor;
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        if (hasFocus) monitor.enterPage(activity);
    }
}
