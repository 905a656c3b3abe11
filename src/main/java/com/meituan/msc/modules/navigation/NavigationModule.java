/*
 * Page-event callback that keeps only the latest event code and logs every call together with its
 * back-interactive flag and load start time.
 */
package com.meituan.msc.modules.navigation;

import com.meituan.msc.modules.page.PageCallback;
import com.meituan.msc.modules.reporter.MSCLogger;

/**
 * 页面事件（返回、显示等）的接收方：记下最近一次事件
 */
public class NavigationModule implements PageCallback {
    /**
     * Stays -1 until the first event arrives; volatile, so a thread calling getLastEvent sees the
     * latest write.
     */
    private volatile int lastEvent = -1;

    @Override
    public void onPageEvent(int event, boolean enableBackInteractive, long startLoadTimestamp) {
        lastEvent = event;
        MSCLogger.info("NavigationModule", "page event", event, enableBackInteractive, startLoadTimestamp);
    }

    public int getLastEvent() {
        return lastEvent;
    }
}
