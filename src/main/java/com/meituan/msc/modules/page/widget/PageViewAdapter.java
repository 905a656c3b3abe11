/*
 * Page widget that answers PageWidgetBase's queries by delegating to an MscPage supplied through
 * setPageContainer. The container has to be set before any override runs, because each one
 * dereferences it without a null check.
 */
package com.meituan.msc.modules.page.widget;

import android.content.Context;

import com.meituan.msc.modules.page.MSCPage;
import com.meituan.msc.modules.page.MscPage;
import com.meituan.msc.modules.reporter.PageReporter;

public final class PageViewAdapter extends PageWidgetBase {

    private MscPage pageContainer;

    public PageViewAdapter(Context context) {
        super(context);
    }

    @Override
    public boolean isRendererReady() {
        // Ready only when a current view wrapper exists and its renderer exists and reports ready.
        return pageContainer.getCurrentViewWrapper() != null &&
                pageContainer.getCurrentViewWrapper().getRenderer() != null &&
                pageContainer.getCurrentViewWrapper().getRenderer().isReady();
    }

    @Override
    public String getCurrOpenType() {
        // Falls back to an empty string when there is no current page module or no page renderer.
        return pageContainer.getCurPageModule() != null
                && pageContainer.getCurPageModule().getPageRenderer() != null
                ? pageContainer.getCurPageModule().getPageRenderer().pageInfo.openType : "";
    }

    @Override
    public PageReporter getReporter() {
        return pageContainer.getPageReporter();
    }

    @Override
    public MSCPage getCurPageModule() {
        return pageContainer.getCurPageModule();
    }

    @Override
    public String getCurrPath() {
        return pageContainer.getRoutePath();
    }

    @Override
    public boolean isPageActive() {
        // Active means the container is attached and has a page module and a view wrapper that is
        // not destroyed.
        return pageContainer.isAttached() && pageContainer.getCurPageModule() != null &&
                pageContainer.getCurrentViewWrapper() != null &&
                !(pageContainer.getCurrentViewWrapper().isDestroyed());
    }

    public PageViewAdapter setPageContainer(MscPage page) {
        // Returns this, so the call can be chained right after the constructor.
        this.pageContainer = page;
        return this;
    }
}
