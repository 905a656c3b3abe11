/*
 * Each callback method here does nothing: page lookup returns null, tryNavigate returns false, and
 * setup, attach, add, open, render, remove, show and hide calls are ignored, so an engine without
 * a container can still be called safely.
 */
package com.meituan.msc.modules.engine;

import android.content.Context;
import android.view.View;

import com.meituan.msc.modules.page.render.PageRenderer;

/**
 * 尚无页面容器时（预加载的运行时）的页面容器回调：没有页面可显示、导航或移除。
 * 容器启动时以自身替换它。
 */
public final class HeadlessPageContainerCallback implements PageContainerCallback {

    @Override
    public void setupPageContainer(Context activityContext, boolean headLess) {
    }

    @Override
    public void attachPage(Context activityContext, ContainerInfo2 containerInfo, boolean headLess) {
    }

    @Override
    public PageRenderer getPageByPath(String pagePath) {
        // No page exists for any path, so callers must handle a null page.
        return null;
    }

    @Override
    public void addPageView(View pageView) {
    }

    @Override
    public boolean tryNavigate(Context activityContext, String path, boolean headLess) {
        // false tells the caller that the navigation was not taken.
        return false;
    }

    @Override
    public void openPage(Context activityContext, String path) {
    }

    @Override
    public void onPageRendered(PageRenderer page) {
    }

    @Override
    public void removePage(PageRenderer page) {
    }

    @Override
    public void onPageHide() {
    }

    @Override
    public void onPageShow() {
    }
}
