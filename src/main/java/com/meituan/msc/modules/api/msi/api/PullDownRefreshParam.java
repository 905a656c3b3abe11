/*
 * Carries the id of the page where a pull-down refresh was triggered.
 */
package com.meituan.msc.modules.api.msi.api;

/**
 * onPullDownRefresh 事件的参数：触发下拉刷新的页面 id
 */
public class PullDownRefreshParam {
    public int pageId;

    public PullDownRefreshParam(int pageId) {
        this.pageId = pageId;
    }
}
