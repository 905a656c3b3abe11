/*
 * Interface for page operations: scroll bounce, background color and text style, and starting or
 * stopping pull-down refresh.
 */
package com.meituan.msc.modules.page;

/**
 * 逻辑层可调用的页面方法：背景、下拉刷新与回弹
 */
public interface JarvisReporter {
    void disableScrollBounce(boolean disable);

    void setBackgroundColor(int color);

    void setBackgroundTextStyle(boolean isDarkColor);

    void startPullDownRefresh();

    void stopPullDownRefresh();
}
