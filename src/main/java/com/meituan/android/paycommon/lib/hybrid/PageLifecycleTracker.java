/*
 * Follows activity lifecycle events to keep the name of the last resumed page and a newest-first
 * history of the last three resumes, and relays created, resumed and destroyed events to
 * registered listeners. Names come from resolvePageName, which caches one name per activity. The
 * shared instance is created lazily through SingletonHolder and must be registered as Application
 * callbacks to receive events.
 */
package com.meituan.android.paycommon.lib.hybrid;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.WeakHashMap;

/**
 * 页面生命周期追踪
 */
public final class PageLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Raw list of PageLifecycleListener: duplicates are kept and each copy is called, while null
     * entries are skipped at dispatch.
     */
    private final ArrayList listeners = new ArrayList<>();

    private String currentPage = "unknown";
    private ArrayDeque<String> pageStack;
    /**
     * Activity to resolved name; once an activity has an entry, JarvisReporter.getPageName is not
     * consulted again for it.
     */
    private final WeakHashMap activityNames = new WeakHashMap<>();

    PageLifecycleTracker() {
        pageStack = new ArrayDeque<>(3);
    }

    public static PageLifecycleTracker getInstance() {
        return SingletonHolder.instance;
    }

    public final void addListener(PageLifecycleListener listener) {
        this.listeners.add(listener);
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        final String page = resolvePageName(activity);

        for (Object o : listeners) {
            PageLifecycleListener listener = (PageLifecycleListener) o;
            if (listener != null) {
                listener.onPageCreated(page);
            }
        }
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        // The name is not passed on; this call only looks up or stores the cached name before
        // listeners hear onPageDestroyed.
        resolvePageName(activity);
        for (Object o : listeners) {
            PageLifecycleListener listener = (PageLifecycleListener) o;
            if (listener != null) {
                listener.onPageDestroyed();
            }
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {

    }

    @Override
    public final void onActivityResumed(Activity activity) {
        final String page = resolvePageName(activity);
        this.currentPage = page;

        //--- pageStack ---
        if (this.pageStack == null) {
            this.pageStack = new ArrayDeque<>(3);
        }
        // Keeps at most three entries: with [C, B, A], resuming D makes pollLast drop A, and push
        // gives [D, C, B]. Resuming the same page twice stores it twice.
        while (this.pageStack.size() >= 3) {
            this.pageStack.pollLast();
        }
        this.pageStack.push(currentPage);

        for (Object o : listeners) {
            PageLifecycleListener listener = (PageLifecycleListener) o;
            if (listener != null) {
                listener.onPageResumed();
            }
        }
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public final void onActivityStarted(Activity activity) {

    }

    @Override
    public final void onActivityStopped(Activity activity) {

    }

    /**
     * A null activity yields "unknown" without caching. A null name from JarvisReporter is stored
     * as "unknown", so later calls for that activity also return "unknown".
     */
    private String resolvePageName(Activity activity) {
        if (activity == null) {
            return "unknown";
        }
        String name = null;
        //临时缓存，在activity被释放后自动回收
        if (this.activityNames.containsKey(activity)) {
            name = (String) this.activityNames.get(activity);
        } else {
            name = JarvisReporter.getPageName(activity);
        }

        if (name == null) {
            name = "unknown";
        }
        this.activityNames.put(activity, name);
        return name;
    }

    @NonNull
    public final String getCurrentPage() {
        return currentPage;
    }

    @NonNull
    public final String getPageStack() {
        if (this.pageStack == null || this.pageStack.isEmpty()) {
            return "unknown";
        }
        // toArray walks from head to tail, so the newest page comes first, e.g. "[D, C, B]".
        return Arrays.toString(this.pageStack.toArray());
    }

    private static final class SingletonHolder {

        private static final PageLifecycleTracker instance = new PageLifecycleTracker();
    }
}
