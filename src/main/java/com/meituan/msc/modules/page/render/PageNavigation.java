/*
 * Immutable value holding a navigation start time and an open-type string, both fixed at
 * construction.
 */
package com.meituan.msc.modules.page.render;

/**
 * 一次页面跳转：开始时间与打开方式
 */
public class PageNavigation {
    private final long navigationStartTime;
    private final String openType;

    public PageNavigation(long navigationStartTime, String openType) {
        this.navigationStartTime = navigationStartTime;
        this.openType = openType;
    }

    public long getNavigationStartTime() {
        return navigationStartTime;
    }

    public String getOpenType() {
        return openType;
    }
}
