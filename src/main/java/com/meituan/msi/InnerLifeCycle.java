/*
 * Fans each container and page lifecycle callback out to three managers fixed at construction.
 * Container events reach all three in this order: call manager, event manager, interceptor
 * manager. Page events that carry LifecycleData reach only the call manager and then the
 * interceptor manager. The single-argument page resume and pause go to the interceptor manager
 * alone, through its Old and then OldInterceptor methods.
 */
package com.meituan.msi;

import com.meituan.msi.api.ApiCallManager;
import com.meituan.msi.api.ApiEventManager;
import com.meituan.msi.bean.LifecycleData;
import com.meituan.msi.lifecycle.IContainerLifeCycle;
import com.meituan.msi.lifecycle.IPageLifecycle;
import com.meituan.msi.lifecycle.IPageLifecycleCallback;
import com.meituan.msi.view.NativeLifecycleInterceptorManager;

/**
 * Hands the container's and pages' lifecycle to the portal's APIs, modules and native views.
 */
class InnerLifeCycle extends IPageLifecycleCallback implements IContainerLifeCycle, IPageLifecycle {
    private final ApiCallManager apiCallManager;
    private final ApiEventManager apiEventManager;
    private final NativeLifecycleInterceptorManager interceptorManager;

    /**
     * All three managers must be non-null, because every callback dereferences them without a
     * check.
     */
    InnerLifeCycle(ApiCallManager apiCallManager, ApiEventManager apiEventManager,
                   NativeLifecycleInterceptorManager interceptorManager) {
        this.apiCallManager = apiCallManager;
        this.apiEventManager = apiEventManager;
        this.interceptorManager = interceptorManager;
    }

    @Override
    public void onCreate() {
        // Call manager first, then event manager, then interceptor manager; onResume, onPause and
        // onDestroy keep the same order.
        apiCallManager.onCreate();
        apiEventManager.onCreate();
        interceptorManager.onCreate();
    }

    @Override
    public void onResume() {
        apiCallManager.onResume();
        apiEventManager.onResume();
        interceptorManager.onResume();
    }

    @Override
    public void onPause() {
        apiCallManager.onPause();
        apiEventManager.onPause();
        interceptorManager.onPause();
    }

    @Override
    public void onDestroy() {
        apiCallManager.onDestroy();
        apiEventManager.onDestroy();
        interceptorManager.onDestroy();
    }

    @Override
    public void onPageResume(int pageId) {
        interceptorManager.onPageResumeOld(pageId);
        interceptorManager.onPageResumeOldInterceptor(pageId);
    }

    @Override
    public void onPagePaused(int pageId) {
        interceptorManager.onPagePausedOld(pageId);
        interceptorManager.onPagePausedOldInterceptor(pageId);
    }

    @Override
    public void onPageCreate(int pageId, LifecycleData data) {
        apiCallManager.onPageCreate(pageId, data);
        interceptorManager.onPageCreate(pageId, data);
    }

    @Override
    public void onPageStart(int pageId, LifecycleData data) {
        apiCallManager.onPageStart(pageId, data);
        interceptorManager.onPageStart(pageId, data);
    }

    @Override
    public void onPageResume(int pageId, LifecycleData data) {
        apiCallManager.onPageResume(pageId, data);
        interceptorManager.onPageResume(pageId, data);
    }

    @Override
    public void onPagePaused(int pageId, LifecycleData data) {
        apiCallManager.onPagePaused(pageId, data);
        interceptorManager.onPagePaused(pageId, data);
    }

    @Override
    public void onPageStop(int pageId, LifecycleData data) {
        apiCallManager.onPageStop(pageId, data);
        interceptorManager.onPageStop(pageId, data);
    }

    @Override
    public void onPageDestroy(int pageId, LifecycleData data) {
        apiCallManager.onPageDestroy(pageId, data);
        interceptorManager.onPageDestroy(pageId, data);
        // Runs after both destroy callbacks and clears the interceptor manager's entries under the
        // page id as text, so page 7 is cleared as "7".
        interceptorManager.clear(String.valueOf(pageId));
    }

    @Override
    public boolean onBackPressed(int pageId, LifecycleData data) {
        // Short-circuits: the interceptor manager is asked first, and if it returns true the call
        // manager is never asked. The result is true if either one returns true.
        return interceptorManager.onBackPressed(pageId, data) || apiCallManager.onBackPressed(pageId, data);
    }
}
