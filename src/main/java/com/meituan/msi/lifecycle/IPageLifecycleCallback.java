package com.meituan.msi.lifecycle;

import com.meituan.msi.bean.LifecycleData;

/**
 * Page lifecycle with the container's data; override the calls you need.
 */
public abstract class IPageLifecycleCallback {
    public void onPageCreate(int pageId, LifecycleData data) {
    }

    public void onPageStart(int pageId, LifecycleData data) {
    }

    public void onPageResume(int pageId, LifecycleData data) {
    }

    public void onPagePaused(int pageId, LifecycleData data) {
    }

    public void onPageStop(int pageId, LifecycleData data) {
    }

    public void onPageDestroy(int pageId, LifecycleData data) {
    }

    /**
     * @return true when the back press was handled here.
     */
    public boolean onBackPressed(int pageId, LifecycleData data) {
        return false;
    }
}
