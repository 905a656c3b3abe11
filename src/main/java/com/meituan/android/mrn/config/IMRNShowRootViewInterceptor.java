package com.meituan.android.mrn.config;

/**
 * A loading-view provider that decides when the page's root view replaces its loading view: it runs
 * showRootView when it is ready.
 */
public interface IMRNShowRootViewInterceptor {
    void delayShowRootView(Runnable showRootView);
}
