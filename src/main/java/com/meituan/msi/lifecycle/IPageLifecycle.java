package com.meituan.msi.lifecycle;

/**
 * A page shown or hidden, by page id.
 */
public interface IPageLifecycle {
    void onPageResume(int pageId);

    void onPagePaused(int pageId);
}
