/*
 * Forwards page lifecycle events (back press, pause and resume) to the page's cover view
 * container, and also to the under-cover container when the page is in sink mode. Both containers
 * are looked up through the page's container layout on every call. A missing layout or container
 * therefore turns the event into a no-op for that container. The page's sinkMode flag, which is
 * set when a view is inserted in sink mode, decides whether the second container is reached.
 */
package com.meituan.msc.modules.page;

import com.meituan.msc.modules.page.view.coverview.CoverViewContainer;
import com.meituan.msc.modules.page.view.coverview.CoverViewLifecycleListener;
import com.meituan.msc.modules.page.widget.PageContainerLayout;

 final class CoverViewLifecycleDispatcher implements CoverViewLifecycleListener {

    final MscPage page;

    CoverViewLifecycleDispatcher(MscPage page) {
        this.page = page;
    }

    /**
     * Returns null when the page has no container layout, so every caller null-checks the result.
     */
    private CoverViewContainer getCoverViewContainer() {
        PageContainerLayout pageContainerLayout = page.getSwipeRefreshLayout();
        if (pageContainerLayout != null) {
            return pageContainerLayout.getCoverViewContainer();
        }
        return null;
    }

    private CoverViewContainer getUnderCoverViewContainer() {
        PageContainerLayout pageContainerLayout = page.getSwipeRefreshLayout();
        if (pageContainerLayout != null) {
            return pageContainerLayout.getUnderCoverViewContainer();
        }
        return null;
    }

    /**
     * Unlike pause and resume, the under-cover container receives the back press only when the
     * cover container also exists. It is notified before the cover container.
     */
    public void onBackPressed() {
        CoverViewContainer coverViewContainer = getCoverViewContainer();
        if (coverViewContainer != null) {
            if (page.sinkMode) {
                CoverViewContainer containerView = getUnderCoverViewContainer();
                if (containerView != null) {
                    containerView.onBackPressed();
                }
            }
            coverViewContainer.onBackPressed();
        }
    }

    /**
     * The pause code is passed through unchanged: first to the cover container, then, in sink
     * mode, to the under-cover container.
     */
    public void onPagePaused(int pagePausedCode) {
        CoverViewContainer coverViewContainer = getCoverViewContainer();
        if (coverViewContainer != null) {
            coverViewContainer.onPagePaused(pagePausedCode);
        }
        if (page.sinkMode) {
            CoverViewContainer containerView = getUnderCoverViewContainer();
            if (containerView != null) {
                containerView.onPagePaused(pagePausedCode);
            }
        }
    }

    public void onPageResume() {
        CoverViewContainer coverViewContainer = getCoverViewContainer();
        if (coverViewContainer != null) {
            coverViewContainer.onPageResume();
        }
        if (page.sinkMode) {
            CoverViewContainer containerView = getUnderCoverViewContainer();
            if (containerView != null) {
                containerView.onPageResume();
            }
        }
    }
}
