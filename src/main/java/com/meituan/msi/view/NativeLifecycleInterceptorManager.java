/*
 * Routes container and page lifecycle events to listeners that are grouped by page. Each page's
 * listeners sit in a PageMsiNativeLifecycleInterceptors bucket, keyed by the page id as a string
 * and created the first time something is added. Page events find the bucket with
 * String.valueOf(pageId), so registrations must use that same decimal string. Container events go
 * to a global callback list, and onPageCreate also goes to a global page-callback list.
 * onPageDestroy discards that page's bucket and onDestroy empties every collection, so listeners
 * must be registered again after either call.
 */
package com.meituan.msi.view;

import androidx.annotation.NonNull;

import com.meituan.msi.bean.LifecycleData;
import com.meituan.msi.lifecycle.IContainerLifeCycle;
import com.meituan.msi.lifecycle.IPageLifecycle;
import com.meituan.msi.lifecycle.IPageLifecycleCallback;
import com.meituan.msi.log.ApiLog;

import java.util.concurrent.ConcurrentHashMap;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class NativeLifecycleInterceptorManager extends IPageLifecycleCallback implements IContainerLifeCycle {
    /**
     * Buckets keyed by page id string. Reads are lock-free through the concurrent map, while
     * creation goes through the synchronized getOrCreate.
     */
    private final Map<String, PageMsiNativeLifecycleInterceptors> nativeLifecycleInterceptorMap = new ConcurrentHashMap<>();
    /**
     * Copy-on-write lists let a callback add or remove registrations during dispatch without
     * ConcurrentModificationException. Unlike the buckets, these hold strong references.
     */
    private final List<IContainerLifeCycle> containerLifeCallbacks = new CopyOnWriteArrayList<>();
    private final List<IPageLifecycleCallback> pageLifeCallbacks = new CopyOnWriteArrayList<>();

    public void addContainerLifeCallback(IContainerLifeCycle callback) {
        containerLifeCallbacks.add(callback);
    }

    /**
     * Callbacks added here are global, not per page, and in this class they receive only
     * onPageCreate.
     */
    public void addPageLifecycleCallback(IPageLifecycleCallback callback) {
        pageLifeCallbacks.add(callback);
    }

    /**
     * Creates the page's bucket on demand, so an interceptor can be registered before any event
     * for that page arrives.
     */
    public void addNativeLifecycleInterceptor(String id, INativeLifecycleInterceptor nativeLifecycleInterceptor) {
        getOrCreate(id).addNativeLifecycleInterceptor(nativeLifecycleInterceptor);
    }

    public void removeNativeLifecycleInterceptor(String id, INativeLifecycleInterceptor nativeLifecycleInterceptor) {
        // Removal never creates a bucket. An unknown id, including one already cleared by
        // onPageDestroy, is only logged.
        PageMsiNativeLifecycleInterceptors lifecycleInterceptors = nativeLifecycleInterceptorMap.get(id);
        if (lifecycleInterceptors == null) {
            ApiLog.loganLogic(id + " removeNativeLifecycleInterceptor fail");
            return;
        }
        lifecycleInterceptors.removeNativeLifecycleInterceptor(nativeLifecycleInterceptor);
    }

    public void addPageLifecycle(String id, IPageLifecycle pageLifecycle) {
        getOrCreate(id).addPageLifecycle(pageLifecycle);
    }

    public void removePageLifecycle(String id, IPageLifecycle pageLifecycle) {
        PageMsiNativeLifecycleInterceptors lifecycleInterceptors = nativeLifecycleInterceptorMap.get(id);
        if (lifecycleInterceptors == null) {
            ApiLog.loganLogic(id + " removePageLifecycle fail");
            return;
        }
        lifecycleInterceptors.removePageLifecycle(pageLifecycle);
    }

    public void addPageLifecycleCallback(String id, IPageLifecycleCallback pageLifecycleCallback) {
        getOrCreate(id).addPageLifecycleCallback(pageLifecycleCallback);
    }

    public void removePageLifecycleCallback(String id, IPageLifecycleCallback pageLifecycleCallback) {
        PageMsiNativeLifecycleInterceptors lifecycleInterceptors = nativeLifecycleInterceptorMap.get(id);
        if (lifecycleInterceptors == null) {
            ApiLog.loganLogic(id + " removePageLifecycleCallback fail");
            return;
        }
        lifecycleInterceptors.removePageLifecycleCallback(pageLifecycleCallback);
    }

    /**
     * Drops every interceptor, page lifecycle and callback registered under this id in one step.
     */
    public void clear(String id) {
        nativeLifecycleInterceptorMap.remove(id);
    }

    public void clear() {
        nativeLifecycleInterceptorMap.clear();
        containerLifeCallbacks.clear();
        pageLifeCallbacks.clear();
    }

    /**
     * Synchronized so that two first-time adds for the same id cannot each build a bucket, with
     * the second put overwriting the first and losing its registration.
     */
    @NonNull
    private synchronized PageMsiNativeLifecycleInterceptors getOrCreate(String id) {
        PageMsiNativeLifecycleInterceptors lifecycleInterceptors = nativeLifecycleInterceptorMap.get(id);
        if (lifecycleInterceptors == null) {
            lifecycleInterceptors = new PageMsiNativeLifecycleInterceptors();
            nativeLifecycleInterceptorMap.put(id, lifecycleInterceptors);
        }
        return lifecycleInterceptors;
    }

    @Override
    public boolean onBackPressed(int pageId, LifecycleData lifecycleData) {
        // Native interceptors are asked first and then the page callbacks, and the first true
        // stops the walk. A page with no bucket returns false, meaning the back press was not
        // consumed.
        PageMsiNativeLifecycleInterceptors lifecycleInterceptors = nativeLifecycleInterceptorMap.get(String.valueOf(pageId));
        if (lifecycleInterceptors != null) {
            if (lifecycleInterceptors.onBackPressed()) {
                return true;
            }
            if (lifecycleInterceptors.onBackPressed(pageId, lifecycleData)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCreate() {
        for (IContainerLifeCycle lifeCallback : containerLifeCallbacks) {
            lifeCallback.onCreate();
        }
    }

    @Override
    public void onResume() {
        for (IContainerLifeCycle lifeCallback : containerLifeCallbacks) {
            lifeCallback.onResume();
        }
    }

    @Override
    public void onPause() {
        for (IContainerLifeCycle lifeCallback : containerLifeCallbacks) {
            lifeCallback.onPause();
        }
    }

    @Override
    public void onDestroy() {
        for (IContainerLifeCycle lifeCallback : containerLifeCallbacks) {
            lifeCallback.onDestroy();
        }
        // Clearing comes after the loop so that callbacks are still registered while onDestroy is
        // being delivered.
        clear();
    }

    @Override
    public void onPageStart(int pageId, LifecycleData lifecycleData) {
        PageMsiNativeLifecycleInterceptors lifecycleInterceptors = nativeLifecycleInterceptorMap.get(String.valueOf(pageId));
        if (lifecycleInterceptors != null) {
            lifecycleInterceptors.onPageStart(pageId, lifecycleData);
        }
    }

    @Override
    public void onPageResume(int pageId, LifecycleData lifecycleData) {
        PageMsiNativeLifecycleInterceptors lifecycleInterceptors = nativeLifecycleInterceptorMap.get(String.valueOf(pageId));
        if (lifecycleInterceptors != null) {
            lifecycleInterceptors.onPageResume(pageId, lifecycleData);
        }
    }

    /**
     * Notifies only the page's IPageLifecycle listeners, which receive just the page id.
     * Interceptors and data-carrying callbacks are reached through the other resume methods.
     */
    public void onPageResumeOld(int pageId) {
        PageMsiNativeLifecycleInterceptors lifecycleInterceptors = nativeLifecycleInterceptorMap.get(String.valueOf(pageId));
        if (lifecycleInterceptors != null) {
            lifecycleInterceptors.onPageResumeOld(pageId);
        }
    }

    /**
     * 只通知该页面的原生拦截器（无参的 onPageResume）
     */
    public void onPageResumeOldInterceptor(int pageId) {
        PageMsiNativeLifecycleInterceptors lifecycleInterceptors = nativeLifecycleInterceptorMap.get(String.valueOf(pageId));
        if (lifecycleInterceptors != null) {
            lifecycleInterceptors.onPageResume();
        }
    }

    @Override
    public void onPagePaused(int pageId, LifecycleData lifecycleData) {
        PageMsiNativeLifecycleInterceptors lifecycleInterceptors = nativeLifecycleInterceptorMap.get(String.valueOf(pageId));
        if (lifecycleInterceptors != null) {
            lifecycleInterceptors.onPagePaused(pageId, lifecycleData);
        }
    }

    /**
     * Counterpart of onPageResumeOld for pause. It reaches only IPageLifecycle listeners of this
     * page.
     */
    public void onPagePausedOld(int pageId) {
        PageMsiNativeLifecycleInterceptors lifecycleInterceptors = nativeLifecycleInterceptorMap.get(String.valueOf(pageId));
        if (lifecycleInterceptors != null) {
            lifecycleInterceptors.onPagePausedOld(pageId);
        }
    }

    /**
     * 只通知该页面的原生拦截器（onPagePaused(int)）
     */
    public void onPagePausedOldInterceptor(int pageId) {
        PageMsiNativeLifecycleInterceptors lifecycleInterceptors = nativeLifecycleInterceptorMap.get(String.valueOf(pageId));
        if (lifecycleInterceptors != null) {
            lifecycleInterceptors.onPagePaused(pageId);
        }
    }

    @Override
    public void onPageStop(int pageId, LifecycleData lifecycleData) {
        PageMsiNativeLifecycleInterceptors lifecycleInterceptors = nativeLifecycleInterceptorMap.get(String.valueOf(pageId));
        if (lifecycleInterceptors != null) {
            lifecycleInterceptors.onPageStop(pageId, lifecycleData);
        }
    }

    @Override
    public void onPageCreate(int pageId, LifecycleData lifecycleData) {
        // For page 7 the lookup key is "7". A bucket registered under "07" would never match.
        PageMsiNativeLifecycleInterceptors lifecycleInterceptors = nativeLifecycleInterceptorMap.get(String.valueOf(pageId));
        if (lifecycleInterceptors != null) {
            lifecycleInterceptors.onPageCreate(pageId, lifecycleData);
        }
        // Global page callbacks run after the per-page ones and are notified even when the page
        // has no bucket.
        for (IPageLifecycleCallback pageLifecycleCallback : pageLifeCallbacks) {
            pageLifecycleCallback.onPageCreate(pageId, lifecycleData);
        }
    }

    @Override
    public void onPageDestroy(int pageId, LifecycleData lifecycleData) {
        PageMsiNativeLifecycleInterceptors lifecycleInterceptors = nativeLifecycleInterceptorMap.get(String.valueOf(pageId));
        if (lifecycleInterceptors != null) {
            lifecycleInterceptors.onPageDestroy(pageId, lifecycleData);
        }
        // The bucket is removed only after its listeners have seen the destroy event. Global page
        // callbacks are not told about destroy.
        clear(String.valueOf(pageId));
    }
}
